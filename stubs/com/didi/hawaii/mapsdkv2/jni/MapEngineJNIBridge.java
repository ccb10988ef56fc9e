/*
 * Every struct, array and engine object in this binding is a pointer into NativeHeap, allocated by
 * a new_ call and released by a delete_ call. Struct getters and setters read and write named
 * fields on that pointer, so a value is read back as last written. Array getitem reads an "item"
 * field for the index, while setitem goes through setElement. Each VirtualMap gesture stores its
 * name and point on the map's struct, and double tap, two-finger tap, two-finger rotate and scroll
 * also move the camera by calling the Java delegate reflectively. Those camera moves are skipped
 * when there is no delegate, or when its getters do not return a Float or Double.
 * RouteBindEngine_bindPos returns a new copy of the position that the caller must delete.
 */
package com.didi.hawaii.mapsdkv2.jni;

import android.graphics.Bitmap;

import java.math.BigInteger;

/**
 * The engine's JNI entry points. The native library and its renderer are not part of this build:
 * each entry goes to the stand-in native side (NativeHeap), where the structs and arrays the
 * binding creates read back what was written, and the virtual map records the gestures and
 * camera notices it is told. Nothing is drawn.
 */
public final class MapEngineJNIBridge {
    private MapEngineJNIBridge() {
    }

    public static void delete_DDLocationCoordinate2D(long a0) {
        NativeHeap.get().free(a0);
    }

    public static double DDLocationCoordinate2D_latitude_get(long a0, DDLocationCoordinate2D a1) {
        return NativeHeap.asDouble(NativeHeap.get().getField(a0, "DDLocationCoordinate2D_latitude"));
    }

    public static double DDLocationCoordinate2D_longitude_get(long a0, DDLocationCoordinate2D a1) {
        return NativeHeap.asDouble(NativeHeap.get().getField(a0, "DDLocationCoordinate2D_longitude"));
    }

    public static void DDLocationCoordinate2D_latitude_set(long a0, DDLocationCoordinate2D a1, double a2) {
        NativeHeap.get().setField(a0, "DDLocationCoordinate2D_latitude", a2);
    }

    public static void DDLocationCoordinate2D_longitude_set(long a0, DDLocationCoordinate2D a1, double a2) {
        NativeHeap.get().setField(a0, "DDLocationCoordinate2D_longitude", a2);
    }

    public static long new_DDLocationCoordinate2D() {
        return NativeHeap.get().alloc();
    }

    public static void delete_DDMapPoint(long a0) {
        NativeHeap.get().free(a0);
    }

    public static int DDMapPoint_x_get(long a0, DDMapPoint a1) {
        return NativeHeap.asInt(NativeHeap.get().getField(a0, "DDMapPoint_x"));
    }

    public static int DDMapPoint_y_get(long a0, DDMapPoint a1) {
        return NativeHeap.asInt(NativeHeap.get().getField(a0, "DDMapPoint_y"));
    }

    public static int DDMapPoint_z_get(long a0, DDMapPoint a1) {
        return NativeHeap.asInt(NativeHeap.get().getField(a0, "DDMapPoint_z"));
    }

    public static void DDMapPoint_x_set(long a0, DDMapPoint a1, int a2) {
        NativeHeap.get().setField(a0, "DDMapPoint_x", a2);
    }

    public static void DDMapPoint_y_set(long a0, DDMapPoint a1, int a2) {
        NativeHeap.get().setField(a0, "DDMapPoint_y", a2);
    }

    public static void DDMapPoint_z_set(long a0, DDMapPoint a1, int a2) {
        NativeHeap.get().setField(a0, "DDMapPoint_z", a2);
    }

    public static long new_DDMapPoint() {
        return NativeHeap.get().alloc();
    }

    /** Native value of the style enum constant DMap_STYLE_UNDEFIND. */
    public static int DMap_STYLE_UNDEFIND_get() {
        return 0;
    }

    /** Native value of the style enum constant DMap_Driver_Browse. */
    public static int DMap_Driver_Browse_get() {
        return 1;
    }

    public static long BlockInfoArray_frompointer(long a0, BlockInfo a1) {
        return NativeHeap.get().arrayFromPointer(a0);
    }

    public static long BlockInfoArray_cast(long a0, BlockInfoArray a1) {
        return NativeHeap.get().firstElement(a0);
    }

    public static void delete_BlockInfoArray(long a0) {
        NativeHeap.get().free(a0);
    }

    public static long BlockInfoArray_getitem(long a0, BlockInfoArray a1, int a2) {
        return NativeHeap.asLong(NativeHeap.get().getField(a0, "item" + a2));
    }

    public static void BlockInfoArray_setitem(long a0, BlockInfoArray a1, int a2, long a3, BlockInfo a4) {
        NativeHeap.get().setElement(a0, a2, a3);
    }

    public static long new_BlockInfoArray(int a0) {
        return NativeHeap.get().allocArray(a0);
    }

    public static long MapOverlayRectArray_frompointer(long a0, MapOverlayRect a1) {
        return NativeHeap.get().arrayFromPointer(a0);
    }

    public static long MapOverlayRectArray_cast(long a0, MapOverlayRectArray a1) {
        return NativeHeap.get().firstElement(a0);
    }

    public static void delete_MapOverlayRectArray(long a0) {
        NativeHeap.get().free(a0);
    }

    public static long MapOverlayRectArray_getitem(long a0, MapOverlayRectArray a1, int a2) {
        return NativeHeap.asLong(NativeHeap.get().getField(a0, "item" + a2));
    }

