/*
 * Runs the screen where the user holds an ID card to the phone so a card-reading SDK can read it
 * over NFC, then uploads the resulting request id and chains the follow-up server checks. The
 * lifecycle drives the reader: onResume calls startNfcDetection, which initializes the SDK and
 * enables Android reader mode, while onPause, each dialog built by createDialog, and a successful
 * read release it. Discovered tags are posted to the main thread and handed to the SDK, whose
 * listener either starts the upload or maps failure codes to dialogs. The stage field selects the
 * idle, follow-guide or reading layout and stops the looping guide animation when it changes.
 * Main-handler runnables give a 10-second read timeout, a 30-second switch to the guide, and a
 * 3-second delayed dialog for unlisted failure codes.
 */
package com.didi.security.diface.appeal.eid;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.OneSdkDialog;
import com.didi.safety.onesdk.business.model.OneSdkService;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.safety.onesdk.util.OneStatusBarUtil;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didi.security.diface.appeal.eid.model.FaceNfcUploadDataJson;
import com.didichuxing.dfbasesdk.act.DiSafetyBaseActivity;
import com.didichuxing.dfbasesdk.http.AccessSecurityHttpHelper;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.dfbasesdk.utils.ResUtils;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.saimageloader.DiSafetyImageLoader;
import com.didichuxing.security.eid.core.ReadCardManager;
import com.eidlink.idocr.sdk.EidLinkSE;
import com.eidlink.idocr.sdk.bean.EidlinkResult;
import com.eidlink.idocr.sdk.listener.OnEidInitListener;
import com.eidlink.idocr.sdk.listener.OnGetResultListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks for the back icon and the operator tip button; the whole flow runs on the
 * main thread, because tag callbacks are reposted there.
 */
public class FaceNfcDetectActivity extends DiSafetyBaseActivity implements View.OnClickListener {
    /**
     * Intent key under which launch stores the serializable guide result and initData reads it
     * back.
     */
    public static final String EXTRA_PARAMS = "params";

    /**
     * Set by initNfcReader from the default adapter; releaseNfcReader uses it to turn reader mode
     * off, and it stays null on devices without NFC.
     */
    public NfcAdapter nfcAdapter;
    /**
     * Read from the launch intent in initData; initView and the layout methods dereference it, so
     * the intent must carry it.
     */
    public FaceNfcGuideResult guideResult;

    public TextView titleView = null;
    public TextView contentView = null;
    public TextView subContentView = null;
    public Button operatorTipButton = null;
    public ImageView waitGifView = null;
    public ImageView idCardView = null;
    public ImageView phoneView = null;
    public View reactionRegionView = null;

    /**
     * Values for stage. startNfcDetection skips its reset when stage is stateNoNfc or
     * stateFollowGuide, and runIdCardAnimation keeps looping only while stage still equals the
     * value it was started with.
     */
    public final int stateUnset = -1;
    public final int stateNoNfc = 0;
    public final int stateFollowGuide = 1;
    public final int stateReading = 2;
    /**
     * Only the show* layout methods and onDestroy change this, so it always names the layout on
     * screen, or stateUnset before the first layout and after destruction.
     */
    public int stage = stateUnset;
    // 读卡器状态：0 未初始化，2 初始化中，1 可读卡
    public int readerState = 0;
    // True between onResume and onPause; reader mode is only enabled while it holds.
    private boolean isScreenResumed = false;

    /** The card reader is up (readerState 1) and takes cards. */
    public boolean isReaderReady() {
        return readerState == 1;
    }

    /**
     * One shared instance, so removeCallbacks cancels any earlier pending post before the next one
     * is scheduled.
     */
    public EidUnknownErrorRunnable unknownErrorRunnable = new EidUnknownErrorRunnable();

    /**
     * Delayed dialog for failure codes without a dedicated dialog. It records the last code and
     * message and, when it fires, shows the reread dialog only if the reader is still up.
     */
    public class EidUnknownErrorRunnable implements Runnable {
        public int errorCode = 0;
        public String errorMessage = null;

        private EidUnknownErrorRunnable() {
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public void setErrorMessage(String message) {
            this.errorMessage = message;
        }

        /**
         * By the time this fires, a dialog or onPause may already have released the reader;
         * isReaderReady is then false and nothing is shown.
         */
        @Override
        public void run() {
            if (isReaderReady()) {
                showRereadDialog(errorCode);
            }
        }
    }

    /**
     * Posted 10 seconds after reader mode is enabled. onTagRead, a successful read, onPause and
     * every dialog show cancel it, so it fires only if no card reaches the reader in that window.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            showReadTimeoutDialog();
        }
    };
    /**
     * Posted by startNfcDetection 30 seconds after the idle layout appears; switches to the
     * animated guide unless reading started first.
     */
    public Runnable hintRunnable = new Runnable() {
        @Override
        public void run() {
            showFollowGuideState(guideResult.hintWriting);
        }
    };

