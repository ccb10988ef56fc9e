/*
 * Keeps up to three collision-group markers for one minibus station: an icon, plus either a single
 * text marker or a bubble background with a text marker that carries several anchor choices.
 * Callers first fill position, name, subName, mode, offset and selection through the setters, then
 * call the show methods. The show methods create a marker only when its slot is empty, so repeated
 * calls do not add duplicates. refreshMarkers rebuilds the text markers from the current fields. A
 * main-looper Handler defers icon creation, and destroy cancels those pending posts before
 * removing every marker and clearing the position.
 */
package com.didi.map.element.draw.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.collision.AnchorBitmapDescriptor;
import com.didi.common.map.model.collision.CollisionGroup;
import com.didi.common.map.model.collision.CollisionMarker;
import com.didi.common.map.model.collision.CollisionMarkerOption;
import com.didi.common.map.util.CollectionUtil;
import com.didi.map.element.draw.R;
import com.sdk.poibase.L;

import java.util.ArrayList;
import java.util.List;

public class MiniBusStationMarkerWrapper {

    public static final String TAG = "MiniBusStationMarker";
    /**
     * Lower zoom bound used whenever level is zero or negative; for example, level 0 gives a zoom
     * range of 10 to 20.
     */
    public static final int DEFAULT_LEVEL = 10;
    /**
     * Upper zoom bound passed to every marker this class builds.
     */
    public static final int MAX_LEVEL = 20;

    public LatLng position;

    public String name;
    public String subName;

    @Nullable
    public CollisionMarker textMarker;

    @Nullable
    public CollisionMarker bubbleMarker;

    @Nullable
    public CollisionMarker iconMarker;
    public Context context;
    /**
     * Vertical anchor for the bubble text icons. It is read only when bubble markers are built, so
     * a new value takes effect on the next showTextMarkers rebuild or refreshMarkers.
     */
    public float offset = -0.2f;
    public int zIndex;
    /**
     * Chooses the bubble pair over the single text marker in showTextMarkers and refreshMarkers.
     * While true, the icon and the bubble text are built as not clickable.
     */
    public boolean bubbleMode = false;
    public int textWidth;
    public int level;
    public int maxTextWidth;
    public final CollisionGroup collisionGroup;
    /**
     * Bound to the main looper, so delayed icon creation runs on the main thread whichever thread
     * scheduled it.
     */
    public final Handler handler;
    public boolean selected;

    public MiniBusStationMarkerWrapper(Context context, CollisionGroup collisionGroup) {
        // Delegates with a fixed default z-index, a fixed default text width and DEFAULT_LEVEL.
        this(context, collisionGroup, 0x0000021f, 0x000001ff, DEFAULT_LEVEL);
    }

    public MiniBusStationMarkerWrapper(Context context, CollisionGroup collisionGroup, int zIndex,
                                       int textWidth) {
        this(context, collisionGroup, zIndex, textWidth, DEFAULT_LEVEL);
    }

    public MiniBusStationMarkerWrapper(Context context, CollisionGroup collisionGroup, int zIndex,
                                       int textWidth, int level) {
        // Defaults maxTextWidth to 256 and starts the station as selected.
        this(context, collisionGroup, zIndex, textWidth, level, 256, true);
    }

    public MiniBusStationMarkerWrapper(Context context, CollisionGroup collisionGroup, int zIndex,
                                        int textWidth, int level, int maxTextWidth, boolean selected) {
        this.context = context;
        this.collisionGroup = collisionGroup;
        this.zIndex = zIndex;
        this.textWidth = textWidth;
        this.level = level;
        this.maxTextWidth = maxTextWidth;
        this.selected = selected;
        handler = new Handler(Looper.getMainLooper());
    }

    public String getName() {
        return name;
    }

    public String getSubName() {
        return subName;
    }

    @Nullable
    public CollisionMarker getIconMarker() {
        return iconMarker;
    }

    public LatLng getPosition() {
        return position;
    }

    @Nullable
    public CollisionMarker getBubbleMarker() {
        return bubbleMarker;
    }

    @Nullable
    public CollisionMarker getTextMarker() {
        return textMarker;
    }

    @Nullable
    public final CollisionMarker createIconMarker(boolean bAnim, @DrawableRes int resId) {
        CollisionMarkerOption collisionMarkerOption = new CollisionMarkerOption(
                new LatLng(position.latitude, position.longitude));
        collisionMarkerOption.setCollisionEnabled(false);
        collisionMarkerOption.setVisible(true);
        collisionMarkerOption.addIcon(new AnchorBitmapDescriptor(
                BitmapDescriptorFactory.fromResource(context, resId), 0.5f, 1f));
        collisionMarkerOption.setType(16);
        collisionMarkerOption.setFlags(0x00008190);
        collisionMarkerOption.setZIndex(zIndex);
        collisionMarkerOption.setGroupId(100);
        collisionMarkerOption.setClickable(!bubbleMode);
        // A non-positive level falls back to DEFAULT_LEVEL, so the marker shows from that zoom up
        // to MAX_LEVEL.
        collisionMarkerOption.setZoomRange(level > 0 ? level : DEFAULT_LEVEL, MAX_LEVEL);
        if (bAnim) {
            collisionMarkerOption.setAnimation(1, 500L, 2);
        }
        return collisionGroup.addMarker(collisionMarkerOption);
    }

