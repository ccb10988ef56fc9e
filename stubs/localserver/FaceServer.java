// Stand-in for the face-verification service of the security gateway, run on this machine: the
// model config, the face agreement, the face guide, the Face++ licence (always refused), the
// compare, the liveness clips and the trace events.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers, by the last part of the path (under any prefix), with the gateway's envelope
 * {"apiCode":200,"data":{"code":..,"message":..,"result":..}}; users are known by their token
 * (registered with {@link #registerUser}):
 * <ul>
 * <li>dd_sdk_slimming_config_with_modelVersion, dd_sdk_sliming_config_with_model_fallback: the
 * model config {"data":{"modelVersion":"1","downloadUrl":""}} (the models on the device are
 * current).</li>
 * <li>dd_face_auth_query_unsigned: whether the user still has to sign the face agreement (status
 * 0 with its docId) or has signed it (status 1).</li>
 * <li>dd_face_auth_sign: the user signed the agreement docId.</li>
 * <li>dd_face_guide2: the user's guide: the alive plan registered for the user, the name, whether
 * the guide page shows, and the liveness clip the user's videoSeconds asks for (videoCapture "1"
 * with that maxTime; none when 0); an unknown token answers code 100001, a user who must appeal
 * first code 100005 with the name in highlightKeys.</li>
 * <li>dd_face_faceplus_sdk_auth: the Face++ licence request; this server holds no licence of the
 * vendor and refuses every request (code 100001).</li>
 * <li>dd_face_compare5: the liveness pictures of a session against the face registered for the
 * user; with no registered face, or no picture sent, it fails (code 100002) and offers the
 * appeal (the user's appealPlan, the appeal session "appeal-" + token).</li>
 * <li>dd_face_upload_video, dd_face_upload_record: a clip of a session ("file" part, with its
 * sessionId and token): stored under the session (see {@link #clips}), code 100000; without a
 * file, code 100002; an unknown user, code 100001.</li>
 * <li>dd_face_apply_eid_sessionid_v2: the eID appeal session of a face session ("eid-" + oneId);
 * an unknown user answers code 100001.</li>
 * <li>dd_eid_guide_v2: the eID guide (the texts of the guide and read pages).</li>
 * <li>dd_face_appeal_material_submit: an appeal with its photo ("bareHeadPhoto" part): stored and
 * under review (code 100001, with the server's message); without a photo it is refused (code
 * 100002).</li>
 * <li>anything else (trace events): stored, code 100000.</li>
 * </ul>
 */
public class FaceServer {
    /** Code of a served request. */
    public static final int CODE_SUCCESS = 100000;
    /** Code of a refused request (unknown user, no licence); of an appeal: under review. */
    public static final int CODE_REFUSED = 100001;
    /** Code of a failed compare, or of a refused appeal. */
    public static final int CODE_FAILED = 100002;
    public static final String APPEAL_UNDER_REVIEW = "申诉材料已提交，正在审核中";

    /** What the server knows of a user. */
    public static class User {
        public final String name;
        public final int alivePlan;
        public final boolean showGuidePage;
        public volatile boolean signed;
        /** How the user appeals a failed compare: 1 photo appeal, 4 eID (NFC ID card) appeal. */
        public volatile int appealPlan = 1;
        /** The face registered for the user (JPEG), null when none. */
        public volatile byte[] face;
        /** The photos of the user's appeals, in order. */
        public final List<byte[]> appealPhotos = Collections.synchronizedList(new ArrayList<byte[]>());
        /** Length of the liveness clip the guide asks for, in seconds; 0 asks for none. */
        public volatile int videoSeconds;
        /** The guide asks the user to appeal first (errno 100005), highlighting the name. */
        public volatile boolean mustAppeal;

        public User(String name, int alivePlan, boolean showGuidePage, boolean signed) {
            this.name = name;
            this.alivePlan = alivePlan;
            this.showGuidePage = showGuidePage;
            this.signed = signed;
        }
    }

    /** A clip uploaded for a session: the request it came with, its file name and bytes. */
    public static class Clip {
        public final String api;
        public final String fileName;
        public final byte[] data;

        public Clip(String api, String fileName, byte[] data) {
            this.api = api;
            this.fileName = fileName;
            this.data = data;
        }
    }

    public static final String AGREEMENT_DOC_ID = "face_agreement_1";

    private final HttpServer server;
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, List<Clip>> clips = new ConcurrentHashMap<>();

    public FaceServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base URL of the server (http://127.0.0.1:port/). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public void registerUser(String token, User user) {
        users.put(token, user);
    }

    public User user(String token) {
        return users.get(token);
    }

    /** The clips uploaded for session sessionId, in order. */
    public List<Clip> clips(String sessionId) {
        List<Clip> list = clips.get(sessionId);
        return list == null ? new ArrayList<Clip>() : new ArrayList<>(list);
    }

    /** The last path parts of the requests received, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        requests.add(name);
        byte[] raw = readAll(exchange.getRequestBody());
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        JSONObject request = parse(new String(raw, StandardCharsets.UTF_8));
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String token = request.optString("token", null);
        if (token == null) {
            token = query.containsKey("token") ? query.get("token") : part(body, "token");
        }
        String answer;
        try {
            switch (name) {
                case "dd_sdk_slimming_config_with_modelVersion":
                case "dd_sdk_sliming_config_with_model_fallback":
                    answer = new JSONObject().put("data", new JSONObject().put("modelVersion", "1").put("downloadUrl", "")).toString();
                    break;
                case "dd_face_auth_query_unsigned":
                    answer = queryAgreement(users.get(token));
                    break;
                case "dd_face_auth_sign":
                    answer = sign(users.get(token), request.optString("docId"));
                    break;
                case "dd_face_guide2":
                    answer = guide(users.get(token));
                    break;
                case "dd_face_compare5":
                    answer = compare(token, users.get(token), part(body, "bestPic") != null);
                    break;
                case "dd_face_appeal_material_submit":
                    answer = appeal(users.get(token), partBytes(body, "bareHeadPhoto"));
                    break;
                case "dd_face_upload_video":
                case "dd_face_upload_record":
                    answer = clip(name, users.get(token), part(body, "sessionId"), body);
                    break;
                case "dd_face_apply_eid_sessionid_v2":
                    answer = users.containsKey(token)
                            ? envelope(CODE_SUCCESS, "ok", new JSONObject().put("sessionId", "eid-" + request.optString("oneId"))).toString()
                            : envelope(CODE_REFUSED, "unknown user", null).toString();
                    break;
                case "dd_eid_guide_v2":
                    answer = envelope(CODE_SUCCESS, "ok", new JSONObject()
                            .put("cardImgDesc", "请将身份证贴近手机背面")
                            .put("hintWriting", "保持身份证不动，直到读取完成")
                            .put("previewUrl", "")
                            .put("outlineUrl", "")).toString();
                    break;
                case "dd_face_faceplus_sdk_auth":
                    answer = envelope(CODE_REFUSED, "no licence for this device", null).toString();
                    break;
                default:
                    answer = envelope(CODE_SUCCESS, "ok", null).toString();
                    break;
            }
        } catch (Exception e) {
            answer = new JSONObject().toString();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String queryAgreement(User user) throws Exception {
        if (user == null) {
            return envelope(CODE_REFUSED, "unknown user", null).toString();
        }
        JSONObject result = new JSONObject()
                .put("status", user.signed ? 1 : 0)
                .put("docId", AGREEMENT_DOC_ID)
                .put("title", "人脸验证协议")
                .put("content", "为验证是本人操作，需采集您的人脸信息。")
                .put("linkText", "《人脸验证协议》")
                .put("linkUrl", url() + "agreement/" + AGREEMENT_DOC_ID);
        return envelope(CODE_SUCCESS, "ok", result).toString();
    }

    private String sign(User user, String docId) throws Exception {
        if (user == null || !AGREEMENT_DOC_ID.equals(docId)) {
            return envelope(CODE_REFUSED, "unknown user or agreement", null).toString();
        }
        user.signed = true;
        return envelope(CODE_SUCCESS, "ok", null).toString();
    }

    private String guide(User user) throws Exception {
        if (user == null) {
            return envelope(CODE_REFUSED, "unknown user", null).toString();
        }
        if (user.mustAppeal) {
            return envelope(100005, "请" + user.name + "先申诉", new JSONObject()
                    .put("highlightKeys", new JSONArray().put(user.name))).toString();
        }
        JSONObject result = new JSONObject()
                .put("alivePlan", user.alivePlan)
                .put("user_name", user.name)
                .put("show_guide_page", user.showGuidePage)
                .put("oneStopModel", "0")
                .put("videoCapture", user.videoSeconds > 0 ? "1" : "0");
        if (user.videoSeconds > 0) {
            result.put("captureInfo", new JSONObject().put("maxTime", user.videoSeconds).put("isRealTimeUpload", "0"));
        }
        return envelope(CODE_SUCCESS, "ok", result).toString();
    }

    private String compare(String token, User user, boolean hasPicture) throws Exception {
        if (user == null) {
            return envelope(CODE_REFUSED, "unknown user", null).toString();
        }
        if (user.face != null && hasPicture) {
            return envelope(CODE_SUCCESS, "ok", new JSONObject()).toString();
        }
        JSONObject result = new JSONObject()
                .put("appealPlan", user.appealPlan)
                .put("appealInfo", new JSONObject().put("faceSessionId", "appeal-" + token).put("name", user.name));
        return envelope(CODE_FAILED, "人脸比对失败", result).toString();
    }

    private String appeal(User user, byte[] photo) throws Exception {
        if (user == null) {
            return envelope(CODE_FAILED, "unknown user", null).toString();
        }
        if (photo == null || photo.length == 0) {
            return envelope(CODE_FAILED, "缺少照片", null).toString();
        }
        user.appealPhotos.add(photo);
        return envelope(CODE_REFUSED, APPEAL_UNDER_REVIEW, new JSONObject()).toString();
    }

    private String clip(String api, User user, String sessionId, String body) throws Exception {
        if (user == null) {
            return envelope(CODE_REFUSED, "unknown user", null).toString();
        }
        byte[] data = partBytes(body, "file");
        if (data == null || data.length == 0 || sessionId == null) {
            return envelope(CODE_FAILED, "缺少视频", null).toString();
        }
        String fileName = fileName(body, "file");
        clips.computeIfAbsent(sessionId, k -> Collections.synchronizedList(new ArrayList<Clip>()))
                .add(new Clip(api, fileName, data));
        return envelope(CODE_SUCCESS, "ok", null).toString();
    }

    /** The text of the multipart part name in body (read as ISO-8859-1), null when absent. */
    private static String part(String body, String name) {
        byte[] bytes = partBytes(body, name);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    private static byte[] partBytes(String body, String name) {
        int at = body.indexOf("name=\"" + name + "\"");
        if (at < 0) {
            return null;
        }
        int start = body.indexOf("\r\n\r\n", at);
        if (start < 0) {
            return null;
        }
        start += 4;
        // A part ends at the next delimiter: the body's first line ("--" and the boundary).
        int firstLine = body.indexOf("\r\n");
        String delimiter = body.startsWith("--") && firstLine > 0 ? body.substring(0, firstLine) : "--";
        int end = body.indexOf("\r\n" + delimiter, start);
        if (end < 0) {
            return null;
        }
        return body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The filename of the multipart part name, null when it has none. */
    private static String fileName(String body, String name) {
        String marker = "name=\"" + name + "\"; filename=\"";
        int at = body.indexOf(marker);
        if (at < 0) {
            return null;
        }
        at += marker.length();
        return body.substring(at, body.indexOf('"', at));
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> map = new java.util.HashMap<>();
        if (rawQuery == null) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            try {
                map.put(java.net.URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
        return map;
    }

    private static JSONObject envelope(int code, String message, JSONObject result) throws Exception {
        JSONObject data = new JSONObject().put("code", code).put("message", message);
        if (result != null) {
            data.put("result", result);
        }
        return new JSONObject().put("apiCode", 200).put("apiMsg", "").put("data", data);
    }

    private static JSONObject parse(String body) {
        try {
            return new JSONObject(body);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
