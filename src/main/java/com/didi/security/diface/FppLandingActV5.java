/*
 * Shows a spinning loader, submits the face comparison through FppVerifyModelV5, then either
 * confirms success and exits after one second or shows a failure panel with an exit button.
 * start() packs the token, liveness id, file path and serializable parameters into the intent;
 * readIntentExtras unpacks them, and bindViews wires the views and then calls startVerify. Every
 * exit path (back key, back press, left button, exit button and the delayed success exit) goes
 * through finishWithError. Its finished flag makes OneSdkManager.exitWithError run at most once.
 * The reported error is ERROR_700001 until a result has arrived, and is built from serviceCode and
 * serviceMessage afterwards.
 */
package com.didi.security.diface;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.OneGlobalFaceConst;
import com.didi.safety.onesdk.util.OneStatusBarUtil;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.security.diface.bioassay.DiFaceBusinessStrategy;
import com.didichuxing.dfbasesdk.act.DiSafetyBaseActivity;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.diface.utils.http.AbsHttpCallback;

import java.io.File;

import org.json.JSONObject;

public class FppLandingActV5 extends DiSafetyBaseActivity {
    public static final String TIMEOUT_TEXT = "timeout";
    public static final int SUCCESS_CODE = 100000;

    public ImageView failedIcon;
    public ImageView loadingIcon;
    public ImageView leftButton;
    public Button exitButton;

    public RelativeLayout loadingLayout;
    public TextView failedTitle;
    public TextView failedDesc;

    public ObjectAnimator rotateAnimator = null;

    public String bizToken;
    public String livenessId;
    public String livenessFilePath;

    /**
     * Defaults to the ERROR_700105 code. If a successful response has no data, this default is
     * what gets reported.
     */
    public int serviceCode = OneSdkError.ERROR_700105.code;
    public String serviceMessage;

    /**
     * Set by onVerifyResult once any response, success or failure, has been handled.
     * buildResultError checks it to choose between ERROR_700001 and the server result.
     */
    public boolean verified;
    /**
     * Set once by finishWithError. Asynchronous callbacks and the delayed success runnable check
     * it so that late results are dropped after the screen has exited.
     */
    public boolean finished;

    public FppVerifyParamV5 verifyParam;

    public String subCode = null;
    public String subMessage = null;

    public DiFaceBusinessStrategy businessStrategy;

    /**
     * FLAG_ACTIVITY_NEW_TASK allows launching from a non-activity context. The extra keys must
     * match those read in readIntentExtras.
     */
    public static void start(Context context, String bizToken, String livenessid, String livenessFilePath, FppVerifyParamV5 verifyParamV5) {
        Intent intent = new Intent(context, FppLandingActV5.class);
        intent.putExtra("biz_token_v5", bizToken);
        intent.putExtra("livenessid_v5", livenessid);
        intent.putExtra("livenessFilePath", livenessFilePath);
        intent.putExtra("paramV5", verifyParamV5);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void readIntentExtras(Intent intent) {
        bizToken = intent.getStringExtra("biz_token_v5");
        livenessId = intent.getStringExtra("livenessid_v5");
        livenessFilePath = intent.getStringExtra("livenessFilePath");
        // startVerify writes into this object's extra field, so the launching intent must carry it
        // under "paramV5".
        verifyParam = (FppVerifyParamV5) intent.getSerializableExtra("paramV5");
        // The strategy is null-checked before every report, so a missing or absent strategy only
        // skips the tracking calls.
        businessStrategy = (DiFaceBusinessStrategy) OneSdkManager.getBusinessStrategy();
    }

    @Override
    public boolean handleBackKey() {
        finishVerification();
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.onesdk_v5_landing_layout;
    }

    @Override
    public void bindViews() {
        failedIcon = findViewById(R.id.face_failed_icon);
        failedTitle = findViewById(R.id.face_failed_title);
        failedDesc = findViewById(R.id.face_failed_desc);

        loadingIcon = findViewById(R.id.fpp_loading_v5);
        leftButton = findViewById(R.id.onesdk_face_left_btn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishVerification();
            }
        });

