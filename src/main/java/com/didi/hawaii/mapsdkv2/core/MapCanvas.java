/*
 * Declares the drawing surface a map view exposes: overlays addressed by an int index, routes and
 * markers by long ids, and circles, polygons, tiles and masks by int display ids, plus camera
 * control and conversion between screen points and coordinates. A caller creates an item with an
 * add method, keeps the id it returns, and passes that id to the matching set, update and remove
 * methods. Some add methods return nothing and take a caller-chosen overlayIndex instead. Tile
 * content is pulled from the caller through the nested TileCallback, registered with addTile or
 * setTileCallback. Types from the jni package in the signatures tie implementations to that native
 * layer.
 */
package com.didi.hawaii.mapsdkv2.core;

import android.graphics.Bitmap;
import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.mapsdkv2.jni.DMapPrimitiveType;
import com.didi.hawaii.mapsdkv2.jni.DMapRouteArrowInfo;
import com.didi.hawaii.mapsdkv2.jni.HWBSManager;
import com.didi.hawaii.mapsdkv2.jni.HWBSRAManager;
import com.didi.map.outer.model.DashConfig;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;
import com.didi.map.outer.model.OcclusionConfig;
import com.didi.map.outer.model.RenderOrder;

import java.util.List;

public interface MapCanvas {

    public void hideAllOverlays(int id);

    public void hideOverlay(int id);

    public void showOverlay(int id);

    public void removeOverlay(int id);

    public void bringOverlayToTop(int id);

    public void setOverlayHidden(int id, boolean hidden);

    public void setOverlayCoordinate(int id, LatLng coordinate);

    public void setViewport(int x, int y, int width, int height);

    public float[] latLngToScreen(LatLng latLng);

    /**
     * Returns nothing, so the caller chooses the overlayIndex and must track it, unlike the
     * id-returning add methods.
     */
    public void addOverlayItem(int overlayIndex, int param1, int param2, LatLng latLng, long param4, boolean isVisible);

    public void setOverlayLayer(int id, int layer);

    /**
     * Argument order here is zoom, tilt, angle, but setCameraRotation takes angle, tilt, zoom, so
     * swapped floats compile without error and give a wrong camera.
     */
    public void moveCamera(LatLng target, float zoom, float tilt, float angle, boolean immediate, boolean resetAngle);

    public void setCenter(LatLng centerLatLng);

    public void resetOverlay(int overlayIndex);

    public void setAnimationEnabled(boolean animEnabled);

    public void setMapStyle(String styleContent);

    /**
     * Returns a long id, while addLabel, with an identical parameter list, returns an int;
     * updateCustomMarker takes this long id.
     */
    public long addCustomMarker(double latitude, double longitude, @NonNull String markerName, float markerAngle, float centerX, float centerY, float ratio, float alpha, float z, int fillColor, int borderColor, float strokeWidth, boolean flat, boolean clickable, boolean visible, boolean fixed, boolean avoidCollision, boolean orthographic, int displayLevel, float scale, boolean interactive, boolean animated, LatLngBounds latLngBounds, boolean clipped);

    public int addLabel(double latitude, double longitude, @NonNull String name, float markerAngle, float centerX, float centerY, float ratio, float alpha, float z, int fillColor, int borderColor, float strokeWidth, boolean flat, boolean clickable, boolean visible, boolean fixed, boolean avoidCollision, boolean orthographic, int displayLevel, float scale, boolean interactive, boolean animated, LatLngBounds latLngBounds, boolean clipped);

    public void setDebugMode(boolean mode);

    public void setMapStyleUrls(String styleUrl, String iconUrl, String fontUrl, String textureUrl, String configUrl, float minScale, float maxScale);

    public void setTrafficLayer(boolean enabled, long routeId, double latitude, double longitude, int startIndex, int endIndex, float width, float alpha, int color, int borderColor, boolean animated, int level, int priority);

    public void setCameraRotation(float angle, float tilt, float zoom);

    public void setCompassEnabled(boolean enabled);

    public Camera buildCamera(boolean withCenter, boolean withZoom, boolean withRotation, boolean withTilt);