    /**
     * Receives the SDK's read outcome. Each branch that shows a dialog first checks isReaderReady,
     * because showing a dialog releases the reader and sets readerState to 0. Later callbacks from
     * the same read are therefore ignored.
     */
    public OnGetResultListener resultListener = new OnGetResultListener() {
        @Override
        public void onSuccess(EidlinkResult eidlinkResult) {
            // A read that finishes after the reader was released, for example by onPause or an
            // open dialog, is dropped.
            if (!isReaderReady()) {
                return;
            }
            createTracker().reportEidNfcDetectSuccess();
            // Releasing first sets readerState to 0, so any failure callback arriving afterwards
            // skips its dialog.
            releaseNfcReader();
            // 取消所有未发生错误提示
            DiSafetyThreadManager.getMainHandler().removeCallbacks(unknownErrorRunnable);
            DiSafetyThreadManager.getMainHandler().removeCallbacks(timeoutRunnable);
            // The request id is the only card result this screen uses; it is what startUpload
            // sends to the server.
            if (!TextUtils.isEmpty(eidlinkResult.reqId)) {
                startUpload(eidlinkResult.reqId);
            }
        }

        @Override
        public void onFailed(int resultCode, String resultMsg) {
            // Groups of codes map to one dialog each: the first six show the network dialog, one
            // shows the wrong-card dialog, and two show the move-card dialog.
            switch (resultCode) {
                case -22003:
                case -20003:
                case -20002:
                case -20001:
                case -91005:
                case -93005:
                    if (isReaderReady()) {
                        showNetworkErrorDialog(resultCode);
                    }
                    break;
                case -93002:
                    if (isReaderReady()) {
                        showWrongCardDialog(resultCode);
                    }
                    break;
                case -93001:
                case -1:
                    if (isReaderReady()) {
                        showMoveCardDialog(resultCode);
                    }
                    break;
                // Reposting replaces the pending runnable. If codes A and then B arrive within 3
                // seconds, only B's dialog is shown, 3 seconds after B.
                default:
                    // 其他未知错误延迟3s提示
                    DiSafetyThreadManager.getMainHandler().removeCallbacks(unknownErrorRunnable);
                    unknownErrorRunnable.setErrorCode(resultCode);
                    unknownErrorRunnable.setErrorMessage(resultCode + ", " + resultMsg);
                    DiSafetyThreadManager.getMainHandler().postDelayed(unknownErrorRunnable, 3000);
                    break;
            }
        }

        @Override
        public void onStart() {
            // Called when the SDK begins reading a card; cancelling the hint keeps the 30-second
            // guide from replacing the reading layout mid-read.
            super.onStart();
            // 开始读卡
            DiSafetyThreadManager.getMainHandler().removeCallbacks(hintRunnable);
            showReadingLayout();
        }
    };

    public int retryCount = 0;

    /**
     * Static entry point; FLAG_ACTIVITY_NEW_TASK lets callers start it from a non-activity context
     * such as the application.
     */
    public static void launch(Context context, FaceNfcGuideResult result) {
        Intent intent = new Intent(context, FaceNfcDetectActivity.class);
        intent.putExtra(EXTRA_PARAMS, result);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initData(Intent launchIntent) {
        super.initData(launchIntent);
        // Must run before initView, which reads guideResult.cardImgDesc.
        guideResult = (FaceNfcGuideResult) launchIntent.getSerializableExtra(EXTRA_PARAMS);
    }

    @Override
    public int getLayoutId() {
        return com.didi.security.diface.R.layout.onesdk_face_nfc_activity_layout;
    }

    @Override
    public void initView() {
        // Reports the page-shown event before any views are bound.
        createTracker().reportEidCollpgSw();

        titleView = findViewById(com.didi.security.diface.R.id.tv_title);
        contentView = findViewById(com.didi.security.diface.R.id.tv_content);
        subContentView = findViewById(com.didi.security.diface.R.id.tv_sub_content);
        operatorTipButton = findViewById(com.didi.security.diface.R.id.tv_operator_tip);
        operatorTipButton.setText(com.didi.security.diface.R.string.onesdk_face_nfc_can_not_found_nfc);
        operatorTipButton.setOnClickListener(this);
        operatorTipButton.setVisibility(View.VISIBLE);
        findViewById(com.didi.security.diface.R.id.iv_back).setOnClickListener(this);
        waitGifView = findViewById(com.didi.security.diface.R.id.iv_wait_gif);
        waitGifView.setVisibility(View.VISIBLE);
        idCardView = findViewById(com.didi.security.diface.R.id.iv_idcard);
        idCardView.setVisibility(View.GONE);
        FrameLayout.LayoutParams idCardParams;
        // The id card starts fully to the right, at the phone margin, matching the first animation
        // node. Any failure to cast or apply the layout params is swallowed and leaves the XML
        // margin.
        try {
            idCardParams = (FrameLayout.LayoutParams) idCardView.getLayoutParams();
            idCardParams.rightMargin = computePhoneMargin();
            idCardView.setLayoutParams(idCardParams);
        } catch (Throwable th) {
        }
        phoneView = findViewById(com.didi.security.diface.R.id.iv_phone);
        phoneView.setVisibility(View.GONE);
        reactionRegionView = findViewById(com.didi.security.diface.R.id.reaction_region);
        reactionRegionView.setVisibility(View.GONE);
        // Falls back to the default title string when the guide gives no card image description.
        titleView.setText(TextUtils.isEmpty(guideResult.cardImgDesc)
                ? getResources().getString(com.didi.security.diface.R.string.onesdk_face_nfc_default_page_title)
                : guideResult.cardImgDesc);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the status bar style is in place before the content
        // view is created.
        OneStatusBarUtil.applyStatusBarStyle(getWindow(), false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set before startNfcDetection, so a reader init that succeeds during this
        // resume goes on to enable reader mode.
        isScreenResumed = true;
        startNfcDetection();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag makes a still-running init success reset readerState instead of
        // enabling reader mode on a paused screen.
        isScreenResumed = false;
        DiSafetyThreadManager.getMainHandler().removeCallbacks(timeoutRunnable);
        DiSafetyThreadManager.getMainHandler().removeCallbacks(unknownErrorRunnable);
        releaseNfcReader();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DiSafetyThreadManager.getMainHandler().removeCallbacks(hintRunnable);
        // Resetting stage stops any running id card animation loop, which checks stage on each
        // frame.
        stage = stateUnset;
        ReadCardManager.release();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it goes through the quit confirmation.
        showExitDialog();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (com.didi.security.diface.R.id.iv_back == viewId) {
            showExitDialog();
        } else if (com.didi.security.diface.R.id.tv_operator_tip == viewId) {
            createTracker().reportEidNfcFindBtClick();
            // 停止弹出引导信息
            DiSafetyThreadManager.getMainHandler().removeCallbacks(hintRunnable);

            // Tapping the tip shows the guide at once instead of waiting for the 30-second hint.
            showFollowGuideState(guideResult.hintWriting);
        }
    }

    public final void showExitDialog() {
        createTracker().reportEidQuitBtCk();
        // The first listener is empty: cancelling only closes the dialog, and the dialog's click
        // callback from createDialog restarts detection. The second ends the flow with
        // ERROR_700204.
        createDialog().showEidQuitReadDialog(new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {

            }
        }, new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {
                finishWithError(OneSdkError.ERROR_700204);
            }
        });
    }

