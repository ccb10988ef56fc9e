/*
 * Collects the settings for a heat overlay through chained setters that each return this: the
 * point data, a zoom level defaulting to 18, a ready callback, a color mapper and a tile
 * generator. The generator's getZoomScales result is meant to be handed to buildTilePixels as
 * curScales, along with the mapper that turns a density into a color.
 */
package com.didi.map.outer.model;

import java.util.ArrayList;
import java.util.List;

public class HeatOverlayOptions {

    public static final int DEFAULT_ZOOM = 18;
    public HeatTileGenerator tileGenerator;
    public IColorMapper colorMapper;
    public OnHeatMapReadyListener readyListener;
    /**
     * Stays at DEFAULT_ZOOM (18) until setZoomLevel is called; no range check is applied to any
     * value set later.
     */
    public int zoomLevel = DEFAULT_ZOOM;
    public ArrayList<HeatDataNode> data;

    public HeatOverlayOptions() {
    }

    public HeatOverlayOptions setColorMapper(IColorMapper colorMapper) {
        this.colorMapper = colorMapper;
        return this;
    }

    public IColorMapper getColorMapper() {
        return colorMapper;
    }

    public HeatTileGenerator getTileGenerator() {
        return this.tileGenerator;
    }

    /**
     * Returns the internal list itself, not a copy; it is null until setData has been called.
     */
    public List<HeatDataNode> getData() {
        return this.data;
    }

    public OnHeatMapReadyListener getReadyListener() {
        return this.readyListener;
    }

    public int getZoomLevel() {
        return this.zoomLevel;
    }

    public HeatOverlayOptions setTileGenerator(HeatTileGenerator tileGenerator) {
        this.tileGenerator = tileGenerator;
        return this;
    }

    /**
     * Copies the given list into a fresh ArrayList, so later edits to the caller's list do not
     * reach these options; a null list makes addAll throw NullPointerException.
     */
    public HeatOverlayOptions setData(List<HeatDataNode> data) {
        this.data = new ArrayList<>();
        this.data.addAll(data);
        return this;
    }

    public HeatOverlayOptions setReadyListener(OnHeatMapReadyListener readyListener) {
        this.readyListener = readyListener;
        return this;
    }

    public HeatOverlayOptions setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
        return this;
    }


    public interface OnHeatMapReadyListener {
        void onHeatMapReady();
    }

    public interface IColorMapper {
        /**
         * @param density 数值密度
         * @return 颜色值
         */
        int mapColor(double density);
    }

    public interface HeatTileGenerator {
        /**
         * 返回缩放系数
         *
         * @param curZoom 设置的缩放级别
         * @return 缩放系数
         */
        float[] getZoomScales(int curZoom);

        /**
         * 构建热力图纹理的像素数组
         *
         * @param nodes:     全部热力点数据
         * @param curScales: 缩放系数,请查阅getZoomScales方法的返回值
         * @param tileWidth:    画布宽度
         * @param tileHeight:   画布高度
         * @return 像素颜色数组
         */
        int[] buildTilePixels(List<HeatNode> nodes, float[] curScales, int tileWidth, int tileHeight, IColorMapper mapper);
    }
}