    public void setMapGesturesEnabled(boolean enabled) ;

    /**
     * Starts with the same target, zoom, tilt and rotation order as moveCamera, then adds screen
     * offsets before the two flags.
     */
    public void setCameraPose(LatLng target, float zoom, float tilt, float rotation, float offsetX, float offsetY, boolean animated, boolean immediate);

    public void setLogoOffset(String logoPosition, float xOffset, float yOffset);

    /**
     * The input is one flat double array, and the parameter name puts longitude first; the pairing
     * of values is set by the implementation.
     */
    public List<LatLng> toLatLngList(double[] lngLatArray, float xOrY);

    public void addPolygonOverlay(int overlayIndex, @NonNull LatLng[] latLngArray, int colorIndex, float widthRatio, int color, float borderWidth, boolean clickable, boolean visible) ;

    public void setOverlayOwner(int overlayIndex, long ownerId, boolean attached);

    /**
     * xs and ys are parallel arrays and count is passed on its own, so the caller keeps count
     * within both array lengths.
     */
    public long addPath(double[] xs, double[] ys, int count, boolean closed, String textureName, int color, int borderColor, float width,
                        boolean visible, float alpha, DMapPrimitiveType primitiveType, float zIndex);

    /**
     * Returns an int, while the route setters below take long route ids; Java widens an int id to
     * long implicitly when it is passed on.
     */
    public int addRouteFromPoints(@NonNull LatLng[] points, int startIndex, int endIndex, float widthRatio, boolean clickable, boolean visible, boolean useWidthRatio, boolean arrow, int color, float opacityRatio, DashConfig dashConfig, OcclusionConfig occlusionConfig);

    public void setOverlayFlat(int overlayIndex, boolean isFlat);

    public void setOverlayTouchable(int overlayIndex, boolean flag);

    /**
     * Mixes an int width with a long height and lineWidth; the implementation defines which values
     * tapOrLong accepts.
     */
    public boolean hitTestOverlay(LatLng latLng, int tapOrLong, int width, long height, long lineWidth);

    public void setOverlayScale(int overlayIndex, float scale);

    public void setOverlayAnchor(int overlayIndex, LatLng latLng);

    public void setOverlayPosition(int overlayIndex, @NonNull LatLng latLng);

    public void setOverlaySize(int overlayIndex, float height);

    public void setOverlayEnabled(int overlayIndex, boolean flag);

    public void setOverlaySelected(int overlayIndex, boolean flag);

    /**
     * removeRoute, removeRouteById, releaseRoute and clearRouteCache all take the same long route
     * id, and the interface sets no order among them.
     */
    public void removeRoute(long routeId);

    public void removeRouteById(long routeId);

    public void setOverlayStrokeWidth(int overlayIndex, int width);

    public void setOverlayColor(int overlayIndex, int color);

    public void setRouteHighlight(long routeId, boolean highlight);

    public void setOverlayDashed(int overlayIndex, boolean isDashed);

    public void setOverlayPickable(int overlayIndex, boolean flag);

    public int createMarker(@NonNull LatLng latLng, float radius, int fillColor, int strokeColor, boolean visible, boolean clickable, float strokeWidth, boolean flat);

    public void addMarker(int indexId, @NonNull LatLng latLng, float radius, int fillColor, int strokeColor, boolean visible, boolean clickable, float strokeWidth);

    public void setOverlayClickable(int overlayIndex, boolean flag);

    public void setOverlayTitle(int overlayIndex, String title);

    public void setLineWidth(int overlayIndex, float width);

    /**
     * Takes the same list as addCustomMarker but without animated, so interactive is followed
     * directly by latLngBounds.
     */
    public void updateCustomMarker(long markerId, double latitude, double longitude, @NonNull String markerName, float markerAngle, float centerX, float centerY, float ratio, float alpha, float z, int fillColor, int borderColor, float strokeWidth, boolean flat, boolean clickable, boolean visible, boolean fixed, boolean avoidCollision, boolean orthographic, int displayLevel, float scale, boolean interactive, LatLngBounds latLngBounds, boolean clipped);

    public void setOverlayInteractive(int overlayIndex, boolean flag);