    public final void showServerError(String apiName, int errorCode, String errorMsg) {
        createDialog().showExitErrorDialog(apiName, errorCode, errorMsg, new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {
                finishWithError(OneSdkError.ERROR_700203);
            }
        });
    }

    public final void showEidError(int errorCode) {
        // Code -13010 gets the network-exception text and exits with ERROR_700106. Any other SDK
        // init failure gets the server-exception text and exits with ERROR_700203.
        if (-13010 == errorCode) {
            createDialog().showTwoButtonErrorDialog(OneSdkError.ERROR_700106.code, errorCode,
                    OneSdkManager.getLocalizedString(R.string.safety_onesdk_net_exception), null, new OneSdkFaceNotifyDialog.CustomClickListener() {
                        @Override
                        public void onClick() {
                            finishWithError(OneSdkError.ERROR_700106);
                        }
                    });
        } else {
            createDialog().showTwoButtonErrorDialog(OneSdkError.ERROR_700110.code, errorCode,
                    OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_server_exp), null, new OneSdkFaceNotifyDialog.CustomClickListener() {
                        @Override
                        public void onClick() {
                            finishWithError(OneSdkError.ERROR_700203);
                        }
                    });
        }
    }

    /**
     * Offers a retry of the same upload with the same reqId, or an exit with ERROR_700007.
     */
    public final void showSubmitFailure(String api, final String reqId) {
        createDialog().showRetryExitDialog(api, OneSdkError.ERROR_700007.code, OneSdkManager.getLocalizedString(R.string.safety_onesdk_json_exception), new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {
                startUpload(reqId);
            }
        }, new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {
                finishWithError(OneSdkError.ERROR_700007);
            }
        });
    }

    /**
     * These single-message dialogs pass no listener. Their only effect after closing is the
     * createDialog click callback, which restarts detection.
     */
    public final void showRereadDialog(int errorCode) {
        createDialog().showErrorDialog(OneSdkError.ERROR_700100.code, errorCode, OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_msg_reread), null);
    }

    public final void showMoveCardDialog(int errorCode) {
        createDialog().showSingleButtonWithParam(OneSdkError.ERROR_700105.code, errorCode, OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_move_card), null);
    }

    public final void showWrongCardDialog(int errorCode) {
        createDialog().showErrorDialog(OneSdkError.ERROR_700104.code, errorCode, OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_wrong_card), null);
    }

    public final void showNetworkErrorDialog(int errorCode) {
        createDialog().showErrorDialog(OneSdkError.ERROR_700106.code, errorCode, OneSdkManager.getLocalizedString(R.string.safety_onesdk_net_exception), null);
    }

    public final void showReadTimeoutDialog() {
        // Uses -1 as the SDK code because no SDK error exists for a timeout.
        createDialog().showErrorDialog(OneSdkError.ERROR_700111.code, -1, OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_timeout_retry), null);
    }

    public final void startNfcDetection() {
        // A positive retryCount means a dialog is still open; detection restarts only after the
        // last one is clicked away.
        if (retryCount > 0 || isFinishing() || isDestroyed()) {
            return;
        }
        initNfcReader();

        // The idle layout and hint are set only when coming from stateUnset or stateReading. A
        // resume during the idle or guide stage keeps its current layout and does not post a
        // second hint.
        if (stage == stateNoNfc || stateFollowGuide == stage) {
            return;
        }
        // NFC reader初始化后，开启无NFC提示
        DiSafetyThreadManager.getMainHandler().postDelayed(hintRunnable, 30 * 1000);
        // For example, on first resume stage is stateUnset, so the idle layout appears and the
        // guide follows 30 seconds later unless a card is detected first.
        showNoNfcState(guideResult.hintWriting, guideResult.outlineUrl);
    }

    public void releaseNfcReader() {
        // Copied to a local before the null check; disableReaderMode stops tag delivery to this
        // activity.
        NfcAdapter adapter = this.nfcAdapter;
        if (adapter != null) {
            // 释放NFC读卡回调
            adapter.disableReaderMode(this);
        }
        // Back to 0 so the next initNfcReader runs ReadCardManager.init again, unless an init is
        // still running.
        if (readerState != 2) {
            readerState = 0;
        }
    }

    /**
     * Idle layout: shows the guide image or GIF with the tappable "cannot find NFC" button and
     * hides the card, phone and reaction views.
     */
    public void showNoNfcState(String hintText, String guideUrl) {
        stage = stateNoNfc;
        operatorTipButton.setText(com.didi.security.diface.R.string.onesdk_face_nfc_can_not_found_nfc);
        operatorTipButton.setEnabled(true);
        operatorTipButton.setVisibility(View.VISIBLE);
        subContentView.setVisibility(View.GONE);
        contentView.setText(TextUtils.isEmpty(hintText)
                ? getResources().getString(com.didi.security.diface.R.string.onesdk_face_nfc_place_idcard_in_phone_back) : hintText);
        waitGifView.setVisibility(View.VISIBLE);
        idCardView.setVisibility(View.GONE);
        phoneView.setVisibility(View.GONE);
        reactionRegionView.setVisibility(View.GONE);
        // The guide image is loaded into the wait view only when a URL is supplied; otherwise the
        // view keeps its layout drawable.
        if (!TextUtils.isEmpty(guideUrl)) {
            loadGuideImage(guideUrl);
        }
    }

    public final void showOpenNfcPrompt() {
        View dialogRoot = LayoutInflater.from(this).inflate(com.didi.security.diface.R.layout.onesdk_face_nfc_open_nfc_layout, null);
        TextView openOrDetectText = dialogRoot.findViewById(com.didi.security.diface.R.id.tv_try_capture);
        // The theme color from the facade is parsed with the resource theme color as fallback.
        openOrDetectText.setTextColor(ViewColorUtils.parseColor(FaceNfcFacade.getInstance().getViewColor().themeColor,
                getResources().getColor(com.didi.security.diface.R.color.df_theme_color)));
        // Built through createDialog, so showing this prompt also counts as an open dialog and
        // releases the reader until it is clicked.
        createDialog().showNfcDialogWithView(dialogRoot, null);
    }

    public final void showFollowGuideState(String guideText) {
        stage = stateFollowGuide;
        // operator button
        operatorTipButton.setText(com.didi.security.diface.R.string.onesdk_face_nfc_find_nfc_follow_guide);
        // The button is disabled here so the guide is not restarted while it is shown.
        operatorTipButton.setEnabled(false);
        operatorTipButton.setVisibility(View.VISIBLE);
        // tips
        subContentView.setVisibility(View.GONE);
        contentView.setText(TextUtils.isEmpty(guideText) ? getResources().getString(com.didi.security.diface.R.string.onesdk_face_nfc_place_idcard_in_phone_back) : guideText);
        // animation layouts
        waitGifView.setVisibility(View.GONE);

        // The card starts at the phone margin, off to the right, and the phone image sits 24dp
        // lower; startIdCardAnimation then slides the card in.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) idCardView.getLayoutParams();
        params.topMargin = 0;
        params.rightMargin = computePhoneMargin();
        idCardView.setLayoutParams(params);
        idCardView.setVisibility(View.VISIBLE);

        params = (FrameLayout.LayoutParams) phoneView.getLayoutParams();
        params.topMargin = ResUtils.dp2px(24);
        phoneView.setLayoutParams(params);
        phoneView.setVisibility(View.VISIBLE);

        reactionRegionView.setVisibility(View.GONE);

        // Must come after stage is set to stateFollowGuide, because the animation loop stops on
        // its first frame unless stage matches.
        startIdCardAnimation();
    }

    public final void showReadingLayout() {
        // Switching stage here ends a running guide animation on its next frame.
        stage = stateReading;
        operatorTipButton.setVisibility(View.GONE);
        subContentView.setText(com.didi.security.diface.R.string.onesdk_face_nfc_not_move_idcard);
        subContentView.setVisibility(View.VISIBLE);
        contentView.setText(com.didi.security.diface.R.string.onesdk_face_nfc_reading);
        waitGifView.setVisibility(View.GONE);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) idCardView.getLayoutParams();
        params.topMargin = 0;
        // The card is centered over the phone, with the phone top margin back at 0, to show it
        // resting in place while reading.
        params.rightMargin = computeIdCardMargin();
        idCardView.setLayoutParams(params);
        idCardView.setVisibility(View.VISIBLE);

        params = (FrameLayout.LayoutParams) phoneView.getLayoutParams();
        params.topMargin = 0;
        phoneView.setLayoutParams(params);
        phoneView.setVisibility(View.VISIBLE);

        reactionRegionView.setVisibility(View.GONE);
    }

    /**
     * Builds a 3000ms loop: the card slides from the phone margin to the centered margin in 700ms,
     * then steps down 28dp and then 56dp, with 300ms holds between moves.
     */
    public final void startIdCardAnimation() {
        int phoneMargin = computePhoneMargin();
        int idCardMargin = computeIdCardMargin();

        List<IdCardAnimPathNode> pathNodes = new LinkedList<>();
        // Each node is (time in ms, right margin, top margin); runIdCardAnimation interpolates
        // linearly between consecutive nodes.
        pathNodes.add(new IdCardAnimPathNode(0, phoneMargin, 0));
        pathNodes.add(new IdCardAnimPathNode(700, idCardMargin, 0));
        pathNodes.add(new IdCardAnimPathNode(1000, idCardMargin, 0));
        pathNodes.add(new IdCardAnimPathNode(1700, idCardMargin, ResUtils.dp2px(28)));
        pathNodes.add(new IdCardAnimPathNode(2000, idCardMargin, ResUtils.dp2px(28)));
        pathNodes.add(new IdCardAnimPathNode(2700, idCardMargin, ResUtils.dp2px(56)));
        pathNodes.add(new IdCardAnimPathNode(3000, idCardMargin, ResUtils.dp2px(56)));
        // The path must be ordered by time and hold at least two nodes, since the loop reads the
        // last node and pairs each node with the next.
        runIdCardAnimation(pathNodes, stateFollowGuide);
    }

    /**
     * One keyframe of the id card animation: a time offset within the loop and the card's margins
     * at that time.
     */
    public static class IdCardAnimPathNode {
        public long timeMillis;
        public int marginRight;
        public int marginTop;

        public IdCardAnimPathNode(long timeMillis, int marginRight, int marginTop) {
            this.timeMillis = timeMillis;
            this.marginRight = marginRight;
            this.marginTop = marginTop;
        }
    }

    /**
     * Runs a self-reposting frame loop on the main handler about every 15ms. Each frame maps
     * elapsed time onto the keyframe path, moves the card, and shows the reaction highlight at the
     * card's resting positions. The loop ends once stage no longer equals animStage.
     */
    public final void runIdCardAnimation(final List<IdCardAnimPathNode> pathNodes, final int animStage) {
        Runnable animator = new Runnable() {
            // The card's params object is captured once and changed in place on every frame.
            public FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) idCardView.getLayoutParams();
            // System.nanoTime is monotonic, so wall-clock changes do not disturb the animation
            // timing.
            public long startTime = System.nanoTime();
            // The loop length is the time of the last node; 3000ms for the guide path.
            public long totalDuration = pathNodes.get(pathNodes.size() - 1).timeMillis;
            // The centered margin at which the card counts as resting over the phone.
            public int targetMargin = computeIdCardMargin();

            @Override
            public void run() {
                // Checked before reposting, so a stage change stops the loop without any separate
                // cancel call.
                if (animStage != stage) {
                    // 动画终止
                    return;
                }

                // The next frame is posted before this one is computed, so the loop keeps running
                // even if a frame returns early.
                DiSafetyThreadManager.getMainHandler().postDelayed(this, 15);
                long time = (System.nanoTime() - startTime) / 1000000;
                // Past the end, the clock restarts and this frame is drawn at the last node, so
                // the loop holds the final pose for one frame before starting over.
                if (time > totalDuration) {
                    startTime = System.nanoTime();
                    time = pathNodes.get(pathNodes.size() - 1).timeMillis;
                }

                // Defaults to the first node, used if no segment matches.
                int newMarginRight = pathNodes.get(0).marginRight;
                int newMarginTop = pathNodes.get(0).marginTop;
                for (int i = 0; i < pathNodes.size() - 1; i++) {
                    IdCardAnimPathNode currentNode = pathNodes.get(i);
                    IdCardAnimPathNode nextNode = pathNodes.get(i + 1);
                    // Picks the first segment whose end time has not passed. At 1350ms the segment
                    // is 1000 to 1700, percent is 350/700 = 0.5, and marginTop is half of
                    // dp2px(28), e.g. 42px when 28dp is 84px.
                    if (time <= nextNode.timeMillis) {
                        // A segment of zero length would divide by zero here, so node times must
                        // strictly increase.
                        float percent = (time - currentNode.timeMillis) * 1.0F / (nextNode.timeMillis - currentNode.timeMillis);
                        newMarginRight = (int) (currentNode.marginRight + (nextNode.marginRight - currentNode.marginRight) * percent);
                        newMarginTop = (int) (currentNode.marginTop + (nextNode.marginTop - currentNode.marginTop) * percent);
                        break;
                    }
                }

                layoutParams.rightMargin = newMarginRight;
                layoutParams.topMargin = newMarginTop;
                idCardView.setLayoutParams(layoutParams);

                // The exact comparisons only match during holds, where both nodes of a segment
                // have equal margins. During slides, values fall between them and the highlight is
                // hidden.
                if (animStage == stateFollowGuide && newMarginRight == targetMargin) {
                    // 到达目标位置时显示交互层
                    if (0 == newMarginTop) {
                        // Card top offsets of 0, 28dp and 56dp map to highlight offsets of 26dp,
                        // 48dp and 76dp, so the highlight follows the card down.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) reactionRegionView.getLayoutParams();
                        params.topMargin = ResUtils.dp2px(26);
                        reactionRegionView.setLayoutParams(params);
                        reactionRegionView.setVisibility(View.VISIBLE);
                    } else if (ResUtils.dp2px(28) == newMarginTop) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) reactionRegionView.getLayoutParams();
                        params.topMargin = ResUtils.dp2px(48);
                        reactionRegionView.setLayoutParams(params);
                        reactionRegionView.setVisibility(View.VISIBLE);
                    } else if (ResUtils.dp2px(56) == newMarginTop) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) reactionRegionView.getLayoutParams();
                        params.topMargin = ResUtils.dp2px(76);
                        reactionRegionView.setLayoutParams(params);
                        reactionRegionView.setVisibility(View.VISIBLE);
                    } else {
                        // The card is centered but between the three rest heights, so it is moving
                        // and the highlight stays hidden.
                        reactionRegionView.setVisibility(View.GONE);
                    }
                } else {
                    reactionRegionView.setVisibility(View.GONE);
                }
            }
        };
        DiSafetyThreadManager.getMainHandler().post(animator);
    }

    /**
     * The right margin that places the card just past the phone's right edge: half the free width
     * plus the phone width. With a 1080px display and a 400px phone, it gives (1080 - 400) / 2 +
     * 400 = 740.
     */
    public final int computePhoneMargin() {
        Display display = getWindowManager().getDefaultDisplay();
        float phoneWidth = getResources().getDimension(com.didi.security.diface.R.dimen.face_nfc_phone_width);
        return (int) ((display.getWidth() - phoneWidth) / 2 + phoneWidth);
    }

    /**
     * The right margin that centers the card horizontally. With a 1080px display and a 500px card,
     * it gives (1080 - 500) / 2 = 290.
     */
    public final int computeIdCardMargin() {
        Display display = getWindowManager().getDefaultDisplay();
        float idCardWidth = getResources().getDimension(com.didi.security.diface.R.dimen.face_nfc_idcard_width);
        return (int) ((display.getWidth() - idCardWidth) / 2);
    }

    public final void loadGuideImage(String imagePath) {
        DiSafetyImageLoader.with(this).load(imagePath).into(waitGifView);
    }

    /**
     * A new tracker per event, built from the current appeal parameters, so no tracker state is
     * kept between reports.
     */
    private BuryPoint createTracker() {
        return new BuryPoint(buildBusinessParam());
    }

    public final void initNfcReader() {
        // Runs only from state 0, so an init already in progress (2) or a ready reader (1) is
        // never started twice.
        if (readerState != 0) {
            return;
        }

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // NFC missing or switched off: state stays 0 and the open-NFC prompt is shown; after it is
        // closed, startNfcDetection calls this again.
        if (nfcAdapter == null || !nfcAdapter.isEnabled()) {
            readerState = 0;
            showOpenNfcPrompt();
            return;
        }

        // State 2 guards against reentry until the async SDK init reports back; releaseNfcReader
        // also leaves it untouched.
        readerState = 2;
        final DiSafetyLoading loading = createLoading();
        loading.show();

        // SDK init is asynchronous; reader mode is enabled only in its success callback.
        ReadCardManager.init(this, new OnEidInitListener() {
            @Override
            public void onSuccess() {
                loading.dismiss();
                // If onPause ran during init, enabling reader mode now would outlive the screen;
                // the next onResume starts a fresh init from state 0.
                if (!isScreenResumed) {
                    // Left the screen during init; the next resume initializes again.
                    readerState = 0;
                    return;
                }
                readerState = 1;

                Bundle options = new Bundle();
                // Tag presence is polled every 300ms while a card stays in the field.
                options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 300);

                createTracker().reportEidNfcDetectStart();
                // Enables polling for all listed tag technologies; reader mode delivers tags to
                // this callback instead of through intents while the activity is in the
                // foreground.
                nfcAdapter.enableReaderMode(FaceNfcDetectActivity.this, new NfcAdapter.ReaderCallback() {
                    @Override
                    public void onTagDiscovered(final Tag tag) {
                        // 通过handler调度读卡
                        DiSafetyThreadManager.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                onTagRead(tag);
                            }
                        });
                    }
                }, NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B
                        | NfcAdapter.FLAG_READER_NFC_F | NfcAdapter.FLAG_READER_NFC_V
                        | NfcAdapter.FLAG_READER_NFC_BARCODE, options);

                // Starts the 10-second no-card timeout once the reader is actually listening.
                DiSafetyThreadManager.getMainHandler().postDelayed(timeoutRunnable, 10 * 1000);
            }

            @Override
            public void onFailed(int errorCode) {
                // Back to 0 so a later startNfcDetection can retry init; the error dialog itself
                // exits the flow when clicked.
                loading.dismiss();
                readerState = 0;
                showEidError(errorCode);
            }
        });
    }

    public void onTagRead(Tag tag) {
        // A card arrived, so the no-card timeout no longer applies.
        DiSafetyThreadManager.getMainHandler().removeCallbacks(timeoutRunnable);
        EidLinkSE eidLinkSE = ReadCardManager.eidLinkSE;
        if (eidLinkSE != null) {
            // The SDK instance is held by ReadCardManager; if it is not set, the tag is dropped
            // and no result callback follows.
            eidLinkSE.readIDCard(tag, resultListener);
        }
    }

    /**
     * Maps server codes to three classes: three codes give 2, three give 1, and all others give 3.
     */
    public final int classifyErrorCode(int errorCode) {
        switch (errorCode) {
            case 100015:
            case 200017:
            case 100022:
                return 2;
            case 200018:
            case 100024:
            case 300001:
                return 1;
            default:
                return 3;
        }
    }

    /**
     * Chooses between the file-upload and plain multipart calls of the RPC service; both report
     * through the same callback.
     */
    public void sendUploadRequest(OneSdkService apiService, Map<String, Object> dataJsonMap, Map<String, Object> fileMap, boolean isUploadFile, RpcService.Callback<String> callback) {
        if (isUploadFile) {
            apiService.uploadFile(dataJsonMap, fileMap, callback);
        } else {
            apiService.postMultipartRequest(dataJsonMap, fileMap, callback);
        }

    }

    /**
     * Posts the card's request id with the appeal identity to the record endpoint. On a success
     * code it passes the loading dialog on to the eligibility check; on other outcomes it shows a
     * dialog and reports the HTTP result with start and end times.
     */
    public final void startUpload(final String reqId) {
        final DiSafetyLoading loading = createLoading().setMessage(OneSdkManager.getLocalizedString(R.string.safety_onesdk_in_uploading));
        loading.show();

        // Relative path resolved against the SDK's base URL; also used, as a path, in tracking
        // reports.
        final String url = OneSdkManager.buildUrl("sec/risk-gateway/common/dd_eid_record_v2?apiVersion=1.0.0");
        OneSdkService apiService = new RpcServiceFactory(OneSdkManager.getContext()).newRpcService(OneSdkService.class, url);

        final long currentTime = System.currentTimeMillis();
        final Map<String, Object> dataJsonMap = new HashMap<>();
        // Identity fields come from the facade's appeal parameters; this assumes the facade has
        // been given them before this screen runs.
        dataJsonMap.put("oneId", FaceNfcFacade.getInstance().getAppealParam().oneId);
        dataJsonMap.put("bizCode", FaceNfcFacade.getInstance().getAppealParam().bizCode);
        dataJsonMap.put("token", FaceNfcFacade.getInstance().getAppealParam().token);

        FaceNfcUploadDataJson uploadDataJson = new FaceNfcUploadDataJson();
        uploadDataJson.reqId = reqId;
        // The request id ties this upload to the SDK's card read; the image code is a fixed
        // literal.
        uploadDataJson.cardsImgCode = "EID-S1";

        dataJsonMap.put("dataJson", GsonUtils.toJson(uploadDataJson, true));
        Map<String, Object> fileMap = new HashMap<>();
        // No files are attached: the file map is empty and all data travels in the form fields.
        sendUploadRequest(apiService, dataJsonMap, fileMap, true, new RpcService.Callback<String>() {
            // Guards against a second onSuccess for the same request starting the check flow
            // twice.
            private boolean resultSent = false;

            @Override
            public void onSuccess(String response) {
                if (resultSent) {
                    return;
                }
                resultSent = true;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject body = jsonObject.optJSONObject("data");
                    // A response without a data object is treated like a parse failure and offers
                    // a retry with the same reqId.
                    if (body == null) {
                        loading.dismiss();
                        createTracker().reportEidHttpTk("dd_eid_record_v2", OneSdkError.ERROR_700007.code,
                                "no data", currentTime,
                                System.currentTimeMillis(), AccessSecurityHttpHelper.getUrlPath(url));
                        showSubmitFailure("dd_eid_record_v2", reqId);
                        return;
                    }
                    int code = body.optInt("code");
                    String errorMessage = body.optString("message");
                    body.optJSONObject("result");

                    createTracker().reportEidHttpTk("dd_eid_record_v2", code,
                            errorMessage, currentTime,
                            System.currentTimeMillis(), AccessSecurityHttpHelper.getUrlPath(url));

                    // Only the success code continues the chain; the loading dialog stays up and
                    // is handed to checkDetectEligibility rather than dismissed here.
                    if (code == OneSdkError.ERROR_100000.code) {
                        checkDetectEligibility(loading);
                    } else {
                        loading.dismiss();
                        showServerError("dd_eid_record_v2", code, errorMessage);
                    }

                } catch (JSONException error) {
                    // Malformed JSON gets the same retry-or-exit dialog as a missing data object.
                    loading.dismiss();
                    createTracker().reportEidHttpTk("dd_eid_record_v2", OneSdkError.ERROR_700007.code,
                            String.valueOf(error), currentTime,
                            System.currentTimeMillis(), AccessSecurityHttpHelper.getUrlPath(url));
                    showSubmitFailure("dd_eid_record_v2", reqId);
                }

            }

            @Override
            public void onFailure(IOException e) {
                if (loading != null) {
                    loading.dismiss();
                }
                BuryPoint tracker = createTracker();
                OneSdkError netError = OneSdkError.ERROR_700106;
                tracker.reportEidHttpTk("dd_eid_record_v2", netError.code, String.valueOf(e), currentTime,
                        System.currentTimeMillis(), AccessSecurityHttpHelper.getUrlPath(url));
                // Network failure offers the same upload again with the same reqId, or an exit
                // with ERROR_700106.
                createDialog().showRetryExitDialog("dd_eid_record_v2", netError.code,
                        OneSdkManager.getLocalizedString(com.didi.security.diface.R.string.safety_onesdk_net_exception),
                        new OneSdkFaceNotifyDialog.CustomClickListener() {
                            @Override
                            public void onClick() {
                                startUpload(reqId);
                            }
                        }, new OneSdkFaceNotifyDialog.CustomClickListener() {
                            @Override
                            public void onClick() {
                                finishWithError(OneSdkError.ERROR_700106);
                            }
                        });
            }
        });
    }

    /**
     * Second step after a successful upload; passes the upload's loading dialog to the helper and
     * supplies factories for new dialogs, loaders and trackers.
     */
    public final void checkDetectEligibility(DiSafetyLoading loading) {
        FaceNfcHttpHelper.submitEidCheck(this, loading, new FaceNfcHttpHelper.CheckCallback() {

            @Override
            public DiSafetyLoading getLoading() {
                return createLoading();
            }

            @Override
            public OneSdkDialog getDialog() {
                return createDialog();
            }

            @Override
            public BuryPoint getBuryPoint() {
                return createTracker();
            }

            @Override
            public void onSuccess() {
                // Eligibility confirmed, so the chain moves on to the appeal session request.
                requestAppealCheck();
            }

            @Override
            public void onFail(OneSdkError error) {
                finishWithError(error);
            }

            @Override
            public void onUnderway() {
                // An in-progress result ends the flow with its own error, ERROR_700205.
                finishWithError(OneSdkError.ERROR_700205);
            }

            @Override
            public void onRetry() {
                // Retry only closes this screen without reporting an SDK exit.
                FaceNfcDetectActivity.this.finish();
            }
        });
    }


    /**
     * Last step of the chain; onRetry calls this method again, so each retry issues a fresh
     * session request.
     */
    public final void requestAppealCheck() {
        FaceNfcHttpHelper.requestSessionId(FaceNfcFacade.getInstance().getAppealParam(), new FaceNfcFacade.FaceNfcAppealCallback() {
            @Override
            public DiSafetyLoading getLoading() {
                return createLoading();
            }

            @Override
            public OneSdkDialog getDialog() {
                return createDialog();
            }

            @Override
            public BuryPoint getBuryPoint() {
                return createTracker();
            }

            @Override
            public void onClose() {
                FaceNfcDetectActivity.this.finish();
            }

            @Override
            public void onRetry() {
                requestAppealCheck();
            }

            @Override
            public void onError(OneSdkError sdkError) {
                finishWithError(sdkError);
            }
        });
    }

    public final void finishWithError(OneSdkError sdkError) {
        // The activity is finished first and then the error and exit events are reported before
        // the SDK exits with tracking.
        finish();

        createTracker().reportAllErrorCode(sdkError.code);
        createTracker().reportSdkExit(sdkError.code);
        OneSdkManager.exitWithTracking(sdkError, null);
    }

    /**
     * Tracking parameters come from the appeal parameters; if none are set, an empty BusinessParam
     * is returned with its defaults.
     */
    public final BuryPoint.BusinessParam buildBusinessParam() {
        FaceNfcAppealParam appealParam = FaceNfcFacade.getInstance().getAppealParam();
        BuryPoint.BusinessParam businessParam = new BuryPoint.BusinessParam();
        if (appealParam != null) {
            // Tracking uses the trackOneId and trackBizCode fields, not the oneId and bizCode sent
            // in the upload.
            businessParam.oneId = appealParam.trackOneId;
            businessParam.token = appealParam.token;
            businessParam.bizCode = appealParam.trackBizCode;
            businessParam.bizType = "EID_S1";
            businessParam.pageType = "eid_collpg";
            businessParam.sdkMode = 1;
        }
        return businessParam;
    }

    /**
     * Every dialog on this screen comes from here, so all of them share the reader pause and
     * resume hooks and the screen's tracking parameters.
     */
    public final OneSdkDialog createDialog() {
        OneSdkDialog dialog = new OneSdkDialog(this);
        dialog.setTextColor(ViewColorUtils.parseColor(FaceNfcFacade.getInstance().getViewColor().themeColor,
                getResources().getColor(com.didi.security.diface.R.color.df_theme_color)));
        // On show, a dialog counts as open, pending timers are cancelled and the reader is
        // released, so no card read or timeout can fire behind it.
        dialog.setShowCallback(new Runnable() {
            @Override
            public void run() {
                // Counts open dialogs. The max with 1 ensures that a shown dialog always leaves
                // the count positive, which blocks startNfcDetection.
                retryCount = Math.max(1, retryCount + 1);
                DiSafetyThreadManager.getMainHandler().removeCallbacks(timeoutRunnable);
                DiSafetyThreadManager.getMainHandler().removeCallbacks(unknownErrorRunnable);
                releaseNfcReader();
            }
        }).setClickCallback(new Runnable() {
            @Override
            public void run() {
                // Never goes below 0. For example, with two dialogs shown the count is 2; the
                // first click leaves 1 and detection stays off; the second leaves 0 and detection
                // restarts.
                retryCount = Math.max(0, retryCount - 1);
                startNfcDetection();
            }
        });

        dialog.setBusinessParam(buildBusinessParam());
        return dialog;
    }

    /**
     * A new loading dialog on each call, with the SDK's loading icon; callers own showing and
     * dismissing it.
     */
    public final DiSafetyLoading createLoading() {
        return new DiSafetyLoading(this).setIcon(R.drawable.safety_onesdk_loading);
    }
}
