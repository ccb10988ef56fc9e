package com.didi.map.hawaii;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.didi.hawiinav.route.RouteLine;
import com.didi.map.outer.map.CameraUpdateFactory;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.model.BitmapDescriptor;
import com.didi.map.outer.model.BitmapDescriptorFactory;
import com.didi.map.outer.model.IMapElement;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.MarkerOptions;
import com.didi.map.outer.model.Polyline;
import com.didi.map.outer.model.PolylineOptions;
import com.didi.navi.outer.navigation.NavigationLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the trip-sharing engine, passenger side (the engine is outside code). It draws the
 * driver's route and the car on the passenger's map and works out the distance and time left.
 *
 * <p>{@link #getOrderRouteRequest()} is the request for the order's route (JSON: orderId,
 * orderStage, orderType, driverId, routeId of the route held, bizType, productId, countryId,
 * clientVersion); {@link #setOrderRouteResponse(byte[])} takes the answer (JSON: "ret" 0,
 * "routeId", "route" [[lat,lng],...] when the route differs from the one held, "driver"
 * {"lat","lng"} the car's last position, "passPoints" [{"orderId","odType","lat","lng",
 * "pointType"}]). While shown, and when the system property {@link DidiSCTXConfig#SERVER_PROPERTY}
 * names a server, it posts the request to {server}/sctx/passenger/route every
 * {@link DidiSCTXConfig#POLL_INTERVAL_MS} and hands the answer on; otherwise the app carries the
 * two through its own connection.
 */
public class DidiSCTXRoutePassenger {

    /** Told about the pass points of the shared route. */
    public interface DidiSctxRoutePassPointInfoCallback {
        void onPassPointInfo(List<PassPointInfo> list);
    }

    /** Told when the shared route is replaced. */
    public interface RouteChangeCallback {
        void onRouteChanged(long routeId);
    }

    /** Told about a personalised route answer (its request id and JSON). */
    public interface RoutePersonalCallback {
        void onRoutePersonalized(int reqId, String json);
    }

    /** The car is put on the route when it is at most this far from it. */
    private static final double SNAP_METERS = 50;

    private final DidiMap map;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService network;

    private String orderId;
    private int orderStage;
    private int orderType;
    private String driverId;
    private LatLng carPoint;
    private LatLng endPoint;
    private int bizType;
    private String productId;
    private String countryId;
    private String clientVersion;

    private BitmapDescriptor carBitmap;
    private int carAnimateDuration;
    private RouteChangeCallback routeChangeCallback;
    private RoutePersonalCallback routePersonalCallback;
    private DidiSctxRoutePassPointInfoCallback passPointInfoCallback;
    private NavigationLogger logger;
    private boolean autoZoomToLeftRoute = true;

    private boolean shown;
    private boolean paused;
    private boolean polling;
    private int parseRet = -1;
    private long routeId;
    private RouteLine route;
    private RouteLine.Match carMatch;
    private LatLng driverPosition;
    private Polyline routeLine;
    private Marker carMarker;
    private String subBubbleInfo = "";

    public DidiSCTXRoutePassenger(Context context, MapView mapView, String key) {
        this.map = mapView == null ? null : mapView.getMap();
    }

    public void setNavigationLineMargin(int left, int top, int right, int bottom) {
        if (map != null) {
            map.setPadding(left, top, right, bottom);
        }
    }

    public void setCarMarkerBitmap(BitmapDescriptor bitmap) {
        carBitmap = bitmap;
        if (carMarker != null && bitmap != null) {
            carMarker.setIcon(bitmap);
        }
    }

    public void setCarAnimateDuration(int duration) {
        carAnimateDuration = duration;
    }

    public void setRouteChangeCallback(RouteChangeCallback callback) {
        routeChangeCallback = callback;
    }

    public void setOrderProperty(String orderId, int orderStage, int orderType, LatLng carPoint, LatLng endPoint,
            LatLng closePoint, String city, long estimateArriveTime) {
        setOrderProperty(orderId, orderStage, orderType, carPoint, endPoint, closePoint, city, estimateArriveTime, null);
    }

    public void setOrderProperty(String orderId, int orderStage, int orderType, LatLng carPoint, LatLng endPoint,
            LatLng closePoint, String city, long estimateArriveTime, String driverId) {
        boolean newOrder = this.orderId == null || !this.orderId.equals(orderId) || this.orderStage != orderStage;
        this.orderId = orderId;
        this.orderStage = orderStage;
        this.orderType = orderType;
        this.carPoint = carPoint;
        this.endPoint = endPoint;
        this.driverId = driverId;
        if (newOrder) {
            // Another order or stage has its own route: the one held is dropped.
            clearRoute();
        }
        if (driverPosition == null && carPoint != null) {
            moveCar(carPoint);
        }
    }

    public void setOrderPropertyEX(String orderId, int orderStage, int orderType, LatLng carPoint, LatLng endPoint,
            LatLng closePoint, String city, long estimateArriveTime, String localDid, String session) {
        setOrderProperty(orderId, orderStage, orderType, carPoint, endPoint, closePoint, city, estimateArriveTime, null);
    }

    public void setOrderPropertyEX(String orderId, int orderStage, int orderType, LatLng carPoint, LatLng endPoint,
            LatLng closePoint, String city, long estimateArriveTime, String localDid, String session, String driverId) {
        setOrderProperty(orderId, orderStage, orderType, carPoint, endPoint, closePoint, city, estimateArriveTime, driverId);
    }

    public void show() {
        shown = true;
        setVisible(true);
        startPolling();
    }

    public void hide() {
        shown = false;
        setVisible(false);
    }

    public boolean isShown() {
        return shown;
    }

    public void setGlobal(boolean global) {
    }

    public void setGlobalOmegaHashMapParams(Map<String, Object> params) {
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setClientVersion(String version) {
        this.clientVersion = version;
    }

    public void setPsgBizType(int bizType) {
        this.bizType = bizType;
    }

    public byte[] getOrderRouteRequest() {
        JSONObject request = new JSONObject();
        try {
            request.put("orderId", orderId == null ? "" : orderId);
            request.put("orderStage", orderStage);
            request.put("orderType", orderType);
            request.put("driverId", driverId == null ? "" : driverId);
            request.put("routeId", routeId);
            request.put("bizType", bizType);
            request.put("productId", productId == null ? "" : productId);
            request.put("countryId", countryId == null ? "" : countryId);
            request.put("clientVersion", clientVersion == null ? "" : clientVersion);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return request.toString().getBytes(StandardCharsets.UTF_8);
    }

    public void setOrderRouteResponse(byte[] data) {
        if (data == null || data.length == 0) {
            parseRet = 1;
            return;
        }
        try {
            JSONObject response = new JSONObject(new String(data, StandardCharsets.UTF_8));
            parseRet = response.optInt("ret", 0);
            if (parseRet != 0) {
                return;
            }
            JSONArray routePoints = response.optJSONArray("route");
            long newRouteId = response.optLong("routeId", routeId);
            if (routePoints != null && (newRouteId != routeId || route == null)) {
                List<LatLng> points = new ArrayList<>();
                for (int i = 0; i < routePoints.length(); i++) {
                    JSONArray p = routePoints.getJSONArray(i);
                    points.add(new LatLng(p.getDouble(0), p.getDouble(1)));
                }
                setRoute(newRouteId, points);
            }
            JSONObject driver = response.optJSONObject("driver");
            if (driver != null) {
                moveCar(new LatLng(driver.getDouble("lat"), driver.getDouble("lng")));
            }
            JSONArray passPoints = response.optJSONArray("passPoints");
            if (passPoints != null && passPointInfoCallback != null) {
                List<PassPointInfo> infos = new ArrayList<>();
                for (int i = 0; i < passPoints.length(); i++) {
                    JSONObject p = passPoints.getJSONObject(i);
                    infos.add(new PassPointInfo(p.optString("orderId"), p.optInt("odType"), p.getDouble("lat"),
                            p.getDouble("lng"), p.optInt("pointType")));
                }
                passPointInfoCallback.onPassPointInfo(infos);
            }
            subBubbleInfo = response.optString("subBubbleInfo", subBubbleInfo);
        } catch (JSONException e) {
            parseRet = 1;
            log("route answer unreadable: " + e.getMessage());
        }
    }

    public int getOrderRouteParseRet() {
        return parseRet;
    }

    public long getCurrentRouteId() {
        return routeId;
    }

    public int getOrderStage() {
        return orderStage;
    }

    public LatLng getCurrentDriverPosition() {
        return driverPosition;
    }

    /** Meters left along the route from the car to its end; 0 without a route or a car. */
    public int getLeftDistance() {
        if (route == null || carMatch == null) {
            return 0;
        }
        return (int) Math.round(route.length() - carMatch.along);
    }

    /** Minutes left (rounded up) at {@link DidiSCTXConfig#CAR_SPEED_MPS}. */
    public int getLeftEta() {
        int meters = getLeftDistance();
        return (int) Math.ceil(meters / DidiSCTXConfig.CAR_SPEED_MPS / 60.0);
    }

    public Marker getCarMarker() {
        return carMarker;
    }

    public void zoomToNaviRoute() {
        List<LatLng> points = new ArrayList<>();
        if (route != null) {
            points.addAll(carMatch == null ? route.getPoints() : route.remaining(carMatch));
        }
        if (driverPosition != null) {
            points.add(driverPosition);
        }
        zoomToNaviRoute(points);
    }

    public void zoomToNaviRoute(List<LatLng> points) {
        if (map == null || points == null || points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.includeAll(points);
        map.moveCamera(CameraUpdateFactory.newLatLngBoundsPadding(builder.build(), 0));
    }

    public void zoomToNaviRoute(List<LatLng> points, List<IMapElement> elements) {
        List<LatLng> all = new ArrayList<>();
        if (points != null) {
            all.addAll(points);
        }
        if (elements != null) {
            for (IMapElement element : elements) {
                if (element instanceof Marker) {
                    all.add(((Marker) element).getPosition());
                }
            }
        }
        zoomToNaviRoute(all);
    }

    public void setZoomPointsElements(List<LatLng> points, List<IMapElement> elements) {
        zoomToNaviRoute(points, elements);
    }

    public void setZoomPoints(List<LatLng> points) {
        zoomToNaviRoute(points);
    }

    public void setTrafficDownloaderEnabled(boolean enabled) {
    }

    public void setRoutePersonalCallback(RoutePersonalCallback callback) {
        routePersonalCallback = callback;
    }

    public void setAutoZoomToLeftRoute(boolean auto) {
        autoZoomToLeftRoute = auto;
    }

    public boolean isAutoZoomToLeftRoute() {
        return autoZoomToLeftRoute;
    }

    public void setPassPointInfoCallback(DidiSctxRoutePassPointInfoCallback callback) {
        passPointInfoCallback = callback;
    }

    public void setNavLogger(NavigationLogger logger) {
        this.logger = logger;
    }

    public String getSubBubbleInfo() {
        return subBubbleInfo;
    }

    public void onResume() {
        paused = false;
        startPolling();
    }

    public void onPause() {
        paused = true;
    }

    public void destroy() {
        shown = false;
        polling = false;
        mainHandler.removeCallbacksAndMessages(null);
        if (network != null) {
            network.shutdownNow();
            network = null;
        }
        clearRoute();
        if (carMarker != null) {
            carMarker.remove();
            carMarker = null;
        }
    }

    // ---- route and car ----

    private void setRoute(long id, List<LatLng> points) {
        routeId = id;
        route = new RouteLine(points);
        carMatch = driverPosition == null ? null : route.match(driverPosition);
        drawRoute();
        if (routeChangeCallback != null) {
            routeChangeCallback.onRouteChanged(id);
        }
    }

    private void clearRoute() {
        route = null;
        carMatch = null;
        routeId = 0;
        if (routeLine != null) {
            routeLine.remove();
            routeLine = null;
        }
    }

    private void moveCar(LatLng position) {
        driverPosition = position;
        LatLng shownAt = position;
        float rotation = 0;
        if (route != null) {
            RouteLine.Match match = route.match(position);
            // A fix far off the route leaves the progress where it was.
            if (match.offset <= SNAP_METERS && (carMatch == null || match.along >= carMatch.along)) {
                carMatch = match;
            }
            if (match.offset <= SNAP_METERS) {
                shownAt = match.point;
            }
            rotation = route.bearingAt(match.segment);
            if (DidiSCTXConfig.BEST_BOUND_SWITCH) {
                drawRoute();
            }
        }
        if (map == null) {
            return;
        }
        if (carMarker == null) {
            carMarker = map.addMarker(new MarkerOptions().position(shownAt).icon(carIcon()).anchor(0.5f, 0.5f)
                    .rotation(rotation).flat(true).visible(shown));
        } else {
            carMarker.setPosition(shownAt);
            carMarker.setRotation(rotation);
        }
        if (autoZoomToLeftRoute && shown) {
            zoomToNaviRoute();
        }
    }

    private void drawRoute() {
        if (map == null || route == null) {
            return;
        }
        List<LatLng> points = DidiSCTXConfig.BEST_BOUND_SWITCH && carMatch != null
                ? route.remaining(carMatch) : route.getPoints();
        if (routeLine == null) {
            routeLine = map.addPolyline(new PolylineOptions().addAll(points).width(12).color(Color.rgb(0x2F, 0x80, 0xED))
                    .visible(shown));
        } else {
            routeLine.setPoints(points);
        }
    }

    private void setVisible(boolean visible) {
        if (routeLine != null) {
            routeLine.setVisible(visible);
        }
        if (carMarker != null) {
            carMarker.setVisible(visible);
        }
    }

    private BitmapDescriptor carIcon() {
        if (carBitmap != null) {
            return carBitmap;
        }
        // A plain dark square stands for the car when the app gives no picture.
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    // ---- server ----

    private void startPolling() {
        String server = System.getProperty(DidiSCTXConfig.SERVER_PROPERTY);
        if (polling || !shown || paused || server == null || server.isEmpty()) {
            return;
        }
        polling = true;
        if (network == null) {
            network = Executors.newSingleThreadExecutor();
        }
        mainHandler.post(this::poll);
    }

    private void poll() {
        if (!shown || paused || network == null) {
            polling = false;
            return;
        }
        final String url = System.getProperty(DidiSCTXConfig.SERVER_PROPERTY) + "/sctx/passenger/route";
        final byte[] request = getOrderRouteRequest();
        network.execute(() -> {
            final byte[] answer = post(url, request);
            mainHandler.post(() -> {
                if (answer != null && shown) {
                    setOrderRouteResponse(answer);
                }
            });
        });
        mainHandler.postDelayed(this::poll, DidiSCTXConfig.POLL_INTERVAL_MS);
    }

    private byte[] post(String url, byte[] body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            if (connection.getResponseCode() != 200) {
                log("route request answered " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toByteArray();
            }
        } catch (IOException e) {
            log("route request failed: " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void log(String text) {
        if (logger != null) {
            logger.onLog(1, text);
        }
    }
}
