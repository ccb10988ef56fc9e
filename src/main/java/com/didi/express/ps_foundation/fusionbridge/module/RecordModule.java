/*
 * Bridges JS calls for speech recording and playback to KefuSpeechSdk and pushes the SDK's results
 * back into the page. startRecord checks the audio permission, stops playback, reports an
 * unfinished previous recording as cancelled, holds a screen-bright wake lock and starts the
 * recorder; endRecord stops it and releases the lock. The SDK calls voiceLocalFinish and
 * voiceUploadFinish, which run JAVA_CALL_JS_FN_NAME in the web view with a handlerName so JS can
 * tell them apart. The mSpeechPre* fields carry state from one recording to the next.
 */
package com.didi.express.ps_foundation.fusionbridge.module;

import android.Manifest;
import android.app.Activity;
import android.os.PowerManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.didi.commoninterfacelib.permission.PermissionCallback;
import com.didi.commoninterfacelib.permission.PermissionContext;
import com.didi.commoninterfacelib.permission.PermissionUtil;
import com.didi.express.ps_foundation.R;
import com.didi.express.ps_foundation.fusionbridge.FusionUtil;
import com.didi.express.ps_foundation.webview.other.GuideUtil;
import com.didi.express.ps_foundation.webview.permission.PermissionDescUtil;
import com.didi.express.ps_foundation.webview.permission.Permisssion;
import com.didi.express.ps_foundation.webview.util.DevModeUtil;
import com.didi.kefu.AsrSpeechCallBack;
import com.didi.kefu.KefuSpeechSdk;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音控制能力
 */
public class RecordModule extends BaseHybridModule implements AsrSpeechCallBack {
    /**
     * Script form is "javascript:" + this + "(" + response JSON + ")", where the response holds
     * the SDK result as a string under "data".
     */
    public static final String JAVA_CALL_JS_FN_NAME = "window.didi.bridge._callback";

    /**
     * Used only when the activity is not a PermissionContext; nothing in this class handles the
     * resulting permission callback.
     */
    public static final int REQUEST_RECORD_AUDIO = 3001;//拉起录音权限请求

    private Activity mActivity;

    private IWebView mWebView;

    private KefuSpeechSdk mRecorder;

    /**
     * Works together with mSpeechPreLocalSuccess: local result received but upload still pending
     * means startRecord must first send a cancelled upload result for mSpeechPreSid.
     */
    private boolean mSpeechPreUploadDone = true;//上一次录音结果是否已回传给JS

    private boolean mSpeechPreLocalSuccess = true;

    private String mSpeechPreSid = "";

    private long mSpeechStartRecordTime = 0;//录音开始时间

    /**
     * Guarded by mPlayedLock; playVoice sets it to 1, and stopPlayVoice resets it to 0.
     */
    private int mPlayedRecord = 0;//为1表示已经开始播放语音
    private Object mPlayedLock = new Object();

    /**
     * Screen wake lock held while recording. It is released by endRecord or stopPlayVoice, or when
     * the page's activity is destroyed, and created again by the next startRecord.
     */
    PowerManager.WakeLock mScreenBright = null;