    public static void MapOverlayRectArray_setitem(long a0, MapOverlayRectArray a1, int a2, long a3, MapOverlayRect a4) {
        NativeHeap.get().setElement(a0, a2, a3);
    }

    public static long new_MapOverlayRectArray(int a0) {
        return NativeHeap.get().allocArray(a0);
    }

    public static void delete_DDMapRect(long a0) {
        NativeHeap.get().free(a0);
    }

    public static int DDMapRect_bottom_get(long a0, DDMapRect a1) {
        return NativeHeap.asInt(NativeHeap.get().getField(a0, "DDMapRect_bottom"));
    }

    public static int DDMapRect_left_get(long a0, DDMapRect a1) {
        return NativeHeap.asInt(NativeHeap.get().getField(a0, "DDMapRect_left"));
    }

    public static int DDMapRect_right_get(long a0, DDMapRect a1) {
        return NativeHeap.asInt(NativeHeap.get().getField(a0, "DDMapRect_right"));
    }

    public static int DDMapRect_top_get(long a0, DDMapRect a1) {
        return NativeHeap.asInt(NativeHeap.get().getField(a0, "DDMapRect_top"));
    }

    public static void DDMapRect_bottom_set(long a0, DDMapRect a1, int a2) {
        NativeHeap.get().setField(a0, "DDMapRect_bottom", a2);
    }

    public static void DDMapRect_left_set(long a0, DDMapRect a1, int a2) {
        NativeHeap.get().setField(a0, "DDMapRect_left", a2);
    }

    public static void DDMapRect_right_set(long a0, DDMapRect a1, int a2) {
        NativeHeap.get().setField(a0, "DDMapRect_right", a2);
    }

    public static void DDMapRect_top_set(long a0, DDMapRect a1, int a2) {
        NativeHeap.get().setField(a0, "DDMapRect_top", a2);
    }

    public static long new_DDMapRect() {
        return NativeHeap.get().alloc();
    }

    public static long DOverlayLineInfoArray_frompointer(long a0, DOverlayLineInfo a1) {
        return NativeHeap.get().arrayFromPointer(a0);
    }

    public static long DOverlayLineInfoArray_cast(long a0, DOverlayLineInfoArray a1) {
        return NativeHeap.get().firstElement(a0);
    }

    public static void delete_DOverlayLineInfoArray(long a0) {
        NativeHeap.get().free(a0);
    }

    public static long DOverlayLineInfoArray_getitem(long a0, DOverlayLineInfoArray a1, int a2) {
        return NativeHeap.asLong(NativeHeap.get().getField(a0, "item" + a2));
    }

    public static void DOverlayLineInfoArray_setitem(long a0, DOverlayLineInfoArray a1, int a2, long a3, DOverlayLineInfo a4) {
        NativeHeap.get().setElement(a0, a2, a3);
    }

    public static long new_DOverlayLineInfoArray(int a0) {
        return NativeHeap.get().allocArray(a0);
    }

    public static void delete_DDMapPointArray(long a0) {
        NativeHeap.get().free(a0);
    }

    public static long DDMapPointArray_getitem(long a0, DDMapPointArray a1, int a2) {
        return NativeHeap.asLong(NativeHeap.get().getField(a0, "item" + a2));
    }

    public static void DDMapPointArray_setitem(long a0, DDMapPointArray a1, int a2, long a3, DDMapPoint a4) {
        NativeHeap.get().setElement(a0, a2, a3);
    }

    public static long new_DDMapPointArray(int a0) {
        return NativeHeap.get().allocArray(a0);
    }

    public static long DDMapPointArray_frompointer(long a0, DDMapPoint a1) {
        return NativeHeap.get().arrayFromPointer(a0);
    }

    public static long DDMapPointArray_cast(long a0, DDMapPointArray a1) {
        return NativeHeap.get().firstElement(a0);
    }

    public static void delete_DDUINT64Array(long a0) {
        NativeHeap.get().free(a0);
    }

    public static BigInteger DDUINT64Array_getitem(long a0, DDUINT64Array a1, int a2) {
        Object value = NativeHeap.get().getField(a0, "item" + a2);
        return value instanceof BigInteger ? (BigInteger) value : BigInteger.ZERO;
    }

    public static void DDUINT64Array_setitem(long a0, DDUINT64Array a1, int a2, BigInteger a3) {
        NativeHeap.get().setField(a0, "item" + a2, a3);
    }

    public static long new_DDUINT64Array(int a0) {
        return NativeHeap.get().allocArray(a0);
    }

    public static long DDUINT64Array_frompointer(long a0) {
        return NativeHeap.get().arrayFromPointer(a0);
    }

    public static long DDUINT64Array_cast(long a0, DDUINT64Array a1) {
        return NativeHeap.get().firstElement(a0);
    }

    public static void delete_HWBSRAManager(long a0) {
        NativeHeap.get().free(a0);
    }

    public static long new_HWBSRAManager() {
        return NativeHeap.get().alloc();
    }

    public static void delete_DMapVector2d(long a0) {
        NativeHeap.get().free(a0);
    }

    public static void DMapVector2d_x_set(long a0, DMapVector2d a1, double a2) {
        NativeHeap.get().setField(a0, "DMapVector2d_x", a2);
    }

    public static double DMapVector2d_x_get(long a0, DMapVector2d a1) {
        return NativeHeap.asDouble(NativeHeap.get().getField(a0, "DMapVector2d_x"));
    }

    public static void DMapVector2d_y_set(long a0, DMapVector2d a1, double a2) {
        NativeHeap.get().setField(a0, "DMapVector2d_y", a2);
    }

