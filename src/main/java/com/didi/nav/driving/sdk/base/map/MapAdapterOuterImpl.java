/*
 * Adapts a DidiMap instance to the IMap interface: markers, collision markers, polylines and
 * polygons are created, updated and removed by string id, and camera moves and touch events are
 * passed through. Every element added is stored in elementCache under its id, together with a
 * caller tag, and later lookups, updates and removals find it there. Icon-and-text markers are
 * stored as a list, with the icon at index 0 and the text at index 1, and both join one collision
 * group that is created lazily. Images from a URL load asynchronously through a loader kept per
 * id, which swaps in the loaded bitmap when it arrives. The update methods (addRotatingMarker,
 * addGroupMarkers, addTextMarker, addViewMarker) only act on an id an earlier add call has cached,
 * and clear or destroy tears everything down.
 */
package com.didi.nav.driving.sdk.base.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.Location;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.didi.map.core.element.MapAnnotation;
import com.didi.map.core.element.MapExtendIcon;
import com.didi.map.core.element.MapTrafficIcon;
import com.didi.map.core.element.OnMapElementClickListener;
import com.didi.map.core.element.VioParkContent;
import com.didi.map.outer.map.CameraUpdate;
import com.didi.map.outer.map.CameraUpdateFactory;
import com.didi.map.outer.map.DMarker;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.LocationSource;
import com.didi.map.outer.map.UiSettings;
import com.didi.map.outer.model.AnchorBitmapDescriptor;
import com.didi.map.outer.model.BitmapDescriptorFactory;
import com.didi.map.outer.model.CameraPosition;
import com.didi.map.outer.model.CollisionGroup;
import com.didi.map.outer.model.CollisionGroupOption;
import com.didi.map.outer.model.CollisionMarker;
import com.didi.map.outer.model.CollisionMarkerOption;
import com.didi.map.outer.model.IMapElement;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.MarkerOptions;
import com.didi.map.outer.model.MyLocationOption;
import com.didi.map.outer.model.Polygon;
import com.didi.map.outer.model.PolygonOptions;
import com.didi.map.outer.model.Polyline;
import com.didi.map.outer.model.PolylineOptions;
import com.didi.nav.driving.sdk.base.R;
import com.didi.nav.driving.sdk.base.map.marker.IMarkerIconLoader;
import com.didi.nav.driving.sdk.base.map.marker.MarkerIconLoader;
import com.didi.nav.driving.sdk.base.map.text.TextMarkerView;
import com.didi.nav.driving.sdk.base.utils.Anchor;
import com.didi.nav.driving.sdk.base.utils.AnchorUtils;
import com.didi.nav.driving.sdk.base.utils.BitmapUtils;
import com.didi.nav.driving.sdk.base.utils.DrivingLog;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Most public methods first check didiMap and return false, null or a default when it is null, so
 * after destroy() every call is a no-op.
 */
public class MapAdapterOuterImpl implements IMap {
    public static final String TAG = "MapAdapterOuterImpl";
    public static final float DEFAULT_ZOOM = 13.0F;
    public static final float TEXT_SIZE = 13.0F;
    /**
     * Maps each id to a MapElementInfo whose elements list holds the map objects and whose tag
     * holds the caller's item.
     */
    public MapElementCache elementCache = new MapElementCache();
    /**
     * One icon loader per marker id that has a pending or reusable URL load; each entry is
     * destroyed and removed on marker removal, on clear, or when the load finishes or is no longer
     * needed.
     */
    public Map<String, IMarkerIconLoader> markerIconLoaders = new ConcurrentHashMap<>();
    public DidiMap didiMap;
    public MapAllGestureListenerAdapter gestureListenerAdapter;
    public DidiMap.OnMapClickListener mapClickListener;
    public DidiMap.OnMapLongClickListener mapLongClickListener;
    public OnMapElementClickListener elementClickListener;
    /**
     * Created on first use by getCollisionGroup or setPadding and removed in clear(); every
     * collision marker added here goes into this one group.
     */
    public CollisionGroup collisionGroup;

    public MapAdapterOuterImpl(DidiMap didiMap) {
        this.didiMap = didiMap;
    }

    @Override
    public DidiMap getDidiMap() {
        return didiMap;
    }

    @Override
    public boolean addMarker(Context context, String markerId, double lat, double lng, float centerX, float centerY, int resetID, String imageUrl, int historyResId, int tag, String name, boolean ismust, boolean host, int scene, OnMapMarkerClickListener l, Object item) {
        return addAnimatedMarker(context, markerId, lat, lng, centerX, centerY, resetID, imageUrl,
                historyResId, tag, name,
                ismust, host, scene, 256, 256, l, item);
    }

    @Override
    public boolean addCollisionMarker(Context context, String markerId, double lat, double lng,
                                      float centerX, float centerY, int resetID, String imageUrl,
                                      int historyResId, int subscene, String imageUrl2,
                                      boolean collision, boolean host, int scene, OnMapMarkerClickListener l,
                                      Object item) {
        // Delegates to addRotatingMarker, which updates the marker already cached under markerId
        // instead of creating one. subscene becomes the priority, imageUrl2 the text, collision
        // isSelect and scene textAlpha; both scene ids are fixed at 256, and the call returns
        // false if no collision marker exists yet for markerId.
        return addRotatingMarker(context, markerId, lat, lng, centerX, centerY, resetID, imageUrl,
                historyResId, subscene, imageUrl2,
                collision, host, scene, 256, 256, l, item);
    }

    @Override
    public boolean addCollisionMarkers(Context context, String markerId, double lat, double lng,
                                       int zIndex, List<AnchorBitmapDescriptor> descriptors,
                                       int priority, boolean collision, int avoidCollisionType,
                                       boolean willOverlap, OnMapMarkerClickListener l, Object item) {
        // Returns false for a missing map, an empty id or no descriptors, before anything already
        // on the map is touched.
        if (didiMap == null || TextUtils.isEmpty(markerId) || descriptors == null || descriptors.isEmpty()) {
            return false;
        }

        CollisionGroup collisionGroup = getCollisionGroup();

        if (collisionGroup == null) {
            return false;
        }

        // Removes whatever is cached under this id first, so calling again with the same id
        // replaces the marker instead of stacking a second one.
        removeMarker(markerId);

        CollisionMarkerOption options = new CollisionMarkerOption(new LatLng(lat, lng));
        options.setNeedCollision(collision);
        options.position(new LatLng(lat, lng));
        // Each descriptor passed in becomes one anchor bitmap of a single collision marker.
        options.is3D(false).zIndex(zIndex).flat(false);
        options.setPriority(priority);
        options.avoidAnnocation(willOverlap);

        // Only the id "end" gets this animation setting; the values 1, 500L and 2 go to the option
        // unchanged.
        if (markerId.equals("end")) {
            options.setAnimatiomSetting(1, 500L, 2);
        }

        // The avoid-collision type is set only when collision is on; with collision off it is left
        // at the option's default.
        if (collision) {
            options.setType(avoidCollisionType);
        }

        for (AnchorBitmapDescriptor bitmapDescriptor : descriptors) {
            options.addAnchorBitmap(bitmapDescriptor);
        }

        CollisionMarker marker = collisionGroup.addCollisionOverlay(options);
        if (marker == null) {
            DrivingLog.logError(TAG, "addCollisionMarker collisionMarker is null");
            return false;
        }

        // The info window stays off until addViewMarker or addMarkerResource attaches a view to
        // this marker.
        marker.setInfoWindowEnable(false);
        if (l != null) {
            OnCollisionMarkerClickListenerWrapper wrapper = new OnCollisionMarkerClickListenerWrapper(markerId, l);
            marker.setOnClickListener(wrapper);
            marker.setOnInfoWindowClickListener(wrapper);
        }
        // Cached as a one-element list, so getCollisionMarker(markerId) finds this marker at index
        // 0.
        elementCache.putElement(markerId, marker, item);
        return true;
    }