        exitButton = findViewById(R.id.landing_exit_btn);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishVerification();
            }
        });

        loadingLayout = findViewById(R.id.rl_landing_loading);
        loadingLayout.setVisibility(View.VISIBLE);

        // 旋转加载组件
        loadingIcon.setImageResource(R.drawable.onesdk_loading_fppv5);
        // The loader rotates to 360 degrees every 1500 ms, repeating without end. The linear
        // interpolator keeps the speed constant. It is stopped only when a result arrives or the
        // screen finishes.
        rotateAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 360f);
        rotateAnimator.setDuration(1500);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
        // The request starts only after all views are bound, because onVerifyResult touches
        // loadingLayout, the failure views and exitButton.
        startVerify();
    }

    public final void finishVerification() {
        finishWithError(buildResultError());
    }

    public final void finishWithError(OneSdkError error) {
        if (finished) {
            return;
        }
        // The flag is set first, so a second exit request (for example, a back press racing the
        // delayed success runnable) returns at the guard above.
        finished = true;
        if (rotateAnimator != null) {
            rotateAnimator.end();
            rotateAnimator = null;
        }
        if (businessStrategy != null) {
            // The same error code is reported twice, once as a general error code and once as the
            // SDK exit code, before control returns to OneSdkManager.
            businessStrategy.createBuryPoint().reportAllErrorCode(error.code);
            businessStrategy.createBuryPoint().reportSdkExit(error.code);
        }
        OneSdkManager.exitWithError(error);
        finish();
    }

    public final void startVerify() {
        JSONObject extra = new JSONObject();
        try {
            // This builds a user agent such as "Android/13 <package>/<versionName>". Any failure
            // is swallowed, leaving extra as "{}", so verification still proceeds.
            extra.put("userAgent", String.format("Android/%s %s/%s",
                    Build.VERSION.RELEASE,
                    this.getApplicationContext().getPackageName(),
                    SystemUtil.getVersionName(this.getApplicationContext())));
        } catch (Throwable ignore) {}
        verifyParam.extra = extra.toString();

        if (businessStrategy != null) {
            businessStrategy.createBuryPoint().reportChinaFppVerifyRequest(6, bizToken, livenessId);
        }
        // Fall back to the liveness file path saved globally.
        if (TextUtils.isEmpty(livenessFilePath)) {
             livenessFilePath = OneGlobalFaceConst.livenessFilePath;
        }

        // An empty path becomes a null File, which the model still puts into the request body
        // under "files".
        new FppVerifyModelV5(this).verify(verifyParam,
                TextUtils.isEmpty(livenessFilePath) ? null : new File(livenessFilePath),
                new AbsHttpCallback<FppVerifyResultV5>() {
            @Override
            public void onSuccess(FppVerifyResultV5 data) {
                // The request can complete after the user has already left, so results are ignored
                // once finished is set.
                if (finished) {
                    return;
                }
                // When the response or its data is missing, the previous serviceCode is kept.
                // onVerifyResult still runs and marks the verification as done, so an exit then
                // reports the ERROR_700105 code with whatever message was stored.
                if (data != null && data.data != null) {
                    serviceCode = data.data.code;
                    serviceMessage = data.data.message;
                    if (data.data.result != null) {
                        subCode = data.data.result.subCode;
                        subMessage = data.data.result.subMessage;
                    }
                }
                new StringBuilder().append("onSuccess serviceCode : ").append(serviceCode)
                        .append("  serviceMsg : ").append(serviceMessage)
                        .append("  subCode : ").append(subCode).append(" subMessage : ").append(subMessage);

                if (businessStrategy != null) {
                    businessStrategy.createBuryPoint().reportChinaFppVerifyCallback(6, bizToken, livenessId,
                            serviceCode, serviceMessage, subCode, subMessage);
                }
                onVerifyResult(serviceCode);

            }

            @Override
            public void onFailed(int httpCode, String errMsg) {
                if (finished) {
                    return;
                }
                new StringBuilder().append("onFailed code : ").append(httpCode).append("  msg : ").append(errMsg);
                // A network-level failure is mapped to ERROR_700105, and the HTTP code is kept as
                // a string subCode. For example, 404 becomes "404".
                serviceCode = OneSdkError.ERROR_700105.code;
                serviceMessage = OneSdkError.ERROR_700105.message;
                subCode = String.valueOf(httpCode);
                subMessage = errMsg;

                if (businessStrategy != null) {
                    businessStrategy.createBuryPoint().reportChinaFppVerifyCallback(6, bizToken, livenessId,
                            serviceCode, serviceMessage, subCode, subMessage);
                }
                onVerifyResult(serviceCode);
            }
        });
    }

    /**
     * An empty server message shows the generic service error text. A message of " Timeout "
     * (trimmed and compared case-insensitively) shows the localized timeout text. Any other
     * message is shown as-is.
     */
    public final String getErrorMessage() {
        if (TextUtils.isEmpty(serviceMessage)) {
            return getString(com.didi.safety.onesdk.R.string.safety_service_error);
        }
        if (TIMEOUT_TEXT.equalsIgnoreCase(serviceMessage.trim())) {
            return getString(R.string.safety_fpp_act_verify_timeout);
        }
        return serviceMessage;
    }

    public final OneSdkError buildResultError() {
        // Exiting before any result, for example by pressing back while loading, always reports
        // ERROR_700001, whatever serviceCode holds.
        if (!verified) {
            return OneSdkError.ERROR_700001;
        }
        return new OneSdkError(serviceCode, serviceMessage);
    }

    public final void onVerifyResult(int code) {
        if (finished || isFinishing()) {
            return;
        }

        // Marked as verified before the UI changes, so any later exit reports the server result
        // rather than ERROR_700001.
        verified = true;

        if (rotateAnimator != null) {
            rotateAnimator.end();
            rotateAnimator = null;
        }
        loadingLayout.setVisibility(View.GONE);
        // Only code 100000 counts as success. It shows a toast and exits automatically after 1000
        // ms with that code. If the user leaves first, the finished guard turns the delayed call
        // into a no-op.
        if (code == SUCCESS_CODE) {
            ToastHelper.showShortInfo(OneSdkManager.getContext(), R.string.safety_face_compare_sus);
            DiSafetyThreadManager.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishWithError(new OneSdkError(code, serviceMessage));
                }
            }, 1000);
        } else {
            // On failure the screen stays open with the error text. The user must exit, which
            // reports serviceCode and serviceMessage through buildResultError.
            failedIcon.setImageResource(R.drawable.onesdk_failed_compare);
            failedIcon.setVisibility(View.VISIBLE);
            failedTitle.setVisibility(View.VISIBLE);
            failedDesc.setText(getErrorMessage());
            failedDesc.setVisibility(View.VISIBLE);
            exitButton.setBackgroundResource(R.drawable.onesdk_face_default_btn_bg);
            exitButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        finishVerification();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OneStatusBarUtil.setStatusBarStyle(getWindow(), true);
        super.onCreate(savedInstanceState);
    }
}
