package com.didi.sdk.safetyguard.business;

import com.didi.sdk.safetyguard.api.ISceneParameters;
import com.didi.sdk.safetyguard.api.SafetyEventListener;
import com.didi.sdk.safetyguard.api.SceneEventListener;

/**
 * What a dashboard opened from the shield needs to know about the shield that opened it.
 */
public interface SafetyGuardViewParameters {

    interface OnDismissListener {
        void onDismiss(boolean isChange);
    }

    int getSceneId();

    OnDismissListener getOnDismissListener();

    ISceneParameters getParametersCallback();

    int getSafetyLevel();

    SceneEventListener getSceneEventListener();

    SafetyEventListener getSafetyEventListener();
}
