// Stand-in for the safety guard's server (shield state, the 4.0 dashboard layout, the live trip
// share), run on this machine: it keeps each trip (its risk, the notices to show, the emergency
// contacts, the recording and whether the trip is shared) and answers from it.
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

/**
 * Paths (under any prefix):
 * <ul>
 * <li>.../getShieldStatus?orderId=: the shield of the trip: red with risk, blue without; its first
 * notice as the title (uiType 2) and, with several notices, all of them in a looping marquee
 * (uiType 3).
 * An unknown trip gets the plain shield.</li>
 * <li>.../safetyBoardLayout (JSON body, params.orderId): the dashboard of the trip: the head with
 * the notices as banner pages, the tool cards (trip sharing, emergency contacts, recording) and
 * the alarm and share buttons; errno 1 for an unknown trip.</li>
 * <li>.../getLiveShareCardInfo?orderId=: the share card of the trip (errno 1 when unknown).</li>
 * <li>.../shareLive (form, orderId): marks the trip shared.</li>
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
    }

    private final HttpServer server;
    private final Map<String, Trip> trips = new ConcurrentHashMap<>();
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

    /** Path and body of the requests the server has no answer of its own for. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        try {
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            params.putAll(form(body.startsWith("{") ? null : body));
            if (path.endsWith("getShieldStatus")) {
                answer = ok(new JSONObject().put("shieldInfo", new JSONArray().put(shield(trips.get(params.get("orderId"))))));
            } else if (path.endsWith("safetyBoardLayout")) {
                JSONObject form = new JSONObject(body).optJSONObject("params");
                Trip trip = form == null ? null : trips.get(form.optString("orderId"));
                answer = trip == null ? error("unknown trip") : ok(board(trip));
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
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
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

    private static JSONObject board(Trip trip) throws Exception {
        JSONArray banner = new JSONArray();
        for (String notice : new ArrayList<>(trip.notices)) {
            banner.put(new JSONObject().put("title", notice).put("showDuration", 3));
        }
        JSONObject head = component("top_board", new JSONObject().put("templateId", 1)
                .put("title", trip.riskLevel > 0 ? "Trip at risk" : "Trip protected")
                .put("subTitle", trip.shared ? "Shared with your contacts" : "Not shared yet"))
                .put("children", new JSONArray().put(new JSONObject().put("data",
                        new JSONObject().put("banner", banner).put("dot", true))));
        JSONArray cards = new JSONArray()
                .put(card("Trip sharing", trip.shared ? "Shared" : "Not shared"))
                .put(card("Emergency contacts", trip.contacts.isEmpty() ? "None added" : trip.contacts.size() + " added"))
                .put(card("Recording", trip.recording ? "Recording" : "Off"));
        JSONObject tools = component("safety_tool", new JSONObject().put("templateId", 3).put("title", "Safety tools"))
                .put("children", new JSONArray().put(new JSONObject().put("data",
                        new JSONObject().put("templateId", 16).put("safetyModuleItemList", cards))));
        JSONArray buttons = new JSONArray()
                .put(new JSONObject().put("text", "110").put("clickAction", "alarm").put("bgColor", "#FFFF4D48").put("textColor", "#FF4D48"))
                .put(new JSONObject().put("text", "Share trip").put("clickAction", "trip_share").put("bgColor", "#FFEBEFF5").put("textColor", "#333333"));
        JSONObject bottom = component("button_list", new JSONObject().put("templateId", 11).put("buttonList", buttons));
        return new JSONObject()
                .put("page_conf", new JSONObject().put("data", new JSONObject().put("mode", 0).put("riskLevel", trip.riskLevel)))
                .put("order_components", new JSONArray().put(head).put(tools).put(bottom));
    }

    private static JSONObject card(String title, String state) throws Exception {
        return new JSONObject().put("templateId", 16).put("title", title).put("subTitle", state);
    }

    private static JSONObject component(String name, JSONObject data) throws Exception {
        return new JSONObject().put("name", name).put("errno", 0).put("data", data);
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("errno", 0).put("errmsg", "ok").put("data", data);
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
