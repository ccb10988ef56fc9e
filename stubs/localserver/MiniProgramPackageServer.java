// Stand-in for the mini-program package server, run on this machine: publishes the app and JS SDK
// versions it is given (a zip and its MD5 built from their files) and answers the package
// manager's config request with the newest version of each.
package localserver;

import static localserver.Exchanges.read;
import static localserver.Exchanges.send;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * POST /dimina/pm/config with the client's JSON body ({"appId":..,"sdkId":..}) answers
 * {"code":200,"data":{jsAppId, jsAppVersion, jsAppVersionCode, jsAppModules:[{moduleName,url,md5}],
 * jsSdkId, jsSdkVersion, jsSdkVersionCode, jsSdkModule:{..}}} with the newest published version
 * of that app and SDK ({"code":404} when the app is not published).
 * GET /dimina/pm/pkg/&lt;id&gt;/&lt;version&gt;.zip answers that version's zip.
 */
public class MiniProgramPackageServer {

    private static final class Pkg {
        String id;
        String version;
        String versionCode;
        String root;
        Map<String, byte[]> files;
        byte[] zip;
        String md5;
    }

    private final HttpServer server;
    private final List<Pkg> apps = new ArrayList<>();
    private final List<Pkg> sdks = new ArrayList<>();

    public MiniProgramPackageServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The config request's address, for the setting "dimina.pm.configApi". */
    public String configApi() {
        return baseUrl() + "/dimina/pm/config";
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Publishes an app version: its files (path in the app -> content) are zipped under "app/". */
    public synchronized void publishApp(String appId, String version, String versionCode, Map<String, byte[]> files)
            throws IOException {
        apps.add(pkg(appId, version, versionCode, "app/", files));
    }

    /** Publishes a JS SDK version: its files are zipped under "DIMINA_JSSDK/". */
    public synchronized void publishSdk(String sdkId, String version, String versionCode, Map<String, byte[]> files)
            throws IOException {
        sdks.add(pkg(sdkId, version, versionCode, "DIMINA_JSSDK/", files));
    }

    /**
     * From now on the zip of that version reaches clients altered (a readable zip, with one more
     * entry than the one its MD5 was taken of), as a tampered or mixed-up download would.
     */
    public synchronized void damage(String id, String version) throws IOException {
        for (List<Pkg> list : List.of(apps, sdks)) {
            for (Pkg pkg : list) {
                if (pkg.id.equals(id) && pkg.version.equals(version)) {
                    Map<String, byte[]> files = new LinkedHashMap<>(pkg.files);
                    files.put("altered", new byte[]{1});
                    pkg.zip = zip(pkg.root, files);
                }
            }
        }
    }

    private static Pkg pkg(String id, String version, String versionCode, String root, Map<String, byte[]> files)
            throws IOException {
        Pkg pkg = new Pkg();
        pkg.id = id;
        pkg.version = version;
        pkg.versionCode = versionCode;
        pkg.root = root;
        pkg.files = new LinkedHashMap<>(files);
        pkg.zip = zip(root, files);
        pkg.md5 = md5(pkg.zip);
        return pkg;
    }

    private static byte[] zip(String root, Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(root + file.getKey()));
                zip.write(file.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        try {
            if ("POST".equals(exchange.getRequestMethod()) && path.equals("/dimina/pm/config")) {
                exchange.getResponseHeaders().set("didi-header-rid", UUID.randomUUID().toString());
                send(exchange, 200, "application/json", config(new JSONObject(body)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Pkg pkg = zipAt(path);
            if (pkg != null) {
                send(exchange, 200, "application/zip", pkg.zip);
                return;
            }
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized Pkg zipAt(String path) {
        for (List<Pkg> list : List.of(apps, sdks)) {
            for (Pkg pkg : list) {
                if (path.equals(zipPath(pkg))) {
                    return pkg;
                }
            }
        }
        return null;
    }

    private static String zipPath(Pkg pkg) {
        return "/dimina/pm/pkg/" + pkg.id + "/" + pkg.version + ".zip";
    }

    private synchronized String config(JSONObject request) throws Exception {
        Pkg app = newest(apps, request.optString("appId"));
        if (app == null) {
            return new JSONObject().put("code", 404).put("msg", "no such app").toString();
        }
        JSONObject data = new JSONObject()
                .put("jsAppId", app.id)
                .put("jsAppVersion", app.version)
                .put("jsAppVersionCode", app.versionCode)
                .put("jsAppModules", new JSONArray().put(module("app", app)));
        Pkg sdk = newest(sdks, request.optString("sdkId"));
        if (sdk != null) {
            data.put("jsSdkId", sdk.id)
                    .put("jsSdkVersion", sdk.version)
                    .put("jsSdkVersionCode", sdk.versionCode)
                    .put("jsSdkModule", module("DIMINA_JSSDK", sdk));
        }
        return new JSONObject().put("code", 200).put("data", data).toString();
    }

    private JSONObject module(String name, Pkg pkg) throws Exception {
        return new JSONObject().put("moduleName", name).put("url", baseUrl() + zipPath(pkg)).put("md5", pkg.md5);
    }

    private static Pkg newest(List<Pkg> list, String id) {
        Pkg newest = null;
        for (Pkg pkg : list) {
            if (pkg.id.equals(id) && (newest == null || compareVersions(pkg.version, newest.version) > 0)) {
                newest = pkg;
            }
        }
        return newest;
    }

    /** Dotted versions, part by part as numbers: "1.10.0" is newer than "1.9.2". */
    private static int compareVersions(String v1, String v2) {
        String[] p1 = v1.split("\\.");
        String[] p2 = v2.split("\\.");
        for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
            int a = i < p1.length ? Integer.parseInt(p1[i]) : 0;
            int b = i < p2.length ? Integer.parseInt(p2[i]) : 0;
            if (a != b) {
                return Integer.compare(a, b);
            }
        }
        return 0;
    }
}