    @Nullable
    public final CollisionMarker createTextMarker() {
        CollisionMarkerOption textMarkerOption =
                MiniBusPoiTextMarker.createWithFlag(context, PoiType.StationPoi, name,
                        subName, position, textWidth,
                        level > 0 ? level : DEFAULT_LEVEL, MAX_LEVEL, selected, maxTextWidth);
        if (textMarkerOption == null) {
            return null;
        }
        return collisionGroup.addMarker(textMarkerOption);
    }

    @Nullable
    public final CollisionMarker[] createBubbleMarkers(float offset) {
        final CollisionMarkerOption bubbleBkMarkerOption =
                MiniBusPoiTextMarker.createWithoutText(context, PoiType.StationPoi,
                        position, textWidth,
                        level > 0 ? level : DEFAULT_LEVEL, MAX_LEVEL, selected, 0);
        CollisionMarkerOption bubbleTextMarkerOption =
                MiniBusPoiTextMarker.createWithTexts(context, PoiType.StationPoi, name,
                        subName, position, textWidth,
                        level > 0 ? level : DEFAULT_LEVEL, MAX_LEVEL, maxTextWidth);
        if (bubbleBkMarkerOption == null || bubbleTextMarkerOption == null) return null;

        // Only the text marker takes part in collision, so the background cannot be the one that
        // hides or loses to neighbours.
        bubbleBkMarkerOption.setCollisionEnabled(false);

        if (!CollectionUtil.isEmpty(bubbleTextMarkerOption.getIcons())) {
            bubbleTextMarkerOption.setClickable(!bubbleMode);

            // Assumes the first icon is an AnchorBitmapDescriptor. The whole list is then replaced
            // by anchored copies of that one bitmap.
            AnchorBitmapDescriptor bitmapDescriptor = (AnchorBitmapDescriptor)
                    bubbleTextMarkerOption.getIcons().get(0);
            bubbleTextMarkerOption.getIcons().clear();

            // the same text bitmap offered at a centre, left and right anchor
            List<PointF> anchorList = new ArrayList<>();
            // An x anchor of 0.5 centres the bitmap on the point. A value of 0.02 puts the point
            // near the left edge, so the text extends right. A value of 1.08 puts the point just
            // past the right edge, so the text sits fully left with a small gap.
            anchorList.add(new PointF(0.5f, offset));
            anchorList.add(new PointF(0.02f, offset));
            anchorList.add(new PointF(1.08f, offset));

            for (PointF pf : anchorList) {
                // If the source bitmap is missing, every pass skips. The icon list then stays
                // empty after the earlier clear.
                if (bitmapDescriptor.bitmapDescriptor == null || bitmapDescriptor.bitmapDescriptor.getBitmap() == null) {
                    continue;
                }

                Bitmap bitmap = bitmapDescriptor.bitmapDescriptor.getBitmap();
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();

                AnchorBitmapDescriptor descriptor =
                        new AnchorBitmapDescriptor(BitmapDescriptorFactory.fromBitmap(bitmap), pf.x, pf.y);
                // Width and height are copied from the source bitmap so each anchored copy reports
                // the same size as the original.
                descriptor.setWidth(bitmapWidth);
                descriptor.setHeight(bitmapHeight);

                bubbleTextMarkerOption.getIcons().add(descriptor);
            }
        }
        return new CollisionMarker[]{
                collisionGroup.addMarker(bubbleBkMarkerOption),
                collisionGroup.addMarker(bubbleTextMarkerOption)
        };
    }

