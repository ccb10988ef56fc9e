/*
 * Loads the face, safety and car-face algorithm models on cold launch, always in that order; any
 * Throwable is swallowed, so the caller gets no signal of which step failed.
 */
package com.didi.security.uuid.adapter;

import android.content.Context;

import com.didi.safety.god.manager.SafetyGod;
import com.didichuxing.carface.DiCarFace;
import com.didichuxing.diface.DiFace;

public class AccessAlgoModelProcessor {

    public static void initOnColdLaunch(Context context) {
        // 各 SDK 单独保护，某个失败不影响其他
        try {
            DiFace.onAppColdLaunch(context);
        } catch (Throwable e) {
        }

        try {
            SafetyGod.initAlgoModel(context);
        } catch (Throwable e) {
        }

        try {
            DiCarFace.loadAlgoModel(context);
        } catch (Throwable e) {
        }
    }
}
