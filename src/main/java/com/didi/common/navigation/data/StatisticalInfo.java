/*
 * Holds route and order details for navigation statistics, plus an integer mode that getModeName
 * maps to a short label.
 */
package com.didi.common.navigation.data;

public class StatisticalInfo {
	
	public static final int TYPE_HEAT_FLAG_NONE = 0;
	public static final int MODE_HEAT = 1;
	public static final int MODE_H5 = 2;
	public static final int MODE_DEMO = 4;
	public static final int MODE_FLAG_EXTRA = 8;
	
	public String routeId;
	public String[] tags;
	public int mode = TYPE_HEAT_FLAG_NONE;
	public int sourceCode;
	public String orderId;
	public String driverId;
	public String cityCode;
	public String startName;
	public String endName;
	public String channel;
	public String extraInfo;
	public boolean isForced;
	
	/**
	 * Matches mode exactly, so the default 0, MODE_FLAG_EXTRA, or a combined value such as 3
	 * (MODE_HEAT | MODE_H5) all return other.
	 */
	public String getModeName() {
		switch(mode) {
		case MODE_HEAT:
			return "heat";
		case MODE_H5:
			return "h5";
		case MODE_DEMO:
			return "demo";
		}
		return "other";
	}
}
