// Stand-in for the IM server, run on this machine: stores messages per conversation, returns them on pull, counts unread per user, and signals the recipient over the push gateway.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP JSON API: POST /im/send {sid, from, to, type, text} -> {errno, seq};
 * GET /im/pull?sid=&after= -> {errno, msgs:[{seq, from, to, type, text, time}]};
 * GET /im/unread?uid=[&sid=] -> {errno, count}; POST /im/read?uid=&sid=&seq= -> {errno}.
 * Requests without a "token" header get errno 401.
 */
public class ImServer {
    private final HttpServer server;
    private final PushGateway gateway;
    private final int pushTopic;
    private final Map<Long, List<JSONObject>> sessions = new HashMap<>();
    private final Map<String, Long> readSeq = new HashMap<>();
    private long nextSeq = 1;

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
        JSONObject m = new JSONObject();
        long seq = nextSeq++;
        try {
            m.put("seq", seq).put("from", from).put("to", to).put("type", type).put("text", text).put("time", System.currentTimeMillis());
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
                long seq = post(in.getLong("sid"), in.getLong("from"), in.getLong("to"), in.optInt("type"), in.getString("text"));
                out.put("errno", 0).put("seq", seq);
            } else if (uri.getPath().equals("/im/pull")) {
                long sid = Long.parseLong(q.get("sid"));
                long after = q.containsKey("after") ? Long.parseLong(q.get("after")) : 0;
                JSONArray msgs = new JSONArray();
                synchronized (this) {
                    List<JSONObject> list = sessions.get(sid);
                    if (list != null) for (JSONObject m : list) if (m.optLong("seq") > after) msgs.put(m);
                }
                out.put("errno", 0).put("msgs", msgs);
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

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        return buf.toString("UTF-8");
    }
}
