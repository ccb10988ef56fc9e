package com.didi.sdk.safetyguard.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.sdk.safetyguard.business.SafetyGuardCore;
import com.didi.sdk.safetyguard.business.SafetyGuardViewInterface;

/**
 * The shield view the host puts on its trip page. The host gives it the trip parameters and its
 * scene listener; the SDK's event listener comes from SafetyGuardMgr.
 */
public class SafetyGuardView extends FrameLayout implements SafetyGuardViewInterface.View {

    private ISceneParameters mParametersCallback;
    private SceneEventListener mSceneEventListener;
    private boolean mDragging;

    public SafetyGuardView(@NonNull Context context) {
        super(context);
    }

    public SafetyGuardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParametersCallback(ISceneParameters parametersCallback) {
        mParametersCallback = parametersCallback;
    }

    public void setSceneEventListener(SceneEventListener sceneEventListener) {
        mSceneEventListener = sceneEventListener;
    }

    @Override
    public void expandText(boolean needExpand) {
    }

    @Override
    public SafetyEventListener getSafetyEventListener() {
        return SafetyGuardCore.getInstance().getEventListener();
    }

    @Override
    public boolean isDragging() {
        return mDragging;
    }

    @Override
    public void update(SafetyGuardViewInterface.BaseViewModel viewModel) {
    }

    @Override
    public SceneEventListener getSceneEventListener() {
        return mSceneEventListener;
    }

    @Override
    public boolean isV4() {
        return SafetyGuardCore.getInstance().isV4();
    }

    @Override
    public ISceneParameters getParametersCallback() {
        return mParametersCallback;
    }
}
