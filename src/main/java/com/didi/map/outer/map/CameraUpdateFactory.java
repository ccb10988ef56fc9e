package com.didi.map.outer.map;

import android.graphics.Point;

import com.didi.map.alpha.maps.internal.CamerParameter;
import com.didi.map.common.ApolloHawaii;
import com.didi.map.outer.model.CameraPosition;
import com.didi.map.outer.model.IMapElement;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;

import java.util.List;

/**
 * 定义了地图显示范围或显示区域的方式。
 * <p>
 * Defines the ways for the map display range or display area.
 * <p>
 */
public final class CameraUpdateFactory {

    /**
     * Every factory here builds a fresh CamerParameter, sets a type code and only the fields tied
     * to that code. All other fields keep their defaults. No argument is checked for null or
     * range.
     */
    public static CameraUpdate newCameraPositionBasic(CameraPosition cameraPosition) {
        CamerParameter parameter = new CamerParameter();
        // Type 6 is also what newCameraPositionAuto picks when its flag is off.
        parameter.type = 6;
        parameter.cameraPosition = cameraPosition;
        return new CameraUpdate(parameter);
    }

    public static CameraUpdate newCameraPositionSimple(CameraPosition cameraPosition) {
        CamerParameter parameter = new CamerParameter();
        // Shares type 18 with newCameraPositionTilted. The two differ only in that this one leaves
        // bearing and tilt at their defaults.
        parameter.type = 18;
        parameter.cameraPosition = cameraPosition;
        return new CameraUpdate(parameter);
    }

    /**
     * Same type code as newCameraPositionSimple, but with explicit bearing and tilt.
     */
    public static CameraUpdate newCameraPositionTilted(CameraPosition cameraPosition, float bearing, float tilt) {
        CamerParameter parameter = new CamerParameter();
        parameter.type = 18;
        parameter.cameraPosition = cameraPosition;
        parameter.bearing = bearing;
        parameter.tilt = tilt;
        return new CameraUpdate(parameter);
    }

    /**
     * Fills the same fields as newCameraPositionTilted and newCameraPositionFull. Only the type
     * code (16, 18 or 20) tells the three apart.
     */
    public static CameraUpdate newCameraPositionAnimated(CameraPosition cameraPosition, float bearing, float tilt) {
        CamerParameter parameter = new CamerParameter();
        parameter.type = 16;
        parameter.cameraPosition = cameraPosition;
        parameter.bearing = bearing;
        parameter.tilt = tilt;
        return new CameraUpdate(parameter);
    }

    public static CameraUpdate newCameraPositionCentered(CameraPosition cameraPosition) {
        CamerParameter parameter = new CamerParameter();
        parameter.type = 14;
        parameter.cameraPosition = cameraPosition;
        return new CameraUpdate(parameter);
    }

    public static CameraUpdate newCameraPositionFull(CameraPosition cameraPosition, float bearing, float tilt) {
        CamerParameter parameter = new CamerParameter();
        parameter.type = 20;
        parameter.cameraPosition = cameraPosition;
        parameter.bearing = bearing;
        parameter.tilt = tilt;
        return new CameraUpdate(parameter);
    }

    public static CameraUpdate newCameraPositionZoomOnly(CameraPosition cameraPosition) {
        CamerParameter parameter = new CamerParameter();
        parameter.type = 15;
        parameter.cameraPosition = cameraPosition;
        return new CameraUpdate(parameter);
    }

    public static CameraUpdate newCameraPositionAuto(CameraPosition cameraPosition) {
        CamerParameter parameter = new CamerParameter();
        // The flag is read when the update is built, not when it is applied, so changing the flag
        // later leaves existing updates as they are. With the flag off, the result matches
        // newCameraPositionBasic (type 6).
        parameter.type = ApolloHawaii.useNewCameraPosition ? 17 : 6;
        parameter.cameraPosition = cameraPosition;
        return new CameraUpdate(parameter);
    }

    /**
     * Returns a CameraUpdate that moves the camera to fit the specified
     * MapElements into a bounding box with padding.
     */
    public static CameraUpdate newMapElementsBounds(List<IMapElement> elements, int left, int top, int right, int bottom) {
        CamerParameter parameter = new CamerParameter();
        parameter.type = 13;
        // The caller's list is stored as passed, so later edits to it show through this update.
        parameter.mapElements = elements;
        parameter.paddingLeft = left;
        parameter.paddingTop = top;
        parameter.paddingRight = right;
        parameter.paddingBottom = bottom;
        return new CameraUpdate(parameter);
    }

