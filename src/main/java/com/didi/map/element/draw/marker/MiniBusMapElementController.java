/*
 * Draws and clears one map scene: a tinted circle, station markers, and a pickup and a destination
 * POI, each POI shown as a labelled collision marker plus a plain icon marker. The circle and
 * station markers share one collision group made in the constructor, and every add method returns
 * early when there is no map or group. showCircle draws or reuses the circle and can grow it with
 * an animation. removeCircle fades it and the stations out, then tears them down. The zoom helpers
 * fit the camera to the circle outline and to the station markers currently held.
 */
package com.didi.map.element.draw.marker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.didi.common.map.Map;
import com.didi.common.map.adapter.didiadapter.PolygonConverterUtils;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.Padding;
import com.didi.common.map.model.collision.AnchorBitmapDescriptor;
import com.didi.common.map.model.collision.CollisionGroup;
import com.didi.common.map.model.collision.CollisionGroupOption;
import com.didi.common.map.model.collision.CollisionMarker;
import com.didi.common.map.model.collision.CollisionMarkerOption;
import com.didi.map.element.draw.R;
import com.didi.map.element.draw.utils.MapUtils;
import com.didi.map.element.utils.MapElementCommonUtil;
import com.sdk.poibase.L;
import com.sdk.poibase.model.RpcPoi;

import java.util.ArrayList;
import java.util.List;

public class MiniBusMapElementController {
    public static final String TAG = "MiniBusMapElementContro";
    public static final long ANIMATION_DURATION_MS = 500;
    public static final long FADE_DURATION_MS      = 300;
    public static final float CIRCLE_STROKE_WIDTH = 7.5f;
    public static final int MAX_Z_INDEX           = 99999;
    public static final int CIRCLE_Z_INDEX        = 50;
    public static final int CIRCLE_SHADOW_Z_INDEX = 70;
    public static final int CIRCLE_ALT_Z_INDEX    = 60;
    public static final int DEFAULT_START_Z_INDEX = 544;
    public static final int PICKUP_Z_INDEX = 514;
    public static final int DEFAULT_END_Z_INDEX   = 521;
    public static final int END_POI_Z_INDEX   = 511;
    public static final int PICKUP_ICON_Z_INDEX = 514;
    public static final int STATION_ICON_Z_INDEX = 515;
    public static final int STATION_TEXT_Z_INDEX = 511;
    public static final int HIGHLIGHT_Z_INDEX = 550;
    public static final int DEFAULT_STATION_Z_INDEX = 543;

    @ColorInt
    public static final int FILL_COLOR_BLUE   = Color.parseColor("#2600CFFF");
    @ColorInt
    public static final int FILL_COLOR_ORANGE = Color.parseColor("#26FF6600");
    @ColorInt
    public static final int STROKE_COLOR_BLUE   = Color.parseColor("#00CFFF");
    @ColorInt
    public static final int STROKE_COLOR_ORANGE = Color.parseColor("#FF6600");

    public static final int SELECTED_STATION_Z_INDEX = 551;

    /**
     * Used for resources, dp conversion and marker bitmaps; the add methods log and return when it
     * is null.
     */
    public Context context;
    @Nullable
    public LatLng       center;
    public float    radius;
    /**
     * Created only when a map is given, so with no map every add method that checks it does
     * nothing.
     */
    @Nullable
    public CollisionGroup    collisionGroup;
    @Nullable
    public Circle            circle;
    /**
     * Holds the running grow animation from showCircle so that a later call can cancel it; its end
     * listener sets it back to null.
     */
    @Nullable
    public AnimatorSet       circleAnimator;
    /**
     * Holds the fade started by removeCircle. Cancelling it runs its end listener, so stations and
     * the circle are removed at that moment.
     */
    @Nullable
    public AnimatorSet       fadeAnimator;
    /**
     * Gets one wrapper for each valid POI passed to addStationsFull. stationMarkers gets one plain
     * marker for each of those wrappers, in the same order.
     */
    public final List<MiniBusStationMarkerWrapper> stationWrappers = new ArrayList<>();
    public List<Marker>      stationMarkers = new ArrayList<>();
    public Marker            startMarker;
    public Marker            endMarker;
    public CollisionMarker   startCollisionMarker;
    public CollisionMarker   endIconCollisionMarker;
    public CollisionMarker   endCollisionMarker;
    @Nullable
    public final Map         map;

