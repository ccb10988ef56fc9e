// Stand-in for the road-event report server, run on this machine: stores each report (type,
// position, text, photos) and answers the history list, the report-type config and an event's
// details from what it stored. The app reaches it through the setting keyreport.server.url.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * POST /trafficevent (multipart; report fields in the query: reporttype, reporttitle, locationx =
 * longitude, locationy = latitude, description, orderid, userid; photos in the parts piccontent /
 * photocontent, a voice note in audiocontent) stores a report and answers
 * {"errno":0,"report_id":..}; without a reporttype it answers errno 1. GET /reporthistory?orderid=
 * lists that order's reports, each with its type as event_id, and the order's product as
 * product_name (errno 1 when there are none), GET /event/detail?eventid= answers the
 * stored report as event details with its photos' URLs (GET /photo/&lt;id&gt;/&lt;part&gt;), GET
 * /event/vote?eventid=&amp;vote=1|2 counts a vote, GET /event/report/config answers the report-type
 * config it was given and GET /event/report/filling?reporttype= one type's entry of it. GET
 * /reversegeotop?lat=&amp;lng= answers the place nearest to the position among those it was given.
 */
public class KeyReportServer {

    /** A stored report. */
    public static class Report {
        public final String id;
        public final Map<String, String> fields;
        public final Map<String, byte[]> files;
        public final long time;
        public int up;
        public int down;

        Report(String id, Map<String, String> fields, Map<String, byte[]> files) {
            this.id = id;
            this.fields = fields;
            this.files = files;
            this.time = System.currentTimeMillis();
        }
    }

    private final HttpServer server;
    private final List<Report> reports = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private volatile String config = "{\"menu_item_group\":[]}";
    private final List<JSONObject> places = new ArrayList<>();