    /**
     * 返回一个摄像机的新位置，该位置在当前缩放级别不变，同时移动以期望LatLng为中心。
     * </p>
     * <p>
     * Returns a CameraUpdate for a new camera position having the current zoom level and bearing are not changed while moved to the desired LatLng.
     * <p>
     *
     * @param latLng the desired LatLng.{@link LatLng}
     * @return the specified CameraUpdate
     */
    public static CameraUpdate newLatLng(LatLng latLng) {
        CamerParameter parameter = new CamerParameter();
        parameter.type = 7;
        // Type 7 fills latLng, while newLatLngZoom fills zoomLatLng. Keep each field paired with
        // its own type.
        parameter.latLng = latLng;
        return new CameraUpdate(parameter);
    }

    /**
     * 返回一个 CameraUpdate，变更相机新位置以适合所给定的LatLngBounds。
     * </p>
     * <p>
     * Returns a CameraUpdate for a new camera position to fit the given LatLngBounds
     * <p>
     *
     * @param bounds  LatLngBounds .{@link LatLngBounds}
     * @param padding padding.
     * @return the specified CameraUpdate
     */
    public static CameraUpdate newLatLngBoundsPadding(LatLngBounds bounds, int padding) {
        CamerParameter parameter = new CamerParameter();
        parameter.type = 9;
        // Type 9 uses bounds plus one padding value. The four-sided variants (types 11 and 19)
        // fill rectBounds instead.
        parameter.bounds = bounds;
        parameter.padding = padding;
        return new CameraUpdate(parameter);
    }

    public static CameraUpdate newLatLngPaddingZoom(LatLng latLngs, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, float zoom) {
        CamerParameter parameter = new CamerParameter();
        // Type 21 carries latLng and zoom with four paddings. Unlike type 8, it does not use
        // zoomLatLng.
        parameter.type = 21;
        parameter.latLng = latLngs;
        parameter.paddingLeft = paddingLeft;
        parameter.paddingTop = paddingTop;
        parameter.paddingRight = paddingRight;
        parameter.paddingBottom = paddingBottom;
        parameter.zoom = zoom;
        return new CameraUpdate(parameter);
    }

    /**
     * 返回一个 CameraUpdate，变更相机新位置以适合所给定的LatLngBounds。
     * </p>
     * <p>
     * Returns a CameraUpdate for a new camera position to fit the given LatLngBounds
     * <p>
     *
     * @param bounds        LatLngBounds .{@link LatLngBounds}
     * @param paddingLeft   Left padding.
     * @param paddingTop    Top padding.
     * @param paddingRight  Right padding.
     * @param paddingBottom Bottom padding.
     * @return the specified CameraUpdate
     */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {

        CamerParameter parameter = new CamerParameter();
        parameter.type = 11;
        parameter.rectBounds = bounds;
        parameter.paddingLeft = paddingLeft;
        parameter.paddingTop = paddingTop;
        parameter.paddingRight = paddingRight;
        parameter.paddingBottom = paddingBottom;
        return new CameraUpdate(parameter);
    }

