/*
 * Shows the page that comes before eid reading: the guide result arrives in the intent, while
 * colors and appeal parameters come from the FaceNfcFacade instance. Tapping read checks NFC. If
 * NFC is on, the detect page opens and this page closes; if not, a tip layer shows for three
 * seconds along with a dialog that asks the user to turn NFC on. Both back and the back icon open
 * a quit dialog whose confirm button ends the SDK with 700001. Each tracking call builds a fresh
 * BuryPoint from the facade's appeal parameters.
 */
package com.didi.security.diface.appeal.eid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.OneSdkDialog;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.safety.onesdk.util.NfcUtil;
import com.didi.safety.onesdk.util.OneStatusBarUtil;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didi.security.diface.R;
import com.didichuxing.dfbasesdk.act.DiSafetyBaseActivity;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.saimageloader.DiSafetyImageLoader;

/**
 * 检测前引导页
 */
public class FaceNfcGuideActivity extends DiSafetyBaseActivity implements View.OnClickListener {

    public TextView titleView, contentView;
    public Button readButton;
    public ImageView idCardImage;
    public View permissionLayout;
    /**
     * Intent key under which startGuideActivity stores the Serializable guide result and initData
     * reads it back.
     */
    public static final String EXTRA_PARAMS = "params";
    /**
     * Screen and card sizes are in pixels and feed the card margin computed in initView.
     */
    public float screenWidth;
    public float cardWidth;
    public float cardMarginLeft;
    public FaceNfcGuideResult guideResult;

    /**
     * 启动引导页
     */
    public static void startGuideActivity(Context context, FaceNfcGuideResult result) {
        Intent intent = new Intent(context, FaceNfcGuideActivity.class);
        intent.putExtra(EXTRA_PARAMS, result);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity, as the
        // facade does.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        // initView dereferences guideResult, so the extra must hold a FaceNfcGuideResult.
        guideResult = (FaceNfcGuideResult) intent.getSerializableExtra(EXTRA_PARAMS);
    }

    @Override
    public int getLayoutId() {
        return R.layout.onesdk_face_nfc_activity_layout;
    }

