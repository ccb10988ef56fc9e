/*
 * Activity base that records the page's touch coordinates and gates accelerometer and gyroscope
 * listening for logging. On the first touch while touch logging is enabled, dispatchTouchEvent
 * creates a TouchHandler. The handler reports batches of touch data through a listener, which
 * wraps them as JSON under the "TOUCH" command and passes them to GodManager's common parameters.
 * Sensor listening resumes in onStart and pauses in onStop.
 */
package com.didi.safety.god.act;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.god.manager.GodManager;
import com.didichuxing.dfbasesdk.sensor.SensorDelegate;
import com.didichuxing.dfbasesdk.touch.OnTouchDataListener;
import com.didichuxing.dfbasesdk.touch.TouchData;
import com.didichuxing.dfbasesdk.touch.TouchHandler;
import com.didichuxing.dfbasesdk.touch.TouchPage;
import com.didichuxing.dfbasesdk.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SgLogActivity extends FragmentActivity implements TouchPage {

    public static final String CMD_TOUCH = "TOUCH";

    public TouchHandler touchHandler;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final boolean touchEnable = isTouchLogEnabled();
        if (touchEnable) {
            // The handler is created lazily and kept, so the listener is set up only once per
            // activity instance.
            if (touchHandler == null) {
                touchHandler = new TouchHandler(this);
                touchHandler.setTouchPage(this);
                touchHandler.setOnTouchDataListener(new OnTouchDataListener() {
                    @Override
                    public void onTouchData(List<TouchData> datas) {
                        Map<String, Object> touchObj = null;
                        // A null or empty batch sends params as "{}"; a batch of two entries sends
                        // JSON of the form {"data":[…two items…]}.
                        if (datas != null && datas.size() > 0) {
                            touchObj = new HashMap<String, Object>();
                            touchObj.put("data", datas);
                        }
                        Map<String, Object> commonParams = new HashMap<String, Object>();
                        commonParams.put("cmd", CMD_TOUCH);
                        commonParams.put("params", touchObj != null
                                ? GsonUtils.toJson(touchObj) : "{}");
                        GodManager.getInstance().putCommonParams(commonParams);
                    }
                });
            }
            touchHandler.handleTouchEvent(ev);
        }
        // Touches are always forwarded, so logging never consumes or blocks input.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public View getRootView() {
        // The decor view covers the whole window, including the title bar.
        return getWindow().getDecorView();
    }

    @Override
    public String getPageName() {
        // Each subclass reports under its own simple class name, so SafetyBaseAct subclasses are
        // told apart.
        return this.getClass().getSimpleName();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isSensorEnabled()) {
            SensorDelegate.resumeListening();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The same flag gates resume and pause, so a subclass that disables sensors does neither.
        if (isSensorEnabled()) {
            SensorDelegate.pauseListening();
        }
    }

    /**
     * 加速度和陀螺仪采集
     */
    public boolean isSensorEnabled() {
        // Enabled by default; subclasses return false to opt out.
        return true;
    }

    /**
     * 点击屏幕坐标采集
     */
    public boolean isTouchLogEnabled() {
        // Enabled by default; returning false skips creating the touch handler entirely.
        return true;
    }

}
