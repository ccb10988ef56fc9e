package com.didi.map.base.bubble;

/**
 * A bubble drawn away from its point: the anchor dot at the point, the line from the dot and the
 * content marker at the line's end. Line ends are pixel offsets from the anchor; marker anchors
 * are fractions of the content bitmap.
 */
public class NotingInfo {
    public Point point;
    public Line line;
    public Marker marker;

    public static class Point {
        public float x;
        public float y;
        public String path;
    }

    public static class Line {
        public String path;
        public int x;
        public int y;
    }

    public static class Marker {
        public float anchorX;
        public float anchorY;
        public float lineAnchorX;
        public float lineAnchorY;
        public BaseBubbleBitmapOpt bitmapOpt;
    }
}
