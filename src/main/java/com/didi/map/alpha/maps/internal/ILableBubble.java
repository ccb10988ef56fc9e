package com.didi.map.alpha.maps.internal;

/**
 * A route label bubble: the text colour, marker file and icon file it uses in each state.
 */
public interface ILableBubble {
    int getTextColor(boolean focused, String flag);

    String getMarkerFileName(boolean focused, String flag, int size);

    String getIconFileName(boolean focused, String flag);

    /** Second icon file; bubbles without one use getIconFileName. */
    default String getIconFileNamev2(boolean focused, String flag) {
        return getIconFileName(focused, flag);
    }

    /** Second marker file; bubbles without one use getMarkerFileName. */
    default String getMarkerFileNameV2(boolean focused, String flag, int size) {
        return getMarkerFileName(focused, flag, size);
    }

    /**
     * The bubble's bitmap. Each bubble implements this form or the one with the trailing flag
     * below; each form passes on to the other.
     */
    default android.graphics.Bitmap getMarkerBitmap(android.content.Context context, String text, int value,
            String markerFile, String iconFile, boolean focused, int extra) {
        return getMarkerBitmap(context, text, value, markerFile, iconFile, focused, extra, false);
    }

    default android.graphics.Bitmap getMarkerBitmap(android.content.Context context, String text, int value,
            String markerFile, String iconFile, boolean focused, int extra, boolean flag) {
        return getMarkerBitmap(context, text, value, markerFile, iconFile, focused, extra);
    }

    /**
     * Event type classes. Which type codes belong to which class comes with the engine's event
     * data; types are registered here as that data is read, and an unregistered type is in no
     * class.
     */
    final class LableBubbleUtils {
        private static final java.util.Set<Integer> TRAFFIC_SINGLE = new java.util.HashSet<>();
        private static final java.util.Set<Integer> POI = new java.util.HashSet<>();
        private static final java.util.Set<Integer> ECOLOGY = new java.util.HashSet<>();

        private LableBubbleUtils() {
        }

        public static synchronized void registerTrafficSingleEvent(int type) {
            TRAFFIC_SINGLE.add(type);
        }

        public static synchronized void registerPOIEvent(int type) {
            POI.add(type);
        }

        public static synchronized void registerEcologyEvent(int type) {
            ECOLOGY.add(type);
        }

        public static synchronized boolean isTrafficSingleEvent(int type) {
            return TRAFFIC_SINGLE.contains(type);
        }

        public static synchronized boolean isPOIEvent(int type) {
            return POI.contains(type);
        }

        public static synchronized boolean isEcologyEvent(int type) {
            return ECOLOGY.contains(type);
        }
    }
}