    /**
     * Creates the recorder with this module as its result callback, so init must run before any
     * bridge method; otherwise the mRecorder null checks skip the SDK work. The lifecycle observer
     * releases a wake lock still held when the activity is destroyed.
     */
    @Override
    public void init(IWebView webView) {
        super.init(webView);
        mWebView = webView;
        mActivity = webView.getActivity();
        mRecorder = new KefuSpeechSdk(this, mActivity);
        if (mActivity instanceof FragmentActivity) {
            ((FragmentActivity) mActivity).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(LifecycleOwner owner) {
                    if (mScreenBright != null) {
                        mScreenBright.release();
                        mScreenBright = null;
                    }
                }
            });
        }
    }

    /**
     * Also releases the recording wake lock, so stopVoice or a new startRecord ends any
     * screen-bright hold.
     */
    private void stopPlayVoice() {
        if (mScreenBright != null) {
            mScreenBright.release();
            mScreenBright = null;
        }
        if (mRecorder != null) {
            mRecorder.stopPlay();
        }
        synchronized (mPlayedLock) {
            if (mPlayedRecord != 0) {
                mPlayedRecord = 0;
            }
        }
    }

    @JsInterface(value = "endRecord")
    public void endRecord(JSONObject args, CallbackFunction callbackFunction) {
        mSpeechStartRecordTime = 0;
        if (mRecorder != null) {
            mRecorder.stopRecord();
        }
        if (mScreenBright != null) {
            mScreenBright.release();
            mScreenBright = null;
        }
        JSONObject object = new JSONObject();
        // The callback always receives an empty object, even if no recorder exists.
        callbackFunction.onCallBack(object);
    }

    @JsInterface(value = "playVoice")
    public void playVoice(JSONObject args, CallbackFunction callbackFunction) {
        if (mRecorder != null) {
            mRecorder.playVoice(args);
        }
        synchronized (mPlayedLock) {
            mPlayedRecord = 1;
        }
        callbackFunction.onCallBack(new JSONObject());
    }

    @JsInterface(value = "startRecord")
    public void startRecord(JSONObject args, CallbackFunction callbackFunction) {
        // 没有录音权限时先申请权限，本次不开始录音
        if (!PermissionUtil.hasPermissions(mActivity, new String[]{Manifest.permission.RECORD_AUDIO})) {
            if (GuideUtil.isPermissionAsked(Manifest.permission.RECORD_AUDIO) && GuideUtil.isPermissionPermanentlyDenied(mActivity, Manifest.permission.RECORD_AUDIO)) {
                return;
            }
            String[] per = {Manifest.permission.RECORD_AUDIO};
            PermissionDescUtil.INSTANCE.showPermissionDesc(mActivity, Permisssion.RECORD_AUDIO);
            if (mActivity instanceof PermissionContext) {
                PermissionUtil.requestPermissions((PermissionContext) mActivity, new PermissionCallback() {
                    @Override
                    public void isAllGranted(boolean isGranted, String[] all_Permissions) {
                        PermissionDescUtil.INSTANCE.removeDescView();
                        GuideUtil.markPermissionAsked(Manifest.permission.RECORD_AUDIO);
                    }
                }, per, false);
            } else {
                ActivityCompat.requestPermissions(mActivity, per, REQUEST_RECORD_AUDIO);
            }
            return;
        }
        stopPlayVoice();
        // If the previous recording finished locally but its upload never reported back, JS gets a
        // voiceUploadFinish with that id, an empty word, err_num "5" and a localized cancel
        // message. That call also sets mSpeechPreUploadDone to true.
        if (mSpeechPreUploadDone == false && mSpeechPreLocalSuccess) {
            try {
                JSONObject response = new JSONObject();
                response.put("id", mSpeechPreSid);
                response.put("word", "");
                response.put("err_num", "5");
                response.put("err_info", mActivity.getResources().getString(R.string.jsbridge_cancel_last_operation));
                voiceUploadFinish(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Marks the new recording as pending; voiceLocalFinish and voiceUploadFinish set these
        // flags back.
        mSpeechPreUploadDone = false;
        mSpeechPreLocalSuccess = false;
        mSpeechPreSid = "";
        mSpeechStartRecordTime = System.currentTimeMillis();
        // With null args, the pending state is already reset but no recording starts and the
        // callback is never invoked.
        if (args == null) {
            return;
        }
        if (mScreenBright == null) {
            mActivity.getApplicationContext();
            PowerManager pm = (PowerManager) mActivity.getSystemService(
                    android.content.Context.POWER_SERVICE);
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness, and ON_AFTER_RELEASE
            // counts the release as user activity, so the screen stays on a little longer
            // afterwards.
            mScreenBright = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                    PowerManager.ON_AFTER_RELEASE, "bright");
            mScreenBright.acquire();
        }
        JSONObject json = null;
        try {
            // Works on a copy so the url change does not touch the caller's object. Outside DEBUG,
            // url is blanked. If copying fails, json stays null and the recorder receives null.
            json = new JSONObject(args.toString());
            if (DevModeUtil.getDevEnvironment(mActivity.getApplicationContext()) != DevModeUtil.DevEnvironment.DEBUG) {
                json.put("url", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mRecorder != null) {
            mRecorder.startRecord(json);
        }
        callbackFunction.onCallBack(new JSONObject());
    }

    @JsInterface(value = "stopVoice")
    public void stopVoice(JSONObject args, CallbackFunction callbackFunction) {
        stopPlayVoice();
        callbackFunction.onCallBack(new JSONObject());
    }

    /**
     * Partial results are ignored; only the local-finish and upload-finish events reach JS.
     */
    @Override
    public void getPartialResults(String readStr) {

    }

    @Override
    public void voiceLocalFinish(JSONObject result) {
        // Stores the session id so the next startRecord can cancel it by id if the upload never
        // finishes.
        mSpeechPreLocalSuccess = true;
        mSpeechPreSid = result.optString("id");
        JSONObject response = new JSONObject();
        try {
            response.put("data", result.toString());
            response.put("handlerName", "voiceLocalFinish");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String script = "javascript:" + JAVA_CALL_JS_FN_NAME + "(" + response.toString() + ")";
        // The script is evaluated on the UI thread, because web view calls must run there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FusionUtil.evaluateJs(mWebView, script);
            }
        });
    }

    @Override
    public void voiceUploadFinish(JSONObject result) {
        JSONObject response = new JSONObject();
        try {
            response.put("data", result.toString());
            response.put("handlerName", "voiceUploadFinish");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set before the script is posted, so a startRecord made right afterwards will not send a
        // duplicate cancel.
        mSpeechPreUploadDone = true;
        final String script = "javascript:" + JAVA_CALL_JS_FN_NAME + "(" + response.toString() + ")";
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FusionUtil.evaluateJs(mWebView, script);
            }
        });
    }

    public RecordModule(IWebView webView) {
        super(webView);


    }

    public RecordModule(HybridableContainer container) {
        super(container);
    }
}
