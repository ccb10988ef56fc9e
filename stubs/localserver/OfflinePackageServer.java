// Stand-in for the offline package server, run on this machine: publishes the packages it is given
// (a zip and a manifest built from their files) to the package SDK's update requests.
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * POST /pkgs/getUpdates with the client's JSON body ({"pkgs":[{"key":..,"version":..}]}) answers
 * {"errno":0,"data":{"pkgs":[..]}} listing every held package whose version the client does not
 * have yet (operate "add", download url, MD5 hash of the zip, manifest of resource -> target).
 * GET /pkgs/&lt;key&gt;/&lt;version&gt;.zip answers that package's zip; anything else answers 404.
 */
public class OfflinePackageServer {

    private static final class Pkg {
        String key;
        String type;
        String version;
        byte[] zip;
        String hash;
        Map<String, String> manifest;
    }

    private final HttpServer server;
    private final Map<String, Pkg> pkgs = new LinkedHashMap<>();

    public OfflinePackageServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The host the package SDK is pointed at (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Publishes a package: files (path in the package -> content) are zipped; manifest maps each
     * resource (page URL without query) to the path of its file in the package.
     */
    public synchronized void putPackage(String key, String type, String version,
                                        Map<String, String> manifest, Map<String, byte[]> files) throws IOException {
        Pkg pkg = new Pkg();
        pkg.key = key;
        pkg.type = type;
        pkg.version = version;
        pkg.manifest = new LinkedHashMap<>(manifest);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
                zip.closeEntry();
            }
        }
        pkg.zip = bytes.toByteArray();
        pkg.hash = md5(pkg.zip);
        pkgs.put(key, pkg);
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
            if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/pkgs/getUpdates")) {
                send(exchange, 200, "application/json", updates(body).getBytes(StandardCharsets.UTF_8));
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
        for (Pkg pkg : pkgs.values()) {
            if (path.equals(zipPath(pkg))) {
                return pkg;
            }
        }
        return null;
    }

    private static String zipPath(Pkg pkg) {
        return "/pkgs/" + pkg.key + "/" + pkg.version + ".zip";
    }

    private synchronized String updates(String body) throws Exception {
        Map<String, String> known = new HashMap<>();
        if (!body.isEmpty()) {
            JSONArray have = new JSONObject(body).optJSONArray("pkgs");
            for (int i = 0; have != null && i < have.length(); i++) {
                JSONObject p = have.getJSONObject(i);
                known.put(p.optString("key"), p.optString("version"));
            }
        }
        JSONArray list = new JSONArray();
        for (Pkg pkg : pkgs.values()) {
            if (pkg.version.equals(known.get(pkg.key))) {
                continue;
            }
            JSONArray manifest = new JSONArray();
            for (Map.Entry<String, String> m : pkg.manifest.entrySet()) {
                manifest.put(new JSONObject().put("resource", m.getKey()).put("target", m.getValue()));
            }
            list.put(new JSONObject()
                    .put("key", pkg.key)
                    .put("type", pkg.type)
                    .put("version", pkg.version)
                    .put("operate", "add")
                    .put("url", baseUrl() + zipPath(pkg))
                    .put("hash", pkg.hash)
                    .put("manifest", manifest));
        }
        return new JSONObject().put("errno", 0).put("errmsg", "ok")
                .put("data", new JSONObject().put("pkgs", list)).toString();
    }
}
