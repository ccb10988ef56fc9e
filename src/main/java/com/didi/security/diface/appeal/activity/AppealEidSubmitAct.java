/*
 * Screen where the user verifies an eID and takes a face photo, then uploads both as appeal
 * material. start passes the AppealParam through the Intent, and initData reads it back. Tapping
 * the photo opens TakePhotoAct, and the image returns through a bus event. Tapping the eID runs
 * verifyEid. Both paths set a flag, eidVerified or photoTaken, and each enables the submit button
 * only when the other condition also holds. Submitting uploads through SubmitModel and branches on
 * the returned code. Bus events, the back key and the title button all close the screen, the last
 * two with exit tracking.
 */
package com.didi.security.diface.appeal.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.OneStatusBarUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.security.diface.appeal.AppealParam;
import com.didi.security.diface.appeal.event.AppealCanceledEvent;
import com.didi.security.diface.appeal.event.AppealDoneEvent;
import com.didi.security.diface.appeal.event.TakePhotoDoneEvent;
import com.didi.security.diface.appeal.model.EidAppealSubmitParam;
import com.didi.security.diface.appeal.model.SubmitModel;
import com.didi.security.diface.appeal.model.SubmitResult;
import com.didichuxing.dfbasesdk.act.DiSafetyBaseActivity;
import com.didichuxing.dfbasesdk.ottoevent.ForceExitEvent;
import com.didichuxing.dfbasesdk.utils.BusUtils;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.security.packeid.PackEidEntrance;
import com.didichuxing.security.packeid.PackEidParam;
import com.squareup.otto.Subscribe;

import org.json.JSONObject;

public class AppealEidSubmitAct extends DiSafetyBaseActivity {

    /**
     * One key is used both to write the AppealParam in start and to read it in initData.
     */
    public static final String EXTRA_PARAM = "param";
    /**
     * File name handed to the photo screen.
     */
    public static final String FACE_PHOTO_FILE_NAME = "face.jpg";

    public AppealParam appealParam;
    public ImageView photoTopImage;
    public ImageView eidTopImage;
    public ImageView eidImage;
    public ImageView photoImage;
    public Button submitButton;

    /**
     * Set when the photo is tapped; used as the start time in the photo result report.
     */
    public long photoStartTime;
    public boolean eidVerified = false; //为true表示eid校验成功
    public boolean photoTaken = false;  //为true表示拍照成功

    /**
     * Set only after the bytes decode into a bitmap; until then it stays null and is sent that way
     * by submitMaterials.
     */
    public byte[] photoBytes;  //拍照界面传过来的图片

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen.
     */
    public static void start(Context context, AppealParam param) {
        Intent intent = new Intent(context, AppealEidSubmitAct.class);
        intent.putExtra(EXTRA_PARAM, param);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return com.didi.security.diface.R.layout.onesdk_appeal_eid_submit_layout;
    }

    @Override
    public void initData(Intent intent) {
        appealParam = (AppealParam) intent.getSerializableExtra(EXTRA_PARAM);
    }