    @Override
    public void initView() {
        getBuryPointOf(this).reportEidGuidepgSw();
        permissionLayout = findViewById(R.id.ly_permission);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        findViewById(R.id.iv_back).setOnClickListener(this);
        readButton = (Button) findViewById(R.id.tv_read_idcard);
        // Colors are read once here from the facade; a later change there does not repaint the
        // button.
        readButton.setBackground(ViewColorUtils.createGradientDrawableFromHex(FaceNfcFacade.getInstance().getViewColor().gradientStartColor,
                FaceNfcFacade.getInstance().getViewColor().gradientEndColor));
        readButton.setOnClickListener(this);
        readButton.setVisibility(View.VISIBLE);
        idCardImage = (ImageView) findViewById(R.id.iv_idcard);
        idCardImage.setVisibility(View.VISIBLE);

        try {
            // Example: a 1080 px screen and a 600 px card give (1080 - 600) / 2 = 240, which is
            // rounded by +0.5 and applied as the card's right margin; any failure leaves the
            // layout margin unchanged.
            screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            cardWidth = getResources().getDimension(R.dimen.face_nfc_idcard_width);
            cardMarginLeft = (screenWidth - cardWidth) / 2;
            FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) idCardImage.getLayoutParams();
            rlp.rightMargin = (int) (cardMarginLeft + 0.5f);
            idCardImage.setLayoutParams(rlp);
        } catch (Throwable ignore) {
        }
        // Empty or missing server text falls back to the default title and hint strings.
        titleView.setText(TextUtils.isEmpty(guideResult.cardImgDesc) ? getResources().getString(R.string.onesdk_face_nfc_default_page_title) : guideResult.cardImgDesc);
        // 温馨提示口令 对应 ContentView
        contentView.setText(TextUtils.isEmpty(guideResult.hintWriting) ? getResources().getString(R.string.onesdk_face_nfc_please_prepare_idcard) : guideResult.hintWriting);
        DiSafetyImageLoader.with(this).load(guideResult.previewUrl).into(idCardImage);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The status bar style is applied ahead of super.onCreate.
        OneStatusBarUtil.setStatusBarStyle(getWindow(), false);
        super.onCreate(bundle);
    }

    public static BuryPoint getBuryPointOf(FaceNfcGuideActivity activity) {
        return activity.createBuryPoint();
    }

    private BuryPoint createBuryPoint() {
        return new BuryPoint(createBusinessParam());
    }

    /**
     * 拼装业务参数
     */
    private BuryPoint.BusinessParam createBusinessParam() {
        FaceNfcAppealParam appealParam = FaceNfcFacade.getInstance().getAppealParam();
        BuryPoint.BusinessParam businessParam = new BuryPoint.BusinessParam();
        // The tracking oneId comes from appealOneId rather than oneId; stage 0, the page name and
        // flowType 1 mark these reports as coming from this guide page.
        businessParam.oneId = appealParam.appealOneId;
        businessParam.token = appealParam.token;
        businessParam.bizType = appealParam.bizType;
        businessParam.stage = 0;
        businessParam.pageName = "eid_guidepg";
        businessParam.flowType = 1;
        return businessParam;
    }

    private OneSdkDialog createDialog() {
        OneSdkDialog dialog = new OneSdkDialog(this)
                            .setTextColor(ViewColorUtils.parseColor(FaceNfcFacade.getInstance().getViewColor().themeColor, getResources().getColor(R.color.df_theme_color)));
        dialog.setBusinessParam(createBusinessParam());
        return dialog;
    }

    private void setPermissionLayerVisible(boolean isVisible) {
        permissionLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 检测nfc开关 弹窗显示
     */
    private void showOpenNfcDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.onesdk_face_nfc_open_nfc_layout, null);
        TextView guideContent = (TextView) view.findViewById(R.id.tv_try_capture);
        guideContent.setTextColor(ViewColorUtils.parseColor(FaceNfcFacade.getInstance().getViewColor().themeColor,
                getResources().getColor(R.color.df_theme_color)));
        OneSdkDialog dialog = createDialog();
        dialog.showNfcDialogWithView(view, null);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.tv_read_idcard == id) {
            getBuryPointOf(this).reportEidGuidepgActionBtCk();
            checkNfcAndStart();
        } else if (R.id.iv_back == id) {
            showExitDialog();
        }
    }

    /**
     * 检测NFC是否可用
     */
    public final void checkNfcAndStart() {
        boolean nfcEnabled = NfcUtil.isNfcEnabled(FaceNfcGuideActivity.this);
        getBuryPointOf(this).reportEidOpenNfc(nfcEnabled);
        if (nfcEnabled) {
            startDetectActivity();
        } else {
            // 弹窗提示
            // 显示动画提示
            DiSafetyThreadManager.getMainHandler().removeCallbacks(hideTipRunnable);
            setPermissionLayerVisible(true);
            DiSafetyThreadManager.getMainHandler().postDelayed(hideTipRunnable, 3000);
            showOpenNfcDialog();
        }
    }

    public final void startDetectActivity() {
        // This page finishes once the detect page is launched, so going back from detection does
        // not return here.
        FaceNfcDetectActivity.launch(this, guideResult);
        finish();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        BuryPoint buryPoint = createBuryPoint();
        buryPoint.reportEidQuitBtCk();
        // The continue button does nothing further. The confirm button finishes the page, reports
        // 700001 both as an error code and as the SDK exit code, then exits through OneSdkManager.
        createDialog().showEidQuitReadDialog(new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {
                // 继续识别
            }
        }, new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {
                // 确认取消
                finish();
                OneSdkError error = OneSdkError.ERROR_700001;
                getBuryPointOf(FaceNfcGuideActivity.this).reportAllErrorCode(error.code);
                getBuryPointOf(FaceNfcGuideActivity.this).reportSdkExit(error.code);
                OneSdkManager.exitWithTracking(error, null);
            }
        });
    }

    /**
     * Hides the NFC tip layer; checkNfcAndStart posts it on the main handler.
     */
    public Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            setPermissionLayerVisible(false);
        }
    };
}
