// Stand-in for the risk gateway of the card capture, run on this machine: hands out the model
// config and the cards to capture, stores the uploaded cards and answers the OCR read from them;
// also for the door-check SDK's card check (its init config and OCR request).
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Paths (under any prefix):
 * <ul>
 * <li>.../sdk_slimming_config, .../sdk_sliming_config_fallback: the model config,
 * {"data":{"modelVersion":"1","downloadUrl":""}} (the model on the device is current).</li>
 * <li>.../risk_god_init_config and .../risk_god_new_init_config: the cards to capture for the
 * "cardArray" of the request (one card per letter, from the cards given to {@link #cards}),
 * in the older envelope {"apiCode":200,"data":{"code":100000,"cards":[...]}} and the newer
 * {"apiCode":200,"data":{"code":100000,"result":{"cards":[...]}}}. An unknown keeper answers
 * code 100001 (blocked).</li>
 * <li>.../risk_god_new_upload_v5: a multipart upload; its parts are stored under the keeperId of
 * the request and the card code "cardsImgCode"; answers code 100000.</li>
 * <li>.../risk_god_cards_ocr_read: the fields registered for the keeper with the picture urls of
 * the cards stored for it ("cardImg"); code 100000 once every card asked for was uploaded, else
 * 100003 with no result.</li>
 * <li>.../risk_god_init_config_sdk: the door-check SDK's cards, as risk_god_new_init_config, for
 * the request's token as keeper and the "cardArray" of its "dataJson".</li>
 * <li>.../risk_god_get_ocr_sdk: the door-check SDK's OCR request; its "dataJson" holds each card's
 * picture (Base64 JPEG) under its card name, stored as that card's "img1" for the request's token
 * as keeper; answers as risk_god_cards_ocr_read for that keeper.</li>
 * <li>.../risk_zues_ocr_confirmSubmit: the fields a user confirmed (JSON), stored under its
 * keeperId; code 100000 for a known keeper, else 100001.</li>
 * <li>.../risk_god_burypoint*: trace events, stored.</li>
 * <li>.../dd_carface_guide: the guide of a car-face session given to {@link #carSession}
 * (sessionId, reports on, the id card), code 100000; an unknown session answers apiCode 401.</li>
 * <li>.../dd_carface_verify3: a multipart upload, stored under its sessionId; the verdict (result
 * code) is 0 (passed) when a best picture ("bestImg") came with it, else 1.</li>
 * <li>.../dd_carface_report_sdk_data*: car-face report events, stored.</li>
 * </ul>
 */
public class SafetyGateway {

    private final HttpServer server;
    private final Map<String, JSONObject> cardsByType = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> people = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Map<String, byte[]>>> uploads = new ConcurrentHashMap<>();
    private final Map<String, String> cardArrays = new ConcurrentHashMap<>();
    private final Map<String, Map<String, byte[]>> confirmed = new ConcurrentHashMap<>();
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> carSessions = new ConcurrentHashMap<>();
    private final Map<String, Map<String, byte[]>> carUploads = new ConcurrentHashMap<>();

    public SafetyGateway() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The card handed out for a card type letter ("S" identity card, "J" driving licence...). */
    public void cards(String type, JSONObject card) {
        cardsByType.put(type, card);
    }

    /** A keeper the gateway knows, with the fields its OCR read answers. */
    public void person(String keeperId, Map<String, String> fields) {
        people.put(keeperId, new LinkedHashMap<>(fields));
    }

    /** Parts stored for a keeper's card code (part name to bytes), or null. */
    public Map<String, byte[]> upload(String keeperId, String cardCode) {
        Map<String, Map<String, byte[]>> byCard = uploads.get(keeperId);
        return byCard == null ? null : byCard.get(cardCode);
    }

    /** The fields confirmed for a keeper (name to text), or null. */
    public Map<String, String> confirmed(String keeperId) {
        Map<String, byte[]> fields = confirmed.get(keeperId);
        if (fields == null) {
            return null;
        }
        Map<String, String> out = new HashMap<>();
        for (Map.Entry<String, byte[]> e : fields.entrySet()) {
            out.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
        }
        return out;
    }

    /** A car-face session the gateway knows, with the id card it was opened for. */
    public void carSession(String sessionId, String idCard) {
        carSessions.put(sessionId, idCard);
    }

    /** The parts uploaded for a car-face session, or null. */
    public Map<String, byte[]> carUpload(String sessionId) {
        return carUploads.get(sessionId);
    }

    public List<String> events() {
        return new ArrayList<>(events);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        JSONObject answer;
        try {
            Map<String, byte[]> params = parse(type, body);
            if (path.endsWith("sdk_slimming_config") || path.endsWith("sdk_sliming_config_fallback")) {
                answer = new JSONObject().put("data", new JSONObject().put("modelVersion", "1").put("downloadUrl", ""));
            } else if (path.endsWith("risk_god_init_config")) {
                JSONObject data = initConfig(text(params, "keeperId"), text(params, "cardArray"));
                answer = new JSONObject().put("apiCode", 200).put("data", data);
            } else if (path.endsWith("risk_god_new_init_config") || path.endsWith("risk_god_init_config_sdk")) {
                JSONObject cfg = path.endsWith("sdk") ? initConfig(text(params, "token"), sdkCardArray(params))
                        : initConfig(text(params, "keeperId"), text(params, "cardArray"));
                JSONObject data = new JSONObject().put("code", cfg.getInt("code"));
                if (cfg.has("cards")) {
                    data.put("result", new JSONObject().put("cards", cfg.getJSONArray("cards")));
                }
                answer = new JSONObject().put("apiCode", 200).put("data", data);
            } else if (path.endsWith("risk_god_new_upload_v5")) {
                String keeperId = text(params, "keeperId");
                String card = text(params, "cardsImgCode");
                if (!people.containsKey(keeperId) || card.isEmpty() || !params.containsKey("img1")) {
                    answer = new JSONObject().put("apiCode", 200).put("data", new JSONObject().put("code", 100003));
                } else {
                    uploads.computeIfAbsent(keeperId, k -> new ConcurrentHashMap<>()).put(card, params);
                    answer = new JSONObject().put("apiCode", 200).put("data", new JSONObject().put("code", 100000));
                }
            } else if (path.endsWith("risk_god_get_ocr_sdk")) {
                String keeperId = text(params, "token");
                JSONObject pictures = new JSONObject(text(params, "dataJson"));
                for (java.util.Iterator<String> it = pictures.keys(); it.hasNext() && people.containsKey(keeperId); ) {
                    String card = it.next();
                    uploads.computeIfAbsent(keeperId, k -> new ConcurrentHashMap<>()).put(card,
                            Collections.singletonMap("img1", java.util.Base64.getDecoder().decode(pictures.getString(card))));
                }
                answer = new JSONObject().put("apiCode", 200).put("data", ocr(keeperId));
            } else if (path.endsWith("risk_god_cards_ocr_read")) {
                answer = new JSONObject().put("apiCode", 200).put("data", ocr(text(params, "keeperId")));
            } else if (path.endsWith("risk_zues_ocr_confirmSubmit")) {
                String keeperId = text(params, "keeperId");
                int code = people.containsKey(keeperId) ? 100000 : 100001;
                if (code == 100000) {
                    confirmed.put(keeperId, params);
                }
                answer = new JSONObject().put("apiCode", 200).put("data", new JSONObject().put("code", code).put("message", "ok"));
            } else if (path.endsWith("dd_carface_guide")) {
                String sessionId = text(params, "sessionId");
                if (!carSessions.containsKey(sessionId)) {
                    answer = new JSONObject().put("apiCode", 401).put("apiMsg", "unknown session");
                } else {
                    JSONObject guide = new JSONObject().put("sessionId", sessionId).put("buried", 0).put("secure", 1)
                            .put("post", new JSONObject().put("offsetY", 0))
                            .put("idCardInfo", new JSONObject().put("idCard", carSessions.get(sessionId)));
                    answer = new JSONObject().put("apiCode", 200).put("data",
                            new JSONObject().put("code", 100000).put("message", "ok").put("result", guide));
                }
            } else if (path.endsWith("dd_carface_verify3")) {
                carUploads.put(text(params, "sessionId"), params);
                byte[] best = params.get("bestImg");
                int verdict = best != null && best.length > 0 ? 0 : 1;
                answer = new JSONObject().put("apiCode", 200).put("data", new JSONObject().put("code", 100000)
                        .put("result", new JSONObject().put("code", verdict).put("message", verdict == 0 ? "passed" : "not passed")));
            } else if (path.contains("dd_carface_report_sdk_data")) {
                events.add(new String(body, StandardCharsets.UTF_8));
                answer = new JSONObject().put("apiCode", 200);
            } else if (path.contains("risk_god_burypoint")) {
                events.add(new String(body, StandardCharsets.UTF_8));
                answer = new JSONObject().put("apiCode", 200);
            } else {
                answer = new JSONObject().put("apiCode", 404).put("apiMsg", "unknown path " + path);
            }
        } catch (Exception e) {
            answer = new JSONObject();
            try {
                answer.put("apiCode", 500).put("apiMsg", String.valueOf(e));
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

    private JSONObject initConfig(String keeperId, String cardArray) throws Exception {
        if (!people.containsKey(keeperId)) {
            return new JSONObject().put("code", 100001).put("message", "unknown keeper");
        }
        cardArrays.put(keeperId, cardArray);
        JSONArray cards = new JSONArray();
        for (String t : cardArray.split(",")) {
            JSONObject card = cardsByType.get(t.trim());
            if (card != null) {
                cards.put(card);
            }
        }
        return new JSONObject().put("code", 100000).put("cards", cards);
    }

    private JSONObject ocr(String keeperId) throws Exception {
        Map<String, String> fields = people.get(keeperId);
        Map<String, Map<String, byte[]>> stored = uploads.get(keeperId);
        String cardArray = cardArrays.get(keeperId);
        if (fields == null || stored == null || cardArray == null) {
            return new JSONObject().put("code", 100003).put("message", "nothing uploaded");
        }
        JSONObject imgs = new JSONObject();
        for (String t : cardArray.split(",")) {
            JSONObject card = cardsByType.get(t.trim());
            if (card == null || !stored.containsKey(card.getString("cardName"))) {
                return new JSONObject().put("code", 100003).put("message", "card missing: " + t);
            }
            imgs.put(card.getString("cardName"), baseUrl() + "/files/" + keeperId + "/" + card.getString("cardName"));
        }
        JSONObject result = new JSONObject();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            result.put(e.getKey(), e.getValue());
        }
        result.put("cardImg", imgs);
        return new JSONObject().put("code", 100000).put("message", "ok").put("result", result);
    }

    /** The door-check SDK's card array ("cardArray" of its "dataJson"), comma-joined. */
    private static String sdkCardArray(Map<String, byte[]> params) throws Exception {
        JSONArray array = new JSONObject(text(params, "dataJson")).getJSONArray("cardArray");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            names.add(array.getString(i));
        }
        return String.join(",", names);
    }

    private static String text(Map<String, byte[]> params, String name) {
        byte[] v = params.get(name);
        return v == null ? "" : new String(v, StandardCharsets.UTF_8);
    }

    /** Form, multipart or JSON body to name -> bytes. */
    static Map<String, byte[]> parse(String contentType, byte[] body) throws Exception {
        Map<String, byte[]> out = new HashMap<>();
        if (contentType.startsWith("multipart/")) {
            int b = contentType.indexOf("boundary=");
            byte[] boundary = ("--" + contentType.substring(b + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, boundary, 0);
            while (pos >= 0) {
                int start = pos + boundary.length;
                if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, boundary, headerEnd);
                if (headerEnd < 0 || next < 0) {
                    break;
                }
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int n = headers.indexOf("name=\"");
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                int dataEnd = next - 2;
                byte[] data = new byte[Math.max(0, dataEnd - (headerEnd + 4))];
                System.arraycopy(body, headerEnd + 4, data, 0, data.length);
                out.put(name, data);
                pos = next;
            }
        } else if (contentType.contains("json")) {
            if (body.length > 0) {
                JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
                for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String k = it.next();
                    out.put(k, String.valueOf(json.get(k)).getBytes(StandardCharsets.UTF_8));
                }
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8").getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return out;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