    public void setOverlayMatrix(int overlayIndex, float[] matrix);

    public void setRouteEnabled(long routeId, boolean enabled);

    public void setTrafficEnabled(boolean isEnabled);

    /**
     * Takes a caller-chosen overlayIndex and returns nothing; like updateCustomMarker, it has no
     * animated flag.
     */
    public void addIconMarker(int overlayIndex, double latitude, double longitude, @NonNull String markerName, float markerAngle, float centerX, float centerY, float ratio, float alpha, float z, int fillColor, int borderColor, float strokeWidth, boolean flat, boolean clickable, boolean visible, boolean fixed, boolean avoidCollision, boolean orthographic, int displayLevel, float scale, boolean interactive, LatLngBounds latLngBounds, boolean clipped);

    /**
     * startIndices and colorIndices are parallel arrays, the same pair that setOverlayPoints and
     * setOverlayIndices accept later.
     */
    public int addRoute(@NonNull LatLng[] points, @NonNull int[] startIndices, @NonNull int[] colorIndices, @NonNull String textureName, float width, int level, float alpha, boolean clickable, boolean visible, int priority, long ownerId, boolean arrow, HWBSRAManager resourceManager, boolean gradient, int[] colors, boolean animated);

    /**
     * Points come as a flat double array rather than LatLng[], with colors and values as separate
     * arrays.
     */
    public int addHeatMap(double[] points, int[] colors, float radius, float opacity, float maxIntensity, boolean gradient, float minZoom, float maxZoom, int[] values, float scale, boolean visible, boolean clickable, boolean animated);

    /**
     * Overloaded: this LatLng[] form returns an int, while the parallel-array addLine further down
     * returns a long line id used by removeLine and updateLine.
     */
    public int addLine(@NonNull LatLng[] points, int color, float width, int borderColor, float borderWidth, boolean dashed, boolean clickable, boolean visible, boolean geodesic);

    public void setTrafficAlpha(long routeId, float alpha);

    public void setRouteAlpha(long routeId, float alpha);

    public void setRouteFocus(long routeId, boolean focus);

    public void setOverlayBorder(int overlayIndex, boolean isBorder);

    public void resetOverlayState(int overlayIndex);

    public void setOverlayHighlight(int overlayIndex, boolean isHighlight);

    public void setManager(HWBSManager manager);

    public void setRouteCenter(long routeId, float x, float y);

    public void setRouteOffset(long routeId, float x, float y);

    /**
     * Uses parallel xs and ys arrays with a separate count, as addPath does.
     */
    public void updateRouteGeometry(long routeId, double[] xs, double[] ys, int count, float width, String textureName, int color, int borderColor, float alpha, boolean visible, DMapPrimitiveType primitiveType);

    /**
     * Keyed by an int overlayIndex, although the neighbouring route setters take long route ids.
     */
    public void setRouteArrow(int overlayIndex, DMapRouteArrowInfo routeArrowInfo);

    public void setRouteScale(long routeId, float scaleX, float scaleY);

    public void setRouteDashed(long routeId, boolean dashed);

    public void setRouteLabel(long routeId, String label, int color, float size);

    /**
     * Returns an int. addTile also registers a TileCallback, and returns an int display id that
     * removeTile accepts.
     */
    public int setTileCallback(TileCallback callback);

    public void setOverlayGradient(int overlayIndex, float widthRatio, boolean isGradient);

    public void setOverlayCapStyle(int overlayIndex, int style);

    public void setRenderOrder(int overlayIndex, RenderOrder renderOrder);

    public void releaseRoute(long routeId);

    public void setOverlayElevation(int overlayIndex, float height);

    public int getOverlayCount();

    @Nullable
    public LatLng pointToLatLng(int overlayIndex, Point point);

    public LatLngBounds getBounds(int overlayIndex);

    public LatLngBounds getOverlayBounds(int overlayIndex);

    public void setOverlayOpacity(int overlayIndex, float alpha);

    public void setOverlayOccluded(int overlayIndex, boolean flag);

    public void setRouteTitle(long routeId, String title);

    public void setOverlayTarget(int overlayIndex, int x, int y, LatLng latLng, long height, boolean isOverlayAnchor);