    /**
     * 返回一个 CameraUpdate，变更相机新位置以适合所给定的LatLngBounds。
     * </p>
     * <p>
     * Returns a CameraUpdate for a new camera position to fit the given LatLngBounds
     * <p>
     *
     * @param bounds        LatLngBounds .{@link LatLngBounds}
     * @param paddingLeft   Left padding.
     * @param paddingTop    Top padding.
     * @param paddingRight  Right padding.
     * @param paddingBottom Bottom padding.
     * @return the specified CameraUpdate
     */
    public static CameraUpdate newLatLngBoundsRectAlt(LatLngBounds bounds, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {

        CamerParameter parameter = new CamerParameter();
        // Fills exactly the same fields as newLatLngBoundsRect. Only type 19 versus 11 separates
        // them.
        parameter.type = 19;
        parameter.rectBounds = bounds;
        parameter.paddingLeft = paddingLeft;
        parameter.paddingTop = paddingTop;
        parameter.paddingRight = paddingRight;
        parameter.paddingBottom = paddingBottom;
        return new CameraUpdate(parameter);
    }

    /**
     * 返回一个新的摄像机位置，该位置在当前bearing不变，同时移动到期望的缩放级别LatLng中心。
     * </p>
     * <p>
     * Returns a CameraUpdate for a new camera position having the current bearing is not changed while moved and updated to the desired zoom level LatLng center.
     * <p>
     *
     * @param latLng the desired LatLng .{@link LatLng}
     * @param zoom   the desired zoom level
     * @return the specified CameraUpdate
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        CamerParameter parameter = new CamerParameter();
        parameter.type = 8;
        parameter.zoomLatLng = latLng;
        parameter.zoom = zoom;
        return new CameraUpdate(parameter);
    }

    /**
     * 返回可以移动相机地图的CameraUpdate
     * </p>
     * <p>
     * Returns a CameraUpdate that can move camera map function
     * <p>
     *
     * @param dx x axis, the user slide or fling action, input in horizontal direction.
     * @param dy y axis, the user slide or fling action, input in vertical direction.
     * @return the specified CameraUpdate
     */
    public static CameraUpdate scrollByPixels(float dx, float dy) {
        CamerParameter parameter = new CamerParameter();
        parameter.type = 12;
        // Pixel offsets go to pixelX and pixelY. scrollByDelta writes the separate fields deltaX
        // and deltaY.
        parameter.pixelX = dx;
        parameter.pixelY = dy;
        return new CameraUpdate(parameter);
    }

    /**
     * 返回可以移动相机地图的CameraUpdate
     * </p>
     * <p>
     * Returns a CameraUpdate that can move camera map function
     * <p>
     *
     * @param dx x axis, the user slide or fling action, input a speed in horizontal direction.
     * @param dy y axis, the user slide or fling action, input a speed in vertical direction.
     * @return the specified CameraUpdate
     */
    public static CameraUpdate scrollByDelta(float dx, float dy) {
        CamerParameter parameter = new CamerParameter();
        parameter.type = 2;
        parameter.deltaX = dx;
        parameter.deltaY = dy;
        return new CameraUpdate(parameter);
    }

    /**
     * 返回一个缩放级别按给定值变化的CameraUpdate，同时保持导航目标信息不变。
     * </p>
     * <p>
     * Returns a CameraUpdate that changes the zoom level by the given amount, while keeping the navigation target information unchanged.
     * <p>
     *
     * @param amount zoom level change
     * @return the specified CameraUpdate
     */
    public static CameraUpdate zoomBy(float amount) {
        CamerParameter parameter = new CamerParameter();
        parameter.type = 4;
        // zoomBy writes zoomDelta and zoomByAtPoint writes fixedPointZoomDelta. Neither method
        // fills the other's field.
        parameter.zoomDelta = amount;
        return new CameraUpdate(parameter);
    }

    /**
     * 返回一个缩放级别按给定值变化的CameraUpdate，同时维持目标点不变。
     * </p>
     * <p>
     * Returns a CameraUpdate that changes the zoom level by the given amount, while keeping the navigation target in the same place on the screen.
     * <p>
     *
     * @param amount zoom level change
     * @param point  navigation point.{@link Point}
     * @return the specified CameraUpdate
     */
    public static CameraUpdate zoomByAtPoint(float amount, Point point) {
        CamerParameter parameter = new CamerParameter();
        parameter.type = 5;
        parameter.fixedPointZoomDelta = amount;
        // The point is stored as passed, with no null check.
        parameter.fixedPoint = point;
        return new CameraUpdate(parameter);
    }

    /**
     * 返回一个缩放级别递增1的CameraUpdate，同时保持导航目标信息不变。
     * </p>
     * <p>
     * Returns a CameraUpdate for zoom in increases by 1, while keeping the navigation target information unchanged.
     * <p>
     *
     * @return the specified CameraUpdate
     */
    public static CameraUpdate zoomIn() {
        CamerParameter parameter = new CamerParameter();
        // No amount is set here. The one-level step is carried by the type code alone: 0 for in, 1
        // for out.
        parameter.type = 0;
        return new CameraUpdate(parameter);
    }

    /**
     * 返回一个缩放级别递减1的CameraUpdate，同时保持导航目标信息不变。
     * </p>
     * <p>
     * Returns a CameraUpdate for zoom out decreases by 1, while keeping the navigation target information unchanged.
     * <p>
     *
     * @return the specified CameraUpdate
     */
    public static CameraUpdate zoomOut() {
        CamerParameter parameter = new CamerParameter();
        parameter.type = 1;
        return new CameraUpdate(parameter);
    }

    /**
     * 返回一个缩放级别变为指定值的CameraUpdate，同时保持导航目标信息不变。
     * </p>
     * <p>
     * Returns a CameraUpdate that sets the zoom level to the specified value, while keeping the navigation target information unchanged.
     * <p>
     *
     * @param zoom zoom level.
     * @return the specified CameraUpdate
     */
    public static CameraUpdate zoomTo(float zoom) {
        CamerParameter parameter = new CamerParameter();
        parameter.type = 3;
        // The absolute level goes to targetZoom, a separate field from the zoom used by types 8
        // and 21.
        parameter.targetZoom = zoom;
        return new CameraUpdate(parameter);
    }
}