    public static double DMapVector2d_y_get(long a0, DMapVector2d a1) {
        return NativeHeap.asDouble(NativeHeap.get().getField(a0, "DMapVector2d_y"));
    }

    public static void DMapVector2d_width_set(long a0, DMapVector2d a1, double a2) {
        NativeHeap.get().setField(a0, "DMapVector2d_width", a2);
    }

    public static double DMapVector2d_width_get(long a0, DMapVector2d a1) {
        return NativeHeap.asDouble(NativeHeap.get().getField(a0, "DMapVector2d_width"));
    }

    public static void DMapVector2d_height_set(long a0, DMapVector2d a1, double a2) {
        NativeHeap.get().setField(a0, "DMapVector2d_height", a2);
    }

    public static double DMapVector2d_height_get(long a0, DMapVector2d a1) {
        return NativeHeap.asDouble(NativeHeap.get().getField(a0, "DMapVector2d_height"));
    }

    public static long new_DMapVector2d() {
        return NativeHeap.get().alloc();
    }

    public static void delete_TrafficBlockItem(long a0) {
        NativeHeap.get().free(a0);
    }

    public static String TrafficBlockItem_etag_get(long a0, TrafficBlockItem a1) {
        return (String) NativeHeap.get().getField(a0, "TrafficBlockItem_etag");
    }

    public static int TrafficBlockItem_level_get(long a0, TrafficBlockItem a1) {
        return NativeHeap.asInt(NativeHeap.get().getField(a0, "TrafficBlockItem_level"));
    }

    public static long TrafficBlockItem_rect_get(long a0, TrafficBlockItem a1) {
        return NativeHeap.asLong(NativeHeap.get().getField(a0, "TrafficBlockItem_rect"));
    }

    public static char TrafficBlockItem_serverFlag_get(long a0, TrafficBlockItem a1) {
        return (char) NativeHeap.get().getField(a0, "TrafficBlockItem_serverFlag");
    }

    public static String TrafficBlockItem_stag_get(long a0, TrafficBlockItem a1) {
        return (String) NativeHeap.get().getField(a0, "TrafficBlockItem_stag");
    }

    public static int TrafficBlockItem_tileX_get(long a0, TrafficBlockItem a1) {
        return NativeHeap.asInt(NativeHeap.get().getField(a0, "TrafficBlockItem_tileX"));
    }

    public static int TrafficBlockItem_tileY_get(long a0, TrafficBlockItem a1) {
        return NativeHeap.asInt(NativeHeap.get().getField(a0, "TrafficBlockItem_tileY"));
    }

    public static void TrafficBlockItem_etag_set(long a0, TrafficBlockItem a1, String a2) {
        NativeHeap.get().setField(a0, "TrafficBlockItem_etag", a2);
    }

    public static void TrafficBlockItem_level_set(long a0, TrafficBlockItem a1, int a2) {
        NativeHeap.get().setField(a0, "TrafficBlockItem_level", a2);
    }

    public static void TrafficBlockItem_rect_set(long a0, TrafficBlockItem a1, long a2, DDMapRect a3) {
        NativeHeap.get().setField(a0, "TrafficBlockItem_rect", a2);
    }

    public static void TrafficBlockItem_serverFlag_set(long a0, TrafficBlockItem a1, char a2) {
        NativeHeap.get().setField(a0, "TrafficBlockItem_serverFlag", a2);
    }

    public static void TrafficBlockItem_stag_set(long a0, TrafficBlockItem a1, String a2) {
        NativeHeap.get().setField(a0, "TrafficBlockItem_stag", a2);
    }

    public static void TrafficBlockItem_tileX_set(long a0, TrafficBlockItem a1, int a2) {
        NativeHeap.get().setField(a0, "TrafficBlockItem_tileX", a2);
    }

    public static void TrafficBlockItem_tileY_set(long a0, TrafficBlockItem a1, int a2) {
        NativeHeap.get().setField(a0, "TrafficBlockItem_tileY", a2);
    }

    public static long new_TrafficBlockItem() {
        return NativeHeap.get().alloc();
    }

    public static void delete_VirtualMap(long a0) {
        NativeHeap.get().free(a0);
    }

    /**
     * The virtual map keeps the world and business handles, the render host, the Java delegate the
     * engine drives the camera through, and the screen size.
     */
    public static long new_VirtualMap(long a0, long a1, Object a2, Object a3, int a4, int a5) {
        long map = NativeHeap.get().alloc();
        NativeHeap heap = NativeHeap.get();
        heap.setField(map, "world", a0);
        heap.setField(map, "business", a1);
        heap.setField(map, "render", a2);
        heap.setField(map, "delegate", a3);
        heap.setField(map, "screenW", a4);
        heap.setField(map, "screenH", a5);
        return map;
    }

    public static void delete_DGLMapTrafficEventContent(long a0) {
        NativeHeap.get().free(a0);
    }

    public static void DGLMapTrafficEventContent_bitmap_set(long a0, DGLMapTrafficEventContent a1, Bitmap a2) {
        NativeHeap.get().setField(a0, "DGLMapTrafficEventContent_bitmap", a2);
    }

    public static Bitmap DGLMapTrafficEventContent_bitmap_get(long a0, DGLMapTrafficEventContent a1) {
        return (Bitmap) NativeHeap.get().getField(a0, "DGLMapTrafficEventContent_bitmap");
    }

    public static void DGLMapTrafficEventContent_anchorPointX1_set(long a0, DGLMapTrafficEventContent a1, float a2) {
        NativeHeap.get().setField(a0, "DGLMapTrafficEventContent_anchorPointX1", a2);
    }

