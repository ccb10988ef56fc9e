// Stand-in for the wallet's billing service (the pay SDK's order and pay-password server), run on
// this machine. It keeps orders and one pay password; it settles no payment itself: an order stays
// unpaid until a test calls markPaid. It issues no password encryption key.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Paths (form bodies, under any prefix):
 * <ul>
 * <li>.../user/query_optimal_discount/v2: the order named by prepay_id with the wallet balance as
 * its pay method, error_code 200; an unknown order answers 404.</li>
 * <li>.../user/unifiedpay/v2: takes the payment of a known order, error_code 200 (it stays
 * unpaid); 404 for an unknown one.</li>
 * <li>.../user/query/v2: error_code 200 with the trade once the order is marked paid; else 512,
 * "order not paid".</li>
 * <li>.../user/query_all_discounts/v2: no coupons.</li>
 * <li>.../pay/password/ctrl: whether a password is set and whether it is locked.</li>
 * <li>.../pay/password/verify: the pay_password as sent is hashed and compared with the stored
 * hash; a wrong one answers errno 70001 with the tries left, the last one locks the password
 * (errno 70002); the right one answers errno 0 with a pay_password_token.</li>
 * <li>.../pay/password/get_enc_key, .../server_pub_key/query, .../get_random_id_with_token,
 * .../authenticate/apply and the rest: errno 60001, nothing to give.</li>
 * </ul>
 */
public class WalletServer {

    public static final int MAX_TRIES = 5;

    private final HttpServer server;
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final Map<String, Boolean> paid = new ConcurrentHashMap<>();
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    private volatile String passwordHash;
    private volatile int triesLeft = MAX_TRIES;

    public WalletServer() throws IOException {
        this(0);
    }

    /** A server on the given port of this machine (0: any free one). */
    public WalletServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** An order to pay; amount in fen. */
    public void addOrder(String prepayId, String outTradeNo, long amountFen, String subject) throws JSONException {
        JSONObject order = new JSONObject();
        order.put("prepay_id", prepayId);
        order.put("out_trade_no", outTradeNo);
        order.put("amount", amountFen);
        order.put("subject", subject);
        orders.put(prepayId, order);
        paid.put(prepayId, false);
    }

    /** The test's own call: the order counts as paid from now on. */
    public void markPaid(String prepayId) {
        paid.put(prepayId, true);
    }

    /** Sets the pay password, given in the form the client sends it; it is kept hashed. Null: none set. */
    public void setPayPassword(String asSent) {
        passwordHash = asSent == null ? null : hash(asSent);
        triesLeft = MAX_TRIES;
    }

    public int triesLeft() {
        return triesLeft;
    }

    /** The paths asked for, in order. */
    public List<String> paths() {
        return new ArrayList<>(paths);
    }

    private static String hash(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        Map<String, String> map = new HashMap<>();
        String body = out.toString("UTF-8");
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            body = body.isEmpty() ? query : body + "&" + query;
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(key, value);
        }
        return map;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        paths.add(path);
        JSONObject reply;
        try {
            reply = answer(path, form(exchange));
        } catch (Exception e) {
            reply = new JSONObject();
            try {
                reply.put("errno", 500).put("error_code", 500).put("errmsg", String.valueOf(e));
            } catch (JSONException ignored) {
                // the keys and values are plain
            }
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject pay(int code, String msg) throws JSONException {
        return new JSONObject().put("error_code", code).put("error_msg", msg);
    }

    private static JSONObject verify(int errno, String msg) throws JSONException {
        return new JSONObject().put("errno", errno).put("errmsg", msg);
    }

    private static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    private synchronized JSONObject answer(String path, Map<String, String> req) throws JSONException {
        JSONObject order = req.get("prepay_id") == null ? null : orders.get(req.get("prepay_id"));
        if (path.endsWith("/user/query_optimal_discount/v2")) {
            if (order == null) {
                return pay(404, "订单不存在");
            }
            long amount = order.getLong("amount");
            JSONObject balance = new JSONObject().put("card_id", "balance").put("dispay_name", "钱包余额")
                    .put("display_type", "1").put("selected", "1").put("need_sign", "0").put("detail_type", "balance");
            JSONObject data = new JSONObject()
                    .put("order_info", new JSONObject().put("subject", order.getString("subject"))
                            .put("total_amount", String.valueOf(amount)).put("amount_info", "¥" + yuan(amount)))
                    .put("bank_card_list", new JSONArray().put(balance))
                    .put("extra_info", new JSONObject().put("pay_info", "¥{" + yuan(amount) + "}")
                            .put("pay_type_detail", "balance").put("pay_btn_desc", "确认支付"))
                    .put("need_password", "1");
            return pay(200, "").put("data", data);
        }
        if (path.endsWith("/user/unifiedpay/v2")) {
            return order == null ? pay(404, "订单不存在") : pay(200, "支付处理中");
        }
        if (path.endsWith("/user/query/v2")) {
            if (order == null) {
                return pay(404, "订单不存在");
            }
            if (!Boolean.TRUE.equals(paid.get(order.getString("prepay_id")))) {
                return pay(512, "订单未支付");
            }
            JSONObject data = new JSONObject().put("trade_id", "T" + order.getString("prepay_id"))
                    .put("out_trade_no", order.getString("out_trade_no")).put("trade_status", "SUCCESS")
                    .put("total_amount", order.getLong("amount")).put("pay_info", "¥{" + yuan(order.getLong("amount")) + "}")
                    .put("order_info_list", new JSONArray().put(new JSONArray()
                            .put(new JSONObject().put("title", "订单").put("desc", order.getString("subject")))
                            .put(new JSONObject().put("title", "订单号").put("desc", order.getString("out_trade_no")))).toString());
            return pay(200, "支付成功").put("data", data);
        }
        if (path.endsWith("/user/query_all_discounts/v2")) {
            return pay(200, "").put("data", new JSONObject().put("discount_list", new JSONArray()).put("is_last_page", "1"));
        }
        if (path.endsWith("/pay/password/ctrl")) {
            JSONObject data = new JSONObject().put("has_pay_password", passwordHash != null)
                    .put("is_pay_password_locked", passwordHash != null && triesLeft <= 0)
                    .put("display_message", triesLeft <= 0 ? "支付密码已锁定，请稍后再试" : "")
                    .put("is_need_refresh_key", false).put("guiding_strategy", 0);
            return verify(0, "").put("data", data);
        }
        if (path.endsWith("/pay/password/verify")) {
            if (passwordHash == null) {
                return verify(70003, "未设置支付密码");
            }
            if (triesLeft <= 0) {
                return verify(70002, "支付密码已锁定，请稍后再试");
            }
            if (passwordHash.equals(hash(req.get("pay_password")))) {
                triesLeft = MAX_TRIES;
                return verify(0, "").put("data", new JSONObject().put("pay_password_token", UUID.randomUUID().toString()));
            }
            triesLeft--;
            return triesLeft <= 0 ? verify(70002, "支付密码错误，已锁定")
                    : verify(70001, "支付密码错误，您还可以输入" + triesLeft + "次");
        }
        return verify(60001, "无可用数据").put("error_code", 60001).put("error_msg", "无可用数据");
    }
}
