// Stand-in for the package service of the script-page packages (mait), run on this machine:
// publishes app bundles (one zip per module, built from the files it is given, with its MD5),
// answers the bundle-config request with the newest published bundle of an app and turns module
// keys into download URLs of its own zips.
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
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * GET /bundle/config?app_id=.. answers {"errno":0,"data":{app_id, version, channel, modules:[{module_id,
 * module_name, version, md5, key}]}} ({"errno":404} for an unknown app).
 * POST /bundle/urls with {"urls":[keys],"channel":..} answers {"code":0,"msg":[url per key]}.
 * GET /files/&lt;key&gt; answers that module's zip.
 */
public class MaitPackageServer {

    private final HttpServer server;
    private final Map<String, JSONObject> configs = new HashMap<>();
    private final Map<String, byte[]> zips = new HashMap<>();
    private long nextModuleId = 1;

    public MaitPackageServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The service's address, for the setting "mait.server.url". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Publishes version of the app with one module whose files (path -> content) are zipped. */
    public synchronized void publish(String appId, String version, String moduleName, Map<String, byte[]> files)
            throws Exception {
        publishZip(appId, version, moduleName, zip(files));
    }

    /** Publishes a module as the given bytes (its MD5 taken of them), readable as a zip or not. */
    public synchronized void publishZip(String appId, String version, String moduleName, byte[] zip) throws Exception {
        String key = appId + "/" + moduleName + "/" + version;
        zips.put(key, zip);
        JSONObject module = new JSONObject()
                .put("module_id", nextModuleId++)
                .put("module_name", moduleName)
                .put("version", version)
                .put("md5", md5(zip))
                .put("key", key);
        configs.put(appId, new JSONObject()
                .put("app_id", appId)
                .put("version", version)
                .put("channel", "local")
                .put("modules", new JSONArray().put(module)));
    }

    public static byte[] zip(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        try {
            if (path.equals("/bundle/config")) {
                String appId = query(exchange.getRequestURI().getRawQuery(), "app_id");
                JSONObject config;
                synchronized (this) {
                    config = configs.get(appId);
                }
                JSONObject answer = config == null ? new JSONObject().put("errno", 404).put("errmsg", "no such app")
                        : new JSONObject().put("errno", 0).put("data", config);
                send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/bundle/urls") && "POST".equals(exchange.getRequestMethod())) {
                JSONArray keys = new JSONObject(body).getJSONArray("urls");
                JSONArray urls = new JSONArray();
                for (int i = 0; i < keys.length(); i++) {
                    urls.put(baseUrl() + "/files/" + keys.getString(i));
                }
                send(exchange, 200, "application/json",
                        new JSONObject().put("code", 0).put("msg", urls).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] zip;
            synchronized (this) {
                zip = path.startsWith("/files/") ? zips.get(path.substring("/files/".length())) : null;
            }
            if (zip != null) {
                send(exchange, 200, "application/zip", zip);
                return;
            }
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String query(String rawQuery, String name) throws Exception {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return null;
    }
}
