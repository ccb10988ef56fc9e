/*
 * Every entry point packs an entry number and the parameters, as a JSON string, into an Intent for
 * this activity, which reads them back in onCreate. If the camera is already granted, it opens the
 * chosen flow at once; otherwise it requests the camera, first through a non-cancellable dialog
 * when instructions were given. The permission result either opens the flow or reports code 109 to
 * GodManager and closes the page. openFlow also finishes this activity, so it does not stay on the
 * back stack once a flow is opened.
 */
package com.didi.safety.god.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.didi.safety.god.R;
import com.didi.safety.god.http.SafetyHttp;
import com.didi.safety.god.manager.GodManager;
import com.didi.safety.god.ui.CardDetectionActivity;
import com.didi.safety.god.util.LogUtils;
import com.didi.safety.god2020.ui.CardDetectionAct2;
import com.didi.safety.shannon.ui.ShannonDetectAct;
import com.didi.sdk.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry of the card capture: makes sure the camera may be used (showing the caller's
 * cameraPermissionInstructions before asking), then opens the capture flow of the entry it was
 * started for. A refused camera ends the flow with code 109.
 */
public class PermissionActivity extends Activity {

    /**
     * Keys of the Intent extras that launch writes and onCreate reads.
     */
    public static final String EXTRA_ENTRY = "entry";
    public static final String EXTRA_PARAMS = "params_json";

    /** The H5 openCardOcr flow and the app's SafetyGod.start: CardDetectionActivity. */
    public static final int ENTRY_CARD_OCR = 1;
    /** The H5 openCardOcr2 flow: CardDetectionAct2. */
    public static final int ENTRY_CARD_OCR2 = 2;
    /** SafetyGod.startWithConfig and the OCR procedure: ShannonDetectAct. */
    public static final int ENTRY_SHANNON = 3;

    /**
     * Request code of the camera request; onRequestPermissionsResult ignores results that carry
     * any other code.
     */
    public static final int REQUEST_CAMERA = 0x1d1;
    public static final int CODE_CAMERA_DENIED = 109;

    /**
     * Read from the Intent in onCreate; both stay fixed for the activity's lifetime and decide
     * which flow openFlow starts.
     */
    public int entry;
    public JSONObject params;

    public static void launchCardOcr(Activity activity, JSONObject params) {
        launch(activity, ENTRY_CARD_OCR, params);
    }

    public static void launchCardOcr2(Activity activity, JSONObject params) {
        launch(activity, ENTRY_CARD_OCR2, params);
    }

    public static void startFromApp(Context context, JSONObject params) {
        launch(context, ENTRY_CARD_OCR, params);
    }

    public static void start(Context context, JSONObject params) {
        launch(context, ENTRY_SHANNON, params);
    }

    /**
     * A context that is not an Activity has no task to start into, so NEW_TASK is added; a null
     * params becomes "{}" so onCreate always finds an object to parse.
     */
    public static void launch(Context context, int entry, JSONObject params) {
        Intent intent = new Intent(context, PermissionActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_ENTRY, entry);
        intent.putExtra(EXTRA_PARAMS, params != null ? params.toString() : "{}");
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, the card OCR entry is assumed, which matches the default branch of
        // openFlow.
        entry = getIntent().getIntExtra(EXTRA_ENTRY, ENTRY_CARD_OCR);
        try {
            // A missing extra becomes the text "null" through String.valueOf, which does not parse
            // as an object; the catch then falls back to an empty JSONObject so the later
            // optString calls still work.
            params = new JSONObject(String.valueOf(getIntent().getStringExtra(EXTRA_PARAMS)));
        } catch (JSONException e) {
            LogUtils.logException(e);
            params = new JSONObject();
        }
        // GodManager receives this activity before any flow or result callback runs.
        GodManager.getInstance().setAppContext(this);
        // debugEnv names the gateway a debug session talks to; "debug" switches it on.
        String debugEnv = params.optString("debugEnv");
        // Only an app built as debuggable takes the override; org.json's optString returns "null"
        // for a JSON null, so that text is treated like an empty value.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                && !TextUtils.isEmpty(debugEnv) && !"null".equals(debugEnv)) {
            SafetyHttp.baseUrlOverride = debugEnv;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openFlow();
            return;
        }
        String instructions = params.optString("cameraPermissionInstructions");
        // The same "null" rule as for debugEnv applies: with no text, the camera is asked for
        // straight away.
        if (TextUtils.isEmpty(instructions) || "null".equals(instructions)) {
            requestCamera();
        } else {
            // The dialog is not cancellable, so the only way past it is its button, which leads to
            // the request.
            new AlertDialog.Builder(this)
                    .setMessage(instructions)
                    .setCancelable(false)
                    .setPositiveButton(R.string.safety_god_iknow, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestCamera();
                        }
                    })
                    .show();
        }
    }

    private void requestCamera() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results of requests that this activity did not make are left alone.
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // An empty grantResults, as when the request is interrupted, counts as refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openFlow();
        } else {
            ToastHelper.showShortInfo(this, R.string.safety_god_request_permission_failed);
            // The Shannon flow reports through notifyResultCode and the other entries through
            // callbackWithCode, both with CODE_CAMERA_DENIED.
            if (entry == ENTRY_SHANNON) {
                GodManager.getInstance().notifyResultCode(CODE_CAMERA_DENIED, "相机不可用");
            } else {
                GodManager.getInstance().callbackWithCode(CODE_CAMERA_DENIED, "相机不可用");
            }
            finish();
        }
    }

    /** Opens the flow from the application context: the model check before it answers later. */
    private void openFlow() {
        // ENTRY_CARD_OCR and any unknown entry value fall to the default branch.
        switch (entry) {
            case ENTRY_CARD_OCR2:
                CardDetectionAct2.prepareAndLaunch(getApplicationContext(), params);
                break;
            case ENTRY_SHANNON:
                ShannonDetectAct.launch(getApplicationContext(), params);
                break;
            default:
                CardDetectionActivity.startWithParams(getApplicationContext(), params);
                break;
        }
        // Finishing here removes this page once the flow has been handed off.
        finish();
    }
}
