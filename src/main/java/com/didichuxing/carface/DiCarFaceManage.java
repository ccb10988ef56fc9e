/*
 * Singleton holding the callback and parameters of the car face session in progress. start records
 * both, starts sensor collection, marks a report timestamp and opens the permission activity.
 * onFinish delivers the result to the stored callback, clears both fields, logs the code and
 * message as event 49 and stops sensors. A second start before finish overwrites the earlier
 * callback, so only the latest caller is notified.
 */
package com.didichuxing.carface;

import android.content.Context;

import com.didichuxing.carface.act.PermissionActivity;
import com.didichuxing.carface.report.CfReportHelper;
import com.didichuxing.carface.report.LogReport;
import com.didichuxing.dfbasesdk.sensor.SensorDelegate;

import java.util.HashMap;

public class DiCarFaceManage {
    public DiCarFace.ICarFaceCallback callback;
    public DiCarFaceParameters parameters;

    private DiCarFaceManage() {
    }

    public DiCarFace.ICarFaceCallback getCallback() {
        return this.callback;
    }

    public DiCarFaceParameters getParameters() {
        return this.parameters;
    }

    /**
     * Holder class, so the instance is created on the first getInstance call through class
     * initialization.
     */
    public static final class Instance {
        public static final DiCarFaceManage instance = new DiCarFaceManage();

        public static DiCarFaceManage getInstance() {
            return instance;
        }
    }

    public static DiCarFaceManage getInstance() {
        return Instance.getInstance();
    }

    public void start(Context context, DiCarFaceParameters diCarFaceParameters, DiCarFace.ICarFaceCallback iCarFaceCallback) {
        this.parameters = diCarFaceParameters;
        this.callback = iCarFaceCallback;
        SensorDelegate.init(context);
        SensorDelegate.start();
        CfReportHelper.markTimestamp();
        launchPermissionActivity(context, diCarFaceParameters);
    }

    public final void launchPermissionActivity(Context context, DiCarFaceParameters diCarFaceParameters) {
        PermissionActivity.launch(context, diCarFaceParameters);
    }

    public void onFinish(DiCarFaceResult diCarFaceResult) {
        DiCarFace.ICarFaceCallback iCarFaceCallback = this.callback;
        // Clearing the fields after delivery makes any later onFinish skip the callback, although
        // it still logs and stops sensors.
        if (iCarFaceCallback != null) {
            iCarFaceCallback.onResult(diCarFaceResult);
            this.callback = null;
            this.parameters = null;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("msg", diCarFaceResult.getMessage());
        hashMap.put("code", diCarFaceResult.getCode());
        LogReport.getInstance().logWithMap("49", hashMap);
        SensorDelegate.stop();
    }
}
