// Stand-in for the map voice assistant service (VoiceAssistantService), run on this machine.
// GetAction turns the recognised text (raw_text) into an action by this rule: a text that asks to
// close the assistant ("关闭" with "助手" or "语音") is "shutdown"; on the address pages (cur_page
// rec_page, direc_page, sug_page, main_page) any other text is "sug_func_start" with the text as
// sug_query; elsewhere it is "ignore". The tips (GetTips/Listening, GetTips/Bubble) answer the
// texts the server was given for the page.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers the JSON the client reads: an ActionResult for GetAction, {"texts":[...]} for the tips.
 * Every GetAction body is kept for a test to read.
 */
public class VoiceAssistantServer {

    public static final List<String> SEARCH_PAGES = Arrays.asList("rec_page", "direc_page", "sug_page", "main_page");

    private final HttpServer server;
    private final Map<String, List<String>> listeningTexts = new ConcurrentHashMap<>();
    private final List<String> bubbleTexts = new CopyOnWriteArrayList<>();
    public final List<JSONObject> actionRequests = new CopyOnWriteArrayList<>();

    public VoiceAssistantServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void setListeningTexts(String page, String... texts) {
        listeningTexts.put(page, new ArrayList<>(Arrays.asList(texts)));
    }

    public void addBubbleText(String text) {
        bubbleTexts.add(text);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject answer = new JSONObject();
        int code = 200;
        try {
            String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = raw.isEmpty() ? new JSONObject() : new JSONObject(raw);
            String page = body.optString("cur_page");
            if (path.endsWith("/GetAction")) {
                actionRequests.add(body);
                answer = action(page, body.optString("raw_text"));
            } else if (path.endsWith("/GetTips/Listening")) {
                List<String> texts = listeningTexts.get(page);
                answer.put("texts", new JSONArray(texts == null ? new ArrayList<String>() : texts));
            } else if (path.endsWith("/GetTips/Bubble")) {
                JSONArray texts = new JSONArray();
                for (String t : bubbleTexts) {
                    texts.put(new JSONObject().put("text", t));
                }
                answer.put("texts", texts);
            } else {
                code = 404;
            }
        } catch (Exception e) {
            code = 400;
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static JSONObject action(String page, String text) throws Exception {
        JSONObject result = new JSONObject();
        result.put("sessionId", "s-" + System.nanoTime());
        result.put("keep_listen", 0);
        if (text.contains("关闭") && (text.contains("助手") || text.contains("语音"))) {
            result.put("action", "shutdown");
            result.put("actionSuccTts", "好的，再见");
        } else if (SEARCH_PAGES.contains(page)) {
            result.put("action", "sug_func_start");
            result.put("action_Property", new JSONObject().put("sug_query", text).toString());
            result.put("actionSuccTts", "好的，为您搜索" + text);
            result.put("actionFailTts", "抱歉，没有搜到" + text);
        } else {
            result.put("action", "ignore");
            result.put("actionSkipTts", "这可真是难为我了");
        }
        return result;
    }
}
