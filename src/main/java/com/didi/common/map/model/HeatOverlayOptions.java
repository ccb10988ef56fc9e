/*
 * Collects the settings for a heat map overlay: the data nodes, a tile generator, a value-to-color
 * mapper, a ready callback, and the zoom level above which the heat map is hidden. Setters return
 * this so calls can be chained.
 */
package com.didi.common.map.model;

import java.util.ArrayList;
import java.util.List;

public class HeatOverlayOptions {

	/**
	 * 数据结点
	 */
	public List<HeatDataNode> dataNodes;
	/**
	 * 数据生成器
	 */
	public HeatTileGenerator tileGenerator;
	/**
	 * 数据结点到颜色的映射方式
	 */
	public IColorMapper       colorMapper;
	/**
	 * 热力图准备就绪的回调
	 */
	public OnHeatMapReadyListener readyListener;
    /**
     * 热力图支持的最大地图级别，超过此缩放级别，则不显示热力图
     */
	public int               maxZoom = DEFAULT_MAX_ZOOM;

	/**
	 * 默认最大的地图缩放级别，超过后不绘制热力图
	 */
	public static int DEFAULT_MAX_ZOOM = 18;

	/**
	 * 设置从数据结点到颜色的映射方式
	 */
	public HeatOverlayOptions setColorMapper(IColorMapper colorMapper) {
		this.colorMapper = colorMapper;
		return this;
	}

	public IColorMapper getColorMapper() {
		return this.colorMapper;
	}

	public HeatTileGenerator getTileGenerator() {
		return tileGenerator;
	}

	public List<HeatDataNode> getDataNodes() {
		return dataNodes;
	}

	public OnHeatMapReadyListener getReadyListener() {
		return readyListener;
	}

	/**
	 * The default comes from DEFAULT_MAX_ZOOM as read when this object was built. That static is
	 * not final, so changing it only affects options created afterwards.
	 */
	public int getMaxZoom() {
		return maxZoom;
	}

	public HeatOverlayOptions setTileGenerator(HeatTileGenerator tileGenerator){
		this.tileGenerator = tileGenerator;
		return this;
	}

	public HeatOverlayOptions setDataNodes(List<HeatDataNode> dataNodes){
		// The nodes are copied into a new list, so later changes to the caller's list do not reach
		// these options. A null argument makes addAll throw NullPointerException.
		this.dataNodes = new ArrayList<HeatDataNode>();
		this.dataNodes.addAll(dataNodes);
		return this;
	}

	public HeatOverlayOptions setReadyListener(OnHeatMapReadyListener readyListener){
		this.readyListener = readyListener;
		return this;
	}

	/**
	 * 设置热力图最大地图缩放级别，当大于指定缩放级别时，热力图不可见
	 *
	 * @param maxZoom
	 * @return
	 */
	public HeatOverlayOptions setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
		return this;
	}

	public interface HeatTileGenerator {
		public float[] generateWeights(int tileSize);
		/**
		 * This receives the weights array produced by generateWeights for the same tileSize,
		 * together with the nodes, maximum zoom and color mapper, and returns pixel colors for the
		 * tile.
		 */
		public int[]   generateColors(List<HeatNode> nodes,float[]weights,int tileSize,int maxZoomLevel,
									  IColorMapper colorMapper);
	}

	public interface IColorMapper {
		public int mapValueToColor(double v);
	}

	public interface OnHeatMapReadyListener {
		public void onReady();
	}
}
