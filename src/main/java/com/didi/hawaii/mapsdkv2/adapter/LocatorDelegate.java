/*
 * Adapts the public locator interface onto the map canvas's GLLocator. Most methods forward
 * directly, and some convert values on the way: rotate modes, angles, float z-index and
 * rectangles. One Locator model is created lazily by obtainLocator, and its z-index is kept in
 * step when GLLocator reports a navigation-mode change. The info window path runs from
 * showInfoWindow to updateInfoWindow, which calls createInfoWindow or buildTextureWithAnchor;
 * these call renderInfoWindowBitmap, which turns the adapter's View into a bitmap with
 * bitmapGenerator. That path reads the locator field, so obtainLocator must run before
 * showInfoWindow.
 */
package com.didi.hawaii.mapsdkv2.adapter;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.mapsdkv2.common.DataUtil;
import com.didi.hawaii.mapsdkv2.common.MathsUtils;
import com.didi.hawaii.mapsdkv2.core.GLLocator;
import com.didi.hawaii.mapsdkv2.core.GLOverlayView;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.core.IGLInfoWindow;
import com.didi.hawaii.mapsdkv2.core.Resources;
import com.didi.hawaii.mapsdkv2.core.Texture;
import com.didi.hawaii.mapsdkv2.core.overlay.GLMarker;
import com.didi.hawaii.mapsdkv2.core.overlay.GLMarkerInfoWindow;
import com.didi.map.alpha.maps.internal.ILocatorDelegate;
import com.didi.map.alpha.maps.internal.LocatorControl;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.model.BitmapDescriptor;
import com.didi.map.outer.model.CompassDescriptor;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;
import com.didi.map.outer.model.Locator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class LocatorDelegate extends OverlayDelegate implements ILocatorDelegate {

    /**
     * Stays null until obtainLocator runs; both the navi-mode listener and the info window code
     * read it.
     */
    public Locator locator;
    /**
     * Taken from the map canvas once at construction; the navi-mode listener is registered only
     * when it is non-null.
     */
    public final GLLocator glLocator;

    /**
     * Renders the adapter's custom info window View into a Bitmap for texturing.
     */
    @NonNull
    public final ViewBitmapGenerator bitmapGenerator;

    public LocatorDelegate(@NonNull final GLViewManager glViewManager,
                    @NonNull final Map<String, Pair<?, GLOverlayView>> overlayMap, final MapView mapView) {
        super(glViewManager, overlayMap);
        glLocator = glViewManager.getMapCanvas().getLocator();
        if (glLocator != null) {
            glLocator.setOnNaviModeChangeListener(new GLLocator.OnNaviModeChangeListener() {
                @Override
                public void onNaviModeChange(int locatorZIndex) {
                    // A mode change that arrives before obtainLocator has created the model is not
                    // recorded anywhere.
                    if (locator != null) {
                        locator.setZIndex(locatorZIndex);
                    }
                }
            });
        }
        this.bitmapGenerator = new ViewBitmapGenerator(mapView);
    }

    @Override
    public Locator obtainLocator(LocatorControl locatorControl) {
        // The first call creates the model and later calls return that same instance, so a
        // different LocatorControl passed later is ignored.
        if (locator == null) {
            locator = new Locator(locatorControl);
        }
        return locator;
    }

    @Override
    public void setTiltGesturesEnabled(boolean tiltGesturesEnabled) {
        glLocator.setTiltGesturesEnabled(tiltGesturesEnabled);
    }

    @Override
    public void setStrokeAnimEnabled(boolean useStrokeAnim) {
        glLocator.setStrokeAnimEnabled(useStrokeAnim);
    }

    @Override
    public boolean isAnimating() {
        return glLocator.isAnimating();
    }

    @Override
    public boolean setTrackingEffect(boolean isCircle, LatLng circleCenter,
                     float farRadius, float lineWidth, int toColor, int fromColor,
                     boolean trackingEnable, long desireInterval, long historyHoldTime) {
        return glLocator.setTrackingEffect(isCircle, circleCenter,
                farRadius, lineWidth, toColor, fromColor,
                trackingEnable, desireInterval, historyHoldTime);
    }

    @Override
    public void setAccuracyCircle(LatLng center, float accuracyRadius) {
        glLocator.setAccuracyCircle(center, accuracyRadius);
    }

    @Override
    public void setRotateMode(int rotateMode) {
        // Only modes 1 and 2 pass through unchanged; any other value, such as 5 or -1, becomes 0.
        switch (rotateMode) {
            case 1:
                glLocator.setRotateMode(1);
                break;
            case 2:
                glLocator.setRotateMode(2);
                break;
            default:
                glLocator.setRotateMode(0);
        }
    }

    @Override
    public void setBreathImage(BitmapDescriptor bitmapDescriptor) {
        // A null descriptor, or one whose bitmap cannot be resolved, leaves the current breath
        // texture in place.
        if (bitmapDescriptor == null) {
            return;
        }
        Bitmap bitmap = bitmapDescriptor.getBitmap(viewManager.getMapContext().getAndroidContext());
        if (bitmap == null) {
            return;
        }
        HWLog.log("", "setBreathImage");
        Resources resources = viewManager.getMapContext().getResources();
        glLocator.setBreathTexture(Texture.create(resources, bitmap));
    }

    @Override
    public void setRotateEnabled(boolean rotateEnable) {
        glLocator.setRotateEnabled(rotateEnable);
    }

    @Override
    public void setAoiParams(float aoiRadius, float alphaValue, float aoiMoveDuration) {
        glLocator.setAoiParams(aoiRadius, alphaValue, aoiMoveDuration);
    }

    @Override
    public int getRotateMode() {
        int glmode = glLocator.getRotateMode();
        // Mirrors setRotateMode, so any GL mode other than 1 or 2 reads back as 0.
        switch (glmode) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public boolean isVisible() {
        return glLocator.isVisible();
    }

    @Override
    public void animateAlongPath(boolean useAnimation, float desireLat, float desireLng, float desireAngle,
                  float aoiRadius, float aoiAlpha, List<LatLng> pathPoints,
                  int fromIndex, int toIndex, LatLng estLocation) {
        ArrayList<LatLng> points;
        // The range is half-open. With fromIndex 2 and toIndex 5, path points 2, 3 and 4 are
        // taken, and the extra capacity slot is for estLocation.
        int pointsSize = toIndex - fromIndex;
        if (useAnimation && pathPoints != null && pointsSize > 0) {
            points = new ArrayList<>(pointsSize + 1);
            for (int i = fromIndex; i < toIndex; i++) {
                // If the range runs past the path, for example index 4 on a 4-point path, the
                // whole call is abandoned and nothing is animated.
                if (i > pathPoints.size() - 1) {
                    return;
                }
                points.add(pathPoints.get(i));
            }
        } else {
            // Without animation, a null path or an empty or reversed range, only the estimated
            // location can be sent.
            points = new ArrayList<>(1);
        }

        if (estLocation != null) {
            // A new LatLng is built from the estimate's coordinates rather than adding the
            // caller's object.
            points.add(new LatLng(estLocation.latitude, estLocation.longitude));
        }

        // With no path points and no estimate there is nothing to move along, so GLLocator is not
        // called.
        if (points.size() == 0) {
            return;
        }

        // GLLocator takes aoiRadius ahead of the converted desireAngle, which is not the order of
        // this method's parameters.
        glLocator.animateAlongPath(useAnimation, points, desireLat, desireLng, aoiRadius, (float)MathsUtils.convertAngle(desireAngle), aoiAlpha);
    }

    @Override
    public void updatePosition(LatLng latLng) {
        glLocator.updatePosition(latLng);
    }

    @Override
    public void moveToAoi(boolean animate, LatLng desireLatLng, float desireRadius, float aoiRadius, float aoiSpeed, float aoiAlpha) {
        // In GLLocator's argument order aoiAlpha comes before aoiSpeed, and aoiSpeed is run
        // through convertAngle.
        glLocator.moveToAoi(animate, desireLatLng, desireRadius, aoiRadius, aoiAlpha, (float)MathsUtils.convertAngle(aoiSpeed));
    }

    @Override
    public void showInfoWindow(boolean show, int anchorPoint) {

        // Showing rebuilds or refreshes the window content every time before making it visible;
        // hiding only clears visibility and keeps the window object.
        if (show) {
            updateInfoWindow(glLocator, locator, anchorPoint);
            glLocator.setInfoWindowVisible(true);
        } else {
            glLocator.setInfoWindowVisible(false);
        }
    }

    @Override
    public void setAlpha(float alpha) {

    }

    @Override
    public void moveTo(boolean animated, LatLng latLng, float speed) {
        glLocator.moveTo(animated, latLng, speed);
    }

    @Override
    public void setIcon(BitmapDescriptor bitmapDescriptor) {
        if (bitmapDescriptor == null) {
            return;
        }
        Bitmap bitmap = bitmapDescriptor.getBitmap(viewManager.getMapContext().getAndroidContext());
        if (bitmap == null) {
            return;
        }
        // This icon texture is also what buildTextureWithAnchor measures to place the info window
        // beside the icon.
        glLocator.setIconTexture(Texture.create(viewManager.getMapContext().getResources(), bitmap));
    }

    @Override
    public void setCompassDescriptor(@NonNull CompassDescriptor compassDescriptor) {
        if (compassDescriptor.getCompassBack() == null) {
            return;
        }
        Bitmap compassBack = compassDescriptor.getCompassBack().getBitmap(viewManager.getMapContext().getAndroidContext());
        Bitmap compassNorth = compassDescriptor.getNorth().getBitmap(viewManager.getMapContext().getAndroidContext());
        Bitmap compassSouth = compassDescriptor.getSouth().getBitmap(viewManager.getMapContext().getAndroidContext());
        Bitmap compassEast = compassDescriptor.getEast().getBitmap(viewManager.getMapContext().getAndroidContext());
        Bitmap compassWest = compassDescriptor.getWest().getBitmap(viewManager.getMapContext().getAndroidContext());

        // All five bitmaps must resolve; if any is null, no compass texture is changed.
        if (compassBack == null || compassNorth == null || compassSouth == null || compassEast == null || compassWest == null) {
            return;
        }

        Resources resources = viewManager.getMapContext().getResources();

        glLocator.setCompassTextures(Texture.create(resources, compassBack), Texture.create(resources, compassNorth), Texture.create(resources, compassSouth), Texture.create(resources, compassEast), Texture.create(resources, compassWest));
    }

    @Override
    public float getAngle() {
        return glLocator.getAngle();
    }

    @Override
    public void stopAnimation() {
        glLocator.stopAnimation();
    }

    @Override
    public void setVisible(boolean visible) {
        glLocator.setVisible(visible);
    }

    @Override
    public RectF getScreenRect(float angle) {
        return glLocator.getScreenRect(angle);
    }

    @Override
    public void setZIndex(float zIndex) {
        // The cast truncates the fractional z-index, so 2.7 becomes 2.
        glLocator.setZIndex((int)zIndex);
    }

    @Override
    public LatLng getPosition() {
        return glLocator.getPosition();
    }

    @Override
    public Rect getScreenBound() {
        RectF screenRect = glLocator.getScreenBound();
        if (screenRect != null) {
            // Each edge is truncated by the int cast, so 10.9 becomes 10.
            return new Rect((int) screenRect.left, (int) screenRect.top, (int) screenRect.right, (int) screenRect.bottom);
        }
        return null;
    }

    @Override
    public Rect getBound() {
        LatLngBounds bounds = glLocator.getGeoBound();
        if (bounds != null) {
            return DataUtil.toRect(bounds);
        }
        return null;
    }

    /**
     * Returns null when no bitmap can be rendered; otherwise builds a zero-angle marker at the
     * locator's current position and z-order, using the rendered texture and its anchor.
     */
    public final IGLInfoWindow createInfoWindow(GLLocator glLocator, Locator locator, int anchorPoint) {
        Pair<Texture, PointF> texturePointFPair = buildTextureWithAnchor(glLocator, locator, anchorPoint);
        if (texturePointFPair == null) {
            return null;
        }
        GLMarker.Option markerOption = new GLMarker.Option();
        markerOption.setAnchor(texturePointFPair.second.x, texturePointFPair.second.y);
        markerOption.setTexture(texturePointFPair.first);
        markerOption.setAngle(0.0F);
        LatLng position = glLocator.getPosition();
        // The option takes longitude before latitude.
        markerOption.setPosition(position.longitude, position.latitude);
        markerOption.setZOrder(glLocator.getZOrder());
        return new GLMarkerInfoWindow(viewManager, markerOption);
    }

    public final IGLInfoWindow updateInfoWindow(GLLocator glLocator, Locator locator, int anchorPoint) {

        // An existing window is reused. Only a GLMarkerInfoWindow gets a fresh texture and anchor,
        // and if rendering fails its old content stays.
        IGLInfoWindow iglInfoWindow = glLocator.getInfoWindow();
        if (iglInfoWindow == null) {
            iglInfoWindow = createInfoWindow(glLocator, locator, anchorPoint);
            if (iglInfoWindow == null) {
                return null;
            }
            // The new window is stored on the delegate's own glLocator field, which is also the
            // object showInfoWindow passes in as the parameter.
            this.glLocator.setInfoWindow(iglInfoWindow);
        } else {
            if (iglInfoWindow instanceof GLMarkerInfoWindow) {
                Pair<Texture, PointF> texturePointFPair = buildTextureWithAnchor(glLocator, locator, anchorPoint);
                if (texturePointFPair != null) {
                    ((GLMarkerInfoWindow) iglInfoWindow).setTexture(texturePointFPair.first);
                    ((GLMarkerInfoWindow) iglInfoWindow).setAnchor(texturePointFPair.second.x, texturePointFPair.second.y);
                }
            }
        }
        return iglInfoWindow;
    }

    public final Pair<Texture, PointF> buildTextureWithAnchor(GLLocator glLocator, Locator locator, int anchorPoint) {

        // Only the first View of the adapter's array is used.
        Bitmap bitmap = renderInfoWindowBitmap(locator, 0);
        if (bitmap == null) {
            return null;
        }

        Texture texture = glLocator.getIconTexture();

        Texture infoWindowTexture = Texture.create(viewManager.getMapContext().getResources(), bitmap);

        // The anchor is a fraction of the info window bitmap's size; the centre (0.5, 0.5) is kept
        // when the locator has no icon bitmap.
        PointF anchor = new PointF(0.5F, 0.5F);
        if (texture != null && texture.getBitmap() != null) {
            // Worked with a 40x40 icon and a 100x50 window. Case 0 gives x = 20/100 + 1 = 1.2 and
            // y = (20 + 5) / 50 = 0.5, so the anchor lies past the window's right edge by half the
            // icon width and at its vertical centre.
            switch (anchorPoint) {
                case 0:
                    anchor.x = texture.getBitmap().getWidth() * 0.5F / infoWindowTexture.getBitmap().getWidth() + 1.0F;
                    anchor.y = texture.getBitmap().getHeight() * 0.5F - (texture.getBitmap().getHeight() - infoWindowTexture.getBitmap().getHeight()) / 2.0F;
                    anchor.y /= infoWindowTexture.getBitmap().getHeight();
                    break;
                case 2:
                    // With the same sizes, x = -0.2, so the anchor lies half an icon width before
                    // the window's left edge, and y = 0.5 as in case 0.
                    anchor.x = -texture.getBitmap().getWidth() * 0.5F / infoWindowTexture.getBitmap().getWidth();
                    anchor.y = texture.getBitmap().getHeight() * 0.5F - (texture.getBitmap().getHeight() - infoWindowTexture.getBitmap().getHeight()) / 2.0F;
                    anchor.y /= infoWindowTexture.getBitmap().getHeight();
                    break;
                case 3:
                    anchor.x = 0.5F;
                    // Here y = -20/50 = -0.4, which puts the anchor half an icon height above the
                    // window's top edge, horizontally centred.
                    anchor.y = -texture.getBitmap().getHeight() * 0.5F / infoWindowTexture.getBitmap().getHeight();
                    break;
                default:
                    anchor.x = 0.5F;
                    // In the default case y = 20/50 + 1 = 1.4, which puts the anchor half an icon
                    // height below the window's bottom edge, horizontally centred.
                    anchor.y = texture.getBitmap().getHeight() * 0.5F / infoWindowTexture.getBitmap().getHeight() + 1.0F;
            }
        }
        return new Pair<>(infoWindowTexture, anchor);
    }

    public final Bitmap renderInfoWindowBitmap(Locator locator, int index) {
        // Without an adapter no bitmap exists, so callers create or update no info window.
        DidiMap.MultiPositionInfoWindowLocatorAdapter adapter = locator.getAdapter();
        if (adapter == null) {
            return null;
        }

        //获得自定义弹窗View
        View view = adapter.getInfoWindow(locator)[index];

        // A null bitmap here makes buildTextureWithAnchor return null, and that null carries up
        // through createInfoWindow and updateInfoWindow.
        return bitmapGenerator.createBitmap(view);
    }
}
