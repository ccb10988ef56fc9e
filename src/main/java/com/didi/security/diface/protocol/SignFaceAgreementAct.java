/*
 * Shows a non-cancelable agreement dialog on top of the activity's own layout and posts the user's
 * choice as a SignFaceAgreementEvent on the event bus. Callers start it through the static
 * launchers, which put either a doc id or a JSON auth result into the intent, along with the
 * validate flag. initData reads those extras and the stored agreement URL, title, brief and name
 * from the "diface_prefs" preferences. initContentView then inflates the dialog view, and initView
 * fills it, colours it and wires its clicks. onResume fetches the business strategy that the show
 * and click tracking calls use when it is present.
 */
package com.didi.security.diface.protocol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.OneStatusBarUtil;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didi.sdk.view.dialog.FreeDialog;
import com.didi.security.diface.R;
import com.didi.security.diface.bioassay.DiFaceBusinessStrategy;
import com.didichuxing.dfbasesdk.act.DiSafetyBaseActivity;
import com.didichuxing.dfbasesdk.utils.BusUtils;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.dfbasesdk.utils.SPHelper;
import com.didichuxing.dfbasesdk.utils.WebviewActUtils;

public class SignFaceAgreementAct extends DiSafetyBaseActivity {

    /**
     * Used whenever the stored or passed URL is empty, and as the preference default for the
     * agreement URL.
     */
    public static final String DEFAULT_AGREEMENT_URL = "https://s.example/agreement";

    /**
     * These preference keys are only read in this class, from the "diface_prefs" store.
     */
    public static final String KEY_AGREEMENT_URL     = "agreement_url";
    public static final String KEY_AGREEMENT_TITLE   = "agreement_title";
    public static final String KEY_AGREEMENT_BRIEF   = "agreement_brief";
    public static final String KEY_AGREEMENT_DOCID   = "agreement_docid";
    public static final String KEY_AGREEMENT_NAME    = "agreement_name";

    /**
     * initData reads this back with false as the default, so a launch without it behaves as
     * non-validate.
     */
    public static final String EXTRA_VALIDATE        = "va";

    /**
     * When true, a back press finishes without posting the dismiss event; agree and exit post
     * their events either way.
     */
    public boolean validate;

    public String agreementUrl;
    public String agreementName;
    public String agreementTitle;
    public String agreementBrief;

    public String docId;
    /**
     * Set only from a parsed auth result; while it is null, the style index from OneSdkManager
     * picks the theme in initView.
     */
    public GuideResponseResult.ViewColor viewColor;

    public TextView nameText;
    public Button agreeButton;
    public Button exitButton;

    public DiFaceBusinessStrategy businessStrategy;

    /**
     * Built and shown in initContentView; it hosts every view that initView wires.
     */
    public FreeDialog dialog;

    /**
     * 启动协议页
     *
     * @param context        上下文
     * @param validate       为 true 时按返回键不发送事件
     * @param validateResult 验证结果
     */
    public static void startWithAuthResult(Context context, boolean validate, AuthResult.Result validateResult) {
        Intent intent = new Intent(context, SignFaceAgreementAct.class);
        // The result travels as a JSON string under "authResult"; initData parses it back and then
        // takes docId and viewColor from it instead of from the "docId" extra.
        intent.putExtra("authResult", GsonUtils.toJson(validateResult, true));
        intent.putExtra(EXTRA_VALIDATE, validate);
        // NEW_TASK lets a context that is not an activity, such as the application context, start
        // this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 启动协议页
     *
     * @param context  上下文
     * @param validate 为 true 时按返回键不发送事件
     * @param docId    协议的docId
     */
    public static void startWithDocId(Context context, boolean validate, String docId) {
        Intent intent = new Intent(context, SignFaceAgreementAct.class);
        intent.putExtra("docId", docId);
        intent.putExtra(EXTRA_VALIDATE, validate);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 启动协议页 with the agreement saved locally (no docId).
     *
     * @param context  上下文
     * @param validate 为 true 时按返回键不发送事件
     */
    public static void start(Context context, boolean validate) {
        // With a null docId and no "authResult" extra, initData gets a null docId, so the posted
        // events carry null.
        startWithDocId(context, validate, null);
    }

    /**
     * 打开本地保存的协议地址，没有时打开默认协议
     *
     * @param context 上下文
     */
    public static void openDefaultAgreement(Context context) {
        SPHelper helper = new SPHelper(context, "diface_prefs");
        // openWebview replaces an empty stored value with the default URL, so the page opened is
        // never blank.
        String url = (String) helper.get(KEY_AGREEMENT_URL, DEFAULT_AGREEMENT_URL);
        openWebview(context, url);
    }

    public static void openWebview(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_AGREEMENT_URL;
        }
        WebviewActUtils.open(context, url);
    }

    @Override
    public void initData(Intent intent) {
        this.validate = intent.getBooleanExtra(EXTRA_VALIDATE, false);
        String authResultString = getIntent().getStringExtra("authResult");
        AuthResult.Result authResult = GsonUtils.fromJson(authResultString, AuthResult.Result.class);
        // docId and viewColor are filled from a parsed "authResult". Otherwise docId comes from the
        // "docId" extra and viewColor stays null on a fresh instance.
        if (authResult != null) {
            docId = authResult.docId;
            viewColor = authResult.viewColor;
        } else {
            docId = intent.getStringExtra("docId");
        }
        SPHelper sph = new SPHelper(this, "diface_prefs");
        agreementUrl = (String) sph.get(KEY_AGREEMENT_URL, DEFAULT_AGREEMENT_URL);
        // Empty defaults keep the layout's own text, because initView sets only non-empty values.
        agreementTitle = (String) sph.get(KEY_AGREEMENT_TITLE, "");
        agreementBrief = (String) sph.get(KEY_AGREEMENT_BRIEF, "");
        agreementName = (String) sph.get(KEY_AGREEMENT_NAME, "");
    }

    @Override
    public boolean useCustomLayout() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.onesdk_face_agreement;
    }

