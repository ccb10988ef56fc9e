#!/usr/bin/env python3
"""Android resources for a Maven build, with Debian's aapt (v1). Run by maven-antrun-plugin
in generate-sources (see pom.xml); every path comes from the environment.

 1. explode each .aar copied by maven-dependency-plugin to $AAR_FILES/{main,test}
    into $AAR_DIR/{main,test}/<group.artifact-version>/ (classes.jar, libs/, res/, ...);
 2. make the AARs' res/ (written for aapt2) acceptable to aapt v1 (aapt1_compat.py);
 3. compile aapt/fw-stub (framework resources of API 30-35 that Debian's API-29
    framework-res.apk lacks, see make_fw_stub.py) into a second -I package;
 4. pin ids: every (type, name, id) found in a hand-written R.java under src/main/java whose
    resource exists is written to $TARGET/aapt/public-res/values/public.xml (found by a
    first, dry aapt run), so the table's ids equal the hand-written ones; after the real
    run, hand-written ids are checked against aapt's R.txt (R_CHECK=fail makes a mismatch
    fatal; a hand-written id whose resource doesn't exist yet is only counted);
    aapt package: public-res, app res/ (wins), then every library res/, --auto-add-overlay
    -> $TARGET/aapt/resources.ap_ (what Robolectric loads) and one full R.java in the
    hidden package $R_PACKAGE, with non-final nested classes;
 5. write a tiny R.java for every library package (and the manifest package) that has no
    hand-written R.java: 'public static final class attr extends <R_PACKAGE>.R.attr {}'.
    Static fields are inherited, so library bytecode (getstatic androidx/appcompat/R$attr.x)
    and Java sources resolve them, while 45 full copies of R are not compiled.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import aapt1_compat  # noqa: E402

env = os.environ
BASEDIR, TARGET = env["BASEDIR"], env["TARGET"]
AAR_FILES, AAR_DIR = env["AAR_FILES"], env["AAR_DIR"]
FRAMEWORK_RES = env.get("FRAMEWORK_RES", "/usr/share/android-framework-res/framework-res.apk")
AAPT = env.get("AAPT", "aapt")
R_PACKAGE = env.get("R_PACKAGE", "aapt.generated")
MANIFEST = os.path.join(BASEDIR, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(BASEDIR, "src/main/res")
APP_ASSETS = os.path.join(BASEDIR, "src/main/assets")
SRC = os.path.join(BASEDIR, "src/main/java")
FW_STUB = os.path.join(BASEDIR, "aapt/fw-stub")
SELECTED = os.path.join(TARGET, "selected-src")  # the sources in the build (select_sources.py)
OUT = os.path.join(TARGET, "aapt")
GEN = os.path.join(TARGET, "generated-sources/r")


def die(msg):
    sys.exit("android_res.py: " + msg)


def explode():
    for scope in ("main", "test"):
        for aar in sorted(glob.glob(os.path.join(AAR_FILES, scope, "*.aar"))):
            d = os.path.join(AAR_DIR, scope, os.path.basename(aar)[:-4])
            if os.path.isdir(d) and os.path.getmtime(d) >= os.path.getmtime(aar):
                continue
            shutil.rmtree(d, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(d)


def package_of(manifest):
    with open(manifest, encoding="utf-8") as f:
        m = re.search(r'\bpackage="([^"]+)"', f.read())
    return m.group(1) if m else None


def run_aapt(args):
    p = subprocess.run([AAPT] + args, capture_output=True, text=True)
    # aapt v1 is noisy about the second 'android' package (fw-stub): keep the rest
    noise = re.compile(r"ResourceType W |^warning: Package not found for resource")
    for line in (p.stdout + p.stderr).splitlines():
        if not noise.search(line):
            print(line)
    if p.returncode != 0:
        die("aapt failed: " + " ".join([AAPT] + args))


FIELD = re.compile(r"\bstatic\s+(?:final\s+)?int\s+(\w+)\s*=\s*(0[xX][0-9a-fA-F]+|-?\d+)\s*;")


def hand_written():
    """{package: file} and {(type, name): id} from the hand-written R.java files."""
    files, ids, clashes = {}, {}, []
    for f in sorted(glob.glob(os.path.join(SRC, "**", "R.java"), recursive=True)):
        with open(f, encoding="utf-8") as fh:
            s = fh.read()
        m = re.search(r"^\s*package\s+([\w.]+)\s*;", s, re.M)
        if not m:
            continue
        files[m.group(1)] = f
        parts = re.split(r"\bclass\s+(\w+)\s*\{", s)
        for typ, body in zip(parts[3::2], parts[4::2]):   # parts[1] is the outer class R
            if typ == "styleable":
                continue
            for name, val in FIELD.findall(body):
                rid = int(val, 0) & 0xFFFFFFFF
                old = ids.setdefault((typ, name), rid)
                if old != rid:
                    clashes.append(f"{typ}/{name}: 0x{old:08x} vs 0x{rid:08x} ({f})")
    return files, ids, clashes


def read_rtxt(path):
    out = {}
    with open(path) as fh:
        for line in fh:
            m = re.match(r"int (\w+) (\w+) (0x[0-9a-fA-F]+)$", line.strip())
            if m:
                out[(m.group(1), m.group(2))] = int(m.group(3), 16)
    return out


def main():
    if shutil.which(AAPT) is None:
        die("aapt not found: apt-get install aapt android-framework-res")
    if not os.path.isfile(FRAMEWORK_RES):
        die(FRAMEWORK_RES + " missing: apt-get install android-framework-res")
    explode()

    libs = sorted(glob.glob(os.path.join(AAR_DIR, "main", "*", "")))
    lib_res = [os.path.join(d, "res") for d in libs if os.path.isdir(os.path.join(d, "res"))]
    lib_pkgs = {p for d in libs if os.path.isfile(os.path.join(d, "AndroidManifest.xml"))
                for p in [package_of(os.path.join(d, "AndroidManifest.xml"))] if p}

    shutil.rmtree(OUT, ignore_errors=True)
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(OUT)
    compat_res = aapt1_compat.convert(os.path.join(OUT, "compat"), lib_res)

    fw_stub_apk = os.path.join(OUT, "fw-stub.apk")
    run_aapt(["package", "-f", "-x", "-M", os.path.join(FW_STUB, "AndroidManifest.xml"),
              "-S", os.path.join(FW_STUB, "res"), "-F", fw_stub_apk])

    files, hand_ids, clashes = hand_written()
    hand = set(files)
    for c in clashes[:20]:
        print("android_res.py: WARNING hand-written R ids disagree: " + c)

    def aapt_args(public_res, rdir):
        a = ["package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
             "-M", MANIFEST, "-I", FRAMEWORK_RES, "-I", fw_stub_apk]
        if public_res:
            a += ["-S", public_res]
        a += ["-S", APP_RES]
        for r in compat_res:
            a += ["-S", r]
        if os.path.isdir(APP_ASSETS):
            a += ["-A", APP_ASSETS]
        return a + ["--custom-package", R_PACKAGE, "-J", rdir, "--output-text-symbols", rdir]

    # dry run: which resources exist?
    dry = os.path.join(OUT, "dry")
    os.makedirs(dry)
    run_aapt(aapt_args(None, dry) + ["-F", os.path.join(dry, "dry.ap_")])
    defined = read_rtxt(os.path.join(dry, "R.txt"))
    # real names (R field names have '_' where style names have '.')
    dump = subprocess.run([AAPT, "dump", "resources", os.path.join(dry, "dry.ap_")],
                          capture_output=True, text=True).stdout
    real = {(t, n.replace(".", "_")): n
            for t, n in re.findall(r"spec resource 0x7f[0-9a-f]+ [\w.]+:(\w+)/(\S+?):", dump)}
    public_res = os.path.join(OUT, "public-res")
    os.makedirs(os.path.join(public_res, "values"))
    by_id = {}
    with open(os.path.join(public_res, "values", "public.xml"), "w", encoding="utf-8") as fh:
        fh.write("<resources>\n")
        for (typ, name), rid in sorted(hand_ids.items(), key=lambda kv: kv[1]):
            if typ == "attr" or (rid >> 16) & 0xFF == 0x01:
                continue  # aapt v1 must give type 0x01 to attr ("First type is not attr!")
            if (typ, name) in defined and rid not in by_id:
                by_id[rid] = (typ, name)
                fh.write(f'  <public type="{typ}" name="{real.get((typ, name), name)}" id="0x{rid:08x}"/>\n')
                if typ == "id":  # aapt1 checks public ids before it reads @+id in layouts
                    fh.write(f'  <item type="id" name="{name}"/>\n')
        fh.write("</resources>\n")

    raw = os.path.join(OUT, "r")
    os.makedirs(raw)
    run_aapt(aapt_args(public_res, raw) + ["-F", os.path.join(OUT, "resources.ap_")])
    table = read_rtxt(os.path.join(raw, "R.txt"))
    wrong = [f"{t}/{n}: R.java 0x{i:08x}, table 0x{table[(t, n)]:08x}"
             for (t, n), i in sorted(hand_ids.items()) if (t, n) in table and table[(t, n)] != i]
    missing = [f"{t}/{n}" for (t, n) in sorted(hand_ids) if (t, n) not in table]
    for w in wrong[:20]:
        print("android_res.py: WARNING id mismatch " + w)
    print(f"android_res.py: {len(hand_ids)} hand-written ids in {len(files)} R.java: "
          f"{len(by_id)} pinned, {len(wrong)} mismatched, {len(missing)} without a resource yet")
    if wrong and env.get("R_CHECK") == "fail":
        die("hand-written R ids differ from the resource table")

    with open(os.path.join(raw, *R_PACKAGE.split("."), "R.java"), encoding="utf-8") as fh:
        full = fh.read()
    full = re.sub(r"/\*.*?\*/", "", full, flags=re.S)          # javadoc: most of the size
    full = full.replace("public static final class ", "public static class ")
    full = re.sub(r"\n\s*\n", "\n", full)
    write(R_PACKAGE, full)
    types = re.findall(r"public static class (\w+) \{", full)
    wanted = set(lib_pkgs) | {package_of(MANIFEST)}
    wanted |= r_users()
    stubs = sorted(wanted - hand)
    for pkg in stubs:
        body = "".join(f"  public static final class {t} extends {R_PACKAGE}.R.{t} {{}}\n"
                       for t in types)
        write(pkg, f"package {pkg};\n\n/** Generated by android_res.py. */\n"
                   f"public final class R {{\n{body}}}\n")
    print(f"android_res.py: {OUT}/resources.ap_; {len(lib_res)} library res dirs; "
          f"R stubs for {len(stubs)} packages; {len(hand & wanted)} hand-written R kept")


R_TYPES = r"(?:anim|animator|array|attr|bool|color|dimen|drawable|font|id|integer|interpolator|layout|menu|mipmap|plurals|raw|string|style|styleable|xml)"
IMPORT_R = re.compile(r"^\s*import\s+([\w.]+?)\.R(?:\.\w+)*\s*;?\s*$", re.M)
FQN_R = re.compile(r"\b([a-z]\w*(?:\.[a-z_]\w*)+)\.R\." + R_TYPES + r"\b")
BARE_R = re.compile(r"(?<![\w.])R\." + R_TYPES + r"\b")
PACKAGE = re.compile(r"^\s*package\s+([\w.]+)", re.M)


def r_users():
    """Packages whose R the sources in the build use: imported, fully qualified, or their own."""
    pkgs = set()
    for d, _, fs in os.walk(SELECTED):
        for f in fs:
            if not f.endswith((".java", ".kt")) or f == "R.java":
                continue
            with open(os.path.join(d, f), encoding="utf-8", errors="replace") as fh:
                s = fh.read()
            imported = IMPORT_R.findall(s)
            pkgs.update(imported)
            pkgs.update(FQN_R.findall(s))
            m = PACKAGE.search(s)
            if m and not imported and BARE_R.search(s):
                pkgs.add(m.group(1))
    pkgs.discard("android")
    return pkgs


def write(pkg, text):
    d = os.path.join(GEN, *pkg.split("."))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "R.java"), "w", encoding="utf-8") as fh:
        fh.write(text)


if __name__ == "__main__":
    main()