    /**
     * With a null map no collision group is made, and the drawing and zoom methods return early or
     * return their fallback value.
     */
    public MiniBusMapElementController(Context context, @Nullable Map map) {
        this.context = context;
        this.map = map;
        if (map != null) {
            collisionGroup = map.addCollisionGroup(new CollisionGroupOption());
        }
    }

    /**
     * Returns the circle outline as polygon points from the last center and radius given to
     * drawCircle, or null when no circle is shown or no center was set.
     */
    @Nullable
    public List<LatLng> getCirclePoints() {
        if (circle == null || center == null) {
            return null;
        }
        return PolygonConverterUtils.getCirclePoints(center, radius);
    }

    public float getRadius() {
        return radius;
    }

    @ColorInt
    public static int withAlpha(@ColorInt int color, @FloatRange(from = 0, to = 1) float alpha) {
        return Color.argb((int) (255 * alpha), Color.red(color), Color.green(color),
                Color.blue(color));
    }

    public Marker getEndMarker() {
        return endMarker;
    }

    public CollisionMarker getEndCollisionMarker() {
        return endCollisionMarker;
    }

    public Marker getStartMarker() {
        return startMarker;
    }

    public CollisionMarker getStartCollisionMarker() {
        return startCollisionMarker;
    }

    public List<Marker> getStationMarkers() {
        return stationMarkers;
    }

    @Nullable
    public List<CollisionMarker> getStationCollisionMarkers() {
        // Builds a new list on each call, with two entries per wrapper (icon, then text) in the
        // order the wrappers were added.
        List<CollisionMarker> markers = new ArrayList<>();
        for (MiniBusStationMarkerWrapper wrapper : stationWrappers) {
            markers.add(wrapper.iconMarker);
            markers.add(wrapper.textMarker);
        }
        return markers;
    }

    public List<MiniBusStationMarkerWrapper> getStationWrappers() {
        return stationWrappers;
    }

    @Nullable
    public Circle getCircle() {
        return circle;
    }

    /**
     * Applies one frame of the grow animation: the animated value, from 0 to 1, scales the base
     * fill and stroke alphas, so the circle fades in up to its target opacity.
     */
    public static void updateCircleColors(Circle circle, @ColorInt int startFillColor, float alphaStartFillColor,
            @ColorInt int startStrokeColor, float alphaStartStrokeColor, ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        circle.setFillColor(withAlpha(startFillColor, progress * alphaStartFillColor));
        circle.setStrokeColor(withAlpha(startStrokeColor, progress * alphaStartStrokeColor));
    }

    /**
     * The animated value runs from 0 to the target radius, so the circle grows outward from its
     * center.
     */
    public static void updateCircleRadius(Circle circle, ValueAnimator animation) {
        circle.setRadius((float) animation.getAnimatedValue());
    }

    /**
     * Removes everything at once, with no fade.
     */
    public void hideAll() {
        removeCircle(false);
    }