    public static float DGLMapTrafficEventContent_anchorPointX1_get(long a0, DGLMapTrafficEventContent a1) {
        return NativeHeap.asFloat(NativeHeap.get().getField(a0, "DGLMapTrafficEventContent_anchorPointX1"));
    }

    public static void DGLMapTrafficEventContent_anchorPointY1_set(long a0, DGLMapTrafficEventContent a1, float a2) {
        NativeHeap.get().setField(a0, "DGLMapTrafficEventContent_anchorPointY1", a2);
    }

    public static float DGLMapTrafficEventContent_anchorPointY1_get(long a0, DGLMapTrafficEventContent a1) {
        return NativeHeap.asFloat(NativeHeap.get().getField(a0, "DGLMapTrafficEventContent_anchorPointY1"));
    }

    public static long new_DGLMapTrafficEventContent() {
        return NativeHeap.get().alloc();
    }

    public static void delete_RouteBindEngine(long a0) {
        NativeHeap.get().free(a0);
    }

    public static long new_RouteBindEngine() {
        return NativeHeap.get().alloc();
    }

    public static int DMapRouteArrowInfo_actionLength_get(long a0, DMapRouteArrowInfo a1) {
        return NativeHeap.asInt(NativeHeap.get().getField(a0, "DMapRouteArrowInfo_actionLength"));
    }

    public static int DMapRouteArrowInfo_maxActionLength_get(long a0, DMapRouteArrowInfo a1) {
        return NativeHeap.asInt(NativeHeap.get().getField(a0, "DMapRouteArrowInfo_maxActionLength"));
    }

    public static int DMapRouteArrowInfo_maxPreActionLength_get(long a0, DMapRouteArrowInfo a1) {
        return NativeHeap.asInt(NativeHeap.get().getField(a0, "DMapRouteArrowInfo_maxPreActionLength"));
    }

    public static int DMapRouteArrowInfo_offsetRatio_get(long a0, DMapRouteArrowInfo a1) {
        return NativeHeap.asInt(NativeHeap.get().getField(a0, "DMapRouteArrowInfo_offsetRatio"));
    }

    public static int DMapRouteArrowInfo_segIndex_get(long a0, DMapRouteArrowInfo a1) {
        return NativeHeap.asInt(NativeHeap.get().getField(a0, "DMapRouteArrowInfo_segIndex"));
    }

    public static int DMapRouteArrowInfo_type_get(long a0, DMapRouteArrowInfo a1) {
        return NativeHeap.asInt(NativeHeap.get().getField(a0, "DMapRouteArrowInfo_type"));
    }

    public static int DMapRouteArrowInfo_useNewLen_get(long a0, DMapRouteArrowInfo a1) {
        return NativeHeap.asInt(NativeHeap.get().getField(a0, "DMapRouteArrowInfo_useNewLen"));
    }

    public static void DMapRouteArrowInfo_actionLength_set(long a0, DMapRouteArrowInfo a1, int a2) {
        NativeHeap.get().setField(a0, "DMapRouteArrowInfo_actionLength", a2);
    }

    public static void DMapRouteArrowInfo_maxActionLength_set(long a0, DMapRouteArrowInfo a1, int a2) {
        NativeHeap.get().setField(a0, "DMapRouteArrowInfo_maxActionLength", a2);
    }

    public static void DMapRouteArrowInfo_maxPreActionLength_set(long a0, DMapRouteArrowInfo a1, int a2) {
        NativeHeap.get().setField(a0, "DMapRouteArrowInfo_maxPreActionLength", a2);
    }

    public static void DMapRouteArrowInfo_offsetRatio_set(long a0, DMapRouteArrowInfo a1, int a2) {
        NativeHeap.get().setField(a0, "DMapRouteArrowInfo_offsetRatio", a2);
    }

    public static void DMapRouteArrowInfo_segIndex_set(long a0, DMapRouteArrowInfo a1, int a2) {
        NativeHeap.get().setField(a0, "DMapRouteArrowInfo_segIndex", a2);
    }

    public static void DMapRouteArrowInfo_type_set(long a0, DMapRouteArrowInfo a1, int a2) {
        NativeHeap.get().setField(a0, "DMapRouteArrowInfo_type", a2);
    }

    public static void DMapRouteArrowInfo_useNewLen_set(long a0, DMapRouteArrowInfo a1, int a2) {
        NativeHeap.get().setField(a0, "DMapRouteArrowInfo_useNewLen", a2);
    }

    public static long new_DMapRouteArrowInfo() {
        return NativeHeap.get().alloc();
    }

    public static void delete_DMapRouteArrowInfo(long a0) {
        NativeHeap.get().free(a0);
    }

    public static void delete_DGLMapCongestContent(long a0) {
        NativeHeap.get().free(a0);
    }

    public static void DGLMapCongestContent_bitmap_set(long a0, DGLMapCongestContent a1, Bitmap a2) {
        NativeHeap.get().setField(a0, "DGLMapCongestContent_bitmap", a2);
    }

    public static Bitmap DGLMapCongestContent_bitmap_get(long a0, DGLMapCongestContent a1) {
        return (Bitmap) NativeHeap.get().getField(a0, "DGLMapCongestContent_bitmap");
    }

    public static void DGLMapCongestContent_anchorPointX1_set(long a0, DGLMapCongestContent a1, float a2) {
        NativeHeap.get().setField(a0, "DGLMapCongestContent_anchorPointX1", a2);
    }

    public static float DGLMapCongestContent_anchorPointX1_get(long a0, DGLMapCongestContent a1) {
        return NativeHeap.asFloat(NativeHeap.get().getField(a0, "DGLMapCongestContent_anchorPointX1"));
    }

