// Stand-in for the speech recognition server, run on this machine. It speaks the protocol of the
// media part's recognition client (com.didi.speech.network.AsrHttpClient) and turns the audio it
// receives into text by this rule: it knows a set of clips, each a 16 kHz 16-bit mono PCM file
// with its transcript in a sidecar (clip.pcm + clip.txt); the audio of a session is recognised as
// the transcript of the clip whose samples from 10 % to 90 % of its length occur unchanged in it.
// Audio that holds none of the clips is answered with err_no 3003 (nothing recognised).
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST ?pid&appname&idx=0&rate (a multipart JSON part) opens a session and answers its sid;
 * POST ?pid&appname&idx=N&sid (a multipart audio/pcm part) adds audio packet N, the last one
 * with a negative idx; GET ?pid&appname&sid polls: status 1 while the audio is incomplete, then
 * status 3 with {"content":{"nbest":[text]}}, or err_no 3003.
 */
public class AsrServer {

    private final HttpServer server;
    private final Map<String, String> transcripts = new LinkedHashMap<>();
    private final Map<String, byte[]> clips = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    private static final class Session {
        final TreeMap<Integer, byte[]> packets = new TreeMap<>();
        int last = -1;
    }

    public AsrServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Learns every clip of dir: each x.pcm with a sidecar x.txt. */
    public void addClips(File dir) throws IOException {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".pcm"));
        if (files == null) {
            return;
        }
        for (File pcm : files) {
            File txt = new File(pcm.getPath().replaceAll("\\.pcm$", ".txt"));
            if (txt.exists()) {
                String name = pcm.getName();
                clips.put(name, Files.readAllBytes(pcm.toPath()));
                transcripts.put(name, new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8).trim());
            }
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/asr";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JSONObject param = new JSONObject();
            if ("POST".equals(exchange.getRequestMethod())) {
                byte[] part = multipartPayload(exchange.getRequestBody().readAllBytes());
                int idx = Integer.parseInt(query.getOrDefault("idx", "0"));
                String sid = query.get("sid");
                if (idx == 0) {
                    sid = UUID.randomUUID().toString();
                    sessions.put(sid, new Session());
                }
                Session session = sid == null ? null : sessions.get(sid);
                if (session == null) {
                    param.put("err_no", 3001).put("error", "unknown session").put("sid", "");
                } else {
                    if (idx != 0) {
                        synchronized (session) {
                            session.packets.put(Math.abs(idx), part);
                            if (idx < 0) {
                                session.last = -idx;
                            }
                        }
                    }
                    param.put("err_no", 0).put("sid", sid).put("idx", idx);
                }
            } else {
                String sid = query.get("sid");
                Session session = sid == null ? null : sessions.get(sid);
                param.put("sid", sid == null ? "" : sid);
                if (session == null) {
                    param.put("err_no", 3001).put("error", "unknown session");
                } else if (!complete(session)) {
                    param.put("err_no", 0).put("status", 1);
                } else {
                    String text = recognise(audio(session));
                    sessions.remove(sid);
                    if (text == null) {
                        param.put("err_no", 3003).put("error", "nothing recognised");
                    } else {
                        param.put("err_no", 0).put("status", 3);
                        answer.put("content", new JSONObject().put("nbest", new JSONArray().put(text)));
                    }
                }
            }
            answer.put("asr_param", param);
        } catch (Exception e) {
            try {
                answer.put("asr_param", new JSONObject().put("err_no", 3007).put("error", String.valueOf(e)).put("sid", ""));
            } catch (Exception ignored) {
                // unreachable for these keys
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static boolean complete(Session session) {
        synchronized (session) {
            if (session.last < 0) {
                return false;
            }
            for (int i = 1; i <= session.last; i++) {
                if (!session.packets.containsKey(i)) {
                    return false;
                }
            }
            return true;
        }
    }

    private static byte[] audio(Session session) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        synchronized (session) {
            for (byte[] p : session.packets.values()) {
                bos.write(p, 0, p.length);
            }
        }
        return bos.toByteArray();
    }

    private String recognise(byte[] audio) {
        for (Map.Entry<String, byte[]> clip : clips.entrySet()) {
            byte[] pcm = clip.getValue();
            int from = (pcm.length / 10) & ~1;
            int to = (pcm.length * 9 / 10) & ~1;
            if (to > from && indexOf(audio, pcm, from, to) >= 0) {
                return transcripts.get(clip.getKey());
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from, int to) {
        int n = to - from;
        outer:
        for (int i = 0; i + n <= hay.length; i++) {
            for (int j = 0; j < n; j++) {
                if (hay[i + j] != needle[from + j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The payload of the single part of a multipart body (between the blank line and the CRLF before the closing boundary). */
    private static byte[] multipartPayload(byte[] body) {
        int start = -1;
        for (int i = 0; i + 3 < body.length; i++) {
            if (body[i] == '\r' && body[i + 1] == '\n' && body[i + 2] == '\r' && body[i + 3] == '\n') {
                start = i + 4;
                break;
            }
        }
        if (start < 0) {
            return new byte[0];
        }
        int end = body.length;
        for (int i = body.length - 4; i >= start; i--) {
            if (body[i] == '\r' && body[i + 1] == '\n' && body[i + 2] == '-' && body[i + 3] == '-') {
                end = i;
                break;
            }
        }
        byte[] out = new byte[end - start];
        System.arraycopy(body, start, out, 0, out.length);
        return out;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    map.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }
}
