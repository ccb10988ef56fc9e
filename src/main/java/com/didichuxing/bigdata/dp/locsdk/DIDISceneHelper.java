/*
 * Corrects location fixes while an airport scene is active, using static state shared by all
 * callers. updateScene turns airport mode on or off and loads the scene config once. source keeps
 * the latest GPS fix, and setOrderStatus records the current order status. adjustLocation then
 * passes each fix through unchanged unless every airport condition holds. When they hold, a Wi‑Fi
 * or cell fix that follows a GPS or network fix is moved part of the way from the previous point
 * toward the new one, or dropped if the implied speed is too high.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Objects;

public class DIDISceneHelper {

	/**
	 * Static mutable state read and written by every method, with no synchronization in this
	 * class.
	 */
	public static boolean airportMode = false;
	public static DIDILocation lastLocation = null;
	public static DIDILocation lastGpsLocation = null; // 记录最后一个GPS定位点，用于计算速度
	public static DIDIScene lastScene = null;
	public static DIDISceneApollo apollo = null;
	public static int orderStatus = -1;

	/**
	 * Thresholds and the interpolation fraction fetched from ApolloProxy; allowed gates whether
	 * updateScene reacts at all.
	 */
	public static class DIDISceneApollo {
		public boolean allowed = false;
		public int distThreshold;
		public int timeThreshold;
		public int orderStatus;
		public int speedThreshold;
		public double percent;

		@NonNull
		@Override
		public String toString() {
			return "distThreshold=" + distThreshold +
					"timeThreshold=" + timeThreshold +
					"speedThreshold=" + speedThreshold +
					"orderStatus=" + orderStatus +
					"isAllow=" + allowed +
					((", percent=" + percent));
		}
	}

	public static DIDILocation adjustLocation(DIDILocation didiLocation) {
		if (!airportMode) {
			return didiLocation;
		}

		if (lastScene == null) {
			LogHelper.d("lastDIDIScene is null");
			return didiLocation;
		}

		if (apollo == null) {
			LogHelper.d("didiSceneApollo is null");
			return didiLocation;
		}

		if (didiLocation == null) {
			LogHelper.d("didiLocation is null");
			return null;
		}

		// The first fix after entering airport mode only seeds lastLocation, because interpolation
		// needs a previous point.
		if (lastLocation == null) {
			lastLocation = DIDILocation.cloneFrom(didiLocation);
			return didiLocation;
		}

		long nowTime = SystemClock.uptimeMillis();
		// A stale scene ends airport mode permanently until updateScene sees AIRPORT_IN again.
		if (nowTime - lastScene.getUpdateTime() > apollo.timeThreshold) {
			LogHelper.d("lastDIDIScene timeout");
			airportMode = false;
			return didiLocation;
		}

		// Only GPS fixes are checked against the scene start point, so a GPS fix farther than
		// distThreshold away exits airport mode.
		if (Objects.equals(didiLocation.getProvider(), "gps")
				&& null != lastScene.getStartPoint()
				&& lastScene.getStartPoint().isValid()) {
			double dist = EvilTransform.distance(didiLocation.getLongitude(), didiLocation.getLatitude(), lastScene.getStartPoint().getLongitude(), lastScene.getStartPoint().getLatitude());
			if (dist > apollo.distThreshold) {
				LogHelper.d("dist > didiSceneApollo.distThreshold");
				airportMode = false;
				return didiLocation;
			}
		}

		//机场 && orderStatus
		if (lastScene.getScene() == DIDIScene.Scene.AIRPORT_IN && orderStatus == apollo.orderStatus &&
				//前一个点 GPS
				(Objects.equals(lastLocation.getProvider(), "gps") ||
						//前一个点的source是
						Objects.equals(lastLocation.getSource(), DIDILocation.SOURCE_NLP_WIFI) ||
						Objects.equals(lastLocation.getSource(), DIDILocation.SOURCE_NLP_CELL)) &&
				//后一个点source不是GPS
				(Objects.equals(didiLocation.getSource(), DIDILocation.SOURCE_NLP_WIFI) ||
						Objects.equals(didiLocation.getSource(), DIDILocation.SOURCE_NLP_CELL))
		) {
			try {
				// A fix that fails the speed check is dropped by returning null, and lastLocation
				// keeps its old value.
				if(!isSpeedValid(didiLocation)) {
					return null;
				}
				// Arguments go in latitude first, so newPoint[0] is latitude and newPoint[1] is
				// longitude. With percent 0.3 and latitudes 30 then 31, the new latitude is 30.3.
				double[] newPoint = interpolate(lastLocation.getLatitude(), lastLocation.getLongitude(), didiLocation.getLatitude(), didiLocation.getLongitude(), apollo.percent);
				LogHelper.d("interpolateGPS => " + lastLocation.getLongitude() + "," + lastLocation.getLatitude() + ";" + didiLocation.getLongitude() + "," + didiLocation.getLatitude() + ";" + newPoint[1] + "," + newPoint[0]);
				lastLocation = DIDILocation.cloneFrom(didiLocation, newPoint[1], newPoint[0]);
				return lastLocation;
			} catch (IllegalArgumentException e) {
				LogHelper.d(Log.getStackTraceString(e));
			}
		}

		// Every passed-through fix becomes the previous point for the next call.
		lastLocation = DIDILocation.cloneFrom(didiLocation);
		return didiLocation;
	}

	/**
	 * Plain linear blend: t of 0 returns the first point and t of 1 returns the second.
	 */
	public static double[] interpolate(double x1, double y1, double x2, double y2, double t) {
		double x = x1 + (x2 - x1) * t;
		double y = y1 + (y2 - y1) * t;
		return new double[] {x, y};
	}

	public static boolean isAirportMode() {
		return airportMode;
	}

	/**
	 * Only fixes whose provider is "gps" are kept, so isSpeedValid can measure speed from a newer
	 * start.
	 */
	public static void source(DIDILocation location) {
		if(location != null && Objects.equals(location.getProvider(), "gps")) {
			lastGpsLocation = DIDILocation.cloneFrom(location);
		}
	}

	public static void updateScene(DIDIScene didiScene) {
		if (didiScene == null) {
			LogHelper.d("updateLocScene: didiScene = null");
			return;
		}
		// Config is loaded lazily on the first non-null scene and then reused.
		if(apollo == null) {
			apollo = ApolloProxy.getSceneConfig();
			LogHelper.d("didi scene apollo:" + apollo.toString());
		}

		if (!apollo.allowed) {
			return;
		}

		if (didiScene.getScene() == DIDIScene.Scene.AIRPORT_OUT) {
			airportMode = false;
		}

		if (didiScene.getScene() == DIDIScene.Scene.AIRPORT_IN) {
			// Re-entering from outside airport mode clears the old previous point, so the next fix
			// only seeds it.
			if (!airportMode) {
				lastLocation = null;
			}
			airportMode = true;
			lastScene = didiScene;
		}
	}

	public static void setOrderStatus(int status) {
		orderStatus = status;
	}

	public static boolean isSpeedValid(DIDILocation newLocation) throws IllegalArgumentException {
		// -1 marks "no start point"; if any coordinate stays -1, no speed check is possible.
		double startLng = -1;
		double startLat = -1;
		long startTime = -1;

		// 1. 先用scene中的startPoint作为参考（优先级最高）
		if (lastScene != null &&
				lastScene.getStartPoint() != null &&
				lastScene.getStartPoint().isValid()) {

			startLng = lastScene.getStartPoint().getLongitude();
			startLat = lastScene.getStartPoint().getLatitude();
			startTime = lastScene.getStartPoint().getTime();

			// 2. 检查是否有更新的GPS点可用
			if (lastGpsLocation != null &&
					lastGpsLocation.getTime() > startTime) { // 确保lastGpsLocation更新
				// 使用更新的GPS点替换
				startLng = lastGpsLocation.getLongitude();
				startLat = lastGpsLocation.getLatitude();
				startTime = lastGpsLocation.getTime();
			}
		}

		// 3. 如果起点仍然无效，则无法计算，返回true
		if (startLng == -1 || startLat == -1 || startTime == -1) {
			return true;
		}

		// 4. 计算距离和时间
		double distanceMeters = EvilTransform.distance(newLocation.getLongitude(), newLocation.getLatitude(), startLng, startLat);
		long timeDiffMillis = newLocation.getTime() - startTime;
		if (timeDiffMillis < 0 || timeDiffMillis == 0) {
			throw new IllegalArgumentException("Invalid timeDiff: time difference is negative or zero.");
		}

		// 5. 计算平均速度（距离 / 秒）
		double speedMs = (double) distanceMeters / (timeDiffMillis / 1000.0);

		// 6. 检查 didiSceneApollo
		if (apollo == null) {
			throw new IllegalArgumentException("didiSceneApollo == null.");
		}

		// 7. 判断速度是否低于阈值
		return speedMs < apollo.speedThreshold;
	}
}
