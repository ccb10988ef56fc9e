/*
 * Base dialog for the safety dashboard that loads data through a presenter and hands the results
 * back to subclasses on the handler's thread. onCreate builds the presenter, and onActivityCreated
 * and onResume call refreshDashboardData. The presenter replies through updateView, and the
 * handler routes each reply to onFailure, onSuccessV4 or onSuccess. setSafetyGuardViewParameters
 * supplies the listeners that are notified on dismiss. onDestroy drops pending replies and
 * destroys the presenter, after which refreshes and updates do nothing.
 */
package com.didi.sdk.safetyguard.ui.base;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.sdk.safetyguard.api.ISceneParameters;
import com.didi.sdk.safetyguard.api.SafetyEventListener;
import com.didi.sdk.safetyguard.api.SceneEventListener;
import com.didi.sdk.safetyguard.business.SafetyGuardCore;
import com.didi.sdk.safetyguard.business.SafetyGuardViewParameters;
import com.didi.sdk.safetyguard.net.BaseResponse;
import com.didi.sdk.safetyguard.ui.view.AbstractDialogFragment;
import com.didi.sdk.safetyguard.util.SgLog;
import com.didi.sdk.safetyguard.v4.model.DashboardResponseV4;

public abstract class BaseDialogFragment<R extends BaseResponse> extends AbstractDialogFragment
        implements DialogInterface.OnShowListener, DialogInterface.OnKeyListener, BaseDialogInterface.View {
    private static final String TAG = "BaseDialogFragment";

    private static final int MSG_REFRESH = 101;
    protected BaseDialogInterface.Presenter mPresenter;
    protected boolean mIsCache;
    protected int mSafetyLevel;
    public SceneEventListener mSceneEventListener;
    protected int mSceneId;
    protected boolean mAutoRefreshData = true;

    private boolean mNeedRefreshShield;

    /**
     * Created with no Looper argument, so it runs on the thread that builds the fragment, and
     * every reply is delivered on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH) {
                R result = (R) msg.obj;

                // A missing reply, or a reply with no data payload, goes to onFailure instead of a
                // success callback.
                if (result == null || result.data == null) {
                    onFailure();
                    return;
                }

                // V4 replies are checked first, so they never reach onSuccess.
                if (result instanceof DashboardResponseV4) {
                    onSuccessV4((DashboardResponseV4) result);
                    return;
                }


                onSuccess(result);
            }
        }
    };

    private SafetyGuardViewParameters.OnDismissListener mOnDismissListener;
    public boolean mNeedRefreshData;
    public ISceneParameters mSceneParametersCallback;
    public SafetyEventListener mSafetyEventListener;
    public SafetyGuardViewParameters mSafetyGuardViewParameters;
    public String transmissionKey;

    protected boolean v4;

    public void closeDashboard() {
        dismiss();
    }

    @Override
    public SafetyGuardViewParameters getSafetyGuardViewParameters() {
        return mSafetyGuardViewParameters;
    }


    /**
     * 返回空结果时触发
     */
    public void onFailure() {

    }

    public abstract void onSuccess(R resultObj);

    /**
     * 针对V4接口
     */
    public void onSuccessV4(DashboardResponseV4 resultObj) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (this.mAutoRefreshData) {
            refreshDashboardData(null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment recreated from saved state is dismissed and gets no presenter, so its later
        // refreshes do nothing.
        if (savedInstanceState != null) {
            dismiss();
            return;
        }

        mPresenter = createPresenter();
    }

    @NonNull
    public abstract BaseDialogInterface.Presenter createPresenter();

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_REFRESH);
            // Nulling the handler makes any later updateView call from the presenter a no-op.
            mHandler = null;
        }

        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (mSceneEventListener != null) {
            mSceneEventListener.onCancel();
        }


        // Passes true once onResume has run a refresh triggered by mNeedRefreshData.
        if (this.mOnDismissListener != null) {
            this.mOnDismissListener.onDismiss(mNeedRefreshShield);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // mNeedRefreshData is set from outside and cleared after one refresh, so each request
        // causes exactly one refresh on the next resume.
        if (this.mNeedRefreshData) {
            mNeedRefreshShield = true;
            refreshDashboardData(null);
            this.mNeedRefreshData = false;
        }
    }

    public void refreshDashboardData(BaseDialogInterface.OnResultCallback callback) {
        SgLog.e(TAG, "  refreshDashboardData.........mPresenter=" + mPresenter);
        if (mPresenter != null) {
            // The token is pushed to the core before each request, so the call uses the latest
            // value from the scene parameters.
            if(mSceneParametersCallback!=null){  // 更新token
                SafetyGuardCore.getInstance().setToken(mSceneParametersCallback.getToken());
            }
            if (v4) {
                mPresenter.getDashboardConfigV4(mSource, transmissionKey, callback);
                // Cleared after being sent, so the key goes with the next V4 request only.
                transmissionKey = "";
            } else {
                mPresenter.getDashboardConfig(mSource, callback);
            }
        }
    }

    /**
     * Copies the listeners and values out of params at call time; changes made to params
     * afterwards do not reach these fields.
     */
    public void setSafetyGuardViewParameters(@NonNull SafetyGuardViewParameters params) {
        this.mSafetyGuardViewParameters = params;
        this.mSceneEventListener = params.getSceneEventListener();
        this.mSceneParametersCallback = params.getParametersCallback();
        this.mSafetyEventListener = params.getSafetyEventListener();
        this.mSafetyLevel = params.getSafetyLevel();
        this.mSceneId = params.getSceneId();
        this.mOnDismissListener = params.getOnDismissListener();
    }

    public int getSource() {
        return mSource;
    }

    public void setSource(int source) {
        this.mSource = source;
    }

    /**
     * The source passed to the presenter with each request; it defaults to 0.
     */
    private int mSource = 0;

    @Override
    public void updateView(BaseResponse dashboardResponse, boolean cache) {
        // Stored before the message is posted, so subclasses can read the cache flag while
        // handling this reply.
        this.mIsCache = cache;
        if (mHandler != null && !isDetached()) {
            Message msg = mHandler.obtainMessage(MSG_REFRESH);
            msg.obj = dashboardResponse;

            mHandler.sendMessage(msg);
        }
    }

    public BaseDialogInterface.Presenter getmPresenter() {
        return mPresenter;
    }
}