    public static void DGLMapCongestContent_anchorPointY1_set(long a0, DGLMapCongestContent a1, float a2) {
        NativeHeap.get().setField(a0, "DGLMapCongestContent_anchorPointY1", a2);
    }

    public static float DGLMapCongestContent_anchorPointY1_get(long a0, DGLMapCongestContent a1) {
        return NativeHeap.asFloat(NativeHeap.get().getField(a0, "DGLMapCongestContent_anchorPointY1"));
    }

    public static void DGLMapCongestContent_eventID_set(long a0, DGLMapCongestContent a1, String a2) {
        NativeHeap.get().setField(a0, "DGLMapCongestContent_eventID", a2);
    }

    public static String DGLMapCongestContent_eventID_get(long a0, DGLMapCongestContent a1) {
        return (String) NativeHeap.get().getField(a0, "DGLMapCongestContent_eventID");
    }

    public static long new_DGLMapCongestContent() {
        return NativeHeap.get().alloc();
    }

    public static void delete_MapAnchorChangeAnimateAttrs(long a0) {
        NativeHeap.get().free(a0);
    }

    public static int MapAnchorChangeAnimateAttrs_animationType_get(long a0, MapAnchorChangeAnimateAttrs a1) {
        return NativeHeap.asInt(NativeHeap.get().getField(a0, "MapAnchorChangeAnimateAttrs_animationType"));
    }

    public static int MapAnchorChangeAnimateAttrs_duration_get(long a0, MapAnchorChangeAnimateAttrs a1) {
        return NativeHeap.asInt(NativeHeap.get().getField(a0, "MapAnchorChangeAnimateAttrs_duration"));
    }

    public static int MapAnchorChangeAnimateAttrs_interpolatorType_get(long a0, MapAnchorChangeAnimateAttrs a1) {
        return NativeHeap.asInt(NativeHeap.get().getField(a0, "MapAnchorChangeAnimateAttrs_interpolatorType"));
    }

    public static boolean MapAnchorChangeAnimateAttrs_needAnimate_get(long a0, MapAnchorChangeAnimateAttrs a1) {
        return NativeHeap.asBoolean(NativeHeap.get().getField(a0, "MapAnchorChangeAnimateAttrs_needAnimate"));
    }

    public static void MapAnchorChangeAnimateAttrs_animationType_set(long a0, MapAnchorChangeAnimateAttrs a1, int a2) {
        NativeHeap.get().setField(a0, "MapAnchorChangeAnimateAttrs_animationType", a2);
    }

    public static void MapAnchorChangeAnimateAttrs_duration_set(long a0, MapAnchorChangeAnimateAttrs a1, int a2) {
        NativeHeap.get().setField(a0, "MapAnchorChangeAnimateAttrs_duration", a2);
    }

    public static void MapAnchorChangeAnimateAttrs_interpolatorType_set(long a0, MapAnchorChangeAnimateAttrs a1, int a2) {
        NativeHeap.get().setField(a0, "MapAnchorChangeAnimateAttrs_interpolatorType", a2);
    }

    public static void MapAnchorChangeAnimateAttrs_needAnimate_set(long a0, MapAnchorChangeAnimateAttrs a1, boolean a2) {
        NativeHeap.get().setField(a0, "MapAnchorChangeAnimateAttrs_needAnimate", a2);
    }

    public static long new_MapAnchorChangeAnimateAttrs() {
        return NativeHeap.get().alloc();
    }

    public static void delete_DMapVector2f(long a0) {
        NativeHeap.get().free(a0);
    }

    public static void DMapVector2f_x_set(long a0, DMapVector2f a1, float a2) {
        NativeHeap.get().setField(a0, "DMapVector2f_x", a2);
    }

    public static float DMapVector2f_x_get(long a0, DMapVector2f a1) {
        return NativeHeap.asFloat(NativeHeap.get().getField(a0, "DMapVector2f_x"));
    }

    public static void DMapVector2f_y_set(long a0, DMapVector2f a1, float a2) {
        NativeHeap.get().setField(a0, "DMapVector2f_y", a2);
    }

    public static float DMapVector2f_y_get(long a0, DMapVector2f a1) {
        return NativeHeap.asFloat(NativeHeap.get().getField(a0, "DMapVector2f_y"));
    }

    public static void DMapVector2f_width_set(long a0, DMapVector2f a1, float a2) {
        NativeHeap.get().setField(a0, "DMapVector2f_width", a2);
    }

    public static float DMapVector2f_width_get(long a0, DMapVector2f a1) {
        return NativeHeap.asFloat(NativeHeap.get().getField(a0, "DMapVector2f_width"));
    }

    public static void DMapVector2f_height_set(long a0, DMapVector2f a1, float a2) {
        NativeHeap.get().setField(a0, "DMapVector2f_height", a2);
    }

    public static float DMapVector2f_height_get(long a0, DMapVector2f a1) {
        return NativeHeap.asFloat(NativeHeap.get().getField(a0, "DMapVector2f_height"));
    }

    public static long new_DMapVector2f() {
        return NativeHeap.get().alloc();
    }

    public static void delete_DMapVector4ub(long a0) {
        NativeHeap.get().free(a0);
    }

    public static void DMapVector4ub_w_set(long a0, DMapVector4ub a1, short a2) {
        NativeHeap.get().setField(a0, "DMapVector4ub_w", a2);
    }

    public static short DMapVector4ub_w_get(long a0, DMapVector4ub a1) {
        return NativeHeap.asShort(NativeHeap.get().getField(a0, "DMapVector4ub_w"));
    }

