/*
 * Callers register loaders by name and add bubbles, then call handleBubbleCollision whenever
 * placement must be worked out again. Each pass rebuilds shownRect and shownBitmap from scratch,
 * and dumpInspectInfo reports the result of the last pass. Every public method is synchronized on
 * the manager, so the maps are only read or changed under that one lock.
 */
package com.didi.map.base.bubble;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.didi.map.outer.DumpFile;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.Projection;
import com.didi.map.outer.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the map's bubbles and places them: handleBubbleCollision goes through the visible bubbles
 * by priority (then z-index) and shows each on its first rect that overlaps no bubble already
 * placed; a bubble with no free rect is not shown. The bitmap of a shown rect comes from the
 * loader registered under its opt's name.
 */
public class BubbleManager {
    /**
     * Used only for its projection, which turns bubble positions into screen points during a
     * collision pass.
     */
    private final DidiMap map;
    /**
     * Keyed by the name an opt's getName returns; registering the same name again replaces the
     * earlier loader.
     */
    private final Map<String, BaseBubbleBitmapLoader> loaders = new HashMap<>();
    /**
     * Insertion order is kept, so the dump lists bubbles in the order they were added. Bubbles
     * with equal priority and z-index also keep that order after the stable sort.
     */
    private final Map<Long, Bubble> bubbles = new LinkedHashMap<>();
    /** bubble id -> index of the rect it is shown on */
    private final Map<Long, Integer> shownRect = new HashMap<>();
    /**
     * bubble id -> bitmap of its shown rect. The value is null when the rect has no opt or no
     * loader is registered for the opt's name.
     */
    private final Map<Long, Bitmap> shownBitmap = new HashMap<>();

    public BubbleManager(DidiMap map) {
        this.map = map;
    }

    public synchronized void registerBitmapLoader(String name, BaseBubbleBitmapLoader loader) {
        loaders.put(name, loader);
    }

    /**
     * A null bubble is ignored. Adding the same bubble again overwrites its entry but keeps its
     * original place in the order.
     */
    public synchronized void addBubble(Bubble bubble) {
        if (bubble != null) {
            bubbles.put(bubble.getId(), bubble);
        }
    }

    /**
     * All three maps are cleared for the id, so a removed bubble leaves no shown rect or bitmap
     * behind; an unknown id changes nothing.
     */
    public synchronized void removeBubble(long id) {
        bubbles.remove(id);
        shownRect.remove(id);
        shownBitmap.remove(id);
    }

    public synchronized void handleBubbleCollision() {
        List<Bubble> order = new ArrayList<>();
        for (Bubble bubble : bubbles.values()) {
            if (bubble.isVisible()) {
                order.add(bubble);
            }
        }
        // Higher priority comes first, and ties go to the higher z-index. Example: (priority 5, z
        // 1), (5, z 2), (3, z 9) are placed in the order (5, z 2), (5, z 1), (3, z 9).
        Collections.sort(order, (a, b) -> a.getPriority() != b.getPriority()
                ? Integer.compare(b.getPriority(), a.getPriority())
                : Integer.compare(b.getzIndex(), a.getzIndex()));
        shownRect.clear();
        // Bitmaps are gathered here and copied in at the end, so if a loader throws, shownBitmap
        // keeps the previous pass's bitmaps.
        Map<Long, Bitmap> bitmaps = new HashMap<>();
        List<Rect> placed = new ArrayList<>();
        Projection projection = map.getProjection();
        for (Bubble bubble : order) {
            LatLng position = bubble.getMarkerOptions().getPosition();
            // A bubble without a position gets no rect and takes up no space.
            if (position == null) {
                continue;
            }
            Point point = projection.toScreenLocation(position);
            for (int i = 0; i < bubble.getOverlayRectCnt(); i++) {
                Rect rect = screenRect(point, bubble.getOverlayRect(i));
                // The first rect that fits wins; a bubble with no rects, or whose rects all
                // collide, is left out of shownRect.
                if (collides(rect, placed)) {
                    continue;
                }
                // The rect counts as taken even when no bitmap can be made for it, so lower
                // bubbles still avoid it.
                placed.add(rect);
                shownRect.put(bubble.getId(), i);
                Bubble.OverlayRect overlayRect = bubble.getOverlayRect(i);
                BaseBubbleBitmapLoader loader = overlayRect.resourcePaths == null ? null
                        : loaders.get(overlayRect.resourcePaths.getName());
                bitmaps.put(bubble.getId(), loader == null ? null : loader.loadBitmap(bubble, i));
                break;
            }
        }
        shownBitmap.clear();
        shownBitmap.putAll(bitmaps);
    }

    /**
     * The anchor is a fraction of the size. Example: point (100, 200), anchor (0.5, 1), size 40x30
     * gives left 80 and top 170, so the rect is (80, 170, 120, 200) and its bottom centre sits on
     * the point.
     */
    private static Rect screenRect(Point point, Bubble.OverlayRect overlayRect) {
        int left = point.x - Math.round(overlayRect.anchorX * overlayRect.width);
        int top = point.y - Math.round(overlayRect.anchorY * overlayRect.height);
        return new Rect(left, top, left + overlayRect.width, top + overlayRect.height);
    }

    /**
     * Rect.intersects uses strict comparisons, so rects that only share an edge do not collide.
     */
    private static boolean collides(Rect rect, List<Rect> placed) {
        for (Rect other : placed) {
            if (Rect.intersects(rect, other)) {
                return true;
            }
        }
        return false;
    }

    /** Adds one entry per bubble (id, tag, position, priority, shown rect) to the dump's json. */
    public synchronized void dumpInspectInfo(DumpFile file) throws IOException, JSONException {
        // Entries are appended to whatever json the dump already holds.
        JSONArray data = file.getJsonData() != null ? file.getJsonData() : new JSONArray();
        for (Bubble bubble : bubbles.values()) {
            JSONObject js = new JSONObject();
            js.put("bubbleId", bubble.getId());
            js.put("tag", bubble.getTag());
            LatLng position = bubble.getMarkerOptions().getPosition();
            if (position != null) {
                js.put("lat", position.latitude);
                js.put("lng", position.longitude);
            }
            js.put("priority", bubble.getPriority());
            js.put("visible", bubble.isVisible());
            Integer rect = shownRect.get(bubble.getId());
            // -1 marks a bubble that got no rect in the last pass: hidden, without a position,
            // fully blocked, or added since that pass.
            js.put("shownRect", rect == null ? -1 : rect);
            data.put(js);
        }
        file.setJsonData(data);
        file.writeJsonFile();
    }
}
