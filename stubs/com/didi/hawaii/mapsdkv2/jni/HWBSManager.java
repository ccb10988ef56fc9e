// Stand-in for the native engine's collision manager of overlays (bubbles, info windows): it
// keeps the overlays and, on handleCollision, shows them by priority, hiding an overlay whose
// point lies on the same spot as a higher-priority visible one; each shown overlay uses rect 0.
package com.didi.hawaii.mapsdkv2.jni;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HWBSManager {
    private static final class Entry {
        final MapOverlay overlay;
        boolean shown;

        Entry(MapOverlay overlay) {
            this.overlay = overlay;
        }
    }

    private final Map<Long, Entry> overlays = new LinkedHashMap<>();

    public synchronized void addOverlay(MapOverlay overlay) {
        overlays.put(overlay.getOverlayId(), new Entry(overlay));
    }

    public synchronized void removeOverlay(long overlayId) {
        overlays.remove(overlayId);
    }

    public synchronized void updateOverlayPosition(long overlayId, double longitude, double latitude) {
        Entry e = overlays.get(overlayId);
        if (e != null) {
            e.overlay.setLongitude(longitude);
            e.overlay.setLatitude(latitude);
        }
    }

    public synchronized void handleCollision() {
        List<Entry> order = new ArrayList<>(overlays.values());
        order.sort((a, b) -> Integer.compare(b.overlay.getPriority(), a.overlay.getPriority()));
        List<Entry> placed = new ArrayList<>();
        for (Entry e : order) {
            boolean clash = false;
            for (Entry p : placed) {
                if (p.overlay.getLatitude() == e.overlay.getLatitude()
                        && p.overlay.getLongitude() == e.overlay.getLongitude()) {
                    clash = true;
                    break;
                }
            }
            e.shown = e.overlay.getVisible() && !clash;
            if (e.shown) {
                placed.add(e);
            }
        }
    }

    /** Fills the overlay's display id, state (1 shown) and chosen rect; -1s for an unknown overlay. */
    public synchronized void getOverlayProperty(long overlayId, int[] display, int[] state, int[] chosenRect) {
        Entry e = overlays.get(overlayId);
        display[0] = e == null ? -1 : (int) overlayId;
        state[0] = e != null && e.shown ? 1 : 0;
        chosenRect[0] = e != null && e.shown ? 0 : -1;
    }
}
