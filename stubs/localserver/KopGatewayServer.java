// Stand-in for the app's KOP gateway, run on this machine: answers the order share api
// (freight.d.order.shareInfo) from the orders' share channels it was given.
package localserver;

import static localserver.Exchanges.read;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A call is a POST to /gateway?api=<name>&apiVersion=<tag> with a JSON body; the answer is the
 * envelope {"code","msg","data"}, code 0 for success.
 * <ul>
 * <li>freight.d.order.shareInfo {"oid"}: data {"channels":[...]} as {@link #putShareInfo} gave it;
 * code 404 for an order it was never given.</li>
 * </ul>
 * Another api answers code 404 too, a body that is no JSON code 400.
 */
public class KopGatewayServer {

    public static final String API_SHARE_INFO = "freight.d.order.shareInfo";

    private final HttpServer server;
    private final Map<String, JSONArray> shareChannels = new ConcurrentHashMap<>();

    public KopGatewayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/gateway", this::handle);
        server.start();
    }

    /** The base url the app's KOP client takes, for example http://127.0.0.1:40123/gateway. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/gateway";
    }

    /** The order's share channels, each {"channel","title","content","url","icon"}. */
    public void putShareInfo(String oid, JSONArray channels) {
        shareChannels.put(oid, channels);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            String api = query(exchange.getRequestURI().getRawQuery(), "api");
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            if (API_SHARE_INFO.equals(api)) {
                JSONArray channels = shareChannels.get(body.optString("oid"));
                answer = channels == null ? envelope(404, "no such order", null)
                        : envelope(0, "ok", new JSONObject().put("channels", channels));
            } else {
                answer = envelope(404, "no such api: " + api, null);
            }
        } catch (JSONException e) {
            answer = envelope(400, "bad body", null);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject envelope(int code, String msg, Object data) {
        try {
            JSONObject envelope = new JSONObject().put("code", code).put("msg", msg);
            return data == null ? envelope : envelope.put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String query(String rawQuery, String name) {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }
}
