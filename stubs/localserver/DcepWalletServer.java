// Stand-in for the digital-currency pay gateway and wallet (a billing service, not rebuilt), run on
// this machine: keeps the orders a test publishes with the user's bound wallets, answers the
// cashier's order, discount, pay and status requests, and leaves every order unpaid unless the
// test itself marks it paid.
package localserver;

import static localserver.Exchanges.read;
import static localserver.Exchanges.send;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * POST /dcep/order/info, /dcep/discount, /dcep/pay, /dcep/pay/status, /dcep/verify with the
 * cashier's JSON body (orderNo, walletId, payMethod, ...) answer {"errorCode":0,"data":{..}} or
 * {"errorCode":404,"errorMsg":..} for an unknown order. A pay answers tradeStatus 1 only for an
 * order marked paid, else 0; paying in the wallet app answers a wakeUpUrl.
 */
public class DcepWalletServer {

    private final HttpServer server;
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private final Map<String, Integer> requests = new HashMap<>();

    public DcepWalletServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The gateway's address, for the setting "dcep.server.url". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Publishes an order; wallets is [{"bindedWalletId","walletName","discountInfo":[..]}]; with
     * offersApp the order may also be paid in the wallet app.
     */
    public synchronized void publishOrder(String orderNo, String amount, JSONArray wallets, boolean offersApp)
            throws Exception {
        JSONArray methods = new JSONArray();
        if (wallets != null && wallets.length() > 0) {
            methods.put(new JSONObject().put("payMethod", "wallet").put("walletInfoList", wallets));
        }
        if (offersApp) {
            methods.put(new JSONObject().put("payMethod", "app"));
        }
        orders.put(orderNo, new JSONObject().put("orderNo", orderNo).put("orderAmount", amount)
                .put("payMethodInfoList", methods));
    }

    /** Only a test's own call makes an order paid. */
    public synchronized void markPaid(String orderNo) {
        paid.add(orderNo);
    }

    /** How many requests reached a path. */
    public synchronized int requestCount(String path) {
        return requests.getOrDefault(path, 0);
    }

    private synchronized String answer(String path, JSONObject body) throws Exception {
        requests.merge(path, 1, Integer::sum);
        String orderNo = body.optString("orderNo");
        JSONObject order = orders.get(orderNo);
        if (order == null) {
            return new JSONObject().put("errorCode", 404).put("errorMsg", "no such order").toString();
        }
        JSONObject data;
        int status = paid.contains(orderNo) ? 1 : 0;
        switch (path) {
            case "/dcep/order/info":
                data = order;
                break;
            case "/dcep/discount":
                data = wallet(order, body.optString("walletId"));
                if (data == null) {
                    return new JSONObject().put("errorCode", 404).put("errorMsg", "no such wallet").toString();
                }
                break;
            case "/dcep/pay":
                data = new JSONObject().put("tradeStatus", status);
                if ("app".equals(body.optString("payMethod"))) {
                    data.put("wakeUpUrl", "dcepwallet://pay?orderNo=" + orderNo + "&return=" + body.optString("returnScheme"));
                }
                break;
            case "/dcep/pay/status":
            case "/dcep/verify":
                data = new JSONObject().put("tradeStatus", status);
                break;
            default:
                return null;
        }
        return new JSONObject().put("errorCode", 0).put("data", data).toString();
    }

    private static JSONObject wallet(JSONObject order, String walletId) throws Exception {
        JSONArray methods = order.getJSONArray("payMethodInfoList");
        for (int i = 0; i < methods.length(); i++) {
            JSONArray wallets = methods.getJSONObject(i).optJSONArray("walletInfoList");
            for (int j = 0; wallets != null && j < wallets.length(); j++) {
                if (walletId.equals(wallets.getJSONObject(j).optString("bindedWalletId"))) {
                    return wallets.getJSONObject(j);
                }
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String body = read(exchange.getRequestBody());
            String answer = answer(exchange.getRequestURI().getPath(), new JSONObject(body.isEmpty() ? "{}" : body));
            if (answer == null) {
                send(exchange, 404, "not found");
            } else {
                send(exchange, 200, answer);
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e));
        }
    }
}