    public static void DMapVector4ub_z_set(long a0, DMapVector4ub a1, short a2) {
        NativeHeap.get().setField(a0, "DMapVector4ub_z", a2);
    }

    public static short DMapVector4ub_z_get(long a0, DMapVector4ub a1) {
        return NativeHeap.asShort(NativeHeap.get().getField(a0, "DMapVector4ub_z"));
    }

    public static void DMapVector4ub_y_set(long a0, DMapVector4ub a1, short a2) {
        NativeHeap.get().setField(a0, "DMapVector4ub_y", a2);
    }

    public static short DMapVector4ub_y_get(long a0, DMapVector4ub a1) {
        return NativeHeap.asShort(NativeHeap.get().getField(a0, "DMapVector4ub_y"));
    }

    public static void DMapVector4ub_x_set(long a0, DMapVector4ub a1, short a2) {
        NativeHeap.get().setField(a0, "DMapVector4ub_x", a2);
    }

    public static short DMapVector4ub_x_get(long a0, DMapVector4ub a1) {
        return NativeHeap.asShort(NativeHeap.get().getField(a0, "DMapVector4ub_x"));
    }

    public static void DMapVector4ub_a_set(long a0, DMapVector4ub a1, short a2) {
        NativeHeap.get().setField(a0, "DMapVector4ub_a", a2);
    }

    public static short DMapVector4ub_a_get(long a0, DMapVector4ub a1) {
        return NativeHeap.asShort(NativeHeap.get().getField(a0, "DMapVector4ub_a"));
    }

    public static void DMapVector4ub_r_set(long a0, DMapVector4ub a1, short a2) {
        NativeHeap.get().setField(a0, "DMapVector4ub_r", a2);
    }

    public static short DMapVector4ub_r_get(long a0, DMapVector4ub a1) {
        return NativeHeap.asShort(NativeHeap.get().getField(a0, "DMapVector4ub_r"));
    }

    public static void DMapVector4ub_b_set(long a0, DMapVector4ub a1, short a2) {
        NativeHeap.get().setField(a0, "DMapVector4ub_b", a2);
    }

    public static short DMapVector4ub_b_get(long a0, DMapVector4ub a1) {
        return NativeHeap.asShort(NativeHeap.get().getField(a0, "DMapVector4ub_b"));
    }

    public static void DMapVector4ub_g_set(long a0, DMapVector4ub a1, short a2) {
        NativeHeap.get().setField(a0, "DMapVector4ub_g", a2);
    }

    public static short DMapVector4ub_g_get(long a0, DMapVector4ub a1) {
        return NativeHeap.asShort(NativeHeap.get().getField(a0, "DMapVector4ub_g"));
    }

    public static long new_DMapVector4ub() {
        return NativeHeap.get().alloc();
    }

    public static long TrafficBlockItem_Array_frompointer(long a0, TrafficBlockItem a1) {
        return NativeHeap.get().arrayFromPointer(a0);
    }

    public static long TrafficBlockItem_Array_cast(long a0, TrafficBlockItem_Array a1) {
        return NativeHeap.get().firstElement(a0);
    }

    public static void delete_TrafficBlockItem_Array(long a0) {
        NativeHeap.get().free(a0);
    }

    public static long TrafficBlockItem_Array_getitem(long a0, TrafficBlockItem_Array a1, int a2) {
        return NativeHeap.asLong(NativeHeap.get().getField(a0, "item" + a2));
    }

    public static void TrafficBlockItem_Array_setitem(long a0, TrafficBlockItem_Array a1, int a2, long a3, TrafficBlockItem a4) {
        NativeHeap.get().setElement(a0, a2, a3);
    }

    public static long new_TrafficBlockItem_Array(int a0) {
        return NativeHeap.get().allocArray(a0);
    }

    public static void delete_MapRemoteIconInfo(long a0) {
        NativeHeap.get().free(a0);
    }

    public static void MapRemoteIconInfo_iconCenterOffset_set(long a0, MapRemoteIconInfo a1, int a2) {
        NativeHeap.get().setField(a0, "MapRemoteIconInfo_iconCenterOffset", a2);
    }

    public static int MapRemoteIconInfo_iconCenterOffset_get(long a0, MapRemoteIconInfo a1) {
        return NativeHeap.asInt(NativeHeap.get().getField(a0, "MapRemoteIconInfo_iconCenterOffset"));
    }

    public static void MapRemoteIconInfo_icon_name_set(long a0, MapRemoteIconInfo a1, String a2) {
        NativeHeap.get().setField(a0, "MapRemoteIconInfo_icon_name", a2);
    }

    public static String MapRemoteIconInfo_icon_name_get(long a0, MapRemoteIconInfo a1) {
        return (String) NativeHeap.get().getField(a0, "MapRemoteIconInfo_icon_name");
    }

    public static long new_MapRemoteIconInfo() {
        return NativeHeap.get().alloc();
    }

    public static boolean DMapDashLineConfig_bUseDefault_get(long a0, DMapDashLineConfig a1) {
        return NativeHeap.asBoolean(NativeHeap.get().getField(a0, "DMapDashLineConfig_bUseDefault"));
    }

    public static float DMapDashLineConfig_dashLength_get(long a0, DMapDashLineConfig a1) {
        return NativeHeap.asFloat(NativeHeap.get().getField(a0, "DMapDashLineConfig_dashLength"));
    }

    public static long DMapDashLineConfig_spaceColor_get(long a0, DMapDashLineConfig a1) {
        return NativeHeap.asLong(NativeHeap.get().getField(a0, "DMapDashLineConfig_spaceColor"));
    }

