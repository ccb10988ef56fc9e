/*
 * Collects nearby and paired Bluetooth device data through BtCollector, with the device count and
 * filter taken from a remote toggle experiment. The latest result and the time it arrived are kept
 * in static fields. The getters turn parts of that cached result into JSON strings, and
 * isCacheExpired reports whether the result is more than five seconds old. collectByCmd runs a
 * collection and sends a SecurityMessage only after the collector calls back.
 */
package com.didi.security.uuid;

import android.content.Context;

import androidx.annotation.Keep;

import com.didi.security.wireless.SecurityController;
import com.didi.security.wireless.SecurityMessage;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.security.bluetooth.BtCallback;
import com.didichuxing.security.bluetooth.BtCollector;
import com.didichuxing.security.bluetooth.BtParam;
import com.didichuxing.security.bluetooth.BtResult;
import com.google.gson.Gson;

@Keep
public class BtDelegate {

  public interface Callback {
    void onFinish();
  }

  /**
   * Holds the most recent result from BtCollector; it stays null until the first collection calls
   * back.
   */
  private static BtResult cacheBtResult;

  /**
   * Time in epoch milliseconds when cacheBtResult was stored; it starts at 0, so isCacheExpired
   * returns "1" before any collection.
   */
  private static long cacheTime;

  public static void setCacheBtResult(BtResult result) {
    cacheBtResult = result;
  }

  public static void setCacheTime(long time) {
    cacheTime = time;
  }

  public static void asyncCollect(Context ctx, final Callback callback) {
    // Any failure, including the toggle lookup or the collect call itself, is swallowed here, and
    // the caller's callback is then never invoked.
    try {
      // These defaults of count 20 and filter 1 apply when the toggle is off or has no experiment.
      int count = 20;
      int filter = 1;
      IToggle bt_collector = Apollo.getToggle("wsg_car_bluetooth", false);
      if (bt_collector != null && bt_collector.allow()) {
        IExperiment experiment = bt_collector.getExperiment();
        if (experiment != null) {
          count = experiment.getIntParam("device_count", 20);
          // A "classic_dual_first" value of 1 maps to filter 0; any other value, including the
          // default 0 when the parameter is absent, maps to filter 1.
          filter = experiment.getIntParam("classic_dual_first", 0) == 1 ? 0 : 1;
        }
      }
      BtParam btParam = new BtParam.Builder().count(count).filter(filter).build();
      BtCollector.collect(ctx, btParam, new BtCallback() {
        public void onResult(BtResult btResult) {
          // The cache and its timestamp are updated before onFinish, so a callback that reads the
          // getters sees the new result.
          setCacheBtResult(btResult);
          setCacheTime(System.currentTimeMillis());
          callback.onFinish();
        }
      });
    } catch (Throwable ignore) {
    }

  }

  @Keep
  public static void collectByCmd(Context context, final String cmd) {
    // The message for cmd is sent only once collection finishes; if asyncCollect fails early,
    // nothing is sent.
    asyncCollect(context, new Callback() {
      @Override
      public void onFinish() {
        SecurityController securityController = SecurityController.getInstance();
        securityController.sendMessage(SecurityMessage.create(cmd));
      }
    });
  }

  @Keep
  public static String getBondedBt() {
    // The getters return the literal "{}" instead of null when there is no cached result, the
    // field is null, or Gson throws.
    String result = "{}";
    try {
      if (cacheBtResult != null && cacheBtResult.bondedbt != null) {
        result = new Gson().toJson(cacheBtResult.bondedbt);
      }
    } catch (Throwable ignore) {
    }
    return result;
  }

  @Keep
  public static String getBtExtra() {
    String result = "{}";
    try {
      if (cacheBtResult != null && cacheBtResult.btextra != null) {
        result = new Gson().toJson(cacheBtResult.btextra);
      }
    } catch (Throwable ignore) {
    }
    return result;
  }

  @Keep
  public static String getConnectedBt() {
    String result = "{}";
    try {
      if (cacheBtResult != null && cacheBtResult.connectedbt != null) {
        result = new Gson().toJson(cacheBtResult.connectedbt);
      }
    } catch (Throwable ignore) {
    }
    return result;
  }

  @Keep
  public static String getScannedBt() {
    String result = "{}";
    try {
      if (cacheBtResult != null && cacheBtResult.scanbt != null) {
        result = new Gson().toJson(cacheBtResult.scanbt);
      }
    } catch (Throwable ignore) {
    }
    return result;
  }

  @Keep
  public static String isCacheExpired() {
    // Example: with cacheTime 1000 and a current time of 7000, the age is 6000, which is greater
    // than 5000, so the result is "1"; an age of exactly 5000 gives "0".
    return (System.currentTimeMillis() - cacheTime > 5000L) ? "1" : "0";
  }

}