    public void setRouteIndex(long routeId, int index);

    public void setRouteColorIndex(long routeId, int colorIndex);

    public void setRouteVisible(long routeId, boolean visible);

    public void setOverlayStyle(int overlayIndex, int styleInt, int colorInt, float floatValue, int intValue1, float floatValue1);

    public void setOverlayLabel(int overlayIndex, String label, float float1, float float2);

    @NonNull
    public LatLng screenToLatLng(float x, float y);

    public LatLng fromScreenLocation(float x, float y);

    public void setOverlayRadius(int overlayIndex, float radius);

    public void setOverlayScaleX(int overlayIndex, float scale);

    public void setOverlayAngle(int overlayIndex, float angle);

    public void setOverlayLabelVisible(int overlayIndex, boolean isLabelVisible);

    public void setLocationMarker(boolean visible, LatLng point);

    public void setOverlayPriority(int overlayIndex, int priority);

    public void setOverlayOffset(int overlayIndex, float float1, float float2);

    public void setOverlayRotation(int overlayIndex, float angle);

    public void setOverlayTransform(int overlayIndex, float[] transform);

    public void resetOverlayIcon(int overlayIndex);

    /**
     * Maps three type values and an internal index to an overlay index for the int-keyed setters.
     */
    public int getOverlayIndex(int type1, int type2, int type3, int internalIndex);

    public void clearOverlayById(int overlayIndex);

    public void clearOverlay(int overlayIndex);

    public void setOverlayLevel(int overlayIndex, int level, boolean flag);

    public void setOverlayCornerRadius(int overlayIndex, float radius);

    public boolean isRouteValid(long routeId);

    public void setOverlayName(int overlayIndex, String name);

    public void setLineColor(int overlayIndex, int color);

    public void setRouteNames(int overlayIndex, long key, RouteName[] names, LatLng[] points, boolean visible);

    public void setRouteStart(long routeId, LatLng start);

    public LatLng getLatLngAt(int overlayIndex, int mode, int x, LatLng pos);

    public void setArrowIcon(int overlayIndex, String name, float value, HWBSRAManager resourceInterface);

    public void setOverlayWidth(int overlayIndex, float float1);

    public void setOverlayRotationOffset(int overlayIndex, float xfloat, float yfloat);

    public void setGroundOffset(long groundIndex, double offsetX, double offsetY);

    /**
     * Non-null counterpart of latLngToScreen.
     */
    @NonNull
    public float[] toScreenLocation(LatLng latLng);

    public void setOverlayPoints(int overlayIndex, @NonNull LatLng[] latlngXY, @NonNull int[] startIndices, @NonNull int[] colorIndices, @NonNull String textureName);

    public void setOverlayIcon(int overlayIndex, @NonNull String icon);

    public void addDashedLine(int overlayIndex, @NonNull LatLng[] points, int color, int borderColor, float width, boolean clickable, boolean visible, DashConfig dashConfig);

    public void setOverlayHeight(int overlayIndex, float height);

    /**
     * Unlike setOverlayPoints, this method lets either index array be null.
     */
    public void setOverlayIndices(int overlayIndex, @Nullable int[] startIndices, @Nullable int[] colorIndices);

    public void clearRouteCache(long routeId);

    public void setOverlayMinZoom(int overlayIndex, float zoom);

    public void setOverlayMaxZoom(int overlayIndex, float zoom);

    public void setOverlayZIndex(int overlayIndex, float zIndex);

    public void setOverlayPath(int overlayIndex, LatLng[] latLngArray);