    public static float DMapDashLineConfig_spaceLength_get(long a0, DMapDashLineConfig a1) {
        return NativeHeap.asFloat(NativeHeap.get().getField(a0, "DMapDashLineConfig_spaceLength"));
    }

    public static void DMapDashLineConfig_bUseDefault_set(long a0, DMapDashLineConfig a1, boolean a2) {
        NativeHeap.get().setField(a0, "DMapDashLineConfig_bUseDefault", a2);
    }

    public static void DMapDashLineConfig_dashLength_set(long a0, DMapDashLineConfig a1, float a2) {
        NativeHeap.get().setField(a0, "DMapDashLineConfig_dashLength", a2);
    }

    public static void DMapDashLineConfig_spaceColor_set(long a0, DMapDashLineConfig a1, long a2, DMapVector4ub a3) {
        NativeHeap.get().setField(a0, "DMapDashLineConfig_spaceColor", a2);
    }

    public static void DMapDashLineConfig_spaceLength_set(long a0, DMapDashLineConfig a1, float a2) {
        NativeHeap.get().setField(a0, "DMapDashLineConfig_spaceLength", a2);
    }

    public static long new_DMapDashLineConfig() {
        return NativeHeap.get().alloc();
    }

    public static void delete_DMapDashLineConfig(long a0) {
        NativeHeap.get().free(a0);
    }

    public static long MapPointSectionArray_frompointer(long a0, MapPointSection a1) {
        return NativeHeap.get().arrayFromPointer(a0);
    }

    public static long MapPointSectionArray_cast(long a0, MapPointSectionArray a1) {
        return NativeHeap.get().firstElement(a0);
    }

    public static void delete_MapPointSectionArray(long a0) {
        NativeHeap.get().free(a0);
    }

    public static long MapPointSectionArray_getitem(long a0, MapPointSectionArray a1, int a2) {
        return NativeHeap.asLong(NativeHeap.get().getField(a0, "item" + a2));
    }

    public static void MapPointSectionArray_setitem(long a0, MapPointSectionArray a1, int a2, long a3, MapPointSection a4) {
        NativeHeap.get().setElement(a0, a2, a3);
    }

    public static long new_MapPointSectionArray(int a0) {
        return NativeHeap.get().allocArray(a0);
    }

    // ---- VirtualMap: the engine side of a map view. Gestures and camera notices are recorded on
    // the map's struct (last gesture name and point, scale, screen size); no frame is drawn. ----

    private static void record(long map, String gesture, double x, double y) {
        NativeHeap heap = NativeHeap.get();
        heap.setField(map, "gesture", gesture);
        heap.setField(map, "gestureX", x);
        heap.setField(map, "gestureY", y);
    }

    public static void VirtualMap_OnCameraChanged(long a0, VirtualMap a1) {
        NativeHeap.get().setField(a0, "cameraChanges", NativeHeap.asInt(NativeHeap.get().getField(a0, "cameraChanges")) + 1);
    }

    public static void VirtualMap_OnScaleChange(long a0, VirtualMap a1, double a2) {
        NativeHeap.get().setField(a0, "scale", a2);
    }

    public static void VirtualMap_RaiseOnDoubleTap(long a0, VirtualMap a1, double a2, double a3) {
        record(a0, "doubleTap", a2, a3);
        // A double tap zooms in one level, as the engine does, through the Java delegate.
        Object level = callDelegate(a0, "getScaleLevel", new Class<?>[0]);
        if (level instanceof Float) {
            setScaleLevel(a0, (Float) level + 1f);
        }
    }

    public static void VirtualMap_RaiseOnDoubleTapDown(long a0, VirtualMap a1, double a2, double a3) {
        record(a0, "doubleTapDown", a2, a3);
    }

    public static void VirtualMap_RaiseOnDoubleTapMove(long a0, VirtualMap a1, double a2, double a3) {
        record(a0, "doubleTapMove", a2, a3);
    }

    public static void VirtualMap_RaiseOnDoubleTapUp(long a0, VirtualMap a1, double a2, double a3) {
        record(a0, "doubleTapUp", a2, a3);
    }

    public static void VirtualMap_RaiseOnDown(long a0, VirtualMap a1, double a2, double a3) {
        record(a0, "down", a2, a3);
    }

    public static void VirtualMap_RaiseOnFling(long a0, VirtualMap a1, double a2, double a3) {
        record(a0, "fling", a2, a3);
    }

    public static void VirtualMap_RaiseOnLocatorAngleChange(long a0, VirtualMap a1, float a2) {
        NativeHeap.get().setField(a0, "locatorAngle", a2);
    }

    public static void VirtualMap_RaiseOnLocatorPositionChange(long a0, VirtualMap a1, double a2, double a3) {
        NativeHeap.get().setField(a0, "locatorX", a2);
        NativeHeap.get().setField(a0, "locatorY", a3);
    }

    public static void VirtualMap_RaiseOnLongPress(long a0, VirtualMap a1, double a2, double a3) {
        record(a0, "longPress", a2, a3);
    }

    public static void VirtualMap_RaiseOnMapStable(long a0, VirtualMap a1) {
        record(a0, "stable", 0, 0);
    }

    public static void VirtualMap_RaiseOnMove(long a0, VirtualMap a1, double a2, double a3) {
        record(a0, "move", a2, a3);
    }