    /**
     * When isHideCircle is true, stations and the circle stay until the 300 ms fade ends and are
     * removed in its end listener. When it is false they go at once. In both cases the end, start
     * and destination icon markers are removed right away.
     */
    public void removeCircle(boolean isHideCircle) {
        if (map == null) {
            return;
        }
        if (isHideCircle) {
            // Cancelling an earlier fade runs its end listener first, so circle may already be
            // null below and the blue defaults are then used.
            if (fadeAnimator != null && (fadeAnimator.isStarted() || fadeAnimator.isRunning())) {
                fadeAnimator.cancel();
            }
            fadeAnimator = new AnimatorSet();
            // Runs from 1 down to 0; each frame multiplies the base alphas by this value.
            ValueAnimator fadeAnimation = ValueAnimator.ofFloat(1.0f, 0.0f);
            int currentFill;
            int currentStroke;
            float startAlpha;
            float endAlpha;
            if (circle != null) {
                currentFill = circle.options.getFillColor();
                currentStroke = circle.options.getStrokeColor();
                int fillAlpha = Color.alpha(currentFill);
                int strokeAlpha = Color.alpha(currentStroke);
                // An alpha of zero falls back to 0.15 for the fill and 1.0 for the stroke. For
                // example, a fill alpha of 102 gives a base of 0.4, and halfway through the fade
                // the fill is drawn at about 51.
                startAlpha = fillAlpha != 0 ? fillAlpha / 255f : 0.15f;
                endAlpha = strokeAlpha != 0 ? strokeAlpha / 255f : 1.0f;
            } else {
                currentFill = FILL_COLOR_BLUE;
                currentStroke = STROKE_COLOR_BLUE;
                startAlpha = 0.15f;
                endAlpha = 1.0f;
            }
            fadeAnimation.setDuration(FADE_DURATION_MS);
            float finalStartAlpha = startAlpha, finalEndAlpha = endAlpha;
            fadeAnimation.addUpdateListener(anim -> applyFadeFrame(currentFill,
                    finalStartAlpha, currentStroke, finalEndAlpha, anim));
            fadeAnimator.play(fadeAnimation);
            fadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Runs on a normal finish and also on cancel, because Android calls
                    // onAnimationEnd after onAnimationCancel.
                    removeStations();
                    map.removeElement(circle);
                    circle = null;
                }
            });
            fadeAnimator.start();
        } else {
            removeStations();
            map.removeElement(circle);
            circle = null;
        }
        removeEndMarkers();
        removeStartMarkers();
        removeEndIconMarker();
    }

    /**
     * Fades the circle colours and sets every station wrapper's alpha to the same progress, so
     * stations and circle disappear together.
     */
    public final void applyFadeFrame(int startFillColor, float alphaStartFillColor,
                                @ColorInt int startStrokeColor, float alphaStartStrokeColor, ValueAnimator anim) {
        float progress = (float) anim.getAnimatedValue();
        if (circle != null) {
            circle.setFillColor(withAlpha(startFillColor, progress * alphaStartFillColor));
            circle.setStrokeColor(withAlpha(startStrokeColor, progress * alphaStartStrokeColor));
        }

        for (MiniBusStationMarkerWrapper sw : stationWrappers) {
            sw.setMarkersAlpha(progress);
        }
    }

    public void removeEndMarkers() {
        // The collision marker is removed even without a map, but the field keeps its reference;
        // the plain marker is removed and set to null only when a map exists.
        if (endCollisionMarker != null) {
            endCollisionMarker.remove();
        }
        if (map == null) {
            return;
        }
        if (endMarker != null) {
            map.removeElement(endMarker);
            endMarker = null;
        }
    }

    /**
     * Removes the single icon added by addDestinationIcon; the field keeps its reference.
     */
    public void removeEndIconMarker() {
        if (endIconCollisionMarker != null) {
            endIconCollisionMarker.remove();
        }
    }

    public void removeStartMarkers() {
        if (startCollisionMarker != null) {
            startCollisionMarker.remove();
        }
        if (map == null) {
            return;
        }
        if (startMarker != null) {
            map.removeElement(startMarker);
            startMarker = null;
        }
    }

    /**
     * Destroys every wrapper (icons and texts) and removes the hidden plain markers, then empties
     * both lists so the next addStationsFull starts from nothing.
     */
    public void removeStations() {
        if (map == null) {
            return;
        }
        for (MiniBusStationMarkerWrapper wrapper : stationWrappers) {
            wrapper.destroy();
        }
        stationWrappers.clear();
        for (Marker stationMarker : stationMarkers) {
            map.removeElement(stationMarker);
        }
        stationMarkers.clear();
    }

    /**
     * Takes the circle off the map but keeps the field, so setCircleVisible and getCirclePoints
     * still see it.
     */
    public void removeCircleFromMap(boolean isHideCircle) {
        if (map == null) {
            return;
        }
        map.removeElement(circle);
    }

    public void setCircleVisible(boolean isShowCircle) {
        if (circle != null) {
            circle.setVisible(isShowCircle);
        }
    }

    /**
     * Turns desiredRadius into the map radius as desiredRadius * getMapScaleAtLat(latitude) / 10;
     * for example, with a scale of 2.0 a desiredRadius of 100 becomes 20. Then it draws the circle
     * and either grows it in over 500 ms or shows it at once.
     */
    public void showCircle(LatLng center, float desiredRadius, @ColorInt int startColor, @ColorInt int strokeColor,
            boolean isAnimate) {
        // Cancelling a running fade runs its end listener, which removes the old circle and
        // stations before the new circle is drawn.
        if (fadeAnimator != null && (fadeAnimator.isStarted() || fadeAnimator.isRunning())) {
            fadeAnimator.cancel();
        }
        float mRadius = (float) (desiredRadius * MapUtils.getMapScaleAtLat(center.latitude) / 10);
        drawCircle(center, mRadius, startColor, strokeColor);
        // The animations keep working on the circle drawn here, even if the field is cleared meanwhile.
        Circle shownCircle = circle;
        if (shownCircle == null) {
            return;
        }
        if (isAnimate) {
            // A cancelled grow animation still runs its end listener, which sets its own circle to
            // its full radius and clears circleAnimator before the new set is assigned.
            if (circleAnimator != null
                    && (circleAnimator.isStarted() || circleAnimator.isRunning())) {
                circleAnimator.cancel();
            }
            ValueAnimator colorAnimator = ValueAnimator.ofFloat(0, 1.0f);
            colorAnimator.setDuration(ANIMATION_DURATION_MS);

            int startColorAlpha = Color.alpha(startColor);
            int strokeColorAlpha = Color.alpha(strokeColor);

            // The same zero-alpha fallbacks as the fade, so fade-in and fade-out reach the same
            // opacity.
            float alphaStartFillColor = startColorAlpha != 0 ? startColorAlpha / 255f : 0.15f;
            float alphaStartStrokeColor =
                    strokeColorAlpha != 0 ? strokeColorAlpha / 255f : 1.0f;
            colorAnimator.addUpdateListener(
                    animation -> updateCircleColors(shownCircle, startColor, alphaStartFillColor,
                            strokeColor, alphaStartStrokeColor, animation));

            ValueAnimator radiusAnimator = ValueAnimator.ofFloat(0, mRadius);
            radiusAnimator.setDuration(ANIMATION_DURATION_MS);
            // A cubic-bezier ease-out: the radius grows fast at first and slows as it nears the
            // target.
            radiusAnimator.setInterpolator(
                PathInterpolatorCompat.create(0.0f, 0.0f, 0.58f, 1.0f)
            );
            radiusAnimator.addUpdateListener(
                    animation -> updateCircleRadius(shownCircle, animation));

            circleAnimator = new AnimatorSet();
            circleAnimator.playTogether(colorAnimator, radiusAnimator);
            circleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // drawCircle already gave the circle its full radius, so this resets it to 0
                    // to keep it from flashing at full size on the first frame.
                    shownCircle.setRadius(0.0);
                    shownCircle.setVisible(true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Makes sure the circle ends at the exact target size whatever the last
                    // animated frame was.
                    shownCircle.setRadius(mRadius);
                    circleAnimator = null;
                }
            });
            circleAnimator.start();
        } else {
            shownCircle.setVisible(true);
        }
    }

    /**
     * Changes the secondary text and redraws the wrapper's markers so the new text shows.
     */
    public void updateStationText(@NonNull MiniBusStationMarkerWrapper wrapper, String subName) {
        wrapper.setSubName(subName);
        wrapper.refreshMarkers();
    }

    public void addDestinationPoi(@NonNull RpcPoi rpcPoi) {
        // Uses 256 as the default desiredWidth for the label.
        addDestinationPoi(rpcPoi, 256);
    }

    /**
     * Adds two elements at the POI position: a labelled collision marker at z-index 511 with the
     * your_destination flag text, and a plain icon marker at 521 with full alpha. The collision
     * marker is skipped when createWithFlag returns null, but the icon marker is still added.
     */
    public void addDestinationPoi(@NonNull RpcPoi rpcPoi, int desiredWidth) {
        if (collisionGroup == null || context == null || map == null || rpcPoi == null
                || rpcPoi.base_info == null) {
            L.print(TAG, "addEndMarker context or mCollisionGroup is null");
            return;
        }
        CollisionMarkerOption markerOption =
                MiniBusPoiTextMarker.createWithFlag(context, PoiType.EndPoi, rpcPoi.base_info.displayname,
                        context.getString(R.string.your_destination), new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng),
                        END_POI_Z_INDEX, -1, -1, false, desiredWidth);
        if (markerOption != null) {
            endCollisionMarker = collisionGroup.addMarker(markerOption);
        }
        endMarker = map.addMarkerOptions(
                createMarkerOptions(this.context, new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng),
                        PoiType.EndPoi.getResId(), DEFAULT_END_Z_INDEX, 1.0f));
    }

    /**
     * Removes any previous destination icon first, so at most one is held. The new one is a
     * collision-enabled marker whose icon is centred on the POI, and its bitmap comes from the
     * context passed in.
     */
    public void addDestinationIcon(Context context, RpcPoi rpcPoi, int zIndex, @DrawableRes int resId) {
        if (collisionGroup == null || this.context == null || map == null || rpcPoi == null
                || rpcPoi.base_info == null) {
            L.print(TAG, "addEndMarker context or mCollisionGroup is null");
            return;
        }
        removeEndIconMarker();
        CollisionMarkerOption options = new CollisionMarkerOption(
                new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng));
        options.setCollisionEnabled(true);
        options.setVisible(true);
        options.setType(32766);
        options.addIcon(new AnchorBitmapDescriptor(BitmapDescriptorFactory.fromResource(context, resId), 0.5f, 0.5f));
        options.setZIndex(zIndex);
        endIconCollisionMarker = collisionGroup.addMarker(options);
    }

    public void addPickupPoi(@NonNull RpcPoi rpcPoi) {
        // Defaults to a label width of 256 and z-index -1, which selects the built-in pickup
        // z-indexes.
        addPickupPoi(rpcPoi, 256, -1);
    }

    /**
     * A positive zIndex is used for both the label and the icon marker. Otherwise the label uses
     * 514 and the icon uses 544.
     */
    public void addPickupPoi(@NonNull RpcPoi rpcPoi, int desiredWidth, int zIndex) {
        if (collisionGroup == null || context == null || map == null || rpcPoi == null
                || rpcPoi.base_info == null) {
            L.print(TAG, "addStartMarker context or mCollisionGroup is null");
            return;
        }
        CollisionMarkerOption markerOption = MiniBusPoiTextMarker.createWithFlag(context, PoiType.SyncStationPoi,
                rpcPoi.base_info.displayname, context.getString(R.string.your_pickup),
                new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng), zIndex > 0 ? zIndex : PICKUP_Z_INDEX, -1, -1, false, desiredWidth);
        if (markerOption != null) {
            startCollisionMarker = collisionGroup.addMarker(markerOption);
        }
        startMarker = map.addMarkerOptions(
                createMarkerOptions(this.context, new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng),
                        PoiType.SyncStationPoi.getResId(), zIndex > 0 ? zIndex : DEFAULT_START_Z_INDEX, 1.0f));
    }

    /**
     * Each overload below calls the next one down and ends in addStationsFull. The defaults are
     * z-index 543, width threshold 256, names shown, bubble mode off, vertical offset -0.07 and no
     * click listener.
     */
    public void addStations(List<RpcPoi> pois, boolean animate, @DrawableRes int iconResId) {
        addStationsWithZ(pois, animate, iconResId, -1, DEFAULT_STATION_Z_INDEX);
    }

    public void addStationsAt(List<RpcPoi> pois, boolean animate, @DrawableRes int iconResId, int zoom) {
        addStationsWithZ(pois, animate, iconResId, zoom, DEFAULT_STATION_Z_INDEX);
    }

    public void addStationsWithZ(List<RpcPoi> pois, boolean animate, @DrawableRes int iconResId, int zoom, int zIndex) {
        addStationsWithZoom(pois, animate, iconResId, zoom, zIndex, 256);
    }

    public void addStationsWithZoom(List<RpcPoi> pois, boolean animate, @DrawableRes int iconResId, int zoom, int zIndex, int wideThreshold) {
        addStationsFull(pois, animate, iconResId, zoom, zIndex, wideThreshold, true, false, -0.07f, null);
    }

    /**
     * Builds one wrapper per non-null POI: its text markers first, then its icon, which with
     * animate is delayed 500 ms + 100 ms × index. The index counts skipped POIs too, so the third
     * list entry starts at 700 ms. It also adds a hidden plain marker at alpha 0 at each station
     * and keeps it in stationMarkers. Stations are appended to the ones already held.
     */
    public void addStationsFull(List<RpcPoi> pois, boolean animate, @DrawableRes int iconResId,
            int zoom, int zIndex, int wideThreshold, boolean showName, boolean zoomBased, float vOffset,
            @Nullable CollisionMarker.OnCollisionMarkerClickListener clickListener) {
        if (collisionGroup == null || context == null || map == null) {
            L.print(TAG, "addStationMarkers context or mCollisionGroup is null");
            return;
        }
        // Cancelling a running fade runs its end listener now, so stations still fading out are
        // removed before the new ones are added.
        if (fadeAnimator != null && (fadeAnimator.isStarted() || fadeAnimator.isRunning())) {
            fadeAnimator.cancel();
        }
        if (pois == null || pois.isEmpty()) {
            return;
        }
        for (int i = 0; i < pois.size(); i++) {
            RpcPoi poi = pois.get(i);
            if (poi == null || poi.base_info == null) {
                L.print(TAG, "rpcPoi is null or rpcPoi.base_info is null" + poi);
                continue;
            }
            MiniBusStationMarkerWrapper wrapper = new MiniBusStationMarkerWrapper(context, collisionGroup,
                    zIndex > 0 ? zIndex : DEFAULT_STATION_Z_INDEX, zIndex > 0 ? zIndex - 1 : END_POI_Z_INDEX, zoom, wideThreshold, showName);
            wrapper.setBubbleMode(zoomBased);
            wrapper.setPosition(new LatLng(poi.base_info.lat, poi.base_info.lng));
            wrapper.setName(poi.base_info.displayname);
            wrapper.setOffset(vOffset);
            if (poi.extend_info != null) {
                // Only POIs with extend_info get a sub name.
                wrapper.setSubName(poi.extend_info.minibusAddressDesc);
            }
            wrapper.showTextMarkers();
            if (animate) {
                wrapper.showIconMarkerWithListener(animate, 500 + i * 100L, iconResId, clickListener);
            } else {
                wrapper.showIconMarkerWithListener(animate, 0, iconResId, clickListener);
            }
            stationWrappers.add(wrapper);
            Marker stationMarker =
                    map.addMarkerOptions(createMarkerOptions(context, new LatLng(poi.base_info.lat, poi.base_info.lng), iconResId, zIndex, 0.0f));
            stationMarkers.add(stationMarker);
        }
    }

    public void addStationsSimple(List<RpcPoi> pois, boolean animate, @DrawableRes int iconResId, boolean showName) {
        addStationsFull(pois, animate, iconResId, -1, DEFAULT_STATION_Z_INDEX, 256, showName, false, -0.07f, null);
    }

    public void addStationsHighlighted(List<RpcPoi> pois, boolean animate, boolean wideThreshold) {
        // Uses the built-in station icon, bubble mode on and a larger vertical offset of -0.2. The
        // width threshold is 256 when wideThreshold is true and 16 otherwise.
        addStationsFull(pois, animate, R.drawable.map_minibus_station_icon, -1, DEFAULT_STATION_Z_INDEX, wideThreshold ? 256 : 16, true, true, -0.2f, null);
    }

    public void addStationsWithListener(List<RpcPoi> pois, boolean animate, boolean wideThreshold, @DrawableRes int iconResId, boolean showName, @Nullable CollisionMarker.OnCollisionMarkerClickListener clickListener) {
        addStationsFull(pois, animate, iconResId, -1, DEFAULT_STATION_Z_INDEX, wideThreshold ? 256 : 16, showName, true, -0.2f, clickListener);
    }

    /**
     * Updates the existing circle in place through setElementOptions when there is one, so only
     * one circle is ever held, and records center and radius for later outline and zoom work.
     */
    public final void drawCircle(LatLng center, float desiredRadius, @ColorInt int startFillColor,
            @ColorInt int startStrokeColor) {
        if (map == null) {
            return;
        }

        CircleOptions options =
                new CircleOptions().setCenter(center).setFillColor(startFillColor)
                        .setStrokeColor(startStrokeColor).setRadius(desiredRadius)
                        .setStrokeWidth(CIRCLE_STROKE_WIDTH);
        options.setZIndex(CIRCLE_Z_INDEX);
        options.setDashed(false);
        if (circle != null) {
            circle.setElementOptions(options);
        } else {
            circle = map.addCircle(options);
        }
        this.center = center;
        this.radius = desiredRadius;
    }

    /**
     * Fits the circle outline and all station markers into one bounds box and asks the map for the
     * zoom that spans it, with 35 dp left and right padding and the map's own top and bottom
     * padding. If nothing was included, or there is no map, it returns paddingDp as given.
     */
    public float calculateFitZoom(float paddingDp) {
        if (map == null) {
            return paddingDp;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<LatLng> points = getCirclePoints();
        List<CollisionMarker> stationCollisionMarkers = getStationCollisionMarkers();
        boolean isNotEmpty = false;
        if (points != null) {
            builder.includeAll(points);
            isNotEmpty = true;
        }
        if (stationCollisionMarkers != null) {
            for (CollisionMarker marker : stationCollisionMarkers) {
                if (marker == null) {
                    continue;
                }
                builder.include(marker.getPosition());
                isNotEmpty = true;
            }
        }

        LatLngBounds latLngBounds = builder.build();
        // The span call takes the north-west and south-east corners, so the two corners are built
        // from the bounds' northeast and southwest values.
        LatLng leftTop = new LatLng(latLngBounds.northeast.latitude, latLngBounds.southwest.longitude);
        LatLng rightBottom = new LatLng(latLngBounds.southwest.latitude, latLngBounds.northeast.longitude);
        Padding paddingRect = map.getPadding();
        if (paddingRect == null) {
            paddingRect = new Padding();
        }
        // These writes go to the Padding object returned by map.getPadding, or to a new one when
        // that is null.
        paddingRect.left = MapElementCommonUtil.dpToPx(context, 35.0f);
        paddingRect.right = MapElementCommonUtil.dpToPx(context, 35.0f);
        float fitZoom = map.calculateZoomToSpanLevel(paddingRect.left, paddingRect.right, paddingRect.top, paddingRect.bottom, leftTop, rightBottom);
        if (isNotEmpty) {
            return fitZoom;
        }
        return paddingDp;
    }

    public float calculateDefaultZoom(float defaultZoom) {
        return calculateZoom(defaultZoom, null, 0, 0, -1, -1);
    }

    /**
     * Collects each wrapper's icon and text marker and the circle outline, then asks the map for a
     * camera position that fits them.
     */
    public float calculateZoom(float defaultZoom, LatLng centerOffset, int paddingOffsetLeft, int paddingOffsetTop, int paddingOffsetRight, int paddingOffsetBottom) {
        if (map == null) {
            return defaultZoom;
        }
        List<LatLng> points = getCirclePoints();
        List<IMapElement> mapElements = new ArrayList<>();
        for (MiniBusStationMarkerWrapper wrapper : stationWrappers) {
            mapElements.add(wrapper.iconMarker);
            mapElements.add(wrapper.textMarker);
        }
        // Left and right padding are at least 35 dp. Top and bottom are clamped to at least 0, so
        // the -1 values passed by calculateDefaultZoom become 0.
        int padding = MapElementCommonUtil.dpToPx(context, 35.0f);
        Padding cameraPaddings = new Padding();
        cameraPaddings.top = Math.max(paddingOffsetRight, 0);
        cameraPaddings.right = Math.max(padding, paddingOffsetTop);
        cameraPaddings.bottom = Math.max(paddingOffsetBottom, 0);
        cameraPaddings.left = Math.max(padding, paddingOffsetLeft);
        CameraPosition cameraPosition;
        // Without a center offset, map.getCameraPositionForElements is tried first. If it returns null, or an offset is
        // given, map.getCameraPositionWithCenter is used. defaultZoom is returned only when that also fails.
        if (centerOffset == null && (cameraPosition = map.getCameraPositionForElements(mapElements, points, cameraPaddings.left, cameraPaddings.right, cameraPaddings.top, cameraPaddings.bottom)) != null) {
            return (float) cameraPosition.zoom;
        }
        cameraPosition = map.getCameraPositionWithCenter(mapElements, points, cameraPaddings.left, cameraPaddings.right, cameraPaddings.top, cameraPaddings.bottom, centerOffset);
        if (cameraPosition == null) {
            return defaultZoom;
        }
        return (float) cameraPosition.zoom;
    }

    /**
     * Decodes the drawable into a new bitmap on each call and centres it on the position. The
     * marker is touchable, not flat and not draggable. An alpha of 0, as used for stations, gives
     * an invisible marker.
     */
    public final MarkerOptions createMarkerOptions(Context context, LatLng position, @DrawableRes int drawableRes,
            int zIndex, float desiredAlpha) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.setPosition(position).setAnchor(0.5f, 0.5f)
                .setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), drawableRes)))
                .setAlpha(desiredAlpha).setDraggable(false).setFlat(false).setTouchable(true).setZIndex(zIndex);
        return markerOptions;
    }

    @Nullable
    public LatLng getCenter() {
        return center;
    }
}
