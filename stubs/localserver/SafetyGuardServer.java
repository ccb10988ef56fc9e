// Stand-in for the safety guard's server (shield state, the 4.0 dashboard layout, the live trip
// share, the one-tap alarm), run on this machine: it keeps each trip (its risk, the notices to
// show, the emergency contacts, the recording, whether the trip is shared, a Casper card) and each
// order's alarm (its page info, raised, cancelled) and answers from them.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Paths (under any prefix):
 * <ul>
 * <li>.../getShieldStatus?orderId=: the shield of the trip: red with risk, blue without; its first
 * notice as the title (uiType 2) and, with several notices, all of them in a looping marquee
 * (uiType 3).
 * An unknown trip gets the plain shield.</li>
 * <li>.../safetyBoardLayout (JSON body, params.orderId): the dashboard of the trip: the head (red
 * with risk, blue without) with the notices as banner pages, the tool cards (trip sharing,
 * emergency contacts, recording; a state that needs the user's care in orange), the trip's Casper
 * card in a column when it has one (its template served at .../casperCard/{orderId}) and the
 * alarm and share buttons; errno 1 for an unknown trip.</li>
 * <li>.../getLiveShareCardInfo?orderId=: the share card of the trip (errno 1 when unknown).</li>
 * <li>.../shareLive (form, orderId): marks the trip shared.</li>
 * <li>.../safe/getCurEmgInfo?oid=: the alarm page of the order: car, place and the police number
 * (errno 1 for an order without an alarm).</li>
 * <li>.../safe/emergencyCall?oid=&amp;callTo=: raises the order's alarm, answers its emergencyId;
 * .../cancelEmergencyCall?emergencyId=&amp;oid=&amp;reason= cancels it;
 * .../upgradeEmgCall?emergencyId=&amp;duration= and .../alarmCallBack?emergencyId=&amp;type= are kept on
 * it (errno 1 when the id is not the order's raised alarm).</li>
 * <li>any other path: errno 0, its body kept in {@link #requests()}.</li>
 * </ul>
 */
public class SafetyGuardServer {

    /** What the server knows of one trip. */
    public static class Trip {
        public int riskLevel;
        public final List<String> notices = Collections.synchronizedList(new ArrayList<String>());
        public final List<String> contacts = Collections.synchronizedList(new ArrayList<String>());
        public volatile boolean recording;
        public volatile boolean shared;
        /** The template script of the trip's Casper card, or null for none. */
        public volatile String casperCard;
        /** False for a dashboard sent without its page configuration. */
        public volatile boolean pageConf = true;
    }

    /** What the server knows of one order's alarm. */
    public static class Alarm {
        public volatile String driverInfo;
        public volatile String address;
        public volatile String callPolice = "110";
        /** Set when raised: the id the app cancels, upgrades or calls back with. */
        public volatile String emergencyId;
        public volatile String callTo;
        public volatile boolean cancelled;
        public volatile int cancelReason;
        public volatile long upgradedDuration;
        public volatile int callBackType;
    }

    private final HttpServer server;
    private final Map<String, Trip> trips = new ConcurrentHashMap<>();
    private final Map<String, Alarm> alarms = new ConcurrentHashMap<>();
    private final AtomicInteger emergencyIds = new AtomicInteger();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public SafetyGuardServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The trip of an order, created empty when the server did not know it. */
    public Trip trip(String orderId) {
        return trips.computeIfAbsent(orderId, k -> new Trip());
    }

    /** The alarm of an order, created when the server did not know it. */
    public Alarm alarm(String orderId) {
        return alarms.computeIfAbsent(orderId, k -> new Alarm());
    }

    /** Path and body of the requests the server has no answer of its own for. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        byte[] raw = null;
        try {
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            params.putAll(form(body.startsWith("{") ? null : body));
            if (path.endsWith("getShieldStatus")) {
                answer = ok(new JSONObject().put("shieldInfo", new JSONArray().put(shield(trips.get(params.get("orderId"))))));
            } else if (path.endsWith("safetyBoardLayout")) {
                JSONObject form = new JSONObject(body).optJSONObject("params");
                Trip trip = form == null ? null : trips.get(form.optString("orderId"));
                answer = trip == null ? error("unknown trip") : ok(board(trip, form.optString("orderId")));
            } else if (path.endsWith("getLiveShareCardInfo")) {
                Trip trip = trips.get(params.get("orderId"));
                answer = trip == null ? error("unknown trip") : ok(new JSONObject()
                        .put("title", trip.shared ? "Trip shared" : "Share this trip")
                        .put("introduceTitle", "Live trip sharing")
                        .put("introduceContent", "Your contacts follow the car until you arrive: " + String.join(", ", trip.contacts))
                        .put("buttonText", "Share").put("closeButtonText", "Cancel"));
            } else if (path.endsWith("shareLive")) {
                Trip trip = trips.get(params.get("orderId"));
                if (trip == null) {
                    answer = error("unknown trip");
                } else {
                    trip.shared = true;
                    answer = ok(new JSONObject());
                }
            } else if (path.contains("/casperCard/")) {
                Trip trip = trips.get(path.substring(path.lastIndexOf('/') + 1));
                answer = null;
                raw = trip == null || trip.casperCard == null ? null : trip.casperCard.getBytes(StandardCharsets.UTF_8);
            } else if (path.contains("/safe/")) {
                answer = alarmCall(path, params);
            } else {
                requests.add(path + " " + body);
                answer = ok(new JSONObject());
            }
        } catch (Exception e) {
            answer = new JSONObject();
            try {
                answer.put("errno", 500).put("errmsg", String.valueOf(e));
            } catch (Exception ignored) {
            }
        }
        if (answer == null && raw == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] out = answer != null ? answer.toString().getBytes(StandardCharsets.UTF_8) : raw;
        exchange.getResponseHeaders().set("Content-Type", answer != null ? "application/json; charset=utf-8" : "application/javascript");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static JSONObject shield(Trip trip) throws Exception {
        JSONObject bean = new JSONObject().put("level", 0).put("uiType", 1).put("shieldColor", "blue")
                .put("bgColor", "white").put("showDuration", 0);
        if (trip == null) {
            return bean;
        }
        List<String> notices = new ArrayList<>(trip.notices);
        bean.put("level", trip.riskLevel).put("riskLevel", trip.riskLevel)
                .put("shieldColor", trip.riskLevel > 0 ? "red" : "blue");
        if (!notices.isEmpty()) {
            bean.put("uiType", 2).put("title", notices.get(0));
        }
        if (notices.size() > 1) {
            bean.put("uiType", 3);
            JSONArray content = new JSONArray();
            for (String notice : notices) {
                content.put(new JSONObject().put("uiType", 2).put("title", notice).put("level", trip.riskLevel));
            }
            bean.put("repeat", new JSONObject().put("content", content).put("isLoop", 1).put("showTime", 3));
        }
        return bean;
    }

    private JSONObject alarmCall(String path, Map<String, String> params) throws Exception {
        String orderId = params.get("oid");
        Alarm alarm = orderId == null ? null : alarms.get(orderId);
        if (path.endsWith("/getCurEmgInfo")) {
            return alarm == null ? error("no alarm for this order") : result(new JSONObject()
                    .put("driverInfo", alarm.driverInfo).put("addrInfo", alarm.address).put("callPolice", alarm.callPolice));
        }
        if (path.endsWith("/emergencyCall") && orderId != null) {
            alarm = alarm(orderId);
            alarm.callTo = params.get("callTo");
            alarm.cancelled = false;
            alarm.emergencyId = "emg-" + emergencyIds.incrementAndGet();
        } else if (alarm == null || alarm.emergencyId == null || !alarm.emergencyId.equals(params.get("emergencyId"))) {
            return error("no such alarm");
        } else if (path.endsWith("/cancelEmergencyCall")) {
            alarm.cancelReason = Integer.parseInt(params.getOrDefault("reason", "0"));
            alarm.cancelled = true;
        } else if (path.endsWith("/upgradeEmgCall")) {
            alarm.upgradedDuration = Long.parseLong(params.getOrDefault("duration", "0"));
        } else if (path.endsWith("/alarmCallBack")) {
            alarm.callBackType = Integer.parseInt(params.getOrDefault("type", "0"));
        } else {
            return error("unknown call");
        }
        return result(new JSONObject().put("emergencyId", alarm.emergencyId));
    }

    private JSONObject board(Trip trip, String orderId) throws Exception {
        JSONArray banner = new JSONArray();
        for (String notice : new ArrayList<>(trip.notices)) {
            banner.put(new JSONObject().put("title", notice).put("showDuration", 3));
        }
        JSONObject head = component("top_board", new JSONObject().put("templateId", 1)
                .put("title", trip.riskLevel > 0 ? "Trip at risk" : "Trip protected")
                .put("subTitle", trip.shared ? "Shared with your contacts" : "Not shared yet")
                .put("bg", new JSONObject().put("solidColor", trip.riskLevel > 0 ? "#FFFFF0F0" : "#FFEBF2FF")))
                .put("children", new JSONArray().put(new JSONObject().put("data",
                        new JSONObject().put("banner", banner).put("dot", true))));
        JSONArray cards = new JSONArray()
                .put(card("Trip sharing", trip.shared ? "Shared" : "Not shared", !trip.shared))
                .put(card("Emergency contacts", trip.contacts.isEmpty() ? "None added" : trip.contacts.size() + " added", trip.contacts.isEmpty()))
                .put(card("Recording", trip.recording ? "Recording" : "Off", !trip.recording));
        JSONObject tools = component("safety_tool", new JSONObject().put("templateId", 3).put("title", "Safety tools"))
                .put("children", new JSONArray().put(new JSONObject().put("data",
                        new JSONObject().put("templateId", 16).put("safetyModuleItemList", cards))));
        JSONArray buttons = new JSONArray()
                .put(new JSONObject().put("text", "110").put("clickAction", "alarm").put("bgColor", "#FFFF4D48").put("textColor", "#FF4D48"))
                .put(new JSONObject().put("text", "Share trip").put("clickAction", "trip_share").put("bgColor", "#FFEBEFF5").put("textColor", "#333333"));
        JSONObject bottom = component("button_list", new JSONObject().put("templateId", 11).put("buttonList", buttons));
        JSONArray components = new JSONArray().put(head).put(tools);
        if (trip.casperCard != null) {
            JSONObject card = new JSONObject().put("id", "safety-card-" + orderId).put("template", "safety_card")
                    .put("weex_cdn", baseUrl() + "casperCard/" + orderId);
            components.put(component("safety_column", new JSONObject().put("templateId", 14).put("title", "Safety column")
                    .put("bg", new JSONObject().put("solidColor", "#FFFFFFFF")))
                    .put("children", new JSONArray().put(new JSONObject().put("type", 2).put("errno", 0)
                            .put("casper_content", card.toString())
                            .put("data", new JSONObject().put("orderId", orderId).put("riskLevel", trip.riskLevel)))));
        }
        return new JSONObject()
                .put("page_conf", trip.pageConf ? new JSONObject().put("data", new JSONObject().put("mode", 0).put("riskLevel", trip.riskLevel)) : null)
                .put("order_components", components.put(bottom));
    }

    /** A tool card; a state that needs the user's care is written in orange. */
    private static JSONObject card(String title, String state, boolean needsCare) throws Exception {
        return new JSONObject().put("templateId", 16).put("title", title).put("subTitle", state).put("columnSpan", 1)
                .put("textStyle", new JSONObject().put("color", needsCare ? "#FFFF7F41" : "#FF999999").put("size", 12))
                .put("bg", new JSONObject().put("solidColor", "#FFF7F9FC").put("cornersRadius", 8)
                        .put("strokeWidth", 1).put("strokeColor", "#FFEBEFF5"));
    }

    private static JSONObject component(String name, JSONObject data) throws Exception {
        return new JSONObject().put("name", name).put("errno", 0).put("data", data);
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("errno", 0).put("errmsg", "ok").put("data", data);
    }

    private static JSONObject result(JSONObject result) throws Exception {
        return new JSONObject().put("errno", 0).put("errmsg", "ok").put("result", result);
    }

    private static JSONObject error(String msg) throws Exception {
        return new JSONObject().put("errno", 1).put("errmsg", msg);
    }

    private static Map<String, String> form(String text) throws Exception {
        Map<String, String> out = new HashMap<>();
        if (text == null) {
            return out;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }
}
