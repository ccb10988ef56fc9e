// Stand-in for the native engine's binding of the MapOverlayRect struct: a handle on the stand-in heap.
package com.didi.hawaii.mapsdkv2.jni;

public class MapOverlayRect extends NativeHeapHandle {

    public MapOverlayRect(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    /**
     * As in MapOverlay, this creates a fresh NativeHeap key rather than native memory. Until a
     * setter runs, the getters give 0, and getName gives null.
     */
    public MapOverlayRect() {
        this(NativeHeap.get().alloc(), true);
    }

    public static long getCPtr(MapOverlayRect obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }

    public void setAnchorX(float value) {
        NativeHeap.get().setField(swigCPtr, "AnchorX", value);
    }

    public float getAnchorX() {
        return NativeHeap.asFloat(NativeHeap.get().getField(swigCPtr, "AnchorX"));
    }

    public void setAnchorY(float value) {
        NativeHeap.get().setField(swigCPtr, "AnchorY", value);
    }

    public float getAnchorY() {
        return NativeHeap.asFloat(NativeHeap.get().getField(swigCPtr, "AnchorY"));
    }

    public void setWidth(int value) {
        NativeHeap.get().setField(swigCPtr, "Width", value);
    }

    public int getWidth() {
        return NativeHeap.asInt(NativeHeap.get().getField(swigCPtr, "Width"));
    }

    public void setHeight(int value) {
        NativeHeap.get().setField(swigCPtr, "Height", value);
    }

    public int getHeight() {
        return NativeHeap.asInt(NativeHeap.get().getField(swigCPtr, "Height"));
    }

    public void setName(String value) {
        NativeHeap.get().setField(swigCPtr, "Name", value);
    }

    public String getName() {
        return (String) (NativeHeap.get().getField(swigCPtr, "Name"));
    }

    public void setPaddingLeft(int value) {
        NativeHeap.get().setField(swigCPtr, "PaddingLeft", value);
    }

    public int getPaddingLeft() {
        return NativeHeap.asInt(NativeHeap.get().getField(swigCPtr, "PaddingLeft"));
    }

    public void setPaddingRight(int value) {
        NativeHeap.get().setField(swigCPtr, "PaddingRight", value);
    }

    public int getPaddingRight() {
        return NativeHeap.asInt(NativeHeap.get().getField(swigCPtr, "PaddingRight"));
    }

    public void setPaddingTop(int value) {
        NativeHeap.get().setField(swigCPtr, "PaddingTop", value);
    }

    public int getPaddingTop() {
        return NativeHeap.asInt(NativeHeap.get().getField(swigCPtr, "PaddingTop"));
    }

    public void setPaddingBottom(int value) {
        NativeHeap.get().setField(swigCPtr, "PaddingBottom", value);
    }

    public int getPaddingBottom() {
        return NativeHeap.asInt(NativeHeap.get().getField(swigCPtr, "PaddingBottom"));
    }
}
