/*
 * Static helpers for the map layer. They convert between degrees and radians, turn distances in
 * metres into latitude and longitude offsets on a sphere of radius EARTH_RADIUS, and find the zoom
 * that shows a given range around a point. They also project a screen offset to a LatLng through
 * Mercator math, widen bounds symmetrically around a point, take a bitmap snapshot of a view, and
 * ask the vendor's IMapApiDelegate for error dialogs and the API version. getMapZoom chains the
 * offset helpers into Map.calculateZoomToSpanLevel, and extendBounds combines mirrorLatLng with
 * minOf and maxOf.
 */
package com.didi.common.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.didi.common.map.internal.IMapApiDelegate;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.common.tools.MapApolloTools;

/**
 * @description (地图工具类)
 *
 */

public class MapUtils {

    /**
     * Equatorial radius in metres, used by every metre-to-degree conversion here.
     */
    public static final double EARTH_RADIUS = 6378137.0;
    public static String name;

    public static double toDegrees(double angrad) {
        return angrad * 180.0 / Math.PI;
    }

    public static double toRadians(double angdeg) {
        return angdeg * Math.PI / 180.0;
    }
    
    /**
     * o is a latitude in degrees and dm a distance in metres; a degree of longitude shrinks with
     * cos(latitude). For example, 1000 m at latitude 60 gives 1000 / (0.5 × 6378137) ≈ 3.136e-4
     * rad, or about 0.01797 degrees. Near the poles the cosine approaches 0 and the result grows
     * without bound.
     */
    public static double toLongitudeOffset(double o, double dm) {
        return toDegrees(dm / (Math.cos(toRadians(o)) * EARTH_RADIUS));
    }

    /**
     * This does not depend on position: 1000 m gives 1000 / 6378137 ≈ 1.568e-4 rad, or about
     * 0.008983 degrees.
     */
    public static double toLatitudeOffset(double dm) {
        return toDegrees(dm / EARTH_RADIUS);
    }


    public static double maxOf(double... ds) {
        // ds must hold at least one value, or ds[0] throws ArrayIndexOutOfBoundsException; the
        // first pass just compares ds[0] with itself.
        double max = ds[0];
        for (double i : ds) {
            max = i > max ? i : max;
        }
        return max;
    }

    public static double minOf(double... ds) {
        // Same precondition as maxOf: an empty argument list throws at ds[0].
        double min = ds[0];
        for (double i : ds) {
            min = i < min ? i : min;
        }
        return min;
    }


    /**
     * 获取对应视角下的地图缩放等级。
     * @param map           地图实例
     * @param origin        centric LatLng of view
     * @param m             range from centric in meters
     * @param width         width of view in pixels
     * @param height        height of view in pixels
     * @param paddingHorz   view horizontal padding in pixels
     * @param paddingVert   view vertical padding in pixels
     * @return map zoom to display the specific range of view.
     */
    public static final float getMapZoom(Map map, LatLng origin, double m,
                                         int width, int height, int paddingHorz, int paddingVert) {
        // A missing map or origin yields zoom 0 without asking the map.
        if (map == null || origin == null) {
            return 0;
        }
        double lat = origin.latitude;
        double lng = origin.longitude;
        
        double lngOff = toLongitudeOffset(lat, m);
        double latOff = toLatitudeOffset(m);
        // The box reaches m metres from the centre in each direction, so it is 2m tall and 2m
        // wide.
        LatLng southWest = new LatLng(lat - latOff, lng - lngOff);
        LatLng northEast = new LatLng(lat + latOff, lng + lngOff);
        return map.calculateZoomToSpanLevel(width, height, paddingHorz, paddingVert, southWest, northEast);
    }


    public static Dialog createErrorDialog(MapVendor mapVendor, Activity activity, int errorCode, int requestCode) {
        // When no delegate exists for the vendor, null is returned instead of a dialog.
        IMapApiDelegate delegate = IMapApiDelegateFactory.getDelegate(mapVendor);
        if (delegate != null) {
            return delegate.createErrorDialog(activity, errorCode, requestCode);
        }
        return null;
    }

    public static Dialog createErrorDialog(MapVendor mapVendor, Activity activity, int errorCode, int requestCode, DialogInterface.OnCancelListener onCancelListener) {
        IMapApiDelegate delegate = IMapApiDelegateFactory.getDelegate(mapVendor);
        if (delegate != null) {
            return delegate.createErrorDialog(activity, errorCode, requestCode, onCancelListener);
        }
        return null;
    }



