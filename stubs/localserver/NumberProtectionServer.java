// Stand-in for the number-protection (virtual number) server, run on this machine: keeps the
// orders' two parties and binds a virtual number of its own range to an order's caller and callee,
// answering it to the app.
package localserver;

import static localserver.Exchanges.read;
import static localserver.Exchanges.send;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Form posts (business_id, uid, oid, encode_data) answered {"errno":0,"data":{..}}:
 * <ul>
 * <li>/config: the service is on (supportNs 1) and how long after the order a number may be
 * called (orderOverCallLimitTime, seconds).</li>
 * <li>/bind/query: the order's binding, made on first ask: the next number of its range bound to the
 * order's caller and callee ({"status":0,"tel":caller,"encodeData":..,"surplusCnt":..,
 * "callTel":virtual}); an order it does not know, or whose encode_data differs, answers errno 404.</li>
 * </ul>
 * Other paths answer errno 404.
 */
public class NumberProtectionServer {

    private static final long CALL_LIMIT_SECONDS = 3600;
    /** How many times the caller may still move the binding to another number of theirs. */
    private static final int REBINDS = 3;

    /** One order: its two parties, the encoded data the business hands out and its virtual number. */
    private static final class Order {
        final String caller;
        final String callee;
        final String encodeData = UUID.randomUUID().toString();
        String virtual;

        Order(String caller, String callee) {
            this.caller = caller;
            this.callee = callee;
        }
    }

    private final HttpServer server;
    private final Map<String, Order> orders = new HashMap<>();
    private long nextNumber = 17000000001L;

    public NumberProtectionServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The server's address, for the setting "numsecurity.url". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The business publishes an order between caller and callee; answers the bind string it hands
     * to the page (status 0: the app asks this server for the binding).
     */
    public synchronized String publishOrder(String oid, String caller, String callee) throws Exception {
        Order order = new Order(caller, callee);
        orders.put(oid, order);
        return new JSONObject().put("status", 0).put("tel", caller).put("encodeData", order.encodeData)
                .put("surplusCnt", REBINDS).toString();
    }

    /** The virtual number bound to the order, null when none. */
    public synchronized String virtualNumber(String oid) {
        Order order = orders.get(oid);
        return order == null ? null : order.virtual;
    }

    private synchronized JSONObject answer(String path, Map<String, String> form) throws Exception {
        if (path.endsWith("/config")) {
            return new JSONObject().put("supportNs", 1).put("orderOverCallLimitTime", CALL_LIMIT_SECONDS);
        }
        if (!path.endsWith("/bind/query")) {
            return null;
        }
        Order order = orders.get(form.get("oid"));
        if (order == null || !order.encodeData.equals(form.get("encode_data"))) {
            return null;
        }
        if (order.virtual == null) {
            order.virtual = String.valueOf(nextNumber++);
        }
        return new JSONObject().put("status", 0).put("tel", order.caller).put("encodeData", order.encodeData)
                .put("surplusCnt", REBINDS).put("callTel", order.virtual);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            JSONObject data = answer(exchange.getRequestURI().getPath(), form(read(exchange.getRequestBody())));
            send(exchange, 200, (data == null ? new JSONObject().put("errno", 404).put("errmsg", "unknown order")
                    : new JSONObject().put("errno", 0).put("data", data)).toString());
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e));
        }
    }
}
