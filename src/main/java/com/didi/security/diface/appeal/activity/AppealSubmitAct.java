/*
 * An Android screen for submitting appeal material. It reads the appeal parameters from its
 * launching intent and the business strategy from OneSdkManager, lets the user take a photo
 * through TakePhotoAct, and uploads the photo bytes with the parameters through SubmitModel. The
 * photo comes back as a TakePhotoDoneEvent on the event bus, which is why registerBus returns
 * true. The server's status code then picks a success dialog, AppealResultAct, or a failure toast.
 * The strategy is set in initData and is then used by the click handlers and result reporting.
 */
package com.didi.security.diface.appeal.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.OneStatusBarUtil;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.security.diface.R;
import com.didi.security.diface.appeal.AppealParam;
import com.didi.security.diface.appeal.event.AppealCanceledEvent;
import com.didi.security.diface.appeal.event.AppealDoneEvent;
import com.didi.security.diface.appeal.event.TakePhotoDoneEvent;
import com.didi.security.diface.appeal.model.SubmitModel;
import com.didi.security.diface.appeal.model.SubmitResult;
import com.didi.security.diface.bioassay.DiFaceBusinessStrategy;
import com.didichuxing.dfbasesdk.act.DiSafetyBaseActivity;
import com.didichuxing.dfbasesdk.ottoevent.ForceExitEvent;
import com.didichuxing.dfbasesdk.utils.BusUtils;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.squareup.otto.Subscribe;

/**
 * 补件页面
 */
public class AppealSubmitAct extends DiSafetyBaseActivity {
    /**
     * Key under which start() stores the AppealParam and initData reads it back.
     */
    public static final String EXTRA_PARAM = "param";
    /**
     * File name handed to TakePhotoAct for the capture.
     */
    public static final String PHOTO_FILE_NAME = "face.jpg";
    public ImageView photoView;
    public ImageView photoTopView;
    public Button submitButton;

    public AppealParam appealParam;
    /**
     * Set only after a captured photo decodes, and uploaded as is, so it stays null until a photo
     * succeeds.
     */
    public byte[] photoBytes;
    public DiFaceBusinessStrategy strategy;
    /**
     * Time of the photo tap, reported together with the arrival time of the photo event.
     */
    public long photoTime;


    @Override
    public boolean registerBus() {
        return true;
    }