    /**
     * Project a screen coordinate into a LatLng.
     * @param o             center of LatLng
     * @param x             x component of offset from o
     * @param y             y component of offset from o
     * @param scaleFactor   scale of map
     * @param rotation      rotation of map
     * @param zoom          map zoom
     * @return projected LatLng
     */
    public static final LatLng projectToLatLng(LatLng o, int x, int y, float scaleFactor, float rotation, float zoom) {
        // 图层到屏幕的缩放比例
        double pixelRatio = Math.pow(2.0, 20.0 - zoom);

        // 图层X轴缩小系数
        double flatter = Math.cos(scaleFactor);
        // 计算角度的余弦
        double cosR = Math.cos(rotation);
        // 计算角度的正弦
        double sinR = Math.sin(rotation);
        // 计算X分量
        double xt = (x / flatter) * pixelRatio;
        // 计算Y分量
        double yt = (y / flatter) * pixelRatio;
        // 计算像素偏移
        double xt2 = xt * cosR - yt * sinR;
        // The offset is rotated by rotation, which Math.sin and Math.cos take as radians.
        // scaleFactor is also passed to Math.cos, and dividing by that cosine stretches the
        // offset.
        double yt2 = xt * sinR + yt * cosR;
        double x0 = o.longitude;
        double y0 = o.latitude;
        final double s = 256.0;
        // Half the world width in pixels at zoom 20 with 256-pixel tiles: 2^20 × 256 / 2 =
        // 134217728. The offsets were scaled by 2^(20 − zoom), so they are measured in the same
        // zoom-20 pixels.
        double scale = Math.pow(2.0, 20.0) * s / 2.0;
        // (lat + 90) × π / 360 equals π/4 + φ/2, so the tan and log below give the Mercator
        // ordinate ln(tan(π/4 + φ/2)). It is then scaled so that 180 degrees maps to scale pixels,
        // as for longitude. At latitude 0 this is ln(tan(π/4)) = 0.
        double latRad2 = (y0 + 90.0) * Math.PI / 360.0;
        // 墨卡托投影
        double sy = latRad2;
        sy = Math.tan(sy);
        sy = Math.log(sy);
        sy = sy / (Math.PI / 180.0);
        sy = sy * scale / 180.0;
        // The pixel offset is added in Mercator space, then undone with 2·atan(e^y) − π/2, so a
        // positive y moves north.
        sy += yt2;
        sy = sy * 180.0 / scale;
        double _y = sy * Math.PI / 180.0;
        // 计算反墨卡托
        _y = Math.atan(Math.exp(_y)) * 2.0 - Math.PI / 2;
        sy = _y * (180 / Math.PI);
        // 保留6位小数
        sy = Math.round(sy * 1e6d) / 1e6d;
        // Longitude is linear in pixel space: degrees × scale / 180 gives pixels, the rotated x
        // offset is added, and the sum is converted back. With x = y = 0 the result is o rounded.
        double sx = x0 * scale / 180.0 + xt2;
        sx = sx * 180.0 / scale;
        sx = Math.round(sx * 1e6d) / 1e6d;
        return new LatLng(sy, sx);
    }


    public static final LatLng mirrorLatLng(LatLng a, LatLng b) {
        // Reflects a through b, giving the point as far beyond b as a is before it; for a = (1, 1)
        // and b = (2, 3) the result is (3, 5).
        return new LatLng(
                2.0 * b.latitude - a.latitude,
                2.0 * b.longitude - a.longitude
        );
    }


    /**
     * 扩展边界
     * @param b     LatLngBounds
     * @param o     centric LatLng
     * @return extended LatLngBounds
     */
    public static final LatLngBounds extendBounds(LatLngBounds b, LatLng o) {
        LatLng sw = b.southwest;
        LatLng ne = b.northeast;

        // Mirroring both corners through o makes the result symmetric about o while still covering
        // b. For sw (0, 0), ne (1, 1) and o (0, 0), this gives swExt (0, 0), neExt (−1, −1) and
        // bounds from (−1, −1) to (1, 1).
        LatLng swExt = mirrorLatLng(sw, o);
        LatLng neExt = mirrorLatLng(ne, o);

        double south = minOf(sw.latitude, swExt.latitude, ne.latitude, neExt.latitude);
        double west = minOf(sw.longitude, swExt.longitude, ne.longitude, neExt.longitude);
        double north = maxOf(sw.latitude, swExt.latitude, ne.latitude, neExt.latitude);
        double east = maxOf(sw.longitude, swExt.longitude, ne.longitude, neExt.longitude);
        return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }


    /**
     * 捕获View，生成一张对应的快照图
     *
     * @param view
     *      待生成图片的View
     * @return
     *      生成的快照图
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap;
        try {
            view.setDrawingCacheEnabled(true);// 开启绘图缓存
            // The view's own layout params are replaced as a side effect, so this changes the
            // caller's view.
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // UNSPECIFIED lets the view report its natural size, free of any size its parent would
            // impose.
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); // 指定View大小、大小不受约束
            int w = view.getMeasuredWidth();// 获取View的测量宽高
            int h = view.getMeasuredHeight();
            view.layout(0, 0, w, h);// 指定View的布局区域
            view.buildDrawingCache(true); // 构建绘图缓冲区、绘图缓存区中保存着该视图（View）的位图
            // The snapshot is taken while the drawing cache is still on; the next line turns it
            // off.
            bitmap = Bitmap.createBitmap(view.getDrawingCache());// 获取该视图的快照图
            view.setDrawingCacheEnabled(false);// 将绘图缓冲区清空、下次绘制需要重新构建
        } catch (Exception e) {
            new StringBuilder().append("e : ").append(e);
            // On any failure a black RGB_565 bitmap sized to the view's current width and height
            // is returned. If either size is 0, this call throws and the exception leaves
            // captureView.
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
            bitmap.eraseColor(Color.parseColor("#000000"));
        }
        return bitmap;
    }

    public static int getApiVersion(Context context, MapVendor mapVendor) {
        // Three distinct results: 0 when the API check is disabled, the delegate's version when a
        // delegate exists, and Integer.MIN_VALUE when the vendor has no delegate.
        if (MapApolloTools.isApiCheckDisabled(context)) {
            return 0;
        }
        IMapApiDelegate delegate = IMapApiDelegateFactory.getDelegate(mapVendor);
        if (delegate != null) {
            return delegate.getApiVersion(context);
        }
        return Integer.MIN_VALUE;
    }
}
