// Stands in for the map POI server (search, suggestions, reverse geocoding, recommendations,
// home/company and favourite addresses) on this machine, answering from a data file of places.
package localpoi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A small POI server on 127.0.0.1. Places come from a JSON array of
 * {"poi_id","displayname","address","lat","lng","city_id","city_name"}. Each request is answered by
 * computing on those places: keyword + city match for text search, the place of a picked
 * poi_id (else of its name) for geocoding, nearest place for reverse geocoding, nearest places
 * in the city for recommendations, the start point and nearby boarding
 * places ("boarding": true, also the minibus stations) and the places within 3 km (as destinations)
 * under a pin, the cities of the places grouped by
 * initial for the city list; home, company and favourites are stored per user_id as they are sent
 * (one at a time or as a batch with the user's sync switch and update time; a favourite gets a
 * primary_id, by which one or several, comma-joined, are deleted), and so is the
 * search history a batch uploads. A start request that names the trip's start point
 * (pre_choose_order_start_point) is also told the area the pin may be dragged in: a circle of
 * {@link #setDragBorderRadius} metres around that point. The address library's older API is served too
 * (reversegeolist, addrrecommend, suggestion, sendaddresshistory, and gets/update/delete of the home and
 * company addresses, kept per token), answering places as flat objects. The commute settings (work and
 * home times, reminder switches) are kept per user_id too (homecominfo, setcommute).
 * A place may list its pictures ("pics": uris), answered for it by getsceneinfo.
 * Requests are routed by the last path segment, so any base
 * path works. Parameters are read from the query string, a form body or a JSON body.
 */
public class LocalPoiServer {
    public static final int TYPE_HOME = 1;
    public static final int TYPE_COMPANY = 2;
    public static final int TYPE_FAVORITE = 3;

    private final List<JsonObject> places = new ArrayList<>();
    /** user_id -> (common_type -> places); favourites keyed by poi_id. */
    private final Map<String, Map<Integer, LinkedHashMap<String, JsonObject>>> commons = new LinkedHashMap<>();
    /** user_id -> home_company_switch and update_time of the last home/company batch. */
    private final Map<String, JsonObject> userMeta = new LinkedHashMap<>();
    /** user_id -> version (update_time_favorite) of the favourites, as the last change sent it. */
    private final Map<String, Long> favouriteTimes = new LinkedHashMap<>();
    /** user_id -> search history uploaded by batches, keyed by poi_id. */
    private final Map<String, LinkedHashMap<String, JsonObject>> history = new LinkedHashMap<>();
    /** user_id -> commute settings: to_work_time, to_home_time and the two reminder switches. */
    private final Map<String, JsonObject> commutes = new LinkedHashMap<>();
    /** token -> (name -> common address) of the older API. */
    private final Map<String, LinkedHashMap<String, JsonObject>> favs = new LinkedHashMap<>();
    private final AtomicInteger searchSeq = new AtomicInteger();
    private final List<String> requestLog = new ArrayList<>();
    private HttpServer server;
    private int dragBorderRadius = 300;

    public LocalPoiServer(Reader placesJson) {
        JsonArray arr = JsonParser.parseReader(placesJson).getAsJsonArray();
        for (JsonElement e : arr) {
            places.add(e.getAsJsonObject());
        }
    }

    public void start() throws IOException {
        start(0);
    }

    /** Listens on the given port of 127.0.0.1 (0: any free one). */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Radius in metres of the drag area answered around a trip's start point. */
    public synchronized void setDragBorderRadius(int metres) {
        dragBorderRadius = metres;
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requestLog);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } else {
                parseForm(text, p);
            }
        }
        synchronized (this) {
            requestLog.add(name);
        }
        JsonObject out;
        synchronized (this) {
            switch (name) {
                case "textsearch":
                    out = textSearch(p);
                    break;
                case "reversegeo":
                    out = reverseGeo(p);
                    break;
                case "geocode":
                    out = geocode(p);
                    break;
                case "poiinfo":
                case "startinfo":
                    out = startInfo(p);
                    break;
                case "endinfo":
                    out = endInfo(p);
                    break;
                case "recommend":
                    out = recommend(p);
                    break;
                case "updateCommon":
                case "updatehomeandcompany":
                    out = updateCommon(p);
                    break;
                case "deleteCommon":
                case "deletehomeandcompany":
                    out = deleteCommon(p);
                    break;
                case "gethomeandcompany":
                    out = homeAndCompany(p);
                    break;
                case "batchUpdateHcInfo":
                    out = batchUpdate(p);
                    break;
                case "cities":
                    out = cities();
                    break;
                case "reversegeolist":
                    out = oldPlaces(p, "result", nearest(p, 0), "regeo");
                    break;
                case "addrrecommend":
                    out = oldPlaces(p, "addrlist", nearest(p, intOf(p.get("cityid"))), "recommend");
                    break;
                case "suggestion":
                    out = oldPlaces(p, "result", keyword(p), "sug");
                    break;
                case "sendaddresshistory":
                    out = status(0, "ok");
                    break;
                case "gets":
                    out = favs(p);
                    break;
                case "update":
                    out = updateFav(p);
                    break;
                case "delete":
                    out = deleteFav(p);
                    break;
                case "homecominfo":
                    out = commute(p, false);
                    break;
                case "setcommute":
                    out = commute(p, true);
                    break;
                case "getsceneinfo":
                    out = sceneInfo(p);
                    break;
                case "getminibus_stationinfo":
                    out = tripStations(p);
                    break;
                default:
                    out = status(404, "unknown api " + name);
            }
            // A change of the favourites that succeeded moves their version to the one it sent
            // (reads send the version the client has).
            boolean change = name.equals("updateCommon") || name.equals("deleteCommon") || name.equals("batchUpdateHcInfo");
            if (change && out.get("errno").getAsInt() == 0 && intOf(p.get("update_time_favorite")) > 0) {
                favouriteTimes.put(p.get("user_id"), (long) intOf(p.get("update_time_favorite")));
            }
        }
        byte[] bytes = new Gson().toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---- apis ----

    private JsonObject textSearch(Map<String, String> p) {
        String q = p.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
        int city = cityOf(p);
        List<JsonObject> hits = new ArrayList<>();
        if (!q.isEmpty()) {
            for (JsonObject place : places) {
                if (city > 0 && place.get("city_id").getAsInt() != city) {
                    continue;
                }
                String text = (str(place, "displayname") + " " + str(place, "address")).toLowerCase(Locale.ROOT);
                if (text.contains(q)) {
                    hits.add(place);
                }
            }
        }
        sortByDistance(hits, p);
        JsonObject out = status(0, "ok");
        String searchId = "s" + searchSeq.incrementAndGet();
        out.addProperty("search_id", searchId);
        out.addProperty("city_id", city);
        // the names are given in the language the request asks for
        out.addProperty("lang", p.getOrDefault("lang", "zh-CN"));
        out.add("result", pois(hits, searchId));
        return out;
    }

    /**
     * A picked place made whole again: the place of the given poi_id, or else the places whose
     * name is the given displayname (and address, when one is sent).
     */
    private JsonObject geocode(Map<String, String> p) {
        String poiId = p.getOrDefault("poi_id", "");
        String name = p.getOrDefault("displayname", "");
        String address = p.getOrDefault("address", "");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject place : places) {
            if (!poiId.isEmpty() && poiId.equals(str(place, "poi_id"))) {
                hits.clear();
                hits.add(place);
                break;
            }
            if (!name.isEmpty() && name.equals(str(place, "displayname"))
                    && (address.isEmpty() || address.equals(str(place, "address")))) {
                hits.add(place);
            }
        }
        JsonObject out = status(0, "ok");
        String searchId = "g" + searchSeq.incrementAndGet();
        out.addProperty("search_id", searchId);
        out.addProperty("lang", p.getOrDefault("lang", "zh-CN"));
        out.add("result", pois(hits, searchId));
        return out;
    }

    private JsonObject reverseGeo(Map<String, String> p) {
        double[] pt = point(p, "select_lat", "select_lng");
        if (pt == null) {
            pt = point(p, "user_loc_lat", "user_loc_lng");
        }
        if (pt == null || places.isEmpty()) {
            return status(1, "no point");
        }
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonObject place : places) {
            double d = distance(pt[0], pt[1], place);
            if (d < bestD) {
                bestD = d;
                best = place;
            }
        }
        JsonObject out = status(0, "ok");
        String searchId = "r" + searchSeq.incrementAndGet();
        out.addProperty("search_id", searchId);
        out.addProperty("city_id", best.get("city_id").getAsInt());
        out.addProperty("city", str(best, "city_name"));
        List<JsonObject> one = new ArrayList<>();
        one.add(best);
        out.add("rgeo_result", pois(one, searchId));
        return out;
    }

    /**
     * The drop-off under the pin: the nearest place as the reverse-geocoded result, and the
     * boarding places within a kilometre, nearest first, as the minibus stations to get off at;
     * the nearest of them is the recommended drop-off. Without one the pin is in no station's zone.
     */
    private JsonObject endInfo(Map<String, String> p) {
        double[] pt = point(p, "select_lat", "select_lng");
        if (pt == null || places.isEmpty()) {
            return status(1, "no point");
        }
        List<JsonObject> near = new ArrayList<>(places);
        near.sort(Comparator.comparingDouble(o -> distance(pt[0], pt[1], o)));
        JsonObject best = near.get(0);
        String searchId = "s" + searchSeq.incrementAndGet();
        JsonObject out = status(0, "ok");
        out.addProperty("search_id", searchId);
        out.addProperty("city_id", best.get("city_id").getAsInt());
        out.addProperty("city", str(best, "city_name"));
        out.addProperty("lang", p.getOrDefault("lang", ""));
        List<JsonObject> one = new ArrayList<>();
        one.add(best);
        out.add("rgeo_result", pois(one, searchId));
        JsonArray rec = new JsonArray();
        JsonObject station = addMinibusStations(out, pt, searchId);
        if (station != null) {
            rec.add(station);
        }
        out.add("rec_end_points", rec);
        return out;
    }

    /**
     * Adds the minibus stations around the point (the boarding places within a kilometre, nearest
     * first) and, when there is one, the card naming the nearest, which it returns; without one
     * the point is in no station's zone.
     */
    private JsonObject addMinibusStations(JsonObject out, double[] pt, String searchId) {
        List<JsonObject> near = new ArrayList<>(places);
        near.sort(Comparator.comparingDouble(o -> distance(pt[0], pt[1], o)));
        JsonArray stations = new JsonArray();
        for (JsonObject place : near) {
            if (place.has("boarding") && place.get("boarding").getAsBoolean() && distance(pt[0], pt[1], place) <= 1000) {
                JsonObject station = poi(place, "minibus", searchId);
                JsonObject extend = new JsonObject();
                extend.addProperty("bottom_content", str(place, "address"));
                station.add("extend_info", extend);
                stations.add(station);
            }
        }
        JsonObject stationInfo = new JsonObject();
        stationInfo.addProperty("is_show_bus_station", true);
        JsonObject radius = new JsonObject();
        radius.addProperty("radius", 1000);
        stationInfo.add("bus_radius", radius);
        stationInfo.add("station_list", stations);
        out.add("minibus_station_info", stationInfo);
        if (stations.size() == 0) {
            stationInfo.addProperty("station_scene", 2);
            return null;
        }
        JsonObject station = stations.get(0).getAsJsonObject();
        stationInfo.addProperty("station_scene", 1);
        stationInfo.add("rec_point", station);
        String name = str(station.getAsJsonObject("base_info"), "displayname");
        long metres = Math.round(distance(pt[0], pt[1], station.getAsJsonObject("base_info")));
        JsonObject bubble = new JsonObject();
        bubble.addProperty("content", name);
        JsonObject top = new JsonObject();
        top.addProperty("content_1", name);
        top.addProperty("content_2", metres + " m");
        JsonObject card = new JsonObject();
        card.add("card_top", top);
        JsonObject cardInfo = new JsonObject();
        cardInfo.add("bubble_top", bubble);
        cardInfo.add("bottom_card", card);
        // the same texts for the card in its dialog style
        JsonObject layer = new JsonObject();
        layer.add("layer_top", top);
        cardInfo.add("bottom_layer_info", layer);
        out.add("minibus_card_info", cardInfo);
        return station;
    }

    /**
     * The stations of a minibus trip (its station token, and its start and end as JSON pois): for
     * each end with a point, the stations around it as above, and a bubble naming the nearest.
     * Without the token there is no trip to answer for.
     */
    private JsonObject tripStations(Map<String, String> p) {
        String token = p.get("minibus_station_token");
        if (token == null || token.isEmpty()) {
            return status(1, "no station token");
        }
        String searchId = "s" + searchSeq.incrementAndGet();
        JsonObject out = status(0, "ok");
        for (String end : new String[]{"start", "end"}) {
            String json = p.get(end + "_poi");
            JsonObject poi = json == null || json.isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
            Map<String, String> at = new LinkedHashMap<>();
            at.put("lat", poi.has("lat") ? poi.get("lat").getAsString() : null);
            at.put("lng", poi.has("lng") ? poi.get("lng").getAsString() : null);
            double[] pt = point(at, "lat", "lng");
            if (pt == null) {
                continue;
            }
            JsonObject found = new JsonObject();
            JsonObject station = addMinibusStations(found, pt, searchId);
            out.add(end + "_station_info", found.get("minibus_station_info"));
            if (station != null) {
                JsonObject bubble = new JsonObject();
                bubble.addProperty("content", str(station.getAsJsonObject("base_info"), "displayname"));
                JsonObject info = new JsonObject();
                info.add("bubble_info", bubble);
                out.add(end + "_bubble_info", info);
            }
        }
        return out;
    }

    /**
     * The start of a pin (select_lat/select_lng): the nearest place is the start point and the
     * reverse-geocoded place; the boarding places ("boarding": true) within 300 m are the
     * recommended boarding points, nearest first, and the nearest of them is marked for the pin
     * to snap to when it lies within 60 m. The places within 3 km, nearest first, are the
     * destinations to choose from; the minibus stations around the point come with them.
     */
    private JsonObject startInfo(Map<String, String> p) {
        double[] pt = point(p, "select_lat", "select_lng");
        if (pt == null || places.isEmpty()) {
            return status(1, "no point");
        }
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        List<JsonObject> boarding = new ArrayList<>();
        for (JsonObject place : places) {
            double d = distance(pt[0], pt[1], place);
            if (d < bestD) {
                bestD = d;
                best = place;
            }
            if (place.has("boarding") && place.get("boarding").getAsBoolean() && d <= 300) {
                boarding.add(place);
            }
        }
        boarding.sort(Comparator.comparingDouble(o -> distance(pt[0], pt[1], o)));
        String searchId = "s" + searchSeq.incrementAndGet();
        JsonObject out = status(0, "ok");
        out.addProperty("search_id", searchId);
        out.addProperty("city_id", best.get("city_id").getAsInt());
        out.addProperty("city", str(best, "city_name"));
        out.addProperty("lang", p.getOrDefault("lang", ""));
        List<JsonObject> one = new ArrayList<>();
        one.add(best);
        out.add("result", pois(one, searchId));
        out.add("rgeo_result", pois(one, searchId));
        startCard(out.getAsJsonArray("result").get(0).getAsJsonObject());
        startCard(out.getAsJsonArray("rgeo_result").get(0).getAsJsonObject());
        JsonArray rec = new JsonArray();
        for (int i = 0; i < boarding.size(); i++) {
            JsonObject poi = startCard(poi(boarding.get(i), "recommend", searchId));
            boolean snap = i == 0 && distance(pt[0], pt[1], boarding.get(i)) <= 60;
            poi.getAsJsonObject("base_info").addProperty("is_recommend_absorb", snap ? 1 : 0);
            rec.add(poi);
        }
        out.add("rec_start_points", rec);
        addMinibusStations(out, pt, searchId);
        // the places within 3 km of the point, nearest first, as destinations to choose from
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject place : places) {
            if (distance(pt[0], pt[1], place) <= 3000) {
                near.add(place);
            }
        }
        near.sort(Comparator.comparingDouble(o -> distance(pt[0], pt[1], o)));
        out.add("rec_destination", pois(near, searchId));
        JsonObject orderStart = jsonObject(p.get("pre_choose_order_start_point"));
        if (orderStart != null && orderStart.has("lat") && orderStart.has("lng")) {
            orderStart.addProperty("coordinate_type", "gcj02");
            JsonObject center = new JsonObject();
            center.add("base_info", orderStart);
            center.addProperty("search_id", searchId);
            JsonObject border = new JsonObject();
            border.add("center_pos", center);
            border.addProperty("radius", dragBorderRadius);
            out.add("drag_border_info", border);
        }
        return out;
    }

    /**
     * Gives a start poi the confirm card's headline (start_bottom_card_info): its name, in bold, over
     * its address.
     */
    private static JsonObject startCard(JsonObject poi) {
        JsonObject base = poi.getAsJsonObject("base_info");
        JsonObject bold = new JsonObject();
        bold.addProperty("location", 0);
        bold.addProperty("length", str(base, "displayname").length());
        bold.addProperty("font_type", 1);
        JsonObject top = new JsonObject();
        top.addProperty("content", str(base, "displayname"));
        top.add("content_attribute", new JsonArray());
        top.getAsJsonArray("content_attribute").add(bold);
        JsonObject bottom = new JsonObject();
        bottom.addProperty("content", str(base, "address"));
        JsonObject card = new JsonObject();
        card.add("card_top", top);
        card.add("card_bottom", bottom);
        JsonObject extend = new JsonObject();
        extend.add("start_bottom_card_info", card);
        poi.add("extend_info", extend);
        return poi;
    }

    /**
     * The pictures of the place named by poi_info's poi_id: the uris listed under the place's
     * "pics" in the places given to the server (none for an unknown place or one without any).
     */
    private JsonObject sceneInfo(Map<String, String> p) {
        JsonObject poiInfo = jsonObject(p.get("poi_info"));
        String poiId = poiInfo == null ? "" : str(poiInfo, "poi_id");
        JsonArray pics = new JsonArray();
        for (JsonObject place : places) {
            if (!poiId.isEmpty() && poiId.equals(str(place, "poi_id")) && place.has("pics")) {
                for (JsonElement uri : place.getAsJsonArray("pics")) {
                    JsonObject pic = new JsonObject();
                    pic.addProperty("uri", uri.getAsString());
                    pic.addProperty("poi_id", poiId);
                    pics.add(pic);
                }
            }
        }
        JsonObject out = status(0, "ok");
        out.addProperty("search_id", "g" + searchSeq.incrementAndGet());
        out.add("pics", pics);
        return out;
    }

    private static JsonObject jsonObject(String text) {
        if (text == null || !text.trim().startsWith("{")) {
            return null;
        }
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject recommend(Map<String, String> p) {
        double[] pt = point(p, "user_loc_lat", "user_loc_lng");
        if (pt == null) {
            return status(1, "no location");
        }
        int city = cityOf(p);
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject place : places) {
            if (city <= 0 || place.get("city_id").getAsInt() == city) {
                near.add(place);
            }
        }
        sortByDistance(near, p);
        int count = p.containsKey("count") ? Integer.parseInt(p.get("count")) : 3;
        if (near.size() > count) {
            near = new ArrayList<>(near.subList(0, count));
        }
        JsonObject out = status(0, "ok");
        String searchId = "c" + searchSeq.incrementAndGet();
        out.addProperty("search_id", searchId);
        out.add("rec_poi_list", pois(near, searchId));
        return out;
    }

    /**
     * The user's commute settings (homecominfo), or, with set, the ones sent replacing them first
     * (setcommute: both switches always, the two times when given).
     */
    private JsonObject commute(Map<String, String> p, boolean set) {
        String uid = p.get("user_id");
        if (uid == null || uid.isEmpty()) {
            return status(101, "not signed in");
        }
        JsonObject info = commutes.computeIfAbsent(uid, k -> {
            JsonObject fresh = new JsonObject();
            fresh.addProperty("to_work_time", "");
            fresh.addProperty("to_home_time", "");
            fresh.addProperty("show_commute_switch", true);
            fresh.addProperty("traffic_notification_switch", 0);
            fresh.addProperty("hailing_notification_switch", 0);
            return fresh;
        });
        if (set) {
            for (String key : new String[]{"traffic_notification_switch", "hailing_notification_switch"}) {
                if (p.containsKey(key)) {
                    info.addProperty(key, intOf(p.get(key)));
                }
            }
            for (String key : new String[]{"to_work_time", "to_home_time"}) {
                if (p.containsKey(key) && !p.get(key).isEmpty()) {
                    info.addProperty(key, p.get(key));
                }
            }
        }
        JsonObject out = status(0, "ok");
        out.add("commute_info", info.deepCopy());
        return out;
    }

    private JsonObject updateCommon(Map<String, String> p) {
        String uid = p.get("user_id");
        if (uid == null || uid.isEmpty()) {
            return status(101, "not signed in");
        }
        int type = p.containsKey("common_type") ? Integer.parseInt(p.get("common_type")) : TYPE_FAVORITE;
        JsonObject place = new JsonObject();
        String poiId = p.getOrDefault("poi_id", "");
        place.addProperty("poi_id", poiId);
        place.addProperty("displayname", p.getOrDefault("displayname", ""));
        place.addProperty("address", p.getOrDefault("address", ""));
        place.addProperty("lat", Double.parseDouble(p.getOrDefault("lat", "0")));
        place.addProperty("lng", Double.parseDouble(p.getOrDefault("lng", "0")));
        place.addProperty("city_id", Integer.parseInt(p.getOrDefault("urbo", p.getOrDefault("city_id", "0"))));
        LinkedHashMap<String, JsonObject> slot = commons.computeIfAbsent(uid, k -> new LinkedHashMap<>())
                .computeIfAbsent(type, k -> new LinkedHashMap<>());
        if (type != TYPE_FAVORITE) {
            slot.clear();
        }
        JsonObject out = status(0, "ok");
        if (type == TYPE_FAVORITE) {
            // A favourite gets an id of its own, by which it is later deleted.
            JsonObject old = slot.get(poiId);
            String primaryId = old != null ? str(old, "primary_id") : "f" + searchSeq.incrementAndGet();
            place.addProperty("primary_id", primaryId);
            out.addProperty("primary_id", primaryId);
        }
        slot.put(poiId, place);
        return out;
    }

    private JsonObject deleteCommon(Map<String, String> p) {
        Map<Integer, LinkedHashMap<String, JsonObject>> user = commons.get(p.get("user_id"));
        String poiId = p.getOrDefault("poi_id", "");
        int type = intOf(p.get("common_type"));
        boolean removed = false;
        // Favourites may be named by their primary_id instead, several joined by commas.
        List<String> primaryIds = new ArrayList<>();
        for (String id : p.getOrDefault("primary_id", "").split(",")) {
            if (!id.trim().isEmpty()) {
                primaryIds.add(id.trim());
            }
        }
        if (user != null) {
            for (Map.Entry<Integer, LinkedHashMap<String, JsonObject>> slot : user.entrySet()) {
                if (!primaryIds.isEmpty()) {
                    if (slot.getKey() == TYPE_FAVORITE) {
                        removed |= slot.getValue().values().removeIf(f -> primaryIds.contains(str(f, "primary_id")));
                    }
                } else if (type <= 0 || slot.getKey() == type) {
                    removed |= slot.getValue().remove(poiId) != null;
                }
            }
        }
        return removed ? status(0, "ok") : status(2, "no such address");
    }

    private JsonObject homeAndCompany(Map<String, String> p) {
        String uid = p.get("user_id");
        if (uid == null || uid.isEmpty()) {
            return status(101, "not signed in");
        }
        Map<Integer, LinkedHashMap<String, JsonObject>> user = commons.getOrDefault(uid, new LinkedHashMap<>());
        JsonObject out = status(0, "ok");
        JsonObject home = first(user.get(TYPE_HOME));
        JsonObject company = first(user.get(TYPE_COMPANY));
        if (home != null) {
            out.add("home_poi", poi(home, "home", null));
        }
        if (company != null) {
            out.add("company_poi", poi(company, "company", null));
        }
        List<JsonObject> favs = user.containsKey(TYPE_FAVORITE) ? new ArrayList<>(user.get(TYPE_FAVORITE).values()) : new ArrayList<>();
        JsonArray common = new JsonArray();
        for (JsonObject f : favs) {
            JsonObject fav = poi(f, "favorite", null);
            JsonObject extend = new JsonObject();
            extend.addProperty("primary_id", str(f, "primary_id"));
            fav.add("extend_info", extend);
            common.add(fav);
        }
        out.add("common_poi", common);
        out.add("favorite_poi", common.deepCopy());
        out.addProperty("update_time_favorite", favouriteTimes.getOrDefault(uid, 0L));
        JsonObject meta = userMeta.get(uid);
        out.addProperty("home_company_switch", meta == null ? 0 : meta.get("home_company_switch").getAsInt());
        out.addProperty("update_time", meta == null ? 0 : meta.get("update_time").getAsLong());
        // The search page asks for its recommendations here too: the places nearest the chosen
        // point (select_lat / select_lng), in its city, come with the home and company.
        final double[] pt = point(p, "select_lat", "select_lng");
        if (pt != null) {
            int city = cityOf(p);
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject place : places) {
                if (city <= 0 || place.get("city_id").getAsInt() == city) {
                    near.add(place);
                }
            }
            near.sort(Comparator.comparingDouble(o -> distance(pt[0], pt[1], o)));
            int count = p.containsKey("count") ? Integer.parseInt(p.get("count")) : 3;
            if (near.size() > count) {
                near = new ArrayList<>(near.subList(0, count));
            }
            String searchId = "c" + searchSeq.incrementAndGet();
            out.addProperty("search_id", searchId);
            out.add("rec_poi_list", pois(near, searchId));
            // One block of nearby places: type 5 on a destination search (place_type 2), else 2.
            JsonObject block = new JsonObject();
            block.addProperty("type", "2".equals(p.get("place_type")) ? 5 : 2);
            block.addProperty("title", "Nearby");
            JsonArray ids = new JsonArray();
            for (JsonObject place : near) {
                ids.add(str(place, "poi_id"));
            }
            block.add("poi_list", ids);
            JsonArray split = new JsonArray();
            split.add(block);
            out.add("split_block_info", split);
        }
        return out;
    }

    /**
     * request_scene "home_company": home_info / company_info replace the user's home and company
     * ("" clears one), a non-empty common_addr_info replaces the favourites, and the sync switch and
     * update time are kept. request_scene "search_history": the pois of poi_info are added to the
     * user's history, those with status 2 removed from it.
     */
    private JsonObject batchUpdate(Map<String, String> p) {
        String uid = p.get("user_id");
        if (uid == null || uid.isEmpty()) {
            return status(101, "not signed in");
        }
        String scene = p.getOrDefault("request_scene", "");
        if ("home_company".equals(scene)) {
            Map<Integer, LinkedHashMap<String, JsonObject>> user = commons.computeIfAbsent(uid, k -> new LinkedHashMap<>());
            setSlot(user.computeIfAbsent(TYPE_HOME, k -> new LinkedHashMap<>()), p.get("home_info"));
            setSlot(user.computeIfAbsent(TYPE_COMPANY, k -> new LinkedHashMap<>()), p.get("company_info"));
            JsonArray favs = array(p.get("common_addr_info"));
            if (favs.size() > 0) {
                LinkedHashMap<String, JsonObject> slot = user.computeIfAbsent(TYPE_FAVORITE, k -> new LinkedHashMap<>());
                slot.clear();
                for (JsonElement e : favs) {
                    JsonObject place = placeOf(e.getAsJsonObject());
                    slot.put(str(place, "poi_id"), place);
                }
            }
            JsonObject meta = new JsonObject();
            meta.addProperty("home_company_switch", intOf(p.get("home_company_switch")));
            meta.addProperty("update_time", (long) intOf(p.get("update_time")));
            userMeta.put(uid, meta);
        } else if ("search_history".equals(scene)) {
            LinkedHashMap<String, JsonObject> mine = history.computeIfAbsent(uid, k -> new LinkedHashMap<>());
            for (JsonElement group : array(p.get("poi_info"))) {
                JsonObject g = group.getAsJsonObject();
                if (!g.has("pois")) {
                    continue;
                }
                for (JsonElement e : g.getAsJsonArray("pois")) {
                    JsonObject poi = e.getAsJsonObject();
                    String poiId = str(poi, "poi_id");
                    if (poi.has("status") && poi.get("status").getAsInt() == 2) {
                        mine.remove(poiId);
                    } else {
                        mine.put(poiId, placeOf(poi));
                    }
                }
            }
        } else {
            return status(2, "unknown request_scene " + scene);
        }
        return status(0, "ok");
    }

    /** The cities of the places, grouped by the initial of their name, with the mean point of their places. */
    private JsonObject cities() {
        Map<Integer, double[]> sums = new LinkedHashMap<>();
        Map<Integer, String> names = new LinkedHashMap<>();
        for (JsonObject place : places) {
            int id = place.get("city_id").getAsInt();
            double[] sum = sums.computeIfAbsent(id, k -> new double[3]);
            sum[0] += place.get("lat").getAsDouble();
            sum[1] += place.get("lng").getAsDouble();
            sum[2]++;
            if (place.has("city_name")) {
                names.put(id, place.get("city_name").getAsString());
            }
        }
        Map<String, JsonArray> groups = new java.util.TreeMap<>();
        for (Map.Entry<Integer, double[]> e : sums.entrySet()) {
            String name = names.getOrDefault(e.getKey(), String.valueOf(e.getKey()));
            String initial = name.substring(0, 1).toUpperCase(Locale.ROOT);
            JsonObject city = new JsonObject();
            city.addProperty("city_id", e.getKey());
            city.addProperty("name", name);
            city.addProperty("group", initial);
            city.addProperty("lat", e.getValue()[0] / e.getValue()[2]);
            city.addProperty("lng", e.getValue()[1] / e.getValue()[2]);
            groups.computeIfAbsent(initial, k -> new JsonArray()).add(city);
        }
        JsonArray arr = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("name", g.getKey());
            group.add("cities", g.getValue());
            arr.add(group);
        }
        JsonObject out = status(0, "ok");
        out.addProperty("version", sums.size());
        out.add("groups", arr);
        return out;
    }

    // ---- the older address API ----

    /** Places around from_lat/from_lng (else plat/plng), nearest first, at most 10; of one city if given. */
    private List<JsonObject> nearest(Map<String, String> p, int city) {
        double[] pt = point(p, "from_lat", "from_lng");
        if (pt == null) {
            pt = point(p, "plat", "plng");
        }
        List<JsonObject> near = new ArrayList<>();
        if (pt == null) {
            return near;
        }
        for (JsonObject place : places) {
            if (city <= 0 || place.get("city_id").getAsInt() == city) {
                near.add(place);
            }
        }
        final double[] at = pt;
        near.sort(Comparator.comparingDouble(o -> distance(at[0], at[1], o)));
        return near.size() > 10 ? new ArrayList<>(near.subList(0, 10)) : near;
    }

    /** Places of the city (cityid) whose name or address holds the query. */
    private List<JsonObject> keyword(Map<String, String> p) {
        String q = p.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
        int city = intOf(p.get("cityid"));
        List<JsonObject> hits = new ArrayList<>();
        if (q.isEmpty()) {
            return hits;
        }
        for (JsonObject place : places) {
            String text = (str(place, "displayname") + " " + str(place, "address")).toLowerCase(Locale.ROOT);
            if ((city <= 0 || place.get("city_id").getAsInt() == city) && text.contains(q)) {
                hits.add(place);
            }
        }
        return hits;
    }

    private JsonObject oldPlaces(Map<String, String> p, String key, List<JsonObject> list, String srctag) {
        JsonObject out = status(0, "ok");
        out.addProperty("searchid", "o" + searchSeq.incrementAndGet());
        out.addProperty("lang", p.getOrDefault("lang", ""));
        JsonArray arr = new JsonArray();
        for (JsonObject place : list) {
            JsonObject flat = place.deepCopy();
            flat.addProperty("srctag", srctag);
            if (!flat.has("city_name")) {
                String city = cityName(flat.get("city_id").getAsInt());
                if (city != null) {
                    flat.addProperty("city_name", city);
                }
            }
            arr.add(flat);
        }
        if (!list.isEmpty()) {
            out.addProperty("cityid", list.get(0).get("city_id").getAsInt());
            out.addProperty("city", cityName(list.get(0).get("city_id").getAsInt()));
        }
        out.add(key, arr);
        return out;
    }

    private JsonObject favs(Map<String, String> p) {
        String token = p.get("token");
        if (token == null || token.isEmpty()) {
            return status(101, "not signed in");
        }
        JsonObject out = status(0, "ok");
        JsonArray arr = new JsonArray();
        LinkedHashMap<String, JsonObject> mine = favs.get(token);
        if (mine != null) {
            for (JsonObject fav : mine.values()) {
                arr.add(fav.deepCopy());
            }
        }
        out.add("list", arr);
        return out;
    }

    private JsonObject updateFav(Map<String, String> p) {
        String token = p.get("token");
        String name = p.get("name");
        if (token == null || token.isEmpty()) {
            return status(101, "not signed in");
        }
        if (name == null || name.isEmpty()) {
            return status(1, "no name");
        }
        JsonObject fav = new JsonObject();
        fav.addProperty("name", name);
        fav.addProperty("poi_id", p.getOrDefault("uid", ""));
        fav.addProperty("displayname", p.getOrDefault("displayname", ""));
        fav.addProperty("address", p.getOrDefault("addr", ""));
        fav.addProperty("lat", p.containsKey("lat") ? Double.parseDouble(p.get("lat")) : 0);
        fav.addProperty("lng", p.containsKey("lng") ? Double.parseDouble(p.get("lng")) : 0);
        fav.addProperty("city_id", intOf(p.get("cityid")));
        favs.computeIfAbsent(token, k -> new LinkedHashMap<>()).put(name, fav);
        return status(0, "ok");
    }

    private JsonObject deleteFav(Map<String, String> p) {
        String token = p.get("token");
        if (token == null || token.isEmpty()) {
            return status(101, "not signed in");
        }
        LinkedHashMap<String, JsonObject> mine = favs.get(token);
        if (mine == null || mine.remove(p.getOrDefault("name", "")) == null) {
            return status(1, "no such address");
        }
        return status(0, "ok");
    }

    private static void setSlot(LinkedHashMap<String, JsonObject> slot, String json) {
        slot.clear();
        if (json != null && json.trim().startsWith("{")) {
            JsonObject place = placeOf(JsonParser.parseString(json).getAsJsonObject());
            slot.put(str(place, "poi_id"), place);
        }
    }

    /** A place as stored, from the fields a client sends for a poi. */
    private static JsonObject placeOf(JsonObject sent) {
        JsonObject place = new JsonObject();
        place.addProperty("poi_id", str(sent, "poi_id"));
        place.addProperty("displayname", str(sent, "displayname"));
        place.addProperty("address", str(sent, "address"));
        place.addProperty("lat", sent.has("lat") ? sent.get("lat").getAsDouble() : 0);
        place.addProperty("lng", sent.has("lng") ? sent.get("lng").getAsDouble() : 0);
        place.addProperty("city_id", sent.has("urbo") ? sent.get("urbo").getAsInt()
                : sent.has("city_id") ? sent.get("city_id").getAsInt() : 0);
        return place;
    }

    private static JsonArray array(String json) {
        if (json == null || !json.trim().startsWith("[")) {
            return new JsonArray();
        }
        return JsonParser.parseString(json).getAsJsonArray();
    }

    private static int intOf(String v) {
        try {
            return v == null ? 0 : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- helpers ----

    private static JsonObject first(LinkedHashMap<String, JsonObject> slot) {
        return slot == null || slot.isEmpty() ? null : slot.values().iterator().next();
    }

    private JsonArray pois(List<JsonObject> list, String searchId) {
        JsonArray arr = new JsonArray();
        for (JsonObject place : list) {
            arr.add(poi(place, "search", searchId));
        }
        return arr;
    }

    private JsonObject poi(JsonObject place, String srctag, String searchId) {
        JsonObject base = place.deepCopy();
        base.addProperty("srctag", srctag);
        base.addProperty("coordinate_type", "gcj02");
        if (!base.has("city_name")) {
            String city = cityName(base.get("city_id").getAsInt());
            if (city != null) {
                base.addProperty("city_name", city);
            }
        }
        JsonObject poi = new JsonObject();
        poi.add("base_info", base);
        if (searchId != null) {
            poi.addProperty("search_id", searchId);
        }
        return poi;
    }

    private String cityName(int cityId) {
        for (JsonObject place : places) {
            if (place.get("city_id").getAsInt() == cityId && place.has("city_name")) {
                return place.get("city_name").getAsString();
            }
        }
        return null;
    }

    private static JsonObject status(int errno, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", errno);
        o.addProperty("errmsg", msg);
        return o;
    }

    private static int cityOf(Map<String, String> p) {
        String v = p.containsKey("urbo") ? p.get("urbo") : p.get("city_id");
        try {
            return v == null ? 0 : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void sortByDistance(List<JsonObject> list, Map<String, String> p) {
        final double[] pt = point(p, "user_loc_lat", "user_loc_lng");
        if (pt != null) {
            list.sort(Comparator.comparingDouble(o -> distance(pt[0], pt[1], o)));
        }
    }

    private static double[] point(Map<String, String> p, String latKey, String lngKey) {
        try {
            double lat = Double.parseDouble(p.get(latKey));
            double lng = Double.parseDouble(p.get(lngKey));
            return lat == 0 && lng == 0 ? null : new double[]{lat, lng};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat, double lng, JsonObject place) {
        double lat2 = place.get("lat").getAsDouble(), lng2 = place.get("lng").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat), dLng = Math.toRadians(lng2 - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    public static LocalPoiServer fromStream(InputStream in) {
        return new LocalPoiServer(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
}
