// Stand-in for the app upgrade service, run on this machine: answers the upgrade SDK's version
// check from the versions it was given and serves their apks.
package localserver;

import static localserver.Exchanges.query;
import static localserver.Exchanges.send;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * GET /upgrade/check?package_name=..&version_code=..(&app_id, uid, phone) answers {"errno":0,"data":{..}}
 * with the newest version published for that package above version_code (its fields as given, plus
 * "download_url" and "md5" of its apk), or {"errno":0} without data when there is none; a check
 * without package_name or a numeric version_code answers errno 400.
 * GET /upgrade/apk/{package}/{version_code}.apk serves that version's apk; anything else is 404.
 */
public class UpgradeServer {

    private final HttpServer server;
    private final Map<String, List<JSONObject>> versions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> apks = new ConcurrentHashMap<>();
    private final AtomicInteger checks = new AtomicInteger();

    public UpgradeServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/upgrade/", this::handle);
        server.start();
    }

    /** The base url the upgrade SDK takes, for example http://127.0.0.1:40123. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Publishes a version of the package: {"version_code","version_name","title","message"
     * (items separated by "|"),"button_text","is_force"}, with its apk.
     */
    public void publish(String packageName, JSONObject version, byte[] apk) throws JSONException {
        String path = "/upgrade/apk/" + packageName + "/" + version.getLong("version_code") + ".apk";
        apks.put(path, apk);
        JSONObject published = new JSONObject(version.toString())
                .put("download_url", baseUrl() + path).put("md5", md5(apk));
        versions.computeIfAbsent(packageName, p -> new CopyOnWriteArrayList<>()).add(published);
    }

    /** How many version checks it has answered. */
    public int checks() {
        return checks.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] apk = apks.get(path);
        if (apk != null) {
            send(exchange, 200, "application/vnd.android.package-archive", apk);
        } else if (path.equals("/upgrade/check")) {
            send(exchange, 200, check(query(exchange.getRequestURI().getRawQuery())).toString());
            checks.incrementAndGet();
        } else {
            send(exchange, 404, "{\"errno\":404,\"errmsg\":\"not found\"}");
        }
    }

    private JSONObject check(Map<String, String> params) {
        try {
            long installed = Long.parseLong(params.get("version_code"));
            JSONObject newest = null;
            for (JSONObject version : versions.getOrDefault(String.valueOf(params.get("package_name")), List.of())) {
                long code = version.getLong("version_code");
                if (code > installed && (newest == null || code > newest.getLong("version_code"))) {
                    newest = version;
                }
            }
            JSONObject answer = new JSONObject().put("errno", 0).put("errmsg", "ok");
            return newest == null ? answer : answer.put("data", newest);
        } catch (NumberFormatException | JSONException e) {
            return new JSONObject(Map.of("errno", 400, "errmsg", "bad check: " + e.getMessage()));
        }
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