    /**
     * A null padding becomes an empty Rect, so the map padding is set to zero on all four sides.
     * Rotation is always reset to 0, and skew only when resetRotate is true. Any running camera
     * animation is stopped before the new move. When animated, the callback gets onCancel or
     * onFinish from the map; when not, the camera jumps and the callback is never called.
     */
    public final void moveCameraWithPadding(CameraUpdate cameraUpdate, Rect padding, boolean animated, boolean resetRotate, BestViewCallback callback) {
        if (padding == null) {
            padding = new Rect();
        }

        if (didiMap == null) {
            return;
        }

        didiMap.setRotateAngle(0);
        if (resetRotate) {
            didiMap.setSkewAngle(0);
        }
        // Padding is applied before the camera update so the update is placed inside the padded
        // area.
        didiMap.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        didiMap.stopAnimation();
        if (animated) {
            didiMap.animateCamera(cameraUpdate, 250, new DidiMap.CancelableCallback() {
                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }

                @Override
                public void onFinish() {
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            });
        } else {
            didiMap.moveCamera(cameraUpdate);
        }
    }

    @Override
    public boolean addMarkerResource(Context context, String markerId, int resId) {
        ImageView markerView = new ImageView(context);
        markerView.setImageResource(resId);
        return addViewMarker(context, markerId, markerView);
    }

    @Override
    public boolean addViewMarker(Context context, String markerId, View view) {
        if (view == null) {
            return false;
        }

        // Looks the element up in the cache only; nothing is created here.
        IMapElement mapElement = elementCache.getElement(markerId);
        if (mapElement instanceof Marker) {

            Marker marker = (Marker) mapElement;


            if (context == null || marker == null) {
                return false;
            }

            marker.setInfoWindowAdapter(new DidiMap.MultiPositionInfoWindowAdapter() {
                @Override
                public View[] getInfoWindow(Marker marker) {
                    return new View[]{view};
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }

                @Override
                public View[] getOverturnInfoWindow(Marker marker) {
                    return new View[0];
                }
            });
            marker.setInfoWindowEnable(true);
            marker.showInfoWindow();
            return true;
        } else if (mapElement instanceof CollisionMarker) {
            CollisionMarker marker = (CollisionMarker) mapElement;
            if (context == null || marker == null) {
                return false;
            }

            marker.setInfoWindowAdapter(new DidiMap.CollisionMarkerInfoWindowAdapter() {
                @Override
                public View[] getInfoWindow(CollisionMarker marker) {
                    return new View[]{view};
                }

                @Override
                public View getInfoContents(CollisionMarker marker) {
                    return null;
                }

                @Override
                public View[] getOverturnInfoWindow(CollisionMarker marker) {
                    return new View[0];
                }
            });

            marker.setInfoWindowEnable(true);
            marker.showInfoWindow();
            return true;
        }
        return false;
    }

    @Override
    public boolean addTextMarker(String markerId, double lat, double lng, Object item) {
        Marker marker = getMarker(markerId);
        if (didiMap == null || marker == null) {
            return false;
        }
        marker.setPosition(new LatLng(lat, lng));
        elementCache.getInfo(markerId).tag = item;
        return true;
    }

    @Override
    public boolean addGroupMarkers(Context context, String markerId, double lat, double lng,
                                   List<AnchorBitmapDescriptor> descriptors, int priority,
                                   boolean collision, int avoidCollisionType, Object item) {
        if (didiMap == null || TextUtils.isEmpty(markerId) || context == null || descriptors == null ||
                descriptors.isEmpty()) {
            return false;
        }

        CollisionGroup collisionGroup = getCollisionGroup();

        CollisionMarker marker = getCollisionMarker(markerId);

        if (collisionGroup == null || marker == null) {
            return false;
        }

        LatLng result = new LatLng(lat, lng);
        CollisionMarkerOption options = marker.getOptions();
            options.position(result);
            options.setPriority(priority);
           options.setNeedCollision(collision);
           // Without clearing, the new descriptors would be added after the old ones rather than
           // replacing them.
           options.clearAllAnchorBitmap();
           if (collision) {
               options.setType(avoidCollisionType);
           }

        for (AnchorBitmapDescriptor bitmapDescriptor : descriptors) {
            options.addAnchorBitmap(bitmapDescriptor);
        }

        // Changing the options object alone does not update the drawn marker; this call applies
        // it.
        marker.setCollisionOption(options);

        elementCache.getInfo(markerId).tag = item;

        return true;
    }

