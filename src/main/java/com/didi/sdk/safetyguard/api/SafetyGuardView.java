package com.didi.sdk.safetyguard.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.sdk.safetyguard.business.SafetyGuardCore;
import com.didi.sdk.safetyguard.business.SafetyGuardViewInterface;
import com.didi.sdk.safetyguard.business.SafetyGuardViewProxy;
import com.didi.sdk.safetyguard.ui.v2.psg.shield.NzPsgSafetyGuardView;

/**
 * The shield view the host puts on its trip page. The host gives it the trip parameters and its
 * scene listener; the SDK's event listener comes from SafetyGuardMgr. What it shows is drawn by
 * its proxy (the passenger shield), which gets this view's window, size and visibility events;
 * once attached, the proxy's presenter asks the server for the shield state.
 */
public class SafetyGuardView extends FrameLayout implements SafetyGuardViewInterface.View {

    private ISceneParameters mParametersCallback;
    private SceneEventListener mSceneEventListener;
    private boolean mDragging;
    private final SafetyGuardViewProxy mProxy;

    public SafetyGuardView(@NonNull Context context) {
        this(context, null);
    }

    public SafetyGuardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mProxy = new NzPsgSafetyGuardView(this);
    }

    public void setParametersCallback(ISceneParameters parametersCallback) {
        mParametersCallback = parametersCallback;
    }

    public void setSceneEventListener(SceneEventListener sceneEventListener) {
        mSceneEventListener = sceneEventListener;
    }

    /**
     * Asks the server for the shield state again, e.g. after the trip parameters changed.
     */
    public void refresh() {
        mProxy.refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mProxy.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mProxy.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mProxy.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mProxy.sizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mProxy != null) {
            mProxy.setVisibility(visibility);
        }
    }

    @Override
    public void expandText(boolean needExpand) {
        mProxy.expandTitle(needExpand);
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
        mProxy.update(viewModel);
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
