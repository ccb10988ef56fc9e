/*
 * Supplies app and device runtime values through default methods, so an implementation overrides
 * only what it has; by default numbers are -1, text is the four-letter string "null" (not a null
 * reference) and extras are an empty map.
 */
package com.didi.onehybrid.api.delegate;

import java.util.Collections;
import java.util.Map;

public interface AppRuntimeInfoDelegate {
	/** @return app版本号*/
	default int getVersionCode() {
		return -1;
	}
	/** @return 时间戳*/
	default long getTimestamp() {
		return -1;
	}
	/** @return app内部网络状态*/
	default String getNetState() {
		return "null";
	}

	/** @return 自定义参数*/
	default Map<String, String> getExtras() {
		return Collections.emptyMap();
	}
	/** @return 开始时间*/
	default long getStartTime() {
		return -1;
	}
	/** @return 网络类型*/
	default int getNetworkType() {
		return -1;
	}
	
	default long getMemorySize() {
		return -1;
	}
	
	default String getBrand() {
		return "null";
	}
	
	default int getProcessId() {
		return -1;
	}
	
	default String getModel() {
		return "null";
	}
	
	
}
