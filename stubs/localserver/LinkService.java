// Stand-in for the link conversion service, run on this machine: answers conversion requests
// from the short-link channel -> page mapping it is given.
package localserver;

import static localserver.Exchanges.read;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST .../webx/na/cover/config with a JSON body carrying "dchn" (the short link's channel)
 * answers {"errno":0,"data":{"conf":{"url":..,"native":..}}} for a known channel and
 * {"errno":404,"errmsg":"unknown link"} otherwise. Other paths answer errno 404 as well.
 */
public class LinkService {

    private final HttpServer server;
    private final Map<String, String[]> pages = new ConcurrentHashMap<>();

    public LinkService() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Maps a channel to the H5 page and the native page it converts to. */
    public void map(String dchn, String url, String nativeUrl) {
        pages.put(dchn, new String[]{url, nativeUrl});
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            String body = read(exchange.getRequestBody());
            String[] page = null;
            if (exchange.getRequestURI().getPath().endsWith("/webx/na/cover/config") && !body.isEmpty()) {
                page = pages.get(new JSONObject(body).optString("dchn"));
            }
            if (page != null) {
                answer.put("errno", 0).put("errmsg", "ok").put("data", new JSONObject()
                        .put("conf", new JSONObject().put("url", page[0]).put("native", page[1])));
            } else {
                answer.put("errno", 404).put("errmsg", "unknown link");
            }
        } catch (Exception e) {
            try {
                answer.put("errno", 400).put("errmsg", String.valueOf(e.getMessage()));
            } catch (Exception ignored) {
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
