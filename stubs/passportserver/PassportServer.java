// Stands in for the sign-in (passport) server on this machine: sends a random code to a phone
// number (kept in an inbox the caller can read, as the phone's SMS would be), signs in with that
// code only, hands out a session ticket and uid, and ends the session on sign-off. A signed-in
// user's way to verify (multi-factor) is a code to the user's number, checked like the sign-in's.
package passportserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PassportServer {
    public static final int ERR_WRONG_CODE = 41002;
    public static final int ERR_NO_SESSION = 40001;
    private static final String PATH = "/passport/login/v5/";

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    /** Last code sent to each phone number. */
    private final Map<String, String> inbox = new ConcurrentHashMap<>();
    /** uid of each phone number that ever signed in. */
    private final Map<String, String> uids = new ConcurrentHashMap<>();
    /** Open sessions: ticket -> uid. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    public PassportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::handle);
    }

    public PassportServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The code the phone number received last, or null. */
    public String lastCodeFor(String cell) {
        return inbox.get(cell);
    }

    public boolean isSessionOpen(String ticket) {
        return ticket != null && sessions.containsKey(ticket);
    }

    private void handle(HttpExchange ex) throws IOException {
        String call = ex.getRequestURI().getPath().substring(PATH.length());
        JsonObject q = parse(read(ex.getRequestBody()));
        JsonObject out = new JsonObject();
        out.addProperty("errno", 0);
        switch (call) {
            case "gateKeeper": {
                String cell = str(q, "cell");
                if (cell == null || cell.isEmpty()) {
                    error(out, -1, "cell required");
                    break;
                }
                inbox.put(cell, String.format("%06d", random.nextInt(1000000)));
                out.addProperty("code_len", 6);
                break;
            }
            case "signInByCode": {
                String cell = takeCode(q, out);
                if (cell == null) {
                    break;
                }
                String uid = uids.computeIfAbsent(cell, c -> String.valueOf(100000 + uids.size()));
                String ticket = UUID.randomUUID().toString().replace("-", "");
                sessions.put(ticket, uid);
                out.addProperty("ticket", ticket);
                out.addProperty("uid", uid);
                out.addProperty("cell", cell);
                out.addProperty("country_calling_code", "+86");
                break;
            }
            case "getVerifyTypes":
                if (!isSessionOpen(str(q, "ticket"))) {
                    error(out, ERR_NO_SESSION, "no session");
                    break;
                }
                out.add("verify_types", gson.toJsonTree(new String[]{"code"}));
                break;
            case "verifyCode":
                takeCode(q, out);
                break;
            case "signOff":
                if (sessions.remove(String.valueOf(str(q, "ticket"))) == null) {
                    error(out, ERR_NO_SESSION, "no session");
                }
                break;
            case "getLoginType":
                out.add("login_type", gson.toJsonTree(new int[]{1, 2}));
                out.addProperty("time", System.currentTimeMillis());
                break;
            default:
                if (!isSessionOpen(str(q, "ticket"))) {
                    error(out, ERR_NO_SESSION, "no session");
                }
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** The request's cell when its code is the one sent to it (the code is used up), else null and an error. */
    private String takeCode(JsonObject q, JsonObject out) {
        String cell = str(q, "cell");
        String code = str(q, "code");
        if (cell == null || code == null || !code.equals(inbox.get(cell))) {
            error(out, ERR_WRONG_CODE, "wrong code");
            return null;
        }
        inbox.remove(cell);
        return cell;
    }

    private static void error(JsonObject out, int errno, String msg) {
        out.addProperty("errno", errno);
        out.addProperty("error", msg);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private JsonObject parse(String form) throws IOException {
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0 && "q".equals(pair.substring(0, i))) {
                return gson.fromJson(URLDecoder.decode(pair.substring(i + 1), "UTF-8"), JsonObject.class);
            }
        }
        return new JsonObject();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }
}
