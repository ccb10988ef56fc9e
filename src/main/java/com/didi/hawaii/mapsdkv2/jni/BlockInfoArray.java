/*
 * Wraps a native array of BlockInfo held by pointer and hands that pointer to MapEngineJNIBridge
 * for element access, casting and freeing; swigCMemOwn decides whether delete frees the native
 * memory.
 */
package com.didi.hawaii.mapsdkv2.jni;

public class BlockInfoArray {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;
    
    public BlockInfoArray(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }
    
    public static BlockInfoArray frompointer(BlockInfo arg0) {
        long cPtr = MapEngineJNIBridge.BlockInfoArray_frompointer(BlockInfo.getCPtr(arg0), arg0);
        // A wrapper made by frompointer does not own its pointer, so deleting it leaves the native
        // array alone; a zero pointer gives null.
        return cPtr == 0 ? null : new BlockInfoArray(cPtr, false);
    }
    
    public static long getCPtr(BlockInfoArray obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }
    
    public BlockInfo cast() {
        long cPtr = MapEngineJNIBridge.BlockInfoArray_cast(this.swigCPtr, this);
        return cPtr == 0 ? null : new BlockInfo(cPtr, false);
    }
    
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            // Native memory is freed at most once, because ownership is cleared and the pointer
            // zeroed, so later calls, including the one from finalize, do nothing.
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                MapEngineJNIBridge.delete_BlockInfoArray(this.swigCPtr);
            }
            
            this.swigCPtr = 0;
        }
    }
    
    @Override
    public void finalize() {
        this.delete();
    }
    
    public BlockInfo getitem(int index) {
        // Each call wraps the returned element in a new BlockInfo that is marked as owning its
        // pointer.
        return new BlockInfo(MapEngineJNIBridge.BlockInfoArray_getitem(this.swigCPtr, this, index), true);
    }
    
    public void setitem(int index, BlockInfo value) {
        MapEngineJNIBridge.BlockInfoArray_setitem(this.swigCPtr, this, index, BlockInfo.getCPtr(value), value);
    }
    
    public BlockInfoArray(int nelements) {
        this(MapEngineJNIBridge.new_BlockInfoArray(nelements), true);
    }
    
}