    @Override
    public void initContentView() {
        // Inflated without a parent because the dialog hosts it; initView runs before show so
        // texts, colours and listeners are ready when the dialog appears.
        View customView = LayoutInflater.from(this).inflate(R.layout.onesdk_face_sign_agreement_dialog, null);
        initView(customView);
        // Not cancelable and with no close button, so agree and exit are the dialog's only
        // controls for leaving.
        dialog = new FreeDialog.Builder(this)
                .setCancelable(false)
                .setCustomView(customView)
                .setCloseVisible(false)
                .build();
        dialog.show(getSupportFragmentManager(), "");
    }

    private void initView(View customView) {
        nameText = customView.findViewById(R.id.tv_agreement_name);
        agreeButton = customView.findViewById(R.id.btn_agreement_agree);
        exitButton = customView.findViewById(R.id.btn_agreement_exit);

        // A title or brief that is null or empty leaves the text from the layout in place.
        setTextIfNotEmpty(customView, R.id.tv_agreement_title, agreementTitle);
        setTextIfNotEmpty(customView, R.id.tv_agreement_brief, agreementBrief);

        if (!TextUtils.isEmpty(agreementName)) {
            nameText.setText(agreementName);
        }

        if (viewColor != null) {
            // Colours from the server win; an unparsable themeColor falls back to the same hex
            // value that the default style uses.
            nameText.setTextColor(ViewColorUtils.parseColor(viewColor.themeColor, Color.parseColor("#FF7e33")));
            agreeButton.setBackground(ViewColorUtils.createGradientDrawableFromHex(viewColor.gradientStartColor, viewColor.gradientEndColor));
        } else {
            // Missing params or style 0 take the default branch; 1, 2 and 3 each pick their own
            // text colour and button drawable, and any other value also takes the default.
            int mainColorIndex = 0;
            if (OneSdkManager.getParam() != null) {
                mainColorIndex = OneSdkManager.getParam().style;
            }
            if (mainColorIndex == 1) {
                nameText.setTextColor(ViewColorUtils.parseColor("#7F00FF", Color.parseColor("#FF7e33")));
                agreeButton.setBackgroundResource(R.drawable.onesdk_agree_bg_hxz);
            } else if (mainColorIndex == 2) {
                nameText.setTextColor(ViewColorUtils.parseColor("#FF009D", Color.parseColor("#FF7e33")));
                agreeButton.setBackgroundResource(R.drawable.onesdk_agree_bg_pink);
            } else if (mainColorIndex == 3) {
                nameText.setTextColor(ViewColorUtils.parseColor("#2D5CB9", Color.parseColor("#FF7e33")));
                agreeButton.setBackgroundResource(R.drawable.oensdk_agree_bg_honghu);
            } else {
                nameText.setTextColor(ViewColorUtils.parseColor("#FF7e33", Color.parseColor("#FF7e33")));
                agreeButton.setBackgroundResource(R.drawable.onesdk_agree_bg);
            }

        }

        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the stored agreement URL, or the default URL when it is empty; the link
                // tap is tracked only when a strategy is present.
                openWebview(SignFaceAgreementAct.this, agreementUrl);
                if (businessStrategy!=null){
                    businessStrategy.createBuryPoint().onAgreementLinkClick();
                }
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 marks agreement for the current docId; exit posts 0, and a back press
                // posts the event built with no arguments.
                BusUtils.post(new SignFaceAgreementEvent( 1, docId));
                finish();
                if (businessStrategy!=null){
                    businessStrategy.createBuryPoint().onAgreementAgree(docId);
                }
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusUtils.post(new SignFaceAgreementEvent(0, docId));
                finish();
                if (businessStrategy!=null){
                    businessStrategy.createBuryPoint().onAgreementExit();
                    // Exit is tracked twice, as a plain exit and as error code ERROR_700201.
                    businessStrategy.createBuryPoint().trackErrorCode(OneSdkError.ERROR_700201.code);
                }
            }
        });
    }

    public final void setTextIfNotEmpty(View view, @IdRes int resId, String text) {
        if (!TextUtils.isEmpty(text)) {
            TextView tv = view.findViewById(resId);
            tv.setText(text);
        }
    }

    public void sendDismissEvent() {
        // Validate mode suppresses only this back-press event; agree and exit still post theirs.
        if (!validate) {
            BusUtils.post(new SignFaceAgreementEvent());
        }
    }

    @Override
    public void onBackPressed() {
        // The dismiss event is posted before the super call closes the activity.
        sendDismissEvent();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A light status bar, with dark icons, is requested on the window before the base onCreate
        // runs.
        OneStatusBarUtil.setLightStatusBar(getWindow(),true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched again on each resume, so onAgreementShow fires every time the activity comes
        // back to the foreground, and the click handlers use the latest strategy.
        businessStrategy= (DiFaceBusinessStrategy) OneSdkManager.getBusinessStrategy();
        if (businessStrategy!=null){
            businessStrategy.createBuryPoint().onAgreementShow();
        }
    }
}