    @Override
    public boolean handleBackPressed() {
        // Back posts the cancel event for other subscribers, reports 700204 to the listener, then
        // finishes; returning true marks the press as handled.
        BusUtils.post(new AppealCanceledEvent());
        strategy.getResultListener().onResult(OneSdkError.ERROR_700204, null);
        finish();
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.onesdk_appeal_submit_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OneStatusBarUtil.setStatusBar(getWindow(), true);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initData(Intent intent) {
        appealParam = (AppealParam) intent.getSerializableExtra(EXTRA_PARAM);
        // The cast assumes the current strategy is a DiFaceBusinessStrategy; any other type throws
        // ClassCastException here.
        strategy = (DiFaceBusinessStrategy) OneSdkManager.getBusinessStrategy();
    }

    @Override
    public void initView() {
        TextView note = findViewById(R.id.note1);
        note.setTextColor(getResources().getColor(R.color.df_appeal_title_color_hxz));
        photoView = findViewById(R.id.iv_appeal_photo);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoTime = System.currentTimeMillis();
                strategy.createBuryPoint().reportAppealpgTakePhotoBtCk();
                TakePhotoAct.startPhotoCapture(AppealSubmitAct.this, PHOTO_FILE_NAME);
            }
        });
        photoTopView = findViewById(R.id.iv_appeal_photo_top);
        submitButton = findViewById(R.id.submit_btn);
        // The gradient is applied only when both the SDK param and its viewColor are set;
        // otherwise the layout's background stays.
        if (OneSdkManager.getParam() != null) {
            if (OneSdkManager.getParam().viewColor != null) {
                submitButton.setBackground(ViewColorUtils.createGradientDrawableFromHex(OneSdkManager.getParam().viewColor.gradientStartColor,
                        OneSdkManager.getParam().viewColor.gradientEndColor));
            }
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strategy.createBuryPoint().reportAppealpgSubmitBtCk();
                uploadAppeal();
            }
        });
        findViewById(R.id.title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title back button reports the same 700204 code, but unlike the back press it
                // posts no AppealCanceledEvent.
                strategy.getResultListener().onResult(OneSdkError.ERROR_700204, null);
                finish();
            }
        });
    }

    @Subscribe
    public void onTakePhotoDoneEvent(TakePhotoDoneEvent e) {
        // decodeByteArray returns null for undecodable bytes. Then only the failure (0) is
        // reported, and the button, views and photoBytes keep their state.
        final Bitmap photoBitmap = BitmapFactory.decodeByteArray(e.photoData, 0, e.photoData.length);
        if (photoBitmap == null) {
            strategy.createBuryPoint().reportQueryUnsignedSuccess(0, photoTime, System.currentTimeMillis());
            return;
        } else {
            strategy.createBuryPoint().reportQueryUnsignedSuccess(1, photoTime, System.currentTimeMillis());
            // The raw camera bytes are kept for upload, not the decoded bitmap, which is used only
            // for display.
            photoBytes = e.photoData;
            submitButton.setEnabled(true);
            photoView.setImageBitmap(photoBitmap);
            // Hides the overlay above the photo once a real image is shown.
            photoTopView.setVisibility(View.INVISIBLE);
        }
    }

    @Subscribe
    public void onAppealDoneEvent(AppealDoneEvent e) {
        // Another screen's AppealDoneEvent closes this one as well.
        finish();
    }

    @Subscribe
    public void onForceExitEvent(ForceExitEvent event) {
        finish();
    }

    private void uploadAppeal() {
        final DiSafetyLoading loading = new DiSafetyLoading(AppealSubmitAct.this);
        loading.setText(OneSdkManager.getLocalizedString(com.didi.safety.onesdk.R.string.safety_onesdk_in_uploading)); // 上传中...
        loading.setIcon(R.drawable.safety_onesdk_loading);
        loading.show();
        // These lines change the shared appealParam object itself before each upload, so repeated
        // submits apply them again to the same object.
        appealParam.name = "";
        appealParam.buildExtra("language", OneSdkManager.getParam().locale);
        new SubmitModel(this).submitAppealMaterial(appealParam, photoBytes, new AbsHttpCallback<SubmitResult>() {
            @Override
            public void onSuccess(SubmitResult result) {
                // A response can arrive after the screen has started closing; returning early
                // leaves the UI untouched.
                if (isFinishing()) {
                    return;
                }
                loading.dismiss();

                int statusCode = result.data.code;
                String message = result.data.message;
                String[] highlightKeys = null;
                if (result.data.result != null) {
                    highlightKeys = result.data.result.highlightKeys;
                }

                // For example, code 100000 shows the success dialog. Code 100001 opens the result
                // page in mode 2 with the message and highlight keys, then closes this screen. Any
                // other code is routed to onFailed, so the server's message is replaced by the
                // generic toast.
                if (statusCode == 100000) {
                    showSuccessDialog(message);
                } else if (statusCode == 100001) {
                    AppealResultAct.start(AppealSubmitAct.this, 2, message, highlightKeys);
                    finish();
                } else {
                    onFailed(statusCode, message);
                }
            }

            @Override
            public void onFailed(int statusCode, String msg) {
                if (isFinishing()) {
                    return;
                }
                loading.dismiss();
                // The toast text is fixed; statusCode and msg are not shown. The submit button is
                // left as is, so the user can submit again.
                ToastHelper.showShortInfo(AppealSubmitAct.this,
                        AppealSubmitAct.this.getString(R.string.df_appeal_materials_submit_failed_msg), R.drawable.onesdk_submit_failed_icon);
            }
        });
    }

    /**
     * 成功弹窗
     */
    private void showSuccessDialog(final String message) {
        // The dialog cannot be cancelled, so its button is the only way out: it reports 700205 and
        // then finishes the screen.
        new AlertDialogFragment.Builder(this)
                .setIcon(getSuccessIcon())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.df_I_know, new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment fragment, View clickedView) {
                        fragment.dismiss();
                        strategy.getResultListener().onResult(OneSdkError.ERROR_700205, null);
                        finish();
                    }
                }).setPositiveButtonDefault().create().show(getSupportFragmentManager(), "");
    }

    /**
     * Styles 1 and 2 have their own icons; style 3 and any other value use the default icon.
     */
    private int getSuccessIcon() {
        final int style = OneSdkManager.getParam().style;
        if (style == 1) {
            return R.drawable.onesdk_appeal_result_success1;
        } else if (style == 2) {
            return R.drawable.onesdk_appeal_result_success2;
        } else if (style == 3) {
            return R.drawable.onesdk_appeal_result_success;
        } else {
            return R.drawable.onesdk_appeal_result_success;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from TakePhotoAct, and is skipped while the
        // strategy is still unset.
        if (strategy != null) {
            strategy.createBuryPoint().reportAppealpgSw();
        }
    }

    public static void start(Context context, AppealParam param) {
        Intent intent = new Intent(context, AppealSubmitAct.class);
        intent.putExtra(EXTRA_PARAM, param);
        // NEW_TASK lets a context that is not an activity start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