    @Override
    public void initView() {
        TextView tv = (TextView) findViewById(com.didi.security.diface.R.id.note1);
        tv.setTextColor(getResources().getColor(com.didi.security.diface.R.color.df_appeal_title_color_hxz));
        //1.点击  跳到拍照界面
        photoImage = (ImageView) findViewById(com.didi.security.diface.R.id.iv_appeal_photo);
        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拍照
                photoStartTime = System.currentTimeMillis();
                createBuryPoint().reportAppealpgTakePhotoBtCk();
                TakePhotoAct.startPhotoCapture(AppealEidSubmitAct.this, FACE_PHOTO_FILE_NAME);
            }
        });

        //2.拍照图片的提示图标，拍照成功后隐藏
        photoTopImage = (ImageView) findViewById(com.didi.security.diface.R.id.iv_appeal_photo_top);

        //3.按钮，用于提交
        submitButton = (Button) findViewById(com.didi.security.diface.R.id.submit_btn);
        // Styles 1–3 pick themed backgrounds, and any other value picks the default; with no
        // global param the layout's own background is kept.
        if (OneSdkManager.getParam() != null) {
            int style = OneSdkManager.getParam().style;
            if (style == 1) {
                submitButton.setBackgroundResource(com.didi.security.diface.R.drawable.onesdk_face_hxz_btn_bg_out);
            } else if (style == 2) {
                submitButton.setBackgroundResource(com.didi.security.diface.R.drawable.onesdk_face_pink_btn_bg_out);
            } else if (style == 3) {
                submitButton.setBackgroundResource(com.didi.security.diface.R.drawable.onesdk_face_honghu_btn_bg_out);
            } else {
                submitButton.setBackgroundResource(com.didi.security.diface.R.drawable.onesdk_face_default_btn_bg_out);
            }
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createBuryPoint().reportAppealpgSubmitBtCk();
                submitMaterials();
            }
        });

        //4.标题栏左侧按钮，退出
        findViewById(com.didi.security.diface.R.id.title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit code and tracking as the back key, but no AppealCanceledEvent is
                // posted from here.
                createBuryPoint().reportSdkExit(OneSdkError.ERROR_700204.code);
                OneSdkManager.exitWithTracking(OneSdkError.ERROR_700204, null);
                finish();
            }
        });

        //5.eid校验成功后显示打钩
        eidTopImage = (ImageView) findViewById(com.didi.security.diface.R.id.iv_appeal_eid_top);

        //6.eid的点击
        eidImage = (ImageView) findViewById(com.didi.security.diface.R.id.iv_appeal_eid);
        eidImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createBuryPoint().reportAppealpgEidBtCk();
                verifyEid();
            }
        });
    }

    /**
     * 提交申诉材料
     */
    private void submitMaterials() {
        // The loading dialog is dismissed in both callbacks, unless the activity is already
        // finishing.
        final DiSafetyLoading loadingDialog = new DiSafetyLoading(this);
        loadingDialog.setText(OneSdkManager.getLocalizedString(R.string.safety_onesdk_in_uploading));
        loadingDialog.setIcon(com.didi.security.diface.R.drawable.safety_onesdk_loading);
        loadingDialog.show();
        EidAppealSubmitParam eidAppealSubmitParam = new EidAppealSubmitParam();
        // Sends appealSessionId as the appeal session, and the face session id, which starts as
        // appealId, as sessionId.
        eidAppealSubmitParam.appealSessionId = appealParam.getAppealSessionId();
        eidAppealSubmitParam.sessionId = appealParam.getFaceSessionId();
        eidAppealSubmitParam.token = appealParam.token;
        eidAppealSubmitParam.bizCode = appealParam.bizCode;
        SubmitModel submitModel = new SubmitModel(this);
        submitModel.submitEidAppeal(eidAppealSubmitParam, photoBytes, new AbsHttpCallback<SubmitResult>() {
            @Override
            public void onSuccess(SubmitResult submitResult) {
                // Once the screen is finishing, the response is dropped without touching the UI.
                if (AppealEidSubmitAct.this.isFinishing()) {
                    return;
                }

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                // The code picks the outcome: 100000 shows a dialog that exits with ERROR_700205;
                // 100001 opens AppealResultAct with type 2, the message and the highlight keys,
                // then finishes; any other code goes to onFailed, so the server message is shown
                // in a toast.
                SubmitResult.Data data = submitResult.data;
                int result = data.code;
                String message = data.message;
                // highlightKeys is null when the response carries no result object.
                String[] highlightKeys = data.result != null ? data.result.highlightKeys : null;
                if (result == 100000) {
                    showAlertDialog(message);
                } else if (result == 100001) {
                    AppealResultAct.start(AppealEidSubmitAct.this, 2, message, highlightKeys);
                    AppealEidSubmitAct.this.finish();
                } else {
                    onFailed(result, message);
                }
            }

            @Override
            public void onFailed(int errNo, String errMsg) {
                if (AppealEidSubmitAct.this.isFinishing()) {
                    return;
                }

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                // An empty or null errMsg falls back to the generic submit-failed text.
                ToastHelper.showShortInfo(AppealEidSubmitAct.this,
                        TextUtils.isEmpty(errMsg)
                                ? AppealEidSubmitAct.this.getString(com.didi.security.diface.R.string.df_appeal_materials_submit_failed_msg)
                                : errMsg, com.didi.security.diface.R.drawable.onesdk_submit_failed_icon);
            }
        });
    }

    private void showAlertDialog(String message) {
        // Not cancelable, so only the positive button closes it; that button dismisses the dialog,
        // reports and exits with ERROR_700205, then finishes.
        AlertDialogFragment alertDialogFragment =
                new AlertDialogFragment.Builder(this)
                        .setIcon(getAlertIconRes())
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(com.didi.security.diface.R.string.df_I_know, new AlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogFragment dialog, View view) {
                                dialog.dismiss();
                                createBuryPoint().reportSdkExit(OneSdkError.ERROR_700205.code);
                                OneSdkManager.exitWithTracking(OneSdkError.ERROR_700205, null);
                                finish();
                            }
                        })
                        .setPositiveButtonDefault()
                        .create();
        alertDialogFragment.show(getSupportFragmentManager(), "");
    }

    public final int getAlertIconRes() {
        // Style defaults to 0 when there is no global param; only styles 1 and 2 get their own
        // icon, and all others share one.
        int style = 0;
        if (OneSdkManager.getParam() != null) {
            style = OneSdkManager.getParam().style;
        }

        if (style == 1) {
            return com.didi.security.diface.R.drawable.onesdk_appeal_result_success1;
        } else if (style == 2) {
            return com.didi.security.diface.R.drawable.onesdk_appeal_result_success2;
        } else if (style == 3) {
            return com.didi.security.diface.R.drawable.onesdk_appeal_result_success;
        } else {
            return com.didi.security.diface.R.drawable.onesdk_appeal_result_success;
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Posts AppealCanceledEvent before the exit tracking; returning true marks the back press
        // as handled.
        BusUtils.post(new AppealCanceledEvent());
        createBuryPoint().reportSdkExit(OneSdkError.ERROR_700204.code);
        OneSdkManager.exitWithTracking(OneSdkError.ERROR_700204, null);
        finish();
        return true;
    }

    /**
     * A new BuryPoint is built on each call from the current global param; without one, the
     * BusinessParam keeps its defaults.
     */
    public final BuryPoint createBuryPoint() {
        BuryPoint.BusinessParam param = new BuryPoint.BusinessParam();
        if (OneSdkManager.getParam() != null) {
            param.oneId = OneSdkManager.getParam().oneId;
            param.token = OneSdkManager.getParam().token;
            param.bizCode = OneSdkManager.getParam().bizCode;
            param.cardArray = OneSdkManager.getParam().cardArray;
            param.alivePlan = OneSdkManager.alivePlan;
        }
        return new BuryPoint(param);
    }

    public final void verifyEid() {
        try {
            final long startTime = System.currentTimeMillis();
            PackEidParam packEidParam = new PackEidParam();
            // Scene 1 together with the appeal session id and biz code; the style falls back to 0
            // with no global param.
            packEidParam.scene = 1;
            packEidParam.bizCode = appealParam.bizCode;
            packEidParam.sessionId = appealParam.getAppealSessionId();
            if (OneSdkManager.getParam() != null) {
                packEidParam.style = OneSdkManager.getParam().style;
            } else {
                packEidParam.style = 0;
            }

            PackEidEntrance.start(packEidParam, new PackEidEntrance.PackEidCallback() {
                @Override
                public void onResult(OneSdkError oneSdkError, JSONObject result) {
                    // The callback resets the global base URL first, and only then reports the eID
                    // result with the time taken.
                    OneSdkManager.setBaseUrl(OneSdkManager.buildUrl
                            ("sec/risk-gateway/common/dd_face_burypoint_digital_oneid?postKey=data"));
                    createBuryPoint().reportAppealpgEidTk
                            (oneSdkError.code, oneSdkError.message, startTime, System.currentTimeMillis());
                    // On success the check icon is shown and the flag is set, but the button is
                    // enabled only if a photo was already taken; on any other code a toast is
                    // shown and eidVerified stays as it was.
                    if (oneSdkError.code == OneSdkError.ERROR_100000.code) {
                        eidTopImage.setImageResource(com.didi.security.diface.R.drawable.df_appeal_confirm);
                        eidVerified = true;
                        //eid校验成功，如果此时已拍照，启用提交按钮
                        if (photoTaken) {
                            submitButton.setEnabled(true);
                        }
                    } else {
                        ToastHelper.showShortInfo(AppealEidSubmitAct.this, oneSdkError.message);
                    }
                }
            });
        } catch (Throwable e) {
        }
    }

    @Override
    public boolean registerBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The status bar is set light before super.onCreate runs.
        OneStatusBarUtil.setLightStatusBar(getWindow(), true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, including the return from the photo screen.
        createBuryPoint().reportAppealpgSw();
    }

    @Subscribe
    public void onAppealDoneEvent(AppealDoneEvent event) {
        // Any AppealDoneEvent on the bus closes this screen.
        finish();
    }

    @Subscribe
    public void onForceExitEvent(ForceExitEvent event) {
        finish();
    }

    @Subscribe
    public void onTakePhotoDoneEvent(TakePhotoDoneEvent event) {
        // A failed decode reports 0 and leaves photoBytes and the submit button as they were.
        Bitmap bmp = BitmapFactory.decodeByteArray(event.photoData, 0, event.photoData.length);
        if (bmp == null) {
            createBuryPoint().reportQueryUnsignedSuccess(0, photoStartTime, System.currentTimeMillis());
            return;
        }
        createBuryPoint().reportQueryUnsignedSuccess(1, photoStartTime, System.currentTimeMillis());
        // Only decoded bytes are kept for upload.
        photoBytes = event.photoData;
        photoImage.setImageBitmap(bmp);
        photoTopImage.setVisibility(View.INVISIBLE);
        photoTaken = true;
        //拍照成功，如果eid已校验成功或不要求eid，启用提交按钮
        if (eidVerified || (!appealParam.eidAppealV2)) {
            submitButton.setEnabled(true);
        }
    }
}
