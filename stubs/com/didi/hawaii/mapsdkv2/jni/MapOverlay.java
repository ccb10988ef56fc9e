// Stand-in for the native engine's binding of the MapOverlay struct (an overlay the collision
// manager places): the values are kept on the stand-in heap.
package com.didi.hawaii.mapsdkv2.jni;

public class MapOverlay extends NativeHeapHandle {

    public MapOverlay(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    /**
     * No native struct is made here. The pointer is only a key into NativeHeap, counted upward
     * from 0x1000 in steps of 16, so real native code cannot use it. Every field starts unset and
     * reads back as 0 or false.
     */
    public MapOverlay() {
        this(NativeHeap.get().alloc(), true);
    }

    public static long getCPtr(MapOverlay obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }

    private void set(String field, Object value) {
        NativeHeap.get().setField(swigCPtr, field, value);
    }

    private Object get(String field) {
        return NativeHeap.get().getField(swigCPtr, field);
    }

    public void setOverlayId(long id) {
        set("overlayId", id);
    }

    public long getOverlayId() {
        return NativeHeap.asLong(get("overlayId"));
    }

    public void setType(int type) {
        set("type", type);
    }

    public void setCollisionType(int type) {
        set("collisionType", type);
    }

    public void setLongitude(double longitude) {
        set("longitude", longitude);
    }

    public double getLongitude() {
        return NativeHeap.asDouble(get("longitude"));
    }

    public void setLatitude(double latitude) {
        set("latitude", latitude);
    }

    public double getLatitude() {
        return NativeHeap.asDouble(get("latitude"));
    }

    public void setZIndex(int zIndex) {
        set("zIndex", zIndex);
    }

    public int getZIndex() {
        return NativeHeap.asInt(get("zIndex"));
    }

    public void setIsVirtualOverlay(boolean virtual) {
        set("virtual", virtual);
    }

    public void setSortRectByAreaWithRoute(boolean sort) {
        set("sortRectByArea", sort);
    }

    public void setVisible(boolean visible) {
        set("visible", visible);
    }

    public boolean getVisible() {
        return NativeHeap.asBoolean(get("visible"));
    }

    public void setPriority(int priority) {
        set("priority", priority);
    }

    public int getPriority() {
        return NativeHeap.asInt(get("priority"));
    }

    public void setGlandTag(int tag) {
        set("glandTag", tag);
    }

    public void setGlandTagGroup(int group) {
        set("glandTagGroup", group);
    }

    public void setRectCnt(int count) {
        set("rectCnt", count);
    }

    public int getRectCnt() {
        return NativeHeap.asInt(get("rectCnt"));
    }

    public void setRects(MapOverlayRect rects) {
        set("rects", MapOverlayRect.getCPtr(rects));
    }

    public void setShowInfo(String info) {
        set("showInfo", info);
    }
}
