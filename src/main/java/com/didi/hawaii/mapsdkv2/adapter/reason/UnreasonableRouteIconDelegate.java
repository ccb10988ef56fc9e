/*
 * Places rotated icon bubbles on the map that mark the reasons for an unreasonable route, keyed by
 * a location ID string. Four maps share that key: bubbles and params by location, plus a two-way
 * index between location and reasonID that blocks a reasonID from being added twice. Icons come in
 * through addReasonIcons (merge) or setReasonIcons (replace). They are shown only while the map
 * scale level is in the zoom range and the visibility flag is on, and a scale listener rechecks
 * this on each scale change. They are removed one at a time, as the route progress passes them, or
 * all at once.
 */
package com.didi.hawaii.mapsdkv2.adapter.reason;

import androidx.annotation.NonNull;

import com.didi.hawaii.basic.HWContextProvider;
import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.mapsdkv2.adapter.MapManagerDelegate;
import com.didi.map.alpha.maps.internal.IMapControlDelegate;
import com.didi.map.base.bubble.Bubble;
import com.didi.map.base.bubble.BubbleManager;
import com.didi.map.core.base.OnMapScaleChangedListener;
import com.didi.map.core.element.ReasonForUnreasonableRouteIconParam;
import com.didi.map.outer.map.DidiMapExt;
import com.didi.map.outer.model.MarkerOptions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UnreasonableRouteIconDelegate {

    /**
     * Inclusive scale-level range checked in shouldShowIcon; outside it every icon is hidden on
     * the next refresh.
     */
    public static int MIN_ZOOM = 15;
    public static int MAX_ZOOM = 20;

    public BubbleManager bubbleManager = null;
    /**
     * Global on/off flag combined with the zoom check; shouldShowIcon also sets it to false when
     * handed a null or empty key.
     */
    public boolean iconsVisible = true;
    public final DidiMapExt map;
    public final IMapControlDelegate mapControl;
    public final UnreasonRouteIconBitmapLoader iconLoader;
    // latLngID -> Bubble
    public final HashMap<String, Bubble> bubbles = new HashMap<>();
    // reasonId -> latLngID 映射
    public final HashMap<Long, String> keyByReasonId = new HashMap<>();
    // latLngID -> reasonId
    public final HashMap<String, Long> reasonIdByKey = new HashMap<>();
    // latLngID -> icon param
    public final HashMap<String, ReasonForUnreasonableRouteIconParam> params = new HashMap<>();
    /**
     * Registered in the constructor, so each scale change reruns the visibility check against the
     * map's current scale level.
     */
    public final OnMapScaleChangedListener scaleListener = new OnMapScaleChangedListener() {
        @Override
        public void onScaleChanged(ScaleChangedType scaleChangedType) {
            if (map != null) {
                int mapScale = map.getScaleLevel();
                updateForScale(mapScale);
            }
        }
    };

    /**
     * The bitmap loader is registered under its NAME before any bubble is built, because each
     * bubble's overlay rect names that loader to get its bitmaps.
     */
    public UnreasonableRouteIconDelegate(@NonNull DidiMapExt map, @NonNull MapManagerDelegate mapControl) {
        this.map = map;
        this.bubbleManager = map.getBubbleManager();
        this.mapControl = mapControl;
        this.iconLoader = new UnreasonRouteIconBitmapLoader(HWContextProvider.getContext());
        this.bubbleManager.registerBitmapLoader(UnreasonRouteIconBitmapLoader.NAME, iconLoader);
        map.addOnMapScaleChangedListener(scaleListener);
    }

    public final void updateForScale(int scale) {
        refreshVisibility();
        bubbleManager.handleBubbleCollision();
    }

    /**
     * Merges into the current icons without clearing. Each entry is also stored in params even
     * when addReasonIconBubble skips it for a repeated reasonID, so removeIconsFromCoor still
     * walks it.
     */
    public void addReasonIcons(HashMap<String, ReasonForUnreasonableRouteIconParam> reasonIconParams) {
        if (reasonIconParams == null || reasonIconParams.isEmpty()) {
            return;
        }
        for (Map.Entry<String, ReasonForUnreasonableRouteIconParam> reasonIconParamEntry : reasonIconParams.entrySet()) {
            addReasonIconBubble(reasonIconParamEntry);
            params.put(reasonIconParamEntry.getKey(), reasonIconParamEntry.getValue());
        }
        bubbleManager.handleBubbleCollision();
    }

    public final void addReasonIconBubble(Map.Entry<String, ReasonForUnreasonableRouteIconParam> reasonIconParamEntry){
        if (reasonIconParamEntry == null) {
            return;
        }
        ReasonForUnreasonableRouteIconParam param = reasonIconParamEntry.getValue();
        if (param == null) {
            return;
        }
        // The first key seen for a reasonID wins; later entries with the same reasonID get no
        // bubble and only a log line.
        if (keyByReasonId.containsKey(param.reasonID)) {
            HWLog.info("addReasonIconBubble", "return reasonID="+ param.reasonID
                    + ",latLngID=" + reasonIconParamEntry.getKey());
            return;
        }
        MarkerOptions options = new MarkerOptions(param.actualLocation);
        Bubble bubble = new Bubble(options);
        bubble.setTag("reason_bubble");

        bubble.position(param.actualLocation);
        // Types 4 and 5 sit one z-level below the others (12 vs 13) and also take the lowest
        // priority, 349; types 1, 2 and 3 get 350, 351 and 352. Any other type keeps the Bubble
        // default priority.
        if (param.type == 4 || param.type == 5) {
            bubble.setzIndex(12);
        } else {
            bubble.setzIndex(13);
        }
        bubble.setType(2);
        bubble.setCollisionType(49202);
        if (param.type == 1) {
            bubble.setPriority(350);
        } else if (param.type == 2) {
            bubble.setPriority(351);
        } else if (param.type == 3) {
            bubble.setPriority(352);
        } else if (param.type == 4 || param.type == 5) {
            bubble.setPriority(349);
        }
        // Types 4 and 5 stay upright; all other types are turned by iconAngle, measured against
        // geography so the icon follows the map's rotation.
        if (param.type != 4 && param.type != 5) {
            bubble.setAngle(param.iconAngle);
            bubble.setGeoAngle(true);
        }

        Bubble.OverlayRect overlayRect = new Bubble.OverlayRect(bubble.getId());
        overlayRect.anchorX = 0.5f; //icon concentric
        overlayRect.anchorY = 0.5f;
        // Size is taken from the loader, so every reason icon has the same footprint for collision
        // handling.
        overlayRect.width = iconLoader.width;
        overlayRect.height = iconLoader.height;

        UnreasonableRouteIconBitmapOpt resourcePath = new UnreasonableRouteIconBitmapOpt(bubble.getId(),
                UnreasonRouteIconBitmapLoader.NAME);
        resourcePath.setNight(map.isNightMode());

        // Regulation type is the 1-based index into the icon paths
        if (param.type == 1) {
            // Type 1 passes its own regulation subtype straight through; types 2 to 5 map to the
            // fixed values 5, 6, 8 and 9. For any other type the regulation type is left unset.
            resourcePath.setRegulationType(param.trafficRegulationsType);
        } else if (param.type == 2) {
            resourcePath.setRegulationType(5);
        } else if (param.type == 3) {
            resourcePath.setRegulationType(6);
        } else if (param.type == 4) {
            resourcePath.setRegulationType(8);
        } else if (param.type == 5) {
            resourcePath.setRegulationType(9);
        }
        overlayRect.resourcePaths = resourcePath;

        bubble.updateOverlayRect(overlayRect);

        // With no manager the bubble is built but never recorded, so none of the three index maps
        // change.
        if (bubbleManager != null) {
            bubbleManager.addBubble(bubble);
            bubbles.put(reasonIconParamEntry.getKey(), bubble);
            keyByReasonId.put(param.reasonID, reasonIconParamEntry.getKey());
            reasonIdByKey.put(reasonIconParamEntry.getKey(), param.reasonID);
            HWLog.info("addReasonIconBubble", "add reasonID="+ param.reasonID
                    + ",latLngID=" + reasonIconParamEntry.getKey());
        }
    }

    /**
     * Removes each bubble from the manager and drops its entries from all the maps. Entries whose
     * bubble is null are left in place, except params, which are all cleared.
     */
    public final void clearReasonIcons() {
        Iterator<Map.Entry<String, Bubble>> iterator = bubbles.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Bubble> entry = iterator.next();
            Bubble bubble = entry.getValue();
            if (bubble == null) continue;
            bubbleManager.removeBubble(bubble.getId());
            String latLngID = entry.getKey();
            HWLog.info("clearReasonIcons", "remove latLngID=" + entry.getKey());
            if (reasonIdByKey.containsKey(latLngID)) {
                // Unboxes the stored Long; the containsKey check above keeps this from reading a
                // missing entry.
                long reasonId = reasonIdByKey.get(latLngID);
                HWLog.info("clearReasonIcons", "remove success latLngID=" + entry.getKey()
                        + ",reasonId=" + reasonId);
                keyByReasonId.remove(reasonId);
                reasonIdByKey.remove(latLngID);
            }
            params.remove(latLngID);
            // Removing through the iterator keeps the loop over bubbles valid while it shrinks.
            iterator.remove();
        }
        params.clear();
    }

    /**
     * Replaces the whole set: old icons go first, then params takes every new entry before the
     * bubbles are built, including entries later skipped for a repeated reasonID.
     */
    public void setReasonIcons(HashMap<String, ReasonForUnreasonableRouteIconParam> reasonIconParams) {
        clearReasonIcons();

        if (reasonIconParams == null || reasonIconParams.isEmpty()) {
            return;
        }

        params.putAll(reasonIconParams);

        for (Map.Entry<String, ReasonForUnreasonableRouteIconParam> reasonIconParamEntry : reasonIconParams.entrySet()) {
            addReasonIconBubble(reasonIconParamEntry);
        }

        bubbleManager.handleBubbleCollision();
    }

    /**
     * Example: scale level 14 gives false, 15 through 20 give true while iconsVisible holds, and
     * 21 gives false.
     */
    public final boolean shouldShowIcon(String latLngID) {
        if (latLngID == null || latLngID.isEmpty()) {
            iconsVisible = false;
            return false;
        }
        return map != null && map.getScaleLevel() >= MIN_ZOOM && map.getScaleLevel() <= MAX_ZOOM && iconsVisible;
    }

    /**
     * Recomputes each bubble's visibility from the current scale level and the flag, then lets the
     * manager settle overlaps between the shown bubbles.
     */
    public final void refreshVisibility() {
        Iterator<Map.Entry<String, Bubble>> iter = bubbles.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Bubble> entry = iter.next();
            Bubble bubble = entry.getValue();

            boolean show = shouldShowIcon(entry.getKey());
            bubble.setVisible(show);
        }
        bubbleManager.handleBubbleCollision();
    }

    /**
     * Acts only when the flag changes, and sets every bubble directly without checking zoom; the
     * zoom range applies again on the next refreshVisibility. The flag is stored last, after
     * collision handling.
     */
    public void setIconsVisible(boolean visible) {
        if (iconsVisible != visible) {
            Iterator<Map.Entry<String, Bubble>> iterator = bubbles.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Bubble> entry = iterator.next();
                Bubble bubble = entry.getValue();
                if (bubble == null) continue;
                bubble.setVisible(visible);
            }
            bubbleManager.handleBubbleCollision();
            iconsVisible = visible;
        }
    }

    /**
     * 移除已经驶过的通行原因icon
     * @param coorIndex 接下来可行驶路段的转向点的序号
     * @param offsetNow 当前偏移量
     */
    public void removeIconsFromCoor(int coorIndex, double offsetNow) {
        if (params == null || params.isEmpty()) {
            return;
        }
        // Walks params rather than bubbles, so entries that never got a bubble are also dropped
        // once passed.
        Iterator<Map.Entry<String, ReasonForUnreasonableRouteIconParam>>it=params.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String, ReasonForUnreasonableRouteIconParam>item=it.next();
            String latLngID = item.getKey();
            ReasonForUnreasonableRouteIconParam param = item.getValue();
            if (param != null && param.coorIndex >= 0) {
                // 1.小于最近转向点的序号，说明是过去的转向点，需要移除
                // 2.等于最近转向点的序号，但是偏移量小于现在的偏移量，说明是过去式
                if ((param.coorIndex < coorIndex) || (param.coorIndex == coorIndex
                        && (param.shapeOffset + 1.0) < offsetNow)) {
                    Bubble targetBubble = bubbles.get(latLngID);
                    // A passed entry with no bubble is dropped from params alone, since there is
                    // nothing on the map to remove.
                    if (targetBubble == null) { it.remove(); continue; }
                    HWLog.info("hw", "removeReasonIcon by index && offset"
                            + " reasonIconCoorIndex = " + param.coorIndex
                            + "reasonIconShapeOffset = " + param.shapeOffset
                            + "indexNow = " + coorIndex
                            + "offsetNow = " + offsetNow);
                    bubbleManager.removeBubble(targetBubble.getId());
                    bubbles.remove(latLngID);
                    if (reasonIdByKey.containsKey(latLngID)) {
                        long reasonId = reasonIdByKey.get(latLngID);
                        keyByReasonId.remove(reasonId);
                        reasonIdByKey.remove(latLngID);
                    }
                    it.remove();
                }
            } else if (param != null && param.coorIndex < 0) {
                HWLog.info("hw", "removeReasonIcon coorIndex = " + param.coorIndex);
            }
        }
    }

    /**
     * 移除指定位置的原因icon
     * @param latLngID 位置标识
     */
    public void removeReasonIcon(String latLngID) {
        // Does nothing when no bubble exists for the key, so a params entry with no bubble is
        // kept.
        Bubble targetBubble = bubbles.get(latLngID);
        if (targetBubble == null) return;
        bubbleManager.removeBubble(targetBubble.getId());
        HWLog.info("removeReasonIcon", "latLngID=" + latLngID);
        bubbles.remove(latLngID);
        params.remove(latLngID);
        if (reasonIdByKey.containsKey(latLngID)) {
            long reasonId = reasonIdByKey.get(latLngID);
            HWLog.info("removeReasonIcon", "remove success latLngID=" + latLngID
                    + ",reasonId=" + reasonId);
            keyByReasonId.remove(reasonId);
            reasonIdByKey.remove(latLngID);
        }
    }
}
