// Stand-in for the wallet server's sign service and the pay channels behind it (WeChat, Alipay,
// PayPal...; billing services, not rebuilt), run on this machine: keeps the channels a test
// publishes with their signed state, names a sign or bind page for a channel, and leaves every
// channel not signed unless the test itself marks it signed; keeps the trip orders, insurances
// and vouchers a test publishes, every order unpaid unless the test itself marks it paid.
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST /web_wallet/passenger/withhold/signStatus answers {errno 0, signInfoArrayList:[{channelId,
 * title, signStatus, defaultFlag}]}; /sign {channel_id} answers {errno 0, signUrl} of the channel's
 * sign page; /cancel {channel_id} answers errno 0 for a signed channel, else errno 60001 "Not
 * signed"; /setDefault makes a channel the first to pay with; /autoPay {id, open} switches an
 * automatic payment. /web_wallet/passenger/auth/bindUrl {channel_id} answers {errno 0, bindUrl} of
 * the channel's account-binding page. /web_wallet/passenger/order/info {oid} answers {errno 0, oid,
 * pay_channel, total_fee, pay_status} (0 unpaid, 1 paid), errno 60003 for an unknown order.
 * /web_wallet/passenger/insurance/list and /voucher/list answer {errno 0, list: [{title,
 * subTitle}]}.
 */
public class WalletSignServer {

    private final HttpServer server;
    private final Map<Integer, String> channels = new LinkedHashMap<>();
    private final List<Integer> signedChannels = new ArrayList<>();
    private final List<Integer> signRequests = new ArrayList<>();
    private final Map<String, Integer> requests = new LinkedHashMap<>();
    private int defaultChannel = -1;
    private final Map<String, JSONObject> autoPays = new LinkedHashMap<>();
    private final Map<String, String> orders = new LinkedHashMap<>();
    private final List<String> paidOrders = new ArrayList<>();
    private final JSONArray insurances = new JSONArray();
    private final JSONArray vouchers = new JSONArray();

    public WalletSignServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The server's host, for the setting "payment.wallet.host". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void publishChannel(int channelId, String title) {
        channels.put(channelId, title);
    }

    /** Only a test's own call makes a channel signed. */
    public synchronized void markSigned(int channelId) {
        signedChannels.add(channelId);
    }

    public synchronized void publishAutoPay(String id, String title) throws Exception {
        autoPays.put(id, new JSONObject().put("id", id).put("title", title).put("status", 0));
    }

    public synchronized void publishOrder(String oid, String totalFee) {
        orders.put(oid, totalFee);
    }

    /** Only a test's own call makes an order paid. */
    public synchronized void markPaid(String oid) {
        paidOrders.add(oid);
    }

    public synchronized void publishInsurance(String title, String subTitle) throws Exception {
        insurances.put(new JSONObject().put("title", title).put("subTitle", subTitle));
    }

    public synchronized void publishVoucher(String title, String subTitle) throws Exception {
        vouchers.put(new JSONObject().put("title", title).put("subTitle", subTitle));
    }

    /** The channels a sign page was asked for, in order. */
    public synchronized List<Integer> signRequests() {
        return new ArrayList<>(signRequests);
    }

    /** How many requests reached a path. */
    public synchronized int requestCount(String path) {
        return requests.getOrDefault(path, 0);
    }

    private synchronized JSONObject answer(String path, JSONObject request) throws Exception {
        requests.merge(path, 1, Integer::sum);
        int channelId = request.optInt("channel_id", -1);
        switch (path) {
            case "/web_wallet/passenger/withhold/signStatus": {
                JSONArray list = new JSONArray();
                for (Map.Entry<Integer, String> channel : channels.entrySet()) {
                    list.put(new JSONObject().put("channelId", channel.getKey()).put("title", channel.getValue())
                            .put("signStatus", signedChannels.contains(channel.getKey()) ? 1 : 0)
                            .put("defaultFlag", channel.getKey() == defaultChannel ? 1 : 0));
                }
                return new JSONObject().put("errno", 0).put("signInfoArrayList", list)
                        .put("autoPayInfoList", new JSONArray(autoPays.values()));
            }
            case "/web_wallet/passenger/withhold/sign":
                if (!channels.containsKey(channelId)) {
                    return new JSONObject().put("errno", 60002).put("errmsg", "No such channel");
                }
                signRequests.add(channelId);
                return new JSONObject().put("errno", 0)
                        .put("signUrl", baseUrl() + "/channel/sign?channel=" + channelId)
                        .put("backUrl", baseUrl() + "/channel/back")
                        .put("cancelUrl", baseUrl() + "/channel/cancel");
            case "/web_wallet/passenger/withhold/cancel":
                if (!signedChannels.remove((Integer) channelId)) {
                    return new JSONObject().put("errno", 60001).put("errmsg", "Not signed");
                }
                return new JSONObject().put("errno", 0).put("errmsg", "Removed");
            case "/web_wallet/passenger/withhold/setDefault":
                if (!signedChannels.contains(channelId)) {
                    return new JSONObject().put("errno", 60001).put("errmsg", "Not signed");
                }
                defaultChannel = channelId;
                return new JSONObject().put("errno", 0);
            case "/web_wallet/passenger/withhold/autoPay": {
                JSONObject autoPay = autoPays.get(request.optString("id"));
                if (autoPay == null) {
                    return new JSONObject().put("errno", 60002).put("errmsg", "No such service");
                }
                autoPay.put("status", request.optInt("open") == 1 ? 1 : 0);
                return new JSONObject().put("errno", 0);
            }
            case "/web_wallet/passenger/auth/bindUrl":
                if (!channels.containsKey(channelId)) {
                    return new JSONObject().put("errno", 60002).put("errmsg", "No such channel");
                }
                return new JSONObject().put("errno", 0).put("bindUrl", baseUrl() + "/channel/bind?channel=" + channelId);
            case "/web_wallet/passenger/order/info": {
                String oid = request.optString("oid");
                if (!orders.containsKey(oid)) {
                    return new JSONObject().put("errno", 60003).put("errmsg", "No such order");
                }
                return new JSONObject().put("errno", 0).put("oid", oid)
                        .put("pay_channel", request.optString("pay_channel")).put("total_fee", orders.get(oid))
                        .put("pay_status", paidOrders.contains(oid) ? 1 : 0);
            }
            case "/web_wallet/passenger/insurance/list":
                return new JSONObject().put("errno", 0).put("list", new JSONArray(insurances.toString()));
            case "/web_wallet/passenger/voucher/list":
                return new JSONObject().put("errno", 0).put("list", new JSONArray(vouchers.toString()));
            default:
                return null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String body = read(exchange.getRequestBody()).trim();
            JSONObject request = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
            JSONObject answer = answer(exchange.getRequestURI().getPath(), request);
            send(exchange, answer == null ? 404 : 200, answer == null ? "not found" : answer.toString());
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e));
        }
    }
}
