// Stand-in for the trip-sharing server, run on this machine: the driver side hands it the route and
// the car's positions of an order, the passenger side asks it for them.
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
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Paths (POST, JSON bodies):
 * <ul>
 * <li>/sctx/driver/route {"orderId","routeId","points":[[lat,lng],...]}: the order's route.</li>
 * <li>/sctx/driver/position {"orderId","lat","lng"}: the car's latest position.</li>
 * <li>/sctx/passenger/route, the passenger's route request {"orderId","routeId",...}: answers
 * {"ret":0,"routeId",...,"driver":{"lat","lng"}} with "route" added when the passenger holds
 * another route than the order's; {"ret":2} for an order the driver side never gave.</li>
 * </ul>
 * Anything else answers 404, a body that is no JSON 400.
 */
public class TripShareServer {

    private static class Order {
        long routeId;
        JSONArray route;
        JSONObject driver;
    }

    private final HttpServer server;
    private final Map<String, Order> orders = new ConcurrentHashMap<>();

    public TripShareServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address, for example http://127.0.0.1:40123. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            switch (path) {
                case "/sctx/driver/route": {
                    Order order = order(body.getString("orderId"));
                    synchronized (order) {
                        order.route = body.getJSONArray("points");
                        order.routeId = body.getLong("routeId");
                    }
                    send(exchange, 200, new JSONObject().put("ret", 0));
                    break;
                }
                case "/sctx/driver/position": {
                    Order order = order(body.getString("orderId"));
                    synchronized (order) {
                        order.driver = new JSONObject().put("lat", body.getDouble("lat")).put("lng", body.getDouble("lng"));
                    }
                    send(exchange, 200, new JSONObject().put("ret", 0));
                    break;
                }
                case "/sctx/passenger/route":
                    send(exchange, 200, answer(body));
                    break;
                default:
                    send(exchange, 404, new JSONObject().put("ret", 404));
            }
        } catch (JSONException e) {
            send(exchange, 400, null);
        }
    }

    private JSONObject answer(JSONObject request) throws JSONException {
        Order order = orders.get(request.optString("orderId"));
        if (order == null) {
            return new JSONObject().put("ret", 2);
        }
        synchronized (order) {
            JSONObject answer = new JSONObject().put("ret", 0).put("routeId", order.routeId);
            if (order.route != null && request.optLong("routeId") != order.routeId) {
                answer.put("route", order.route);
            }
            if (order.driver != null) {
                answer.put("driver", order.driver);
            }
            return answer;
        }
    }

    private Order order(String orderId) {
        return orders.computeIfAbsent(orderId, id -> new Order());
    }

    private static void send(HttpExchange exchange, int code, JSONObject body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
