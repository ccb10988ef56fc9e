// Stand-in for the IM server, run on this machine: stores messages per conversation, returns them on pull, counts unread per user, and signals the recipient over the push gateway.
package localserver;

import static localserver.Exchanges.read;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP JSON API: POST /im/send {sid, from, to, type, text[, business_id]} -> {errno, seq}
 * (errno 111 once the session is closed);
 * GET /im/pull?sid=&after= or ?uid=&after= (all the user's sessions) -> {errno, msgs:[{seq, sid, from, to, type, text, time, business_id}]};
 * GET /im/unread?uid=[&sid=] -> {errno, count}; POST /im/read?uid=&sid=&seq= -> {errno};
 * GET /im/read_seq?sid=&reader= -> {errno, seq} (how far that user has read);
 * GET /im/session?sid=&uid= -> {errno, extend_info:{input, ...}, floating_bar:[type...]} (the session's settings; 111 when closed);
 * POST /im/close?sid=&uid= -> {errno};
 * POST /im/words {uid, mode (1 add, 2 edit id, 3 list), id, text, pic} -> {errno, words:[{id, text, picUrl}]};
 * POST /im/report {...} -> {errno} (kept in reports()).
 * Requests without a "token" header get errno 401.
 */
public class ImServer {
    private final HttpServer server;
    private final PushGateway gateway;
    private final int pushTopic;
    private final Map<Long, List<JSONObject>> sessions = new HashMap<>();
    private final Map<String, Long> readSeq = new HashMap<>();
    private final java.util.Set<Long> closed = new java.util.HashSet<>();
    private final Map<Long, JSONArray> words = new HashMap<>();
    private final Map<Long, JSONObject> settings = new HashMap<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private long nextSeq = 1;
    private long nextWordId = 1;

    /** gateway may be null: then recipients are not signalled. */
    public ImServer(PushGateway gateway, int pushTopic) throws IOException {
        this.gateway = gateway;
        this.pushTopic = pushTopic;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/im/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Stores a message as if user {@code from} had sent it, and signals the recipient. */
    public synchronized long post(long sid, long from, long to, int type, String text) {
        return post(sid, from, to, type, text, 0);
    }

    /** The same, for a message of the given business. */
    public synchronized long post(long sid, long from, long to, int type, String text, int businessId) {
        JSONObject m = new JSONObject();
        long seq = nextSeq++;
        try {
            m.put("seq", seq).put("sid", sid).put("from", from).put("to", to).put("type", type).put("text", text)
                    .put("time", System.currentTimeMillis()).put("business_id", businessId);
        } catch (Exception ignored) {
        }
        List<JSONObject> list = sessions.get(sid);
        if (list == null) {
            list = new ArrayList<>();
            sessions.put(sid, list);
        }
        list.add(m);
        if (gateway != null) {
            gateway.deliver(String.valueOf(to), pushTopic, ("{\"sid\":" + sid + "}").getBytes(StandardCharsets.UTF_8));
        }
        return seq;
    }

    /**
     * Sets a session's settings, as the server's operator does: "extend_info" (fields such as the
     * payload) and "floating_bar" (the types of the float bars the chat shows), sent on /im/session.
     */
    public synchronized void settings(long sid, JSONObject set) {
        settings.put(sid, set);
    }

    private synchronized int unread(long uid, Long sid) {
        int count = 0;
        for (Map.Entry<Long, List<JSONObject>> e : sessions.entrySet()) {
            if (sid != null && !sid.equals(e.getKey())) continue;
            Long read = readSeq.get(uid + ":" + e.getKey());
            for (JSONObject m : e.getValue()) {
                if (m.optLong("to") == uid && m.optLong("seq") > (read == null ? 0 : read)) count++;
            }
        }
        return count;
    }

    private synchronized boolean isClosed(long sid) {
        return closed.contains(sid);
    }

    /** The plugin message reports received so far. */
    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    private synchronized JSONArray words(JSONObject in) throws Exception {
        long uid = in.getLong("uid");
        JSONArray list = words.get(uid);
        if (list == null) {
            list = new JSONArray();
            words.put(uid, list);
        }
        int mode = in.optInt("mode");
        if (mode == 1) {
            list.put(new JSONObject().put("id", String.valueOf(nextWordId++)).put("text", in.optString("text")).put("picUrl", in.optString("pic")));
        } else if (mode == 2) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject w = list.getJSONObject(i);
                if (w.optString("id").equals(in.optString("id"))) {
                    w.put("text", in.optString("text")).put("picUrl", in.optString("pic"));
                }
            }
        }
        return list;
    }

    private void handle(HttpExchange ex) throws IOException {
        JSONObject out = new JSONObject();
        try {
            URI uri = ex.getRequestURI();
            Map<String, String> q = query(uri.getRawQuery());
            String token = ex.getRequestHeaders().getFirst("token");
            if (token == null || token.isEmpty()) {
                out.put("errno", 401).put("errmsg", "no token");
            } else if (uri.getPath().equals("/im/send")) {
                JSONObject in = new JSONObject(read(ex.getRequestBody()));
                long sid = in.getLong("sid");
                if (isClosed(sid)) {
                    out.put("errno", 111).put("errmsg", "session closed");
                } else {
                    long seq = post(sid, in.getLong("from"), in.getLong("to"), in.optInt("type"), in.getString("text"), in.optInt("business_id"));
                    out.put("errno", 0).put("seq", seq);
                }
            } else if (uri.getPath().equals("/im/pull")) {
                long after = q.containsKey("after") ? Long.parseLong(q.get("after")) : 0;
                JSONArray msgs = new JSONArray();
                synchronized (this) {
                    if (q.containsKey("sid")) {
                        List<JSONObject> list = sessions.get(Long.parseLong(q.get("sid")));
                        if (list != null) for (JSONObject m : list) if (m.optLong("seq") > after) msgs.put(m);
                    } else {
                        long uid = Long.parseLong(q.get("uid"));
                        List<JSONObject> all = new ArrayList<>();
                        for (List<JSONObject> list : sessions.values()) {
                            for (JSONObject m : list) {
                                if (m.optLong("seq") > after && (m.optLong("from") == uid || m.optLong("to") == uid)) all.add(m);
                            }
                        }
                        all.sort((a, b) -> Long.compare(a.optLong("seq"), b.optLong("seq")));
                        for (JSONObject m : all) msgs.put(m);
                    }
                }
                out.put("errno", 0).put("msgs", msgs);
            } else if (uri.getPath().equals("/im/read_seq")) {
                Long seq;
                synchronized (this) {
                    seq = readSeq.get(q.get("reader") + ":" + q.get("sid"));
                }
                out.put("errno", 0).put("seq", seq == null ? 0 : seq);
            } else if (uri.getPath().equals("/im/session")) {
                long sid = Long.parseLong(q.get("sid"));
                boolean closedNow = isClosed(sid);
                out.put("errno", closedNow ? 111 : 0);
                if (!closedNow) {
                    // the session's settings: input 0 = the user may type
                    JSONObject set;
                    synchronized (this) {
                        set = settings.getOrDefault(sid, new JSONObject());
                    }
                    out.put("extend_info", new JSONObject(set.optString("extend_info", "{}")).put("input", 0));
                    out.put("floating_bar", set.optJSONArray("floating_bar"));
                }
            } else if (uri.getPath().equals("/im/close")) {
                synchronized (this) {
                    closed.add(Long.parseLong(q.get("sid")));
                }
                out.put("errno", 0);
            } else if (uri.getPath().equals("/im/words")) {
                out.put("errno", 0).put("words", words(new JSONObject(read(ex.getRequestBody()))));
            } else if (uri.getPath().equals("/im/report")) {
                JSONObject in = new JSONObject(read(ex.getRequestBody()));
                synchronized (this) {
                    reports.add(in);
                }
                out.put("errno", 0);
            } else if (uri.getPath().equals("/im/unread")) {
                out.put("errno", 0).put("count", unread(Long.parseLong(q.get("uid")), q.containsKey("sid") ? Long.valueOf(q.get("sid")) : null));
            } else if (uri.getPath().equals("/im/read")) {
                synchronized (this) {
                    readSeq.put(q.get("uid") + ":" + q.get("sid"), Long.parseLong(q.get("seq")));
                }
                out.put("errno", 0);
            } else {
                out.put("errno", 404);
            }
        } catch (Exception e) {
            try {
                out.put("errno", 400).put("errmsg", String.valueOf(e.getMessage()));
            } catch (Exception ignored) {
            }
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(pair.substring(0, i), pair.substring(i + 1));
        }
        return map;
    }
}