    // Markers, lines, circles, tiles and masks that the GL overlays draw. Markers and lines are
    // known by long ids, circles, polygons, tiles and masks by int display ids.
    public long addMarker(double latitude, double longitude, @NonNull String textureName, float anchorX, float anchorY,
                          float scaleX, float scaleY, float offsetX, float offsetY, int fixPosX, int fixPosY, float angle,
                          boolean clockwise, boolean flat, boolean fixPosition, boolean fastLoad, boolean avoidAnnotation,
                          boolean orthographicProject, int zIndex, float alpha, boolean visible, boolean groundIcon,
                          @Nullable LatLngBounds groundBounds, boolean clickable);
    /**
     * Has no visible parameter, unlike addMarker; a created marker's visibility changes through
     * setMarkerVisible.
     */
    public void updateMarker(long markerId, double latitude, double longitude, @NonNull String textureName, float anchorX,
                             float anchorY, float scaleX, float scaleY, float offsetX, float offsetY, int fixPosX, int fixPosY,
                             float angle, boolean clockwise, boolean flat, boolean fixPosition, boolean fastLoad,
                             boolean avoidAnnotation, boolean orthographicProject, int zIndex, float alpha, boolean groundIcon,
                             @Nullable LatLngBounds groundBounds, boolean clickable);
    public void removeMarker(long markerId);
    public void setMarkerAlpha(long markerId, float alpha);
    public void setMarkerAnchor(long markerId, float anchorX, float anchorY);
    public void setMarkerAngle(long markerId, float angle);
    public void setMarkerAvoidAnnotation(long markerId, boolean avoid);
    public void setMarkerForceLoad(long markerId, boolean forceLoad);
    public void setMarkerOffset(long markerId, float offsetX, float offsetY);
    public void setMarkerPosition(long markerId, double latitude, double longitude);
    public void setMarkerScale(long markerId, float scaleX, float scaleY);
    public void setMarkerTexture(long markerId, @NonNull String textureName);
    public void setMarkerVisible(long markerId, boolean visible);
    public void setMarkerZIndex(long markerId, int zIndex);
    /**
     * textureNameLength is passed beside textureName rather than taken from the string, so the
     * caller supplies both together. closed and lineOffset appear only here.
     */
    public long addLine(double[] latitudes, double[] longitudes, int count, boolean closed, @NonNull String textureName,
                        int textureNameLength, int zIndex, float alpha, boolean visible, float width,
                        DMapPrimitiveType primitiveType, float lineOffset);
    public void removeLine(long lineId);
    /**
     * The order differs from addLine: width moves up to follow count, and closed and lineOffset
     * are absent, so they are set only when the line is added.
     */
    public void updateLine(long lineId, double[] latitudes, double[] longitudes, int count, float width,
                           @NonNull String textureName, int textureNameLength, int zIndex, float alpha, boolean visible,
                           DMapPrimitiveType primitiveType);
    /**
     * Changes texture and width in one call, with the name's length passed alongside as in
     * addLine.
     */
    public void setLineTexture(long lineId, @NonNull String textureName, int textureNameLength, float width);
    public void setLineVisible(long lineId, boolean visible);
    public void setLineZIndex(long lineId, int zIndex);
    /**
     * Takes geodesic, but updateCircle does not, so it can be chosen only when the circle is
     * created.
     */
    public int addCircle(@NonNull LatLng center, float radius, int color, int zIndex, boolean visible, boolean stroke,
                         float width, boolean geodesic);
    public void updateCircle(int displayId, @NonNull LatLng center, float radius, int color, int zIndex, boolean visible,
                             boolean stroke, float width);
    public void removeCircle(int displayId);
    public void setCircleCenter(int displayId, @NonNull LatLng center);
    public void setCircleColor(int displayId, int color);
    public void setCircleScale(int displayId, float scale);
    public void setCircleVisible(int displayId, boolean visible);
    public void setCircleWidth(int displayId, float width);
    /**
     * Returns an int display id, unlike addPolygonOverlay, which takes a caller-chosen index and
     * returns nothing.
     */
    public int addPolygon(@NonNull LatLng[] points, int fillColor, int strokeColor, float strokeWidth, int zIndex, boolean visible);
    public int addMaskLayer(int color, int zIndex);
    public int addTile(@NonNull TileCallback tileCallback);
    public void removeTile(int displayId);
    /**
     * Nullable, so callers check the locator before using it.
     */
    @Nullable
    public GLLocator getLocator();

    /**
     * Callback from which tile bitmaps are pulled by x, y and z values; addTile and
     * setTileCallback both accept it.
     */
    public interface TileCallback {

        public Bitmap getTileBitmap(int x, int y, int z);

    }

}
