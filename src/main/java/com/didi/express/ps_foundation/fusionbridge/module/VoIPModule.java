/*
 * Exposes voice-call entry points to web pages. voipGetBaseInfo answers with app and SDK version
 * info. voipMakeCall keeps the call parameters and checks the microphone permission before handing
 * off to startVoIPCommunication. The hosting activity comes from init and must be a
 * FragmentActivity for a call to proceed.
 */
package com.didi.express.ps_foundation.fusionbridge.module;

import android.app.Activity;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.didi.commoninterfacelib.permission.PermissionCallback;
import com.didi.commoninterfacelib.permission.PermissionContext;
import com.didi.commoninterfacelib.permission.PermissionUtil;
import com.didi.express.ps_foundation.webview.other.GuideUtil;
import com.didi.express.ps_foundation.webview.permission.PermissionDescUtil;
import com.didi.express.ps_foundation.webview.permission.Permisssion;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.sdk.util.Utils;
import com.didi.sdk.view.dialog.AlertDialogFragment;

import org.json.JSONObject;

public class VoIPModule extends BaseHybridModule {
    public static final int REQUEST_BLUETOOTH_CONNECT = 3002;
    /**
     * Request code for the ActivityCompat fallback in checkPermissions.
     */
    public static final int REQUEST_RECORD_AUDIO      = 3001;
    private static final String TAG = "VoIPModule";
    private Activity mContext;
    private AlertDialogFragment mPermissionDialog;
    /**
     * JSON text of the latest voipMakeCall request; each call replaces it.
     */
    private String params = "";

    public VoIPModule(IWebView iWebView) {
        super(iWebView);
    }

    public VoIPModule(HybridableContainer hybridableContainer) {
        super(hybridableContainer);
    }

    /**
     * Starts at once if RECORD_AUDIO is granted. It asks only when never asked before or not
     * permanently denied; if both are false, nothing happens. The ActivityCompat path uses
     * REQUEST_RECORD_AUDIO, and its answer goes to the activity, not to this class.
     */
    private void checkPermissions(FragmentActivity fragmentActivity) {
        if (PermissionUtil.hasPermission(fragmentActivity, "android.permission.RECORD_AUDIO")) {
            startVoIPCommunication(fragmentActivity);
        } else if (!GuideUtil.isPermissionAsked("android.permission.RECORD_AUDIO") || !GuideUtil.isPermissionPermanentlyDenied(fragmentActivity, "android.permission.RECORD_AUDIO")) {
            final String[] strArr = {"android.permission.RECORD_AUDIO"};
            // A description view is shown before the system prompt and is removed in the
            // PermissionCallback below once the user answers.
            PermissionDescUtil.INSTANCE.showPermissionDesc(fragmentActivity, Permisssion.RECORD_AUDIO);
            if (fragmentActivity instanceof PermissionContext) {
                PermissionUtil.requestPermissions((PermissionContext) fragmentActivity, new PermissionCallback() {

                    @Override
                    public void isAllGranted(boolean granted, String[] permissions) {
                        PermissionDescUtil.INSTANCE.removeDescView();
                        if (granted) {
                            VoIPModule.this.startVoIPCommunication(fragmentActivity);
                        }
                        // Marked as asked after every answer, granted or not, so a later call can
                        // tell a permanent denial apart from a first request.
                        GuideUtil.markPermissionAsked("android.permission.RECORD_AUDIO");
                    }
                }, strArr, false);
            } else {
                ActivityCompat.requestPermissions(fragmentActivity, strArr, REQUEST_RECORD_AUDIO);
            }
        }
    }

    private void realStartVoIPCommunication(FragmentActivity fragmentActivity) {
    }

    @Override
    public void init(IWebView iWebView) {
        super.init(iWebView);
        // Null until init runs; until then voipMakeCall finds no activity and does nothing.
        this.mContext = iWebView.getActivity();
    }

    @JsInterface("voipGetBaseInfo")
    public void voipGetBaseInfo(JSONObject params, CallbackFunction callbackFunction) {
        if (callbackFunction != null) {
            // On success the info object is sent wrapped in a one-element array. If a put fails,
            // the info object itself is sent as far as it was built.
            Object[] objArr = new Object[1];
            JSONObject info = new JSONObject();
            objArr[0] = info;
            try {
                info.put("app_version", Utils.getCurrentVersion(this.mContext));
                info.put("app_id", "YOUR_APP_ID");
                info.put("ccsdk_version", "1.0");
                callbackFunction.onCallBack(objArr);
            } catch (Exception e) {
                e.printStackTrace();
                callbackFunction.onCallBack(info);
            }
        }
    }

    @JsInterface("voipMakeCall")
    public void voipMakeCall(JSONObject json, CallbackFunction callbackFunction) {
        // A null request returns without answering; this method does not use callbackFunction.
        if (json == null) {
            return;
        }
        this.params = json.toString();
        Activity activity = this.mContext;
        // Hosts that are not a FragmentActivity get no permission check and no call.
        if (activity != null && (activity instanceof FragmentActivity)) {
            checkPermissions((FragmentActivity) activity);
        }
    }

    public void showRequestPermissionsDialog(FragmentActivity fragmentActivity) {
    }

    public void startVoIPCommunication(FragmentActivity fragmentActivity) {
    }
}
