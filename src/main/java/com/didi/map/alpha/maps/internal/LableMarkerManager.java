package com.didi.map.alpha.maps.internal;

/**
 * Parameter holders the label bubbles draw from.
 */
public class LableMarkerManager {

    /**
     * A block (congestion) bubble: a = "distance_eta[_event]" text, b = text size (dip), c = text
     * colours (0: distance/eta, 1: event labels), d = nine-patch bubble id, e = padding (left, top,
     * right, bottom), f = bubble type, g = thumbnail url.
     */
    public static class BlockBubbleParams {
        public String a;
        public float b;
        public int[] c;
        public String d;
        public int[] e;
        public int f;
        public String g;
    }

    /**
     * A multi-route bubble: a = label, b = background colours, c = icon file, d = padding, e =
     * unused flag, f = shown in bubble, g = night, h = traffic text, i = time difference, j = best
     * route flag, k = always exposed, l = alpha icon file, m = fare tips.
     */
    public static class MultiBubbleParams {
        public String a;
        public int[] b;
        public String c;
        public int[] d;
        public boolean e;
        public boolean f;
        public boolean g;
        public String h;
        public int i;
        public int j;
        public boolean k;
        public String l;
        public String m;
    }
}
