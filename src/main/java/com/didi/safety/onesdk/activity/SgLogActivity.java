/*
 * Base activity that gathers touch data and starts or stops sensor listening, each behind an
 * overridable switch. On the first touch event while touch is enabled, it creates a TouchHandler
 * bound to this page and reuses it afterwards, feeding it every event. Touch events always go on
 * to the normal dispatch as well. Sensor listening resumes in onStart and pauses in onStop.
 */
package com.didi.safety.onesdk.activity;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.didichuxing.dfbasesdk.sensor.SensorDelegate;
import com.didichuxing.dfbasesdk.touch.OnTouchDataListener;
import com.didichuxing.dfbasesdk.touch.TouchData;
import com.didichuxing.dfbasesdk.touch.TouchHandler;
import com.didichuxing.dfbasesdk.touch.TouchPage;
import com.didichuxing.dfbasesdk.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class SgLogActivity extends FragmentActivity implements TouchPage {

    /**
     * Stored under "eventId" in the parameter map built for each batch of touch data.
     */
    public static final String EVENT_ID_TOUCH = "100";

    /**
     * Null until the first touch event that arrives with touch enabled.
     */
    public TouchHandler touchHandler;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isTouchEnabled()) {
            if (touchHandler == null) {
                touchHandler = new TouchHandler(this);
                touchHandler.setTouchPage(this);
                touchHandler.setOnTouchDataListener(new OnTouchDataListener() {
                    @Override
                    public void onTouchData(List<TouchData> list) {
                        // Stays null for a null or empty batch, so eventDetail becomes "{}". A
                        // non-empty batch serialises as a JSON object with a single "data" key.
                        Map<String, Object> extraData = null;
                        if (list != null && list.size() > 0) {
                            extraData = new HashMap<>();
                            extraData.put("data", list);
                        }
                        Map<String, Object> params = new HashMap<>();
                        params.put("eventId", EVENT_ID_TOUCH);
                        params.put("eventDetail", extraData != null? GsonUtils.toJson(extraData) : "{}");
                    }
                });
            }
            touchHandler.handleTouchEvent(event);
        }
        // Called whether or not touch capture ran, so recording never consumes or changes the
        // event.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public View getRootView() {
        // The decor view is used as the root so that touches anywhere in the window belong to this
        // page.
        return getWindow().getDecorView();
    }
    @Override
    public String getPageName() {
        // Uses the runtime class, so each subclass reports its own simple name.
        return getClass().getSimpleName();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with SensorDelegate.pauseListening() in onStop under the same flag. A subclass whose flag
        // changes between start and stop would leave the pair unbalanced.
        if (isSensorEnabled()) {
            SensorDelegate.resumeListening();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isSensorEnabled()) {
            SensorDelegate.pauseListening();
        }
    }

    /**
     * Hook for subclasses; returning false skips both the resume and the pause calls.
     */
    public boolean isSensorEnabled() {
        return true;
    }

    /**
     * Hook for subclasses; returning false skips creating the handler and capturing touches.
     */
    public boolean isTouchEnabled() {
        return true;
    }
}