    @Override
    public boolean addPolygonMarker(Context context, String markerId, double lat, double lng, float centerX, float centerY, int layerTag, int resetID, OnMapMarkerClickListener l, Object item) {
        if (didiMap == null || TextUtils.isEmpty(markerId)){
            return false;
        }
        // 删除上一次Marker，进行新的添加
        removeMarker(markerId);
        MarkerOptions markerOptions = new MarkerOptions();
        // Turns the resource into a Bitmap so it can be scaled before it becomes the icon.
        Bitmap bitmap =  BitmapDescriptorFactory.fromResource(resetID).getBitmap(context);
        markerOptions.position(new LatLng(lat, lng));
        markerOptions.anchor(centerX, centerY);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapUtils.scaleBitmap(context,bitmap)));
        markerOptions.is3D(false);
        markerOptions.zIndex(layerTag);
        markerOptions.flat(false);
        Marker marker = didiMap.addMarker(markerOptions);
        // Info window is off by default, as for the other marker kinds.
        marker.setInfoWindowEnable(false);
        if (l != null) {
            OnMarkerClickListenerWrapper wrapper = new OnMarkerClickListenerWrapper(markerId, l);
            marker.setOnClickListener(wrapper);
            marker.setOnInfoWindowClickListener(wrapper);
        }
        elementCache.putElement(markerId, marker, item);
        return true;
    }

    @Override
    public boolean addAnimatedMarker(Context context, String markerId, double lat, double lng,
                                      float centerX, float centerY, int zIndex, String imageUrl,
                                      int defaultResId, int markerLayerTag, String text, boolean isSelect, boolean isEdgePoint,
                                      int textAlpha, int markerSceneId, int textSceneId,
                                      OnMapMarkerClickListener listener, Object item) {
        if (didiMap == null || TextUtils.isEmpty(markerId) || context == null) {
            return false;
        }

        CollisionGroup collisionGroup = getCollisionGroup();
        if (collisionGroup == null) {
            return false;
        }

        removeMarker(markerId);

        LatLng result = new LatLng(lat, lng);
        Anchor centerPoint = new Anchor(centerX, centerY);
        // The icon and text markers share this group id, taken from markerId.hashCode(), so the
        // same id always yields the same group id.
        int markerGroupId = markerId.hashCode();

        CollisionMarkerOption markerOptions = new CollisionMarkerOption(new LatLng(lat, lng));
        markerOptions.position(result);
        markerOptions.setGroupId(markerGroupId);
        // isSelect turns collision on for both markers, and only then are the scene ids applied as
        // collision types.
        markerOptions.setNeedCollision(isSelect);
        markerOptions.is3D(false).zIndex(zIndex).flat(false);
        markerOptions.setPriority(markerLayerTag);
        markerOptions.avoidAnnocation(isEdgePoint);

        if (isSelect) {
            markerOptions.setType(markerSceneId);
        }

        // 优先加入一个默认图
        AnchorBitmapDescriptor anchorDescriptor = BitmapDescriptorFactory.fromResourceWithAnchor(defaultResId, centerX, centerY);
        markerOptions.addAnchorBitmap(anchorDescriptor);

        CollisionMarker collisionMarker = collisionGroup.addCollisionOverlay(markerOptions);
        if (collisionMarker == null) {
            DrivingLog.logError(TAG, "addCollisionIconTextMarker collisionMarker is null");
            return false;
        }
        collisionMarker.setInfoWindowEnable(false);

        CollisionMarker textCollisionMarker = null;
        // The icon bitmap's width and height decide where the text bubbles sit relative to the
        // icon; with no bitmap, no text marker is made.
        Bitmap iconBitmap = anchorDescriptor.getBitmap(context);

        if (!TextUtils.isEmpty(text) && iconBitmap != null) {
            CollisionMarkerOption textMarkerOptions = new CollisionMarkerOption(result);
            // The text marker's priority is 100000 below the icon's; for example markerLayerTag 5
            // gives the text -99995.
            textMarkerOptions.setPriority(toTextPriority(markerLayerTag));
            textMarkerOptions.setGroupId(markerGroupId);
            textMarkerOptions.zIndex(zIndex);
            textMarkerOptions.setNeedCollision(isSelect);
            textMarkerOptions.avoidAnnocation(isEdgePoint);

            if (isSelect) {
                textMarkerOptions.setType(textSceneId);
            }

            List<AnchorBitmapDescriptor> anchorBitmaps = createTextAnchorBitmaps(context, text, centerPoint,
                    iconBitmap.getWidth(), iconBitmap.getHeight(), isSelect, textAlpha);
            // createTextAnchorBitmaps returns null or an empty list when it cannot render the
            // text, and then no text marker is added.
            if (anchorBitmaps != null && !anchorBitmaps.isEmpty()) {
                for (int i = 0; i < anchorBitmaps.size(); i++) {
                    textMarkerOptions.addAnchorBitmap(anchorBitmaps.get(i));
                }

                textCollisionMarker = collisionGroup.addCollisionOverlay(textMarkerOptions);
            }
        }

        // A loader left under this id is reused; otherwise a new MarkerIconLoader is made and
        // stored so removeMarker or clear can destroy it.
        IMarkerIconLoader loader = markerIconLoaders.get(markerId);
        if (!TextUtils.isEmpty(imageUrl)) {
            IMarkerIconLoader iconLoader = loader == null ? new MarkerIconLoader() : loader;
            markerIconLoaders.put(markerId, iconLoader);
            final CollisionMarker textMarker = textCollisionMarker;
            // The placeholder is the same default resource already shown; when the load ends, the
            // listener applies the bitmap and then destroys and unregisters the loader, whether or
            // not a bitmap arrived.
            iconLoader.with(context)
                    .setPlaceholder(defaultResId)
                    .setListener(bitmap -> applyLoadedIconAndRelease(centerX, centerY, context,
                            collisionMarker, textMarker, text, isSelect, textAlpha, iconLoader, markerId, bitmap))
                    .load(imageUrl);

        } else {
            // With no URL, any loader still held for this id is destroyed so a late result cannot
            // overwrite the default icon.
            if (loader != null) {
                loader.destroy();
                markerIconLoaders.remove(markerId);
            }
        }

        // The same wrapper serves the icon's click and info-window click and the text marker's
        // click, so a tap on either reports markerId.
        if (listener != null) {
            OnCollisionMarkerClickListenerWrapper wrapper = new OnCollisionMarkerClickListenerWrapper(markerId, listener);
            collisionMarker.setOnClickListener(wrapper);
            collisionMarker.setOnInfoWindowClickListener(wrapper);
            if (textCollisionMarker != null) {
                textCollisionMarker.setOnClickListener(wrapper);
            }
        }
        List<IMapElement> elements = new ArrayList<>();
        elements.add(collisionMarker);
        if (textCollisionMarker != null) {
            elements.add(textCollisionMarker);
        }
        // Icon at index 0, optional text at index 1; later lookups by index depend on this order.
        elementCache.putElements(markerId, elements, item);
        return true;
    }

    @Override
    public boolean addRotatingMarker(Context context, String markerId, double lat, double lng,
                                      float centerX, float centerY, int zIndex, String imageUrl,
                                      int defaultResId, int markerLayerTag, String text, boolean isSelect, boolean isEdgePoint,
                                      int textAlpha, int markerSceneId, int textSceneId,
                                      OnMapMarkerClickListener listener, Object item) {
        if (didiMap == null || TextUtils.isEmpty(markerId) || context == null) {
            return false;
        }

        CollisionGroup collisionGroup = getCollisionGroup();
        if (collisionGroup == null) {
            return false;
        }

        CollisionMarker collisionMarker = getCollisionMarker(markerId);
        if (collisionMarker == null) {
            return false;
        }
        // 更新图标Marker
        LatLng result = new LatLng(lat, lng);
        collisionMarker.setPosition(result);
        collisionMarker.setNeedCollision(isSelect);
        collisionMarker.setPriority(markerLayerTag);
        collisionMarker.setZIndex(zIndex);
        collisionMarker.setAvoidAnnocation(isEdgePoint);

        if (isSelect) {
            collisionMarker.setCollisionType(markerSceneId);
        }

        // A null listener clears both click listeners, so an update can drop the click handling an
        // earlier call set.
        if (listener != null) {
            OnCollisionMarkerClickListenerWrapper wrapper = new OnCollisionMarkerClickListenerWrapper(markerId, listener);
            collisionMarker.setOnClickListener(wrapper);
            collisionMarker.setOnInfoWindowClickListener(wrapper);
        } else {
            collisionMarker.setOnClickListener(null);
            collisionMarker.setOnInfoWindowClickListener(null);
        }

        // Index 1 holds the text marker when one was made; null here means the marker has no text
        // yet.
        CollisionMarker textCollisionMarker = getCollisionMarkerAt(markerId, 1);
        if (textCollisionMarker == null) {
           // 更新文本Marker
            Anchor centerPoint = new Anchor(centerX, centerY);
            if (!TextUtils.isEmpty(text)) {
                // Uses the icon's first anchor bitmap, the one currently shown, to size and place
                // the new text bubbles.
                Bitmap iconBitmap = collisionMarker.getOptions().getAnchorBitmap(0).getBitmap(context);
                if (!TextUtils.isEmpty(text) && iconBitmap != null) {

                    CollisionMarkerOption textMarkerOptions = new CollisionMarkerOption(new LatLng(lat, lng));
                    textMarkerOptions.setPriority(toTextPriority(markerLayerTag));
                    // Reuses the icon's group id so the new text marker is grouped with the
                    // existing icon.
                    textMarkerOptions.setGroupId(collisionMarker.getOptions().getGroupId());
                    textMarkerOptions.zIndex(zIndex);
                    textMarkerOptions.setNeedCollision(isSelect);
                    textMarkerOptions.avoidAnnocation(isEdgePoint);

                    if (isSelect) {
                        textMarkerOptions.setType(textSceneId);
                    }

                    List<AnchorBitmapDescriptor> anchorBitmaps = createTextAnchorBitmaps(context, text, centerPoint,
                            iconBitmap.getWidth(), iconBitmap.getHeight(), isSelect, textAlpha);
                    if (anchorBitmaps != null && !anchorBitmaps.isEmpty()) {
                        for (int i = 0; i < anchorBitmaps.size(); i++) {
                            textMarkerOptions.addAnchorBitmap(anchorBitmaps.get(i));
                        }

                        textCollisionMarker = collisionGroup.addCollisionOverlay(textMarkerOptions);
                        List<IMapElement> elements = new ArrayList<>();
                        elements.add(collisionMarker);
                        elements.add(textCollisionMarker);
                        // The cache entry is rebuilt as [icon, text] and keeps the tag already
                        // stored; the new item is set at the end of the method.
                        elementCache.putElements(markerId, elements, elementCache.getInfo(markerId).tag);
                        if (listener != null && textCollisionMarker != null) {
                            textCollisionMarker.setOnClickListener(new OnCollisionMarkerClickListenerWrapper(markerId, listener));
                        }
                    }
                }
            }
        } else {
            // Empty text removes the existing text marker from the map and shrinks the cache entry
            // back to the icon alone.
            if (TextUtils.isEmpty(text)) {
                textCollisionMarker.setOnClickListener(null);
                textCollisionMarker.remove();

                textCollisionMarker = null;

                List<IMapElement> elements = new ArrayList<>();
                elements.add(collisionMarker);
                elementCache.putElements(markerId, elements, elementCache.getInfo(markerId).tag);
            } else {
                // Non-empty text keeps the current text bitmaps; only position, priority, zIndex
                // and collision settings change here. The bubbles are redrawn later by the icon
                // step.
                textCollisionMarker.setPosition(result);
                textCollisionMarker.setPriority(toTextPriority(markerLayerTag));

                textCollisionMarker.setZIndex(zIndex);
                textCollisionMarker.setNeedCollision(isSelect);
                textCollisionMarker.setAvoidAnnocation(isEdgePoint);

                if (isSelect) {
                    textCollisionMarker.setCollisionType(textSceneId);
                }

                if (listener != null) {
                    textCollisionMarker.setOnClickListener(new OnCollisionMarkerClickListenerWrapper(markerId, listener));
                } else {
                    textCollisionMarker.setOnClickListener(null);
                }
            }
        }

        // 更新图标
        IMarkerIconLoader loader = markerIconLoaders.get(markerId);
        // With a URL, applyLoadedIcon is used, which on success keeps the loader registered under
        // markerId so the next update reuses it; only a failed load destroys it.
        if (!TextUtils.isEmpty(imageUrl)) {
            IMarkerIconLoader iconLoader = loader == null ? new MarkerIconLoader() : loader;
            markerIconLoaders.put(markerId, iconLoader);
            final CollisionMarker textMarker = textCollisionMarker;
            iconLoader.with(context)
                    .setPlaceholder(defaultResId)
                    .setListener(bitmap -> applyLoadedIcon(centerX, centerY, context,
                            collisionMarker, textMarker, text, isSelect, textAlpha, iconLoader, markerId, bitmap))
                    .load(imageUrl);

        } else {
            // Without a URL, the icon returns to the default resource and the text bubbles are
            // rebuilt for that icon's size.
            AnchorBitmapDescriptor anchorDescriptor = BitmapDescriptorFactory.fromResourceWithAnchor(defaultResId, centerX, centerY);
            Bitmap iconBitmap = anchorDescriptor.getBitmap(context);
            List<AnchorBitmapDescriptor> anchorDescriptors = new ArrayList<>();
            anchorDescriptors.add(anchorDescriptor);
            collisionMarker.setAnchorBitmap(anchorDescriptors);

            if (textCollisionMarker != null && iconBitmap != null) {
                // 生成新的文本气泡
                List<AnchorBitmapDescriptor> anchorBitmaps = createTextAnchorBitmaps(context, text,
                        new Anchor(centerX, centerY), iconBitmap.getWidth(), iconBitmap.getHeight(),
                        isSelect, textAlpha);
                if (anchorBitmaps != null && !anchorBitmaps.isEmpty()) {
                    textCollisionMarker.setAnchorBitmap(anchorBitmaps);
                }
            }

            // No URL means no pending load is wanted, so a loader left from an earlier update is
            // destroyed.
            if (loader != null) {
                loader.destroy();
                markerIconLoaders.remove(markerId);
            }
        }

        // Reads the existing cache entry's info; the icon marker was found in the cache above, so
        // the entry is present.
        elementCache.getInfo(markerId).tag = item;
        return true;
    }

    @Override
    public boolean removeMarker(String markerId) {
        List<IMapElement> elements = elementCache.getElements(markerId);
        if (elements == null || elements.isEmpty()) {
            return false;
        }

        for (int i = 0; i < elements.size(); i++) {
            IMapElement element = elements.get(i);
            if (element instanceof DMarker) {
                ((DMarker) element).remove();
            }
        }
        elementCache.removeElements(markerId);
        // Destroying the loader here means a load started by addAnimatedMarker or
        // addRotatingMarker for this id no longer applies its bitmap.
        IMarkerIconLoader loader = markerIconLoaders.remove(markerId);
        if (loader != null) {
            loader.destroy();
        }
        return true;
    }

    @Override
    public boolean removeElement(String elementId) {
        DMarker marker = getDMarker(elementId);
        if (didiMap == null || marker == null) {
            return false;
        }
        boolean isVisible = marker.isVisible();
        return isVisible;
    }

    @Override
    public boolean isMarkerVisible(String markerId) {
        DMarker marker = getDMarker(markerId);
        if (marker != null){
            marker.hideInfoWindow();
        }
        return false;
    }

    @Override
    public boolean addSimplePolyline(String polylineId, List<LatLng> latLngList, float width,
                                     @ColorInt  int color, @ColorInt  int borderColor, float alpha,
                                     boolean isClickable, Object item) {
        if (didiMap == null || TextUtils.isEmpty(polylineId)){
            return false;
        }
        // removePolyline only removes a Polygon, which is what this method creates.
        removePolyline(polylineId);
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.strokeColor(borderColor);
        polygonOptions.fillColor(color);
        polygonOptions.strokeWidth(width);
        polygonOptions.addAll(latLngList);
        polygonOptions.alpha(alpha);
        polygonOptions.clickable(isClickable);
        Polygon polygon = didiMap.addPolygon(polygonOptions);
        elementCache.putElement(polylineId, polygon, item);
        return true;
    }

    @Override
    public boolean addPolygon(String polygonId, List<LatLng> latLngList, float width, int lineColor, int areaColor, float alpha,Object item) {
        return addSimplePolyline(polygonId,latLngList,width,lineColor,areaColor,alpha,false,item);
    }

    @Override
    public boolean addPolyline(String polylineId, int color, List<LatLng> latLngList, float width,
                               int zIndex, float alpha, boolean isVisible, boolean isTransparent, boolean isClickable, boolean isSelect,
                               OnMapPolylineClickListener l, Object item) {
        if (didiMap == null || TextUtils.isEmpty(polylineId)){
            return false;
        }

        // 删除上一次Polyline，进行新的添加
        hasMarker(polylineId);

        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(color);
        polylineOptions.addAll(latLngList);
        polylineOptions.width(width);
        polylineOptions.zIndex(zIndex);
        polylineOptions.alpha(alpha);
        polylineOptions.visible(isVisible);
        polylineOptions.transparent(isTransparent);
        polylineOptions.clickable(isClickable);
        polylineOptions.selected(isSelect);

        Polyline polyline = didiMap.addPolyline(polylineOptions);

        if (l != null) {
            polyline.setOnPolylineClickListener(new DidiMap.OnPolylineClickListener() {
                @Override
                public void onPolylineClick(Polyline polyline, LatLng latLng) {
                    l.onPolylineClick(polylineId);
                }
            });
        }
        elementCache.putElement(polylineId, polyline, item);

        return true;
    }

    @Override
    public boolean addPolylineWithListener(String polylineId, int color, List<LatLng> latLngList,
                                           float width, int zIndex, float alpha, boolean isVisible,
                                           boolean dotLine, boolean isThick, OnMapPolylineClickListener l, Object item) {
        return addPolyline(polylineId, color, latLngList, width, zIndex, alpha, isVisible, dotLine, isThick, false, l, item);
    }

    @Override
    public boolean hasPolyline(String polylineId) {
        DMarker marker = getDMarker(polylineId);
        if (didiMap == null || marker == null) {
            return false;
        }

        marker.setVisible(false);
        return true;
    }

    @Override
    public boolean removePolyline(String polylineId) {
        Polygon polygon = getPolygon(polylineId);
        if (didiMap == null || polygon == null) {
            return false;
        }

        polygon.remove();
        elementCache.removeElements(polylineId);

        return true;
    }

    @Override
    public boolean hasElement(String polylineId) {
        DMarker marker = getDMarker(polylineId);
        if (marker != null){
            marker.isInfoWindowShown();
        }
        return false;
    }

    @Override
    public boolean hasMarker(String polylineId) {
        Polyline polyline = getPolyline(polylineId);
        if (didiMap == null || polyline == null) {
            return false;
        }

        polyline.remove();
        elementCache.removeElements(polylineId);
        return true;
    }

    @Override
    public boolean hasMarkerById(String polylineId) {
        DMarker marker = getDMarker(polylineId);
        if (didiMap == null || marker == null) {
            return false;
        }
        marker.setVisible(true);
        return true;
    }
    @Override
    public void setMarkerVisible(String markerId, boolean visible) {
        if (didiMap == null || TextUtils.isEmpty(markerId)) {
            return;
        }
        try {
            didiMap.setPoiVisible(new BigInteger(markerId),visible);
        } catch (Exception e) {
            DrivingLog.logError(TAG,"setPoiHidden new BigInteger() failed!" + e.toString());
        }
    }

    @Override
    public boolean setMarkerClickListener(String markerId, OnMapMarkerClickListener l) {
        if (didiMap == null || markerId == null) {
            return false;
        }

        List<IMapElement> elements = elementCache.getElements(markerId);
        if (elements == null || elements.size() <= 0) {
            return false;
        }

        for (IMapElement element : elements) {
            if (element instanceof Marker){
                Marker marker = (Marker) element;
                OnMarkerClickListenerWrapper wrapper = new OnMarkerClickListenerWrapper(markerId, l);
                marker.setOnClickListener(wrapper);
                marker.setOnInfoWindowClickListener(wrapper);
            }else if (element instanceof  CollisionMarker){
                CollisionMarker marker = (CollisionMarker) element;
                OnCollisionMarkerClickListenerWrapper wrapper = new OnCollisionMarkerClickListenerWrapper(markerId, l);
                marker.setOnClickListener(wrapper);
                marker.setOnInfoWindowClickListener(wrapper);
            }
        }
        return true;
    }

    @Override
    public void moveToCenter(double lat, double lon, Rect padding, float zoom, boolean animate, boolean resetRotate, BestViewCallback callback) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), zoom);
        moveCameraWithPadding(cameraUpdate, padding, animate, resetRotate, callback);
    }

    @Override
    public void zoomToBestView(double lat, double lon, Rect padding, float zoom, boolean animate, BestViewCallback callback) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), zoom);
        moveCameraWithPadding(cameraUpdate, padding, animate, true, callback);
    }

    @Override
    public void moveCamera(LatLng latLng, float zoom) {
        // Ignores a null target or a zoom of zero or below, and never animates.
        if (didiMap != null && latLng != null && zoom > 0) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
            didiMap.moveCamera(cameraUpdate);
        }
    }

    @Override
    public void moveToLocation(double lat, double lon) {
        if (didiMap == null) {
            return;
        }
        // newLatLng moves only the center, keeping the current zoom, and applies no padding or
        // rotation reset.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(lat, lon));
        didiMap.moveCamera(cameraUpdate);
    }

    @Override
    public void moveToBestView(double lat, double lon, Rect padding, boolean animate, boolean resetRotate, BestViewCallback callback) {
        // Keeps the current zoom; padding, rotation reset and animation come from
        // moveCameraWithPadding.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(lat, lon));
        moveCameraWithPadding(cameraUpdate, padding, animate, resetRotate, callback);
    }

    @Override
    public void moveToBestViewWithRect(double lat, double lon, Rect padding, boolean animate, BestViewCallback callback) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(lat, lon));
        moveCameraWithPadding(cameraUpdate, padding, animate, true, callback);
    }

    @Override
    public CameraPosition getCameraPosition() {
        if (didiMap != null) {
            return didiMap.getCameraPosition();
        }
        // Without a map, returns a position from an empty builder instead of null.
        return CameraPosition.builder().build();
    }

    @Override
    public void resetCamera() {
        if (didiMap != null) {
            didiMap.resetNorthUp();
        }
    }

    @Override
    public void setSkewAngle(float value) {
        if (didiMap != null) {
            didiMap.setSkewAngle(value);
        }
    }

    @Override
    public float getSkewAngle() {
        return didiMap != null ? didiMap.getSkew() : 0f;
    }

    @Override
    public void setRotateAngle(float value) {
        if (didiMap != null) {
            didiMap.setRotateAngle(value);
        }
    }

    @Override
    public boolean showBestViewWithPadding(double lat, double lng, List<LatLng> pointList, Rect padding, Rect specifyPoint, Rect nextOffsetPadding, boolean hasAnimation, float maxZoomScale, BestViewCallback callback) {
        return showBestView(lat, lng, pointList, padding, specifyPoint, nextOffsetPadding, hasAnimation, maxZoomScale, true, callback);
    }

    @Override
    public boolean showBestViewRects(double lat, double lng, List<LatLng> pointList, Rect padding, Rect specifyPoint, Rect nextOffsetPadding, boolean hasAnimation, BestViewCallback callback) {
        return showBestViewWithPadding(lat, lng, pointList, padding, specifyPoint, nextOffsetPadding, hasAnimation, 20, callback);
    }

    @Override
    public float getZoomLevel() {
        return didiMap != null ? didiMap.getZoomLevel() : 0;
    }


    @Override
    public boolean showBestView(double lat, double lng, List<LatLng> pointList, Rect padding, Rect specifyPoint,
                                Rect offsetPadding, boolean hasAnimation, float maxZoomScale, boolean resetRotate, BestViewCallback callback) {
        if (padding == null) {
            padding = new Rect();
        }
        if (specifyPoint == null) {
            specifyPoint = new Rect();
        }
        if (offsetPadding == null) {
            offsetPadding = new Rect();
        }
        // Creates the collision group with this padding if none exists yet, or updates its
        // padding.
        setPadding(offsetPadding);
        if (didiMap != null) {
            didiMap.setRotateAngle(0);
            if (resetRotate) {
                didiMap.setSkewAngle(0);
            }
            didiMap.stopAnimation();
            didiMap.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            CameraPosition position;
            // Double.compare treats only exactly 0.0 as zero here; 0.0 and -0.0 compare unequal,
            // so -0.0 takes the centered branch.
            if (Double.compare(lat, 0) == 0 && Double.compare(lng, 0) == 0) {
                // For example, padding.left 40 and specifyPoint.left 10 give a left inset of 50
                // for the fit.
                position = didiMap.calculateZoomToSpanLevel(null, pointList, padding.left + specifyPoint.left,
                        padding.right + specifyPoint.right, padding.top + specifyPoint.top, padding.bottom + specifyPoint.bottom);
            } else {
                position = didiMap.calculateZoomToSpanLevel(null, pointList, specifyPoint.left, specifyPoint.right, specifyPoint.top, specifyPoint.bottom, new LatLng(lat, lng));
            }
            if (position != null) {
                CameraPosition targetPosition;
                // For example, a computed zoom of 18.5 with maxZoomScale 17 moves to zoom 17 with
                // the same target, tilt and bearing; a zoom of 15 is used as is.
                if (position.zoom > maxZoomScale) {
                    targetPosition = new CameraPosition(position.target, maxZoomScale, position.tilt, position.bearing);
                } else {
                    targetPosition = position;
                }
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPositionBasic(targetPosition);
                if (hasAnimation) {
                    didiMap.animateCamera(cameraUpdate, 250, new DidiMap.CancelableCallback() {
                        @Override
                        public void onCancel() {
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (callback != null) {
                                callback.onFinish();
                            }
                        }
                    });
                } else {
                    didiMap.moveCamera(cameraUpdate);
                }
                return true;
            }
        }
        // Also returned when there is no map or the map could not compute a position; the callback
        // is not called then.
        return false;
    }

    @Override
    public MapElementCache getElementCache() {
        return elementCache;
    }

    @Override
    public void setLocationSource(LocationSource locationSource) {
        if (didiMap != null) {
            didiMap.setLocationSource(locationSource);
        }
    }

    @Override
    public void setMyLocationOption(MyLocationOption option, float latitude, float longitude, float zoom) {
        if (didiMap != null) {
            didiMap.setMyLocationOption(option, latitude, longitude, zoom);
        }
    }

    @Override
    public void setMapType(int mapType) {
        if (didiMap != null) {
            didiMap.setMapType(mapType);
        }
    }

    @Override
    public void setMapTheme(int theme) {
        if (didiMap != null) {
            didiMap.setTheme(theme);
        }
    }

    @Override
    public void setTrafficEnabled(boolean trafficEnabled) {
        if (didiMap != null) {
            didiMap.setTrafficEnabled(trafficEnabled);
        }
    }

    @Override
    public void setRotateGesturesEnabled(boolean enabled) {
        if (didiMap != null) {
            didiMap.setRotateGesturesEnabled(enabled);
        }
    }

    @Override
    public void setBuildingsEnabled(boolean enabled) {
        if (didiMap != null) {
            didiMap.setBuildingsEnabled(enabled);
        }
    }

    @Override
    public void setZoomControlsEnabled(boolean enabled) {
        if (didiMap != null) {
            didiMap.setZoomControlsEnabled(enabled);
        }
    }

    @Override
    public void setScrollGesturesEnabled(boolean enabled) {
        if (didiMap != null) {
            didiMap.setScrollGesturesEnabled(enabled);
        }
    }

    @Override
    public void setCompassEnabled(boolean enabled) {
        if (didiMap != null) {
            didiMap.setCompassEnabled(enabled);
        }
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        if (didiMap != null) {
            didiMap.setMyLocationEnabled(enabled);
        }
    }

    @Override
    public void setMapPadding(int left, int top, int right, int bottom) {
        if (didiMap != null) {
            didiMap.setPadding(left, top, right, bottom);
        }
    }

    @Override
    public void clearTrafficEventData() {
        if (didiMap != null){
            didiMap.clearTrafficEventData();
        }
    }

    @Override
    public void setTrafficEventTime(long nowTimestampMs, int timeOffset, boolean forcePlay) {
        if (didiMap != null) {
            didiMap.setTrafficEventTime(nowTimestampMs, timeOffset, forcePlay);
        }
    }


    @Override
    public void setPadding(Rect rect) {
        if (didiMap == null) {
            return;
        }

        if (collisionGroup == null) {
            CollisionGroupOption groupOption = new CollisionGroupOption();
            groupOption.setScreenPadding(rect);
            collisionGroup = didiMap.addCollisionGroup(groupOption);
        } else {
            collisionGroup.setPadding(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    @Override
    public UiSettings getUiSettings() {
        return didiMap == null ? null : didiMap.getUiSettings();
    }

    @Override
    public Location getMyLocation() {
        return didiMap != null ? didiMap.getMyLocation() : null;
    }

    /**
     * Creates the group with default options on first call while a map exists, and returns the
     * same group after that until clear() removes it. Returns null when there is no map and no
     * group yet, and the add methods then return false.
     */
    public final CollisionGroup getCollisionGroup() {
        if (didiMap != null && collisionGroup == null) {
            collisionGroup = didiMap.addCollisionGroup(new CollisionGroupOption());
        }
        return collisionGroup;
    }

    public final void applyLoadedIconAndRelease(final float centerX, final float centerY,
                                   final Context context,
                                   final CollisionMarker collisionMarker, final CollisionMarker textCollisionMarker,
                                   final String text, final boolean isSelect, final int textAlpha,
                                   final IMarkerIconLoader loader, final String markerId, Bitmap bitmap) {
        if (bitmap != null) {
            // The loaded bitmap keeps the caller's (centerX, centerY) anchor, the same anchor the
            // default icon had.
            AnchorBitmapDescriptor anchorDescriptor = BitmapDescriptorFactory.fromBitmapWithAnchor(bitmap, centerX, centerY);
            Bitmap iconBitmap = anchorDescriptor.getBitmap(context);
            List<AnchorBitmapDescriptor> anchorDescriptors = new ArrayList<>();
            anchorDescriptors.add(anchorDescriptor);
            collisionMarker.setAnchorBitmap(anchorDescriptors);

            // Hiding and showing again redisplays an open info window with the new icon in place;
            // a closed one stays closed.
            if (collisionMarker.isInfoWindowShown()) {
                collisionMarker.hideInfoWindow();
                collisionMarker.showInfoWindow();
            }

            if (textCollisionMarker != null && !TextUtils.isEmpty(text) && iconBitmap != null) {
                // 生成新的文本气泡
                List<AnchorBitmapDescriptor> anchorBitmaps = createTextAnchorBitmaps(context, text,
                        new Anchor(centerX, centerY), iconBitmap.getWidth(), iconBitmap.getHeight(),
                        isSelect, textAlpha);
                if (anchorBitmaps != null && !anchorBitmaps.isEmpty()) {
                    textCollisionMarker.setAnchorBitmap(anchorBitmaps);
                }
            }
        }

        loader.destroy();
        markerIconLoaders.remove(markerId);
    }

    public final void applyLoadedIcon(final float centerX, final float centerY,
                         final Context context,
                         final CollisionMarker collisionMarker, final CollisionMarker textCollisionMarker,
                         final String text, final boolean isSelect, final int textAlpha,
                         final IMarkerIconLoader loader, final String markerId, Bitmap bitmap) {
        if (bitmap == null) { // 加载失败
            loader.destroy();
            markerIconLoaders.remove(markerId);
            return;
        }

        AnchorBitmapDescriptor anchorDescriptor = BitmapDescriptorFactory.fromBitmapWithAnchor(bitmap, centerX, centerY);
        Bitmap iconBitmap = anchorDescriptor.getBitmap(context);
        List<AnchorBitmapDescriptor> anchorDescriptors = new ArrayList<>();
        anchorDescriptors.add(anchorDescriptor);
        collisionMarker.setAnchorBitmap(anchorDescriptors);

        if (collisionMarker.isInfoWindowShown()) {
            collisionMarker.hideInfoWindow();
            collisionMarker.showInfoWindow();
        }

        if (textCollisionMarker != null && !TextUtils.isEmpty(text)) {
            // 生成新的文本气泡
            List<AnchorBitmapDescriptor> anchorBitmaps = createTextAnchorBitmaps(context, text,
                    new Anchor(centerX, centerY), iconBitmap.getWidth(), iconBitmap.getHeight(),
                    isSelect, textAlpha);
            if (anchorBitmaps != null && !anchorBitmaps.isEmpty()) {
                textCollisionMarker.setAnchorBitmap(anchorBitmaps);
            }
        }
    }

    public final List<AnchorBitmapDescriptor> createTextAnchorBitmaps(@NonNull Context context,
                                                                 @NonNull String text, Anchor centerPoint,
                                                                 int iconWidth, int iconHeight, boolean isSelect,
                                                                 int textAlpha) {
        if (context == null || TextUtils.isEmpty(text)) {
            return null;
        }

        TextMarkerView textMarkerView = createTextMarkerView(context, text, textAlpha);
        Bitmap bitmapTextNormal = textMarkerView.toCenteredBitmap();
        if (bitmapTextNormal == null) {
            DrivingLog.logInfo(TAG, "getTextMarkerAnchorBitmapByIconMarker textBitmap is null");
            return Collections.emptyList();
        }

        // The bottom placement is always first in the list.
        AnchorBitmapDescriptor anchorBitmapDescriptorNormal = createAnchorBitmapDescriptor(Gravity.BOTTOM,
                bitmapTextNormal, centerPoint, iconWidth, iconHeight, textAlpha);

        Bitmap bitmapTextLeft;
        Bitmap bitmapTextRight;

        AnchorBitmapDescriptor anchorBitmapDescriptorRight;
        AnchorBitmapDescriptor anchorBitmapDescriptorLeft;

        if (isSelect && textAlpha != 2) {
            bitmapTextLeft = textMarkerView.toLeftBitmap();
            if (bitmapTextLeft == null) {
                bitmapTextLeft = bitmapTextNormal;
            }

            bitmapTextRight = textMarkerView.toRightBitmap();
            if (bitmapTextRight == null) {
                bitmapTextRight = bitmapTextNormal;
            }

            anchorBitmapDescriptorRight = createAnchorBitmapDescriptor(Gravity.RIGHT, bitmapTextRight, centerPoint, iconWidth, iconHeight, textAlpha);
            anchorBitmapDescriptorLeft = createAnchorBitmapDescriptor(Gravity.LEFT, bitmapTextLeft, centerPoint, iconWidth, iconHeight, textAlpha);
        } else {
            anchorBitmapDescriptorLeft = createAnchorBitmapDescriptor(Gravity.BOTTOM,
                    bitmapTextNormal, centerPoint, iconWidth, iconHeight, textAlpha);
            anchorBitmapDescriptorRight = createAnchorBitmapDescriptor(Gravity.BOTTOM,
                    bitmapTextNormal, centerPoint, iconWidth, iconHeight, textAlpha);
        }

        List<AnchorBitmapDescriptor> anchorBitmaps = new ArrayList<>();
        anchorBitmaps.add(anchorBitmapDescriptorNormal);
        anchorBitmaps.add(anchorBitmapDescriptorRight);
        anchorBitmaps.add(anchorBitmapDescriptorLeft);
        return anchorBitmaps;
    }

    public final AnchorBitmapDescriptor createAnchorBitmapDescriptor(int gravity, Bitmap targetBitmap, Anchor centerPoint,
                                                                int iconWidth, int iconHeight, int textAlpha) {
        if (targetBitmap == null) {
            return null;
        }

        Anchor gravityAnchor = AnchorUtils.Companion.createAnchor(gravity, centerPoint, iconWidth,
                iconHeight, targetBitmap.getWidth(), targetBitmap.getHeight(), textAlpha);
        return BitmapDescriptorFactory.fromBitmapWithAnchor(targetBitmap, gravityAnchor.getAnchorU(), gravityAnchor.getAnchorV());
    }

    /**
     * Inflates the text marker layout and sets the text at TEXT_SIZE; returns null for a null
     * context or empty text.
     */
    public final TextMarkerView createTextMarkerView(@NonNull Context context, @NonNull String text, int textAlphaType) {
        if (context == null || TextUtils.isEmpty(text)) {
            return null;
        }
        TextMarkerView textMarkerView = (TextMarkerView) LayoutInflater.from(context)
                .inflate(R.layout.driving_base_text_marker_view, null);
        textMarkerView.setText(text, TEXT_SIZE);
        return textMarkerView;
    }

    /**
     * Index 0 of an entry is the icon marker for icon-and-text entries and the only element for
     * others.
     */
    public final CollisionMarker getCollisionMarker(String markerId) {
        return getCollisionMarkerAt(markerId, 0);
    }

    /**
     * Returns null for a null id, a missing index or an element of another type, so callers only
     * need a null check.
     */
    public final CollisionMarker getCollisionMarkerAt(String markerId, int index) {
        if (markerId == null) {
            return null;
        }
        IMapElement mapElement = elementCache.getElement(markerId, index);
        if (mapElement instanceof CollisionMarker) {
            return (CollisionMarker) mapElement;
        }
        return null;
    }

    public final Marker getMarker(String markerId) {
        return getMarkerAt(markerId, 0);
    }

    public final Marker getMarkerAt(String markerId, int index) {
        if (markerId == null) {
            return null;
        }

        IMapElement mapElement = elementCache.getElement(markerId, index);
        if (mapElement instanceof Marker) {
            return (Marker) mapElement;
        }
        return null;
    }

    // 文本Marker的优先级低于其图标Marker
    public final int toTextPriority(int priority) {
        return priority - 100000;
    }

    /**
     * DMarker covers both Marker and CollisionMarker here, so the show, hide and visibility
     * methods work on either kind.
     */
    public final DMarker getDMarker(String markerId) {
        return getDMarkerAt(markerId, 0);
    }

    public final DMarker getDMarkerAt(String markerId, int index) {
        if (markerId == null) {
            return null;
        }
        IMapElement mapElement = elementCache.getElement(markerId, index);
        if (mapElement instanceof DMarker) {
            return (DMarker) mapElement;
        }
        return null;
    }

    /**
     * Checks only the element getElement returns for the id; a non-Polygon there gives null.
     */
    public final Polygon getPolygon(String markerId) {
        if (markerId == null) {
            return null;
        }
        IMapElement mapElement = elementCache.getElement(markerId);
        if (mapElement instanceof Polygon) {
            return (Polygon) mapElement;
        }
        return null;
    }

    public final Polyline getPolyline(String polylineId) {
        if (polylineId == null) {
            return null;
        }
        IMapElement mapElement = elementCache.getElement(polylineId);
        if (mapElement instanceof Polyline) {
            return (Polyline) mapElement;
        }
        return null;
    }

    @Override
    public void setOnMapClickListener(final OnMapClickListener l) {
        if (didiMap == null || l == null) {
            return;
        }

        mapClickListener = new DidiMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (latLng != null) {
                    l.onMapClick(latLng.latitude, latLng.longitude);
                }
            }
        };
        // The adapter is kept in a field so clear() knows to unregister it.
        didiMap.setOnMapClickListener(mapClickListener);

        elementClickListener = new OnMapElementClickListener() {
            @Override
            public void onTrafficIconClick(MapTrafficIcon mapTrafficIcon) {
                l.onTrafficIconClick(mapTrafficIcon);
            }

            @Override
            public void onLabelClick(String labelName) {

            }

            @Override
            public void onExtendIconClick(MapExtendIcon mapExtendIcon) {

            }

            @Override
            public void onVioParkClick(VioParkContent vioParkContent) {
                l.onVioParkClick(vioParkContent);
            }

            @Override
            public void onAnnotationClick(MapAnnotation mapAnnotation) {
                if (mapAnnotation != null) {
                    LatLng position = mapAnnotation.getPosition();
                    long id = mapAnnotation.getAnnotationId();
                    String poiId = null;
                    // An annotation id of 0 is passed on as a null poiId, so a string is only sent
                    // for a non-zero id.
                    if (id != 0) {
                        poiId = String.valueOf(id);
                    }
                    if (poiId == null) {
                        DrivingLog.logDebug(TAG, "onAnnoClick latlng=" + position + " poiid=" + id);
                    }

                    // The click is forwarded even when poiId is null, as long as the annotation
                    // has a position.
                    if (position != null) {
                        l.onMapClickWithName(position.latitude, position.longitude, poiId);
                    }
                }

            }
        };
        didiMap.setOnMapElementClickListener(elementClickListener);
    }

    @Override
    public void setOnMapGestureListener(final OnMapGestureListener l) {
        if (didiMap == null || l == null) {
            return;
        }

        if (gestureListenerAdapter != null) {
            didiMap.removeMapAllGestureListener(gestureListenerAdapter);
        }
        gestureListenerAdapter = new MapAllGestureListenerAdapter() {
            @Override
            public boolean onScroll(float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onTap() {
                // The super call runs before forwarding, as in onDown and onUp, so any base-class
                // handling is kept.
                super.onTap();
                l.onGestureEnd();
            }

            @Override
            public boolean onDown(float x, float y) {
                super.onDown(x, y);
                return l.onScroll(x, y);
            }

            @Override
            public void onMapStable() {
                l.onMapStable();
            }

            @Override
            public boolean onUp(float x, float y) {
                super.onUp(x, y);
                l.onTouchConsumed();
                return false;
            }


            @Override
            public boolean onFling(float x, float y) {
                return false;
            }

            @Override
            public boolean onMove(float x, float y) {
                return l.onSingleTap(x, y);
            }


            @Override
            public boolean onLongPress(float x, float y) {
                return false;
            }

            @Override
            public boolean onDoubleTap(float x, float y) {
                l.onDoubleTap(x, y);
                return false;
            }

            @Override
            public boolean onTwoFingerSingleTap(float x, float y) {
                return false;
            }

            @Override
            public boolean onSingleTap(float x, float y) {
                return false;
            }


            @Override
            public boolean onDoubleTapUp(float x, float y) {
                return false;
            }

            @Override
            public boolean onTwoFingerDown() {
                return false;
            }


            @Override
            public boolean onDoubleTapDown(float x, float y) {
                return false;
            }

            @Override
            public boolean onDoubleTapMove(float x, float y) {
                return false;
            }


            @Override
            public boolean onTwoFingerRotate(PointF p1, PointF p2, float rotateAngle) {
                return false;
            }

            @Override
            public boolean onTwoFingerMoveVertical(float distance) {
                return false;
            }

            @Override
            public boolean onTwoFingerMoveHorizontal(float distance) {
                return false;
            }

            @Override
            public boolean onTwoFingerMoveAgainst(PointF start, PointF end, double nowDistance, double preDistance) {
                return false;
            }

            @Override
            public boolean onTwoFingerUp() {
                return false;
            }
        };
        // An adapter from an earlier call is unregistered above, so only the latest one is
        // registered, and that is the one clear() unregisters.
        didiMap.addMapAllGestureListener(gestureListenerAdapter);
    }

    @Override
    public void setOnMapLongClickListener(final OnMapLongClickListener l) {
        if (didiMap == null || l == null) {
            return;
        }

        mapLongClickListener = new DidiMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                if (latLng != null) {
                    l.onMapLongClick(latLng.latitude, latLng.longitude);
                }
            }
        };
        didiMap.setOnMapLongClickListener(mapLongClickListener);
    }

    @Override
    public void clear() {
        if (didiMap != null) {
            if (mapClickListener != null) {
                didiMap.setOnMapClickListener(null);
                mapClickListener = null;
            }
            if (elementClickListener != null) {
                didiMap.setOnMapElementClickListener(null);
                elementClickListener = null;
            }
            if (mapLongClickListener != null) {
                didiMap.setOnMapLongClickListener(null);
                mapLongClickListener = null;
            }
            if (gestureListenerAdapter != null) {
                didiMap.removeMapAllGestureListener(gestureListenerAdapter);
                gestureListenerAdapter = null;
            }
            // Each element is checked against all three types, so entries holding markers,
            // polylines or polygons are all taken off the map.
            for (Map.Entry<String, MapElementInfo> entry : elementCache.getAllInfos().entrySet()) {
                if (entry.getValue().elements == null || entry.getValue().elements.isEmpty()) {
                    continue;
                }

                for (IMapElement element : entry.getValue().elements) {
                    if (element instanceof DMarker) {
                        ((DMarker) element).remove();
                    }
                    if (element instanceof Polyline) {
                        ((Polyline) element).remove();
                    }
                    if (element instanceof Polygon) {
                        ((Polygon) element).remove();
                    }
                }
            }

            // The cache is emptied only after the loop above has read from it.
            elementCache.clear();
            for (IMarkerIconLoader loader : markerIconLoaders.values()) {
                loader.destroy();
            }
            // Loaders are destroyed before the map is cleared so no late load result is applied to
            // a removed marker.
            markerIconLoaders.clear();
        }

        if (collisionGroup != null) {
            collisionGroup.remove();
            collisionGroup = null;
        }
    }

    @Override
    public void destroy() {
        clear();
        didiMap = null;
    }

    /**
     * Binds a marker id to the caller's listener so plain Marker clicks report the id, not the map
     * object. Both callbacks do nothing when the id or listener is null.
     */
    public static class OnMarkerClickListenerWrapper implements  DidiMap.OnMarkerClickListener,
            DidiMap.OnInfoWindowClickListener {

        public final OnMapMarkerClickListener listener;
        public final String markerId;

        public OnMarkerClickListenerWrapper(final String markerId, final OnMapMarkerClickListener listener) {
            this.markerId = markerId;
            this.listener = listener;
        }

        @Override
        public void onInfoWindowClickLocation(int x, int y, int w, int h) {
        }

        @Override
        public void onInfoWindowClick(Marker marker) {
            if (markerId != null && listener != null) {
                listener.onMarkerInfoClick(markerId);
            }
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            if (markerId != null && listener != null) {
                listener.onMarkerClick(markerId);
            }

            // Returns false after forwarding, leaving the click unconsumed.
            return false;
        }
    }

    /**
     * Same as OnMarkerClickListenerWrapper for CollisionMarker; icon and text markers of one id
     * share the id and so report the same id.
     */
    public static class OnCollisionMarkerClickListenerWrapper implements DidiMap.OnCollisionMarkerClickListener,
            DidiMap.OnCollisionInfoWindowClickListener {

        public final OnMapMarkerClickListener listener;
        public final String markerId;

        public OnCollisionMarkerClickListenerWrapper(final String markerId, final OnMapMarkerClickListener listener) {
            this.markerId = markerId;
            this.listener = listener;
        }


        @Override
        public void onInfoWindowClickLocation(int x, int y, int width, int height) {

        }

        @Override
        public void onInfoWindowClick(CollisionMarker collisionMarker) {
            if (markerId != null && listener != null) {
                listener.onMarkerInfoClick(markerId);
            }
        }

        @Override
        public boolean onMarkerClick(CollisionMarker collisionMarker) {
            if (markerId != null && listener != null) {
                listener.onMarkerClick(markerId);
            }

            return false;
        }

        @Override
        public boolean onMarkerClickAt(CollisionMarker collisionMarker, float x, float y) {
            return false;
        }


    }
}
