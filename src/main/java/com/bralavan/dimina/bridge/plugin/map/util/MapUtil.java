/*
 * Helpers for a map view that turn a center point, a list of coordinates or a list of map
 * elements, plus a Padding, into a CameraUpdate. They also widen a Padding so a marker still fits,
 * tag and untag element ids with two fixed suffixes, and scale marker bitmaps.
 * createBoundsCameraUpdate uses mirrorPoint, minOf and maxOf to keep a given center in the middle
 * of the fitted bounds, and uses computeCenter when no center is given. Every member is static,
 * and the two suffix constants are the only state.
 */
package com.bralavan.dimina.bridge.plugin.map.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.common.map.model.Padding;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.util.PixUtil;

import java.util.List;

public class MapUtil {
    /**
     * 创建包含边界点的 camera 更新
     *
     * @param map      map
     * @param centerLatLng centerLatLng
     * @param includeLatLngs includeLatLngs
     * @param padding padding
     * @return camera 更新
     */
    public static CameraUpdate createBoundsCameraUpdate(Map map, LatLng centerLatLng, List<LatLng> includeLatLngs,
                                                        Padding padding, float zoomLevel) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        CameraUpdate cameraUpdate;
        // Branches are tried in order, so one include with a null center zooms on that point
        // instead of fitting bounds. A center with no includes needs zoomLevel > 0. Null comes
        // back when there are no points and no positive zoom. padding must be non-null in both
        // bounds branches.
        if (centerLatLng != null && includeLatLngs != null && !includeLatLngs.isEmpty()) {
            for (int i = 0; i < includeLatLngs.size(); i++) {
                LatLng include = includeLatLngs.get(i);
                builder.include(include);
            }
            LatLngBounds bounds = builder.build();
            LatLng southwest = bounds.southwest;
            LatLng northeast = bounds.northeast;

            // Reflecting both corners through the center and taking the outer box makes the bounds
            // symmetric about centerLatLng, so the camera keeps that point in the middle.
            LatLng mirrorSouthwest = mirrorPoint(southwest, centerLatLng);
            LatLng mirrorNortheast = mirrorPoint(northeast, centerLatLng);

            double minLatitude = minOf(southwest.latitude, mirrorSouthwest.latitude, northeast.latitude,
                    mirrorNortheast.latitude);
            double minLongitude = minOf(southwest.longitude, mirrorSouthwest.longitude, northeast.longitude,
                    mirrorNortheast.longitude);
            double maxLatitude = maxOf(southwest.latitude, mirrorSouthwest.latitude, northeast.latitude,
                    mirrorNortheast.latitude);
            double maxLongitude = maxOf(southwest.longitude, mirrorSouthwest.longitude, northeast.longitude,
                    mirrorNortheast.longitude);

            // Example: center (0,0) and includes (1,2),(3,4) give corners (1,2),(3,4) and mirrors
            // (-1,-2),(-3,-4), so the bounds run from (-3,-4) to (3,4).
            LatLng southwest1 = new LatLng(minLatitude, minLongitude);
            LatLng northeast1 = new LatLng(maxLatitude, maxLongitude);
            cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(new LatLngBounds(southwest1, northeast1), padding.left, padding.right,
                    padding.top, padding.bottom);
        } else if (centerLatLng == null && includeLatLngs != null && includeLatLngs.size() == 1) {
            // zoomLevel is used as given here, even when it is zero or negative.
            return CameraUpdateFactory.newLatLngZoom(includeLatLngs.get(0), zoomLevel);
        } else if (includeLatLngs != null && !includeLatLngs.isEmpty()) {
            LogUtil.i("最佳视野", "createBoundsRectCameraUpdate(), padding:" + padding);
            LatLng centerMarkerLatLng = computeCenter(includeLatLngs);
            // The center is appended to the caller's own list, so the list grows by one element
            // and must accept add.
            includeLatLngs.add(centerMarkerLatLng);
            LogUtil.i("最佳视野", "createBoundsRectCameraUpdate(), centerLatLng:" + centerMarkerLatLng + ", " +
                    "includes:" + includeLatLngs + ", zoomLevel:" + zoomLevel);

            cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(includeLatLngs, padding.left, padding.right, padding.top, padding.bottom);
        } else if (centerLatLng != null && zoomLevel > 0) {
            return CameraUpdateFactory.newLatLngZoom(centerLatLng, zoomLevel);
        } else if (zoomLevel > 0) {
            // Only a zoom level is given here, with no target point.
            return CameraUpdateFactory.zoomTo(zoomLevel);
        } else {
            cameraUpdate = null;
        }
        return cameraUpdate;
    }

    public static LatLng mirrorPoint(LatLng measurementPoint, LatLng centralPoint) {
        // Point reflection 2c - p on each axis: center latitude 30 and point latitude 31 give 29.
        double mirrorLatitude = 2 * centralPoint.latitude - measurementPoint.latitude;
        double mirrorLongitude = 2 * centralPoint.longitude - measurementPoint.longitude;
        return new LatLng(mirrorLatitude, mirrorLongitude);
    }

    /**
     * 返回一组数字中的最小值
     */
    public static double minOf(double... numbers) {
        // At least one value is required, because an empty array throws
        // ArrayIndexOutOfBoundsException. NaN compares false, so it is returned only when it is
        // the first value.
        double min = numbers[0];
        for (double number : numbers) {
            if (number < min) {
                min = number;
            }
        }
        return min;
    }

    /**
     * 返回一组数字中的最大值
     */
    public static double maxOf(double... numbers) {
        // Same rules as minOf: the array must not be empty, and NaN wins only in first place.
        double max = numbers[0];
        for (double number : numbers) {
            if (number > max) {
                max = number;
            }
        }
        return max;
    }

    /**
     * 地图坐标点算法
     *
     * @return 地图中点坐标
     */
    @NonNull
    public static LatLng computeCenter(List<LatLng> latLngList) {
        // Each point becomes a unit vector on the sphere, the vectors are averaged, and the mean
        // vector is turned back into degrees. This keeps points on both sides of the 180° meridian
        // together.
        double x = 0, y = 0, z = 0;
        int totalPoint = latLngList.size();
        for (LatLng gpsLocation : latLngList) {
            double lat = gpsLocation.latitude * Math.PI / 180;
            double lon = gpsLocation.longitude * Math.PI / 180;
            x += Math.cos(lat) * Math.cos(lon);
            y += Math.cos(lat) * Math.sin(lon);
            z += Math.sin(lat);
        }
        // An empty list makes totalPoint 0, so 0/0 gives NaN coordinates.
        x = x / totalPoint;
        y = y / totalPoint;
        z = z / totalPoint;
        // Example: (0,0) and (0,90) average to (0.5,0.5,0), which gives longitude atan2(0.5,0.5) =
        // 45 and latitude 0.
        double lon = Math.atan2(y, x);
        double uz = z;
        double hyp = Math.sqrt(x * x + y * y);
        double lat = Math.atan2(uz, hyp);
        return new LatLng(lat * 180 / Math.PI, lon * 180 / Math.PI);
    }


    public static CameraUpdate createMarkerCameraUpdate(Map map, List<IMapElement> elements, Padding padding) {
        LogUtil.i("最佳视野", "使用 marker 的方式来计算 padding:" + padding);
        // The bounds come from the elements themselves, and padding must be non-null.
        return CameraUpdateFactory.newElementsBoundsRect(elements, padding.left, padding.right, padding.top, padding.bottom);
    }

    public static final String mapSuffix = "-suffix-dfjka";

    public static String getMapSuffix() {
        return mapSuffix;
    }

    public static String stripSuffix(String id) {
        // The id is cut at the first occurrence of mapSuffix, which is checked before the label
        // suffix, and any text after the suffix is dropped too. For example, "a" followed by
        // mapSuffix gives "a". A null id throws.
        int indexOfSuffix = id.indexOf(mapSuffix);
        if (indexOfSuffix >= 0) {
            return id.substring(0, indexOfSuffix);
        } else {
            // Same text as the labelSuffix field.
            final String labelSuffix = "-label-suffix-lbls";
            indexOfSuffix = id.indexOf(labelSuffix);
            if (indexOfSuffix >= 0) {
                return id.substring(0, indexOfSuffix);
            }
            return id;
        }
    }

    public static final String labelSuffix = "-label-suffix-lbls";

    public static String getLabelSuffix() {
        return labelSuffix;
    }

    public static boolean hasSuffix(String id) {
        // True when either suffix occurs anywhere in id, not only at its end.
        int indexOfSuffix = id.indexOf(mapSuffix);
        if (indexOfSuffix >= 0) {
            return true;
        } else {
            final String labelSuffix = "-label-suffix-lbls";
            indexOfSuffix = id.indexOf(labelSuffix);
            if (indexOfSuffix >= 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * 矫正 padding 来适应地图的边界
     */
    public static Padding fitPaddingToMap(Context context, Map map, Padding padding) {
        // Both sizes are PixUtil.dip2px(context, 20), called W below. When the space inside the padding
        // exceeds W + 2W, W is added on each side. Otherwise the added amount shrinks so that W
        // remains. Example with W = 20: a space of 40 gives a = 20 - (40 + 20 - 40) / 2 = 10 per
        // side, leaving 20.
        int rowSinglePadding = PixUtil.dip2px(context, 20);
        int markerWidth = PixUtil.dip2px(context, 20);
        // Results go into newPadding; the fields of padding are only read.
        Padding newPadding = new Padding(padding);

        int mapHeight = map.getViewHeight();
        int mapWidth = map.getViewWidth();
        int verticalPadding = padding.top + padding.bottom;
        int horizontalPadding = padding.left + padding.right;
        // rowWidth is the vertical space left inside the padding, and columnHeight is the
        // horizontal space.
        int rowWidth = mapHeight - verticalPadding;
        int columnHeight = mapWidth - horizontalPadding;
        // Too little room: each side shrinks by half the shortfall. Height 100 with top+bottom 90
        // gives rowWidth 10, so with W = 20 each side drops by 5 and the space becomes 20.
        if (rowWidth <= markerWidth) {
            newPadding.top = padding.top - (markerWidth - rowWidth) / 2;
            newPadding.bottom = padding.bottom - (markerWidth - rowWidth) / 2;
        } else if (rowWidth - 2 * rowSinglePadding <= markerWidth) {
            int a = rowSinglePadding - ((2 * rowSinglePadding + markerWidth - rowWidth) / 2);
            newPadding.top = padding.top + a;
            newPadding.bottom = padding.bottom + a;
        } else {
            newPadding.top = padding.top + rowSinglePadding;
            newPadding.bottom = padding.bottom + rowSinglePadding;
        }
        // The same three cases for the horizontal axis. Width 200 with left+right 100 gives 100,
        // and 100 - 40 > 20, so each side gains W.
        if (columnHeight <= markerWidth) {
            // Integer division drops an odd pixel: a shortfall of 5 gives r = 2.
            int r = (markerWidth - columnHeight) / 2;
            newPadding.left = padding.left - r;
            newPadding.right = padding.right - r;
        } else if (columnHeight - 2 * rowSinglePadding <= markerWidth) {
            int r = rowSinglePadding - ((2 * rowSinglePadding + markerWidth - columnHeight) / 2);
            newPadding.left = padding.left + r;
            newPadding.right = padding.right + r;
        } else {
            newPadding.left = padding.left + rowSinglePadding;
            newPadding.right = padding.right + rowSinglePadding;
        }

        return newPadding;
    }

    /**
     * The bitmap scaled to the requested size; unchanged when it is null or no size is requested.
     */
    public static Bitmap scaleTo(Bitmap src, int width, int height) {
        if (src == null || width <= 0 || height <= 0) {
            return src;
        }
        // Filtering is off, so pixels are sampled without smoothing.
        return Bitmap.createScaledBitmap(src, width, height, false);
    }
}
