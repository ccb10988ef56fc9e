/*
 * Routes a validated appeal request to one of three screens: a web view loaded from the param's
 * URL, the eid submit activity, or the plain submit activity. appealStart marks the param as
 * coming from the face flow before calling start. start does nothing unless checkParam passes and
 * that mark is set. After launching, it registers an AppealWatcher on the event bus so that later
 * appeal events reach it.
 */
package com.didi.security.diface.appeal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.didi.security.diface.appeal.activity.AppealEidSubmitAct;
import com.didi.security.diface.appeal.activity.AppealSubmitAct;
import com.didichuxing.dfbasesdk.utils.BusUtils;
import com.didichuxing.dfbasesdk.utils.WebviewActUtils;

@Keep
public class AppealLauncher {

    private AppealLauncher() {
    }

    public static void appealStart(Context context, AppealParam param) {
        // Sets the flag that start checks; without it, start returns at its second guard and
        // nothing opens.
        param.fromDiface();
        start(context, param);
    }

    public static void start(@NonNull Context context, @NonNull AppealParam param) {
        if (!param.checkParam()) {
            return;
        }

        boolean fromDiface = param.isFromDiface();
        if (!fromDiface) {
            return;
        }

        if (param.isUseH5()) {
            Intent intent = WebviewActUtils.buildIntent(param.getH5Url());
            intent.putExtra("id", param.getAppealId());
            intent.putExtra("state", param.getAppealState());
            intent.putExtra("sceneType", "scene_appeal");
            intent.putExtra("host", "onesdk");
            WebviewActUtils.start(context, intent);
        } else {
            // The eid screen is chosen only when an appeal session id is present, the plan is
            // PLAN_EID and eidAppealV2 is set; for example, a PLAN_EID_NEW param falls back to
            // AppealSubmitAct.
            if (TextUtils.isEmpty(param.getAppealSessionId()) || param.getAppealPlan() != AppealParam.PLAN_EID
                    || !param.eidAppealV2) {
                AppealSubmitAct.start(context, param);
            } else {
                AppealEidSubmitAct.start(context, param);
            }
        }
        // Registered after either branch; the watcher unregisters itself on the first cancel or
        // done event it receives.
        BusUtils.register(new AppealWatcher(fromDiface));
    }
}
