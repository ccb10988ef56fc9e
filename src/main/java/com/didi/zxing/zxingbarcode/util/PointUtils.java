package com.didi.zxing.zxingbarcode.util;

import android.graphics.Point;

/**
 * view 坐标映射
 */
public class PointUtils {

    public PointUtils() {
        throw new AssertionError();
    }

    /**
     * 图片在屏幕上的坐标点映射到view相对应的位置
     *
     * @param pointX    图片上的坐标点
     * @param pointY    图片上的坐标点
     * @param imgWidth  图片的宽度
     * @param imgHeight 图片的高度
     * @param viewW     最终view的宽
     * @param viewH     最终view的高
     * @param fitCenter 是否为 fitCenter填充方式
     * @return 最终view上的坐标点
     */
    public static Point mapCoordinate(int pointX, int pointY,
                                      int imgWidth, int imgHeight,
                                      int viewW, int viewH, boolean fitCenter) {
        // fitCenter scales by the smaller ratio and adds the letterbox offset. Center-crop scales
        // by the larger ratio and subtracts the cropped overflow.
        float scaleW = viewW * 1.0f / imgWidth;
        float scaleH = viewH * 1.0f / imgHeight;
        Point point = new Point();
        if (fitCenter) {
            final float scale = Math.min(scaleW, scaleH);
            // Example: image 1000x500, view 500x500, scale 0.5, offsetY 125, so (1000, 500) maps
            // to (500, 375).
            float offsetX = Math.abs(imgWidth * scale - viewW) / 2;
            float offsetY = Math.abs(imgHeight * scale - viewH) / 2;
            point.x = (int) (pointX * scale + offsetX);
            point.y = (int) (pointY * scale + offsetY);
        } else {
            final float scale = Math.max(scaleW, scaleH);
            // Example: same sizes, scale 1, offsetX 250, so (500, 250) maps to (250, 250). Points
            // in the cropped area come out negative or past the view.
            float offsetX = Math.abs(imgWidth * scale - viewW) / 2;
            float offsetY = Math.abs(imgHeight * scale - viewH) / 2;
            point.x = (int) (pointX * scale - offsetX);
            // The int cast truncates toward zero.
            point.y = (int) (pointY * scale - offsetY);
        }
        return point;
    }

    public static Point mapCoordinateCenterCrop(int pointX, int pointY,
                                      int imgWidth, int imgHeight,
                                      int viewW, int viewH) {
        return mapCoordinate(pointX, pointY, imgWidth, imgHeight, viewW, viewH, false);
    }

    /**
     * 图片在屏幕上的坐标点映射到view相对应的位置
     *
     * @param point     图片上的坐标点 原点为图片的左上角
     * @param imgWidth  图片的宽度
     * @param imgHeight 图片的高度
     * @param viewW     最终view的宽
     * @param viewH     最终view的高
     * @param fitCenter 是否为 fitCenter填充方式
     * @return 最终view上的坐标点  view上的绘制原点为left, top, 即左上点
     */
    public static Point mapPoint(Point point,
                                 int imgWidth, int imgHeight,
                                 int viewW, int viewH, boolean fitCenter) {
        return mapCoordinate(point.x, point.y, imgWidth, imgHeight, viewW, viewH, fitCenter);
    }

    public static Point mapPointCenterCrop(Point point,
                                 int imgWidth, int imgHeight,
                                 int viewW, int viewH) {
        return mapPoint(point, imgWidth, imgHeight, viewW, viewH, false);
    }
}