    /** A scroll moves the center by the finger's travel (x, y in screen pixels). */
    public static void VirtualMap_RaiseOnScroll(long a0, VirtualMap a1, double a2, double a3) {
        record(a0, "scroll", a2, a3);
        Object lng = callDelegate(a0, "getCenterX", new Class<?>[0]);
        Object lat = callDelegate(a0, "getCenterY", new Class<?>[0]);
        Object level = callDelegate(a0, "getScaleLevel", new Class<?>[0]);
        if (!(lng instanceof Double) || !(lat instanceof Double) || !(level instanceof Float)) {
            return;
        }
        double world = 256.0 * Math.pow(2, (Float) level);
        double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, (Double) lat))));
        double x = ((Double) lng + 180.0) / 360.0 * world + a2;
        double y = (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world + a3;
        double newLng = x / world * 360.0 - 180.0;
        double newLat = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * y / world)));
        callDelegate(a0, "setCenterMapPoint",
                new Class<?>[]{double.class, double.class, boolean.class, long.class, long.class, long.class},
                newLat, newLng, false, 0L, 0L, 0L);
    }

    public static void VirtualMap_RaiseOnTap(long a0, VirtualMap a1, double a2, double a3) {
        record(a0, "tap", a2, a3);
    }

    public static void VirtualMap_RaiseOnTwoFingerDown(long a0, VirtualMap a1) {
        record(a0, "twoFingerDown", 0, 0);
    }

    public static void VirtualMap_RaiseOnTwoFingerMoveAgainst(long a0, VirtualMap a1, double a2, double a3, double a4, double a5, double a6, double a7) {
        record(a0, "twoFingerMoveAgainst", a2, a3);
    }

    public static void VirtualMap_RaiseOnTwoFingerMoveHorizontal(long a0, VirtualMap a1, double a2) {
        record(a0, "twoFingerMoveHorizontal", a2, 0);
    }

    public static void VirtualMap_RaiseOnTwoFingerMoveVertical(long a0, VirtualMap a1, double a2) {
        record(a0, "twoFingerMoveVertical", 0, a2);
    }

    public static void VirtualMap_RaiseOnTwoFingerRotate(long a0, VirtualMap a1, double a2, double a3, double a4, double a5, float a6) {
        record(a0, "twoFingerRotate", a2, a3);
        NativeHeap.get().setField(a0, "rotateAngle", a6);
        // The map turns by the fingers' rotation.
        Object rotate = callDelegate(a0, "getRotate", new Class<?>[0]);
        if (rotate instanceof Float) {
            callDelegate(a0, "setRotate", new Class<?>[]{float.class, boolean.class, long.class, long.class, long.class},
                    (Float) rotate + a6, false, 0L, 0L, 0L);
        }
    }

    private static void setScaleLevel(long map, float level) {
        callDelegate(map, "setScaleLevel", new Class<?>[]{float.class, boolean.class, long.class, long.class, long.class},
                level, false, 0L, 0L, 0L);
    }

    /**
     * Calls the Java delegate of the virtual map the way the engine does through JNI (by name,
     * whatever the method's access); null when there is no delegate or the call fails.
     */
    private static Object callDelegate(long map, String method, Class<?>[] types, Object... args) {
        Object delegate = NativeHeap.get().getField(map, "delegate");
        if (delegate == null) {
            return null;
        }
        try {
            java.lang.reflect.Method m = delegate.getClass().getDeclaredMethod(method, types);
            m.setAccessible(true);
            return m.invoke(delegate, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    public static void VirtualMap_RaiseOnTwoFingerSingleTap(long a0, VirtualMap a1, double a2, double a3) {
        record(a0, "twoFingerSingleTap", a2, a3);
        // A two-finger tap zooms out one level.
        Object level = callDelegate(a0, "getScaleLevel", new Class<?>[0]);
        if (level instanceof Float) {
            setScaleLevel(a0, (Float) level - 1f);
        }
    }

    public static void VirtualMap_RaiseOnTwoFingerUp(long a0, VirtualMap a1) {
        record(a0, "twoFingerUp", 0, 0);
    }

    public static void VirtualMap_RaiseOnUp(long a0, VirtualMap a1, double a2, double a3) {
        record(a0, "up", a2, a3);
    }

    public static void VirtualMap_destroy(long a0, VirtualMap a1) {
        NativeHeap.get().free(a0);
    }

    /** The stand-in has no native handler; 0 means none. */
    public static long VirtualMap_getMainHandler(long a0, VirtualMap a1) {
        return 0;
    }

    /** The map struct is the virtual map's own struct. */
    public static long VirtualMap_getMap(long a0, VirtualMap a1) {
        return a0;
    }

    public static void VirtualMap_setScreenWH(long a0, VirtualMap a1, int a2, int a3) {
        NativeHeap.get().setField(a0, "screenW", a2);
        NativeHeap.get().setField(a0, "screenH", a3);
    }

    // ---- RouteBindEngine: keeps the route it is given; binding answers a copy of the position,
    // the stand-in has no road matching. ----

    public static void RouteBindEngine_setRoute(long a0, RouteBindEngine a1, long a2, DDMapPoint a3, int a4) {
        NativeHeap.get().setField(a0, "route", a2);
        NativeHeap.get().setField(a0, "routeLength", a4);
    }

    public static long RouteBindEngine_bindPos(long a0, RouteBindEngine a1, long a2, DDMapGPSPoint a3) {
        long copy = NativeHeap.get().alloc();
        NativeHeap.get().copyFields(a2, copy);
        return copy;
    }

    public static void RouteBindEngine_director_connect(RouteBindEngine a0, long a1, boolean a2, boolean a3) {
        NativeHeap.get().setField(a1, "director", a0);
    }

    public static void RouteBindEngine_change_ownership(RouteBindEngine a0, long a1, boolean a2) {
        NativeHeap.get().setField(a1, "javaOwned", a2);
    }
}