    public KeyReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to put in the setting keyreport.server.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The report-type config (the dialog's JSON) the server hands out. */
    public void setConfig(String json) {
        this.config = json;
    }

    /** A place that reverse geocoding may answer. */
    public synchronized void addPlace(String uid, String displayName, String address, double lat, double lng) throws JSONException {
        places.add(new JSONObject().put("uid", uid).put("displayName", displayName).put("address", address)
                .put("lat", lat).put("lng", lng));
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        try {
            if (path.endsWith("/trafficevent") && "POST".equals(ex.getRequestMethod())) {
                Map<String, byte[]> parts = parseMultipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
                if (isEmpty(query.get("reporttype"))) {
                    json(ex, new JSONObject().put("errno", 1).put("errmsg", "no report type"));
                    return;
                }
                Map<String, String> fields = new LinkedHashMap<>(query);
                Map<String, byte[]> files = new LinkedHashMap<>();
                for (Map.Entry<String, byte[]> e : parts.entrySet()) {
                    if (e.getKey().endsWith("content") && !e.getKey().equals("speechcontent") && !e.getKey().equals("debugcontent")) {
                        files.put(e.getKey(), e.getValue());
                    } else {
                        fields.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
                    }
                }
                Report r = new Report(String.valueOf(ids.incrementAndGet()), fields, files);
                synchronized (this) {
                    reports.add(r);
                }
                json(ex, new JSONObject().put("errno", 0).put("errmsg", "ok").put("report_id", r.id)
                        .put("toast_message", "Reported"));
            } else if (path.endsWith("/reporthistory")) {
                String order = query.get("orderid");
                JSONArray items = new JSONArray();
                String product = "";
                for (Report r : reports()) {
                    if (order == null || order.equals(r.fields.get("orderid"))) {
                        product = r.fields.getOrDefault("productid", product);
                        items.put(new JSONObject().put("reportId", r.id).put("event_id", r.fields.getOrDefault("reporttype", ""))
                                .put("event_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(r.time)))
                                .put("reportTitle", r.fields.getOrDefault("reporttitle", r.fields.get("reporttype")))
                                .put("report_address", r.fields.getOrDefault("address", ""))
                                .put("latitude", r.fields.getOrDefault("locationy", ""))
                                .put("longitude", r.fields.getOrDefault("locationx", "")));
                    }
                }
                json(ex, new JSONObject().put("errno", items.length() == 0 ? 1 : 0).put("reportedItems", items)
                        .put("order_date", "").put("order_start_address", "").put("order_end_address", "")
                        .put("product_name", product));
            } else if (path.endsWith("/event/detail")) {
                Report r = find(query.get("eventid"));
                if (r == null) {
                    json(ex, new JSONObject().put("errno", 2).put("errmsg", "no such event"));
                    return;
                }
                JSONArray urls = new JSONArray();
                for (String part : r.files.keySet()) {
                    if (!part.equals("audiocontent")) {
                        urls.put(url() + "/photo/" + r.id + "/" + part);
                    }
                }
                json(ex, new JSONObject().put("errno", 0).put("eventId", r.id)
                        .put("reportType", r.fields.get("reporttype"))
                        .put("reportTitle", r.fields.getOrDefault("reporttitle", ""))
                        .put("location", r.fields.getOrDefault("address", ""))
                        .put("detail_desc", r.fields.getOrDefault("description", ""))
                        .put("url_list", urls).put("url", urls.length() > 0 ? urls.getString(0) : "")
                        .put("upNum", r.up).put("downNum", r.down));
            } else if (path.startsWith("/photo/")) {
                String[] seg = path.split("/");
                Report r = seg.length == 4 ? find(seg[2]) : null;
                byte[] data = r == null ? null : r.files.get(seg[3]);
                if (data == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "image/jpeg", data);
                }
            } else if (path.endsWith("/event/vote")) {
                Report r = find(query.get("eventid"));
                if (r == null) {
                    json(ex, new JSONObject().put("errno", 0).put("voteErrno", 2));
                    return;
                }
                synchronized (this) {
                    if ("1".equals(query.get("vote"))) {
                        r.up++;
                    } else {
                        r.down++;
                    }
                }
                json(ex, new JSONObject().put("errno", 0).put("voteErrno", 0));
            } else if (path.endsWith("/reversegeotop")) {
                JSONArray result = new JSONArray();
                JSONObject nearest = nearest(Double.parseDouble(query.getOrDefault("lat", "0")), Double.parseDouble(query.getOrDefault("lng", "0")));
                if (nearest != null) {
                    result.put(new JSONObject().put("uid", nearest.getString("uid"))
                            .put("displayName", nearest.getString("displayName")).put("address", nearest.getString("address")));
                }
                json(ex, new JSONObject().put("errno", 0).put("result", result));
            } else if (path.endsWith("/event/report/config")) {
                json(ex, new JSONObject().put("errno", 0).put("data", config).put("lastmodify", 1));
            } else if (path.endsWith("/event/report/filling")) {
                JSONObject item = findConfigItem(query.get("reporttype"));
                json(ex, item == null ? new JSONObject().put("errno", 2)
                        : new JSONObject().put("errno", 0).put("data", item.toString()));
            } else {
                json(ex, new JSONObject().put("errno", 404).put("errmsg", "unknown path " + path));
            }
        } catch (JSONException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized Report find(String id) {
        for (Report r : reports) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    private synchronized JSONObject nearest(double lat, double lng) throws JSONException {
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JSONObject place : places) {
            double dLat = place.getDouble("lat") - lat;
            double dLng = (place.getDouble("lng") - lng) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLng * dLng;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        return best;
    }

    private JSONObject findConfigItem(String type) throws JSONException {
        JSONArray groups = new JSONObject(config).optJSONArray("menu_item_group");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONArray items = groups.getJSONObject(i).optJSONArray("item_list");
            for (int j = 0; items != null && j < items.length(); j++) {
                if (items.getJSONObject(j).optString("report_type").equals(type)) {
                    return items.getJSONObject(j);
                }
            }
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) {
            return map;
        }
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** Splits a multipart/form-data body into its parts by name. */
    static Map<String, byte[]> parseMultipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return parts;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int n = headers.indexOf("name=\"");
                if (n >= 0) {
                    String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                    int dataStart = headerEnd + 4;
                    int dataEnd = next - 2;
                    byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                    System.arraycopy(body, dataStart, data, 0, data.length);
                    parts.put(name, data);
                }
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void json(HttpExchange ex, JSONObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }
}
