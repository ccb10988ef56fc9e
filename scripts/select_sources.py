#!/usr/bin/env python3
"""Build the tree of sources that are in the build, as symbolic links, from the one list.

usage (run by the build, see pom.xml): BASEDIR=... TARGET=... [SOURCES_LIST=...] select_sources.py
The list (default: build-sources.txt) names folders and files under src/main/java, one a line:
  a/b/**   folder a/b and everything below it
  a/b/     the files directly in a/b
  a/b/C.kt that file only
  -pattern leaves out what the pattern names
The longest matching pattern wins. Every hand-written R.java is always in (ids only).
Writes $TARGET/selected-src/<same relative paths> (links to the real files).
"""
import os
import shutil
import sys

BASEDIR, TARGET = os.environ["BASEDIR"], os.environ["TARGET"]
LIST = os.environ.get("SOURCES_LIST") or os.path.join(BASEDIR, "build-sources.txt")
SRC = os.path.join(BASEDIR, "src/main/java")
OUT = os.path.join(TARGET, "selected-src")


def read_patterns(path):
    pats = []
    with open(path, encoding="utf-8") as fh:
        for line in fh:
            line = line.split("#", 1)[0].strip()
            if line:
                pats.append((not line.startswith("-"), line.lstrip("-").strip()))
    return pats


def matches(pat, rel):
    if pat in ("**", "src/main/java", "src/main/java/**"):
        return True
    if pat.endswith("/**"):
        return rel.startswith(pat[:-2])
    if pat.endswith("/"):
        return os.path.dirname(rel) + "/" == pat
    return rel == pat


def selected(pats, rel):
    best, keep = -1, False
    for inc, pat in pats:
        if matches(pat, rel) and len(pat) > best:
            best, keep = len(pat), inc
    return keep


def main():
    pats = read_patterns(LIST)
    shutil.rmtree(OUT, ignore_errors=True)
    n = 0
    for d, _, fs in os.walk(SRC):
        for f in fs:
            if not (f.endswith(".java") or f.endswith(".kt")):
                continue
            full = os.path.join(d, f)
            rel = os.path.relpath(full, SRC).replace(os.sep, "/")
            if f == "R.java" or selected(pats, rel):
                dest = os.path.join(OUT, rel)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                os.symlink(full, dest)
                n += 1
    print(f"select_sources.py: {n} source files in the build (list {os.path.relpath(LIST, BASEDIR)})")


if __name__ == "__main__":
    sys.exit(main())