    public void destroy() {
        // Cancels pending delayed icon creation first. Otherwise a queued callback could run after
        // teardown and call createIconMarker with position already null.
        handler.removeCallbacksAndMessages(null);
        if (bubbleMarker != null) {
            bubbleMarker.remove();
        }
        bubbleMarker = null;
        if (textMarker != null) {
            textMarker.remove();
        }
        textMarker = null;
        if (iconMarker != null) {
            iconMarker.remove();
        }
        iconMarker = null;
        // With position null, the show methods log and return until setPosition is called again.
        position = null;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public void setBubbleMode(boolean bubbleMode) {
        this.bubbleMode = bubbleMode;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /**
     * Applies only to markers that exist now; markers created later keep their default alpha.
     */
    public void setMarkersAlpha(float alpha) {
        if (textMarker != null) {
            textMarker.setAlpha(alpha);
        }
        if (bubbleMarker != null) {
            bubbleMarker.setAlpha(alpha);
        }
        if (iconMarker != null) {
            iconMarker.setAlpha(alpha);
        }
    }

    /**
     * Affects only markers built afterwards; call refreshMarkers to redraw existing text with the
     * new state.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void showIconMarker(boolean delayShow, long delay) {
        // Returns without scheduling anything when any input createIconMarker depends on is
        // missing.
        if (collisionGroup == null || position == null || context == null) {
            L.print(TAG, "showTextMarker with illegal params. collisionGroup:" + collisionGroup
                    + ", latlng:" + position + ", context:" + context);
            return;
        }

        // Delays only when both conditions hold. For example, (true, 0) creates the icon
        // immediately with animation, and (false, 300) creates it immediately without animation.
        // Several delayed posts still yield one icon, because ensureIconMarker checks for null.
        if (delayShow && delay > 0) {
            handler.postDelayed(() -> ensureIconMarker(delayShow), delay);
        } else {
            if (iconMarker == null) {
                iconMarker = createIconMarker(delayShow, R.drawable.map_minibus_station_icon);
            }
        }
    }

    public void showIconMarkerWithListener(boolean delayShow, long delay, @DrawableRes int resId,
                                           @Nullable CollisionMarker.OnCollisionMarkerClickListener listener) {
        if (collisionGroup == null || position == null || context == null) {
            L.print(TAG, "showTextMarker with illegal params. collisionGroup:" + collisionGroup
                    + ", latlng:" + position + ", context:" + context);
            return;
        }

        if (delayShow && delay > 0) {
            // The listener is captured now and attached when the delayed callback runs.
            handler.postDelayed(() -> attachIconListener(delayShow, resId, listener), delay);
        } else {
            if (iconMarker == null) {
                iconMarker = createIconMarker(delayShow, resId);
            }
            // Runs even when the icon already existed, so a new non-null listener replaces the
            // previous one.
            if (iconMarker != null && listener != null) {
                iconMarker.setClickListener(listener);
            }
        }
    }

    public void showTextMarkers() {
        if (collisionGroup == null || position == null || context == null) {
            L.print(TAG, "showTextMarker with illegal params. collisionGroup:" + collisionGroup
                    + ", latlng:" + position + ", context:" + context);
            return;
        }
        // Bubble mode needs both markers. If only one exists, it is removed and the pair is
        // rebuilt together so background and text always match.
        if (bubbleMode) {
            if (bubbleMarker == null || textMarker == null) {
                if (textMarker != null) {
                    textMarker.remove();
                    textMarker = null;
                }
                if (bubbleMarker != null) {
                    bubbleMarker.remove();
                    bubbleMarker = null;
                }
                CollisionMarker[] markers = createBubbleMarkers(offset);
                // A null array leaves both slots null, and the next call tries again.
                if (!CollectionUtil.isEmpty(markers)) {
                    if (markers.length > 0 && markers[0] != null) {
                        bubbleMarker = markers[0];
                    }
                    if (markers.length > 1 && markers[1] != null) {
                        textMarker = markers[1];
                    }
                }
            }
        } else {
            // Outside bubble mode, an existing text marker is kept as is; refreshMarkers rebuilds
            // it.
            if (textMarker == null) {
                textMarker = createTextMarker();
            }
        }
    }

    /**
     * In bubble mode the pair is always torn down and rebuilt. Otherwise only an existing text
     * marker is rebuilt, so this never creates the first one.
     */
    public void refreshMarkers() {
        if (bubbleMode) {
            if (textMarker != null) {
                textMarker.remove();
            }
            textMarker = null;
            if (bubbleMarker != null) {
                bubbleMarker.remove();
            }
            bubbleMarker = null;
            CollisionMarker[] markers = createBubbleMarkers(offset);
            if (!CollectionUtil.isEmpty(markers)) {
                if (markers.length > 0 && markers[0] != null) {
                    bubbleMarker = markers[0];
                }
                if (markers.length > 1 && markers[1] != null) {
                    textMarker = markers[1];
                }
            }
        } else {
            if (textMarker == null) {
                return;
            }
            textMarker.remove();
            // May leave textMarker null when the option cannot be built, in which case later calls
            // to this method return early.
            textMarker = createTextMarker();
        }
    }

    /**
     * Called from the delayed path of showIconMarkerWithListener and repeats its immediate branch:
     * create the icon if absent, then attach the listener.
     */
    public final void attachIconListener(boolean delayShow, int resId,
                                    CollisionMarker.OnCollisionMarkerClickListener listener) {
        if (this.iconMarker == null) {
            this.iconMarker = createIconMarker(delayShow, resId);
        }
        if (iconMarker != null && listener != null) {
            iconMarker.setClickListener(listener);
        }
    }

    /**
     * Called from the delayed path of showIconMarker; the null check keeps repeated posts from
     * adding extra icons.
     */
    public final void ensureIconMarker(boolean delayShow) {
        if (iconMarker == null) {
            iconMarker = createIconMarker(delayShow, R.drawable.map_minibus_station_icon);
        }
    }
}
