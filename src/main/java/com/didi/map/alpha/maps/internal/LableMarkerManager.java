package com.didi.map.alpha.maps.internal;

/**
 * Parameter holders the label bubbles draw from.
 */
public class LableMarkerManager {

    /**
     * A block (congestion) bubble: text = "distance_eta[_event]" text, textSize = text size (dip),
     * textColors = text colours (0: distance/eta, 1: event labels), bubbleId = nine-patch bubble id,
     * padding = padding (left, top, right, bottom), type = bubble type, thumbnailUrl = thumbnail url.
     */
    public static class BlockBubbleParams {
        public String text;
        public float textSize;
        public int[] textColors;
        public String bubbleId;
        public int[] padding;
        public int type;
        public String thumbnailUrl;
    }

    /**
     * A multi-route bubble: label, bubbleColors = background colours, iconFile, padding, e = unused
     * flag, inBubbleShow = shown in bubble, night, trafficText, i = time difference, bestRouteFlag,
     * alwaysExposed, alphaIconFile = alpha icon file, fareTips.
     */
    public static class MultiBubbleParams {
        public String label;
        public int[] bubbleColors;
        public String iconFile;
        public int[] padding;
        public boolean e;
        public boolean inBubbleShow;
        public boolean night;
        public String trafficText;
        public int i;
        public int bestRouteFlag;
        public boolean alwaysExposed;
        public String alphaIconFile;
        public String fareTips;
    }
}
