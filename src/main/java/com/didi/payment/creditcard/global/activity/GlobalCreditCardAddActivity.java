/*
 * Runs a card-entry screen that collects card number, expiry, CVV and card type, and acts as the
 * view half of the add-card contract. onCreate reads the SignCardParam from the launch intent,
 * builds the presenter and asks it to verify that parameter, then wires the input fields through
 * WatchViewHelper and CheckViewHelper, which share one bin rule. Half a second later it starts the
 * OCR readiness check, and scanState gates every scan request from then on. commit validates all
 * fields and hands them to the presenter's submitSignCard. The presenter's results return through
 * the IView callbacks, which open web verification, dialogs or finish the screen, while tracking
 * helpers record page, commit and scan events.
 */
package com.didi.payment.creditcard.global.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.didi.aoe.core.AoeClient;
import com.didi.cardscan.CardScanResult;
import com.didi.cardscan.ScanCallback;
import com.didi.payment.base.proxy.ConfigProxyHolder;
import com.didi.payment.base.web.WebBrowserUtil;
import com.didi.payment.base.web.WebSignParam;
import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.base.binrule.BlackCardRule;
import com.didi.payment.creditcard.base.binrule.CardBinRuleFactory;
import com.didi.payment.creditcard.base.binrule.ICardBinRule;
import com.didi.payment.creditcard.global.ocr.ScanHelper;
import com.didi.payment.creditcard.global.contract.CreditCardAddContract;
import com.didi.payment.creditcard.global.model.SignCardParam;
import com.didi.payment.creditcard.global.model.bean.OCRVerifyInfo;
import com.didi.payment.creditcard.global.ocr.OcrDialogUtil;
import com.didi.payment.creditcard.global.omega.GlobalOmegaUtils;
import com.didi.payment.creditcard.global.presenter.GlobalAddAccountPresenter;
import com.didi.payment.creditcard.global.utils.CheckViewHelper;
import com.didi.payment.creditcard.global.utils.GlobalDialogUtil;
import com.didi.payment.creditcard.global.utils.WatchViewHelper;
import com.didi.payment.creditcard.global.widget.CardEditText;
import com.didi.payment.creditcard.global.widget.CardTypeSelectView;
import com.didi.payment.creditcard.global.widget.Mask;

import java.util.HashMap;
import java.util.Map;

public class GlobalCreditCardAddActivity extends GlobalBaseActivity implements CreditCardAddContract.IView {

    /**
     * Key under which showErrorMessage hands the code string back to the caller, together with
     * RESULT_OK.
     */
    public static final String EXTRA_CARD_INDEX = "card_index";

    /**
     * Key for the serializable SignCardParam put into the launch intent by both launch methods and
     * read back in initData.
     */
    private static final String EXTRA_SIGN_PARAM = "SIGN_PARAM";

    private TextView commitButton;
    private ICardBinRule binRule;
    private CheckViewHelper checkViewHelper;
    private WatchViewHelper watchViewHelper;
    private TextView noticeMsgView;
    private SignCardParam signCardParam;
    private CreditCardAddContract.IPresenter presenter;
    private CardEditText cardNumberEdit;
    private CardEditText dateEdit;
    private CardEditText cvvEdit;
    private CardTypeSelectView cardTypeSelectView;
    private View cardTypeLine;
    private ImageView ocrButton;

    /**
     * Last scanner result, kept even when the scan failed; getOcrStatus reads it, and it stays
     * null until the first scan, giving status 0.
     */
    private CardScanResult scanResult;
    /**
     * Passed to submitSignCard with scannedCardNumber; a failed scan resets them to false and an
     * empty string.
     */
    private boolean cardScanned;
    private String scannedCardNumber;
    /**
     * Starts NOT_READY. Only equality against the three constants matters, not their numeric
     * order.
     */
    private int scanState = STATE_NOT_READY;
    private static final int STATE_NOT_READY = 0;
    private static final int STATE_READY = 2;
    private static final int STATE_STARTING = 1;
    /**
     * Filled from the result intent in onActivityResult and returned by getCardNumber; it stays
     * null until an activity result with data arrives.
     */
    private String adyenErrorMsg;
    /**
     * 0 until the OCR button is tapped, then 1 for the rest of the screen's life; sent as "status"
     * in commit tracking.
     */
    private int omegaStatus;

    /**
     * A null activity makes this a silent no-op. The result arrives in the caller's
     * onActivityResult under reqCode.
     */
    public static void launchFromActivity(Activity activity, int reqCode, SignCardParam signParam) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, GlobalCreditCardAddActivity.class);
        intent.putExtra(EXTRA_SIGN_PARAM, signParam);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * Needs a fragment that is attached to an activity. The result is delivered to the fragment,
     * not to its host activity.
     */
    public static void launchFromFragment(Fragment fragment, int reqCode, SignCardParam signParam) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }

        Intent intent = new Intent(fragment.getActivity(), GlobalCreditCardAddActivity.class);
        intent.putExtra(EXTRA_SIGN_PARAM, signParam);
        fragment.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_payment_creditcard_global_activity_add);

        initData();
        initView();

        // Marking STARTING before the check means a tap during the check does nothing, because
        // startOcrScan acts only on READY or NOT_READY.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                scanState = STATE_STARTING;
                ScanHelper.checkBankcardReady(getApplicationContext(), readyListener);
            }
        }, 500);
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_CANCELED, so the caller can tell a user exit from the
        // RESULT_OK path in showErrorMessage.
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.one_payment_creditcard_in_from_left, R.anim.one_payment_creditcard_out_to_right);
    }

    /**
     * Must run before initView, because setupCardViews reads signCardParam and presenter is used
     * by commit.
     */
    private void initData() {


        Intent intent = getIntent();
        if (intent != null) {
            signCardParam = (SignCardParam) intent.getSerializableExtra(EXTRA_SIGN_PARAM);
        }


        presenter = new GlobalAddAccountPresenter(this);

        // signCardParam is still null here if the extra was absent; setupCardViews replaces null
        // with a default only afterwards.
        presenter.verifySignCard(signCardParam);

        GlobalOmegaUtils.trackAddCardPageShow(this);
    }

    private void initView() {
        TextView titleTxt = (TextView) findViewById(R.id.tv_title);
        cardNumberEdit = (CardEditText) findViewById(R.id.et_card);

        dateEdit = (CardEditText) findViewById(R.id.et_date);
        cvvEdit = (CardEditText) findViewById(R.id.et_cvv);
        ocrButton = findViewById(R.id.iv_ocr);
        noticeMsgView = (TextView) findViewById(R.id.tv_notice_msg);
        cardTypeSelectView = (CardTypeSelectView) findViewById(R.id.sv_card_type_select);
        cardTypeLine = findViewById(R.id.line_card_type_select);
        commitButton = (TextView) findViewById(R.id.btn_commit);


        titleTxt.setText(getString(R.string.one_payment_creditcard_global_title));
        // Expiry is capped at 5 characters to fit the "##/##" mask, for example "12/27". CVV is
        // capped at 4 digits.
        cardNumberEdit.setMaxLength(23);
        dateEdit.setMaxLength(5);
        dateEdit.addTextChangedListener(Mask.createMask("##/##", dateEdit));
        cvvEdit.setMaxLength(4);
        cvvEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The button starts disabled and is handed to WatchViewHelper in setupCardViews.
        commitButton.setEnabled(false);

        bindClickListeners();

        setupCardViews();


    }

    private void bindClickListeners() {
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackCommitClick();
                trackCommit();
                commit();
            }
        });

        ocrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOcrScan(REQUEST_CODE_OCR_SCAN);
                omegaStatus = 1;
            }
        });
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalOmegaUtils.trackBackClick(GlobalCreditCardAddActivity.this);
                onBackPressed();
            }
        });
    }

    private void setupCardViews() {
        // A default parameter keeps the later reads of apolloName, bindType, noticeMsg and
        // isSupportOcr from hitting null.
        if (signCardParam == null) {
            signCardParam = new SignCardParam();
        }
        // This one rule object is shared by both helpers and by commit, which uses it for the card
        // type and digit count.
        binRule = CardBinRuleFactory.createRule(this, signCardParam.apolloName);
        BlackCardRule blackCardRule = new BlackCardRule(this, signCardParam.blackCardApolloName);
        checkViewHelper = new CheckViewHelper(this, this.binRule, blackCardRule);
        watchViewHelper = new WatchViewHelper(this.binRule, this.checkViewHelper);
        watchViewHelper.bindViews(cardNumberEdit, dateEdit, cvvEdit, cardTypeSelectView, cardTypeLine, commitButton);
        watchViewHelper.initListeners();

        // This sets only the initial visibility. readyListener can later show or hide the button
        // again once the readiness check reports.
        boolean showOCR = signCardParam.isSupportOcr && com.didi.payment.creditcard.global.ocr.ScanHelper.isScanSupported(this);
        ocrButton.setVisibility(showOCR ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(signCardParam.noticeMsg)) {
            noticeMsgView.setText(signCardParam.noticeMsg);
        } else {
            noticeMsgView.setText(R.string.one_payment_creditcard_global_notice_msg);
        }
    }

    private void commit() {

        // Each check is stored in its own variable, so every validateView call runs even after an
        // earlier one fails, letting the helper act on all fields in one pass.
        boolean isSignCardValid = presenter.isSignCardValid(signCardParam);


        // 验证卡号
        boolean cardNumberValid = checkViewHelper.validateView(cardNumberEdit);
        // 验证有效期
        boolean dateValid = checkViewHelper.validateView(dateEdit);
        // 验证CVV
        boolean cvvValid = checkViewHelper.validateView(cvvEdit);
        // 验证卡类型选择器
        boolean cardTypeValid = checkViewHelper.isCardTypeSelectionValid(cardTypeSelectView, cardNumberEdit);

        // 所有验证都必须通过
        boolean allValid = isSignCardValid && cardNumberValid && dateValid && cvvValid && cardTypeValid;
        if (!allValid) {
            return;
        }

        String realCardNumberString = cardNumberEdit.getTextString();
        String dateString = dateEdit.getTextString();
        String cvvString = cvvEdit.getTextString();
        int selectedCardType = cardTypeSelectView.getCardType();
        // no type selected: derive it from the card number
        if (selectedCardType == 0) {
            selectedCardType = binRule.getCardType(realCardNumberString);
        }
        // The digit count comes from the bin rule for the raw field text, not from counting
        // characters here.
        int digitCount = binRule.getDigitCount(realCardNumberString);
        presenter.submitSignCard(realCardNumberString, dateString, cvvString, selectedCardType, digitCount, cardScanned, scannedCardNumber, signCardParam);

    }


    /**
     * READY opens the scanner, NOT_READY retries the readiness check instead of scanning, and
     * STARTING ignores the tap.
     */
    private void startOcrScan(int requestCode) {
        if (scanState == STATE_READY) {
            com.didi.payment.creditcard.global.ocr.ScanHelper.startScan(this, "测试", mScanCallback);
        } else if (scanState == STATE_NOT_READY) {
            ScanHelper.checkBankcardReady(getApplicationContext(), readyListener);
        }

    }

    /**
     * Runs when the readiness check finishes, whether it was started by onCreate or retried by
     * startOcrScan.
     */
    private AoeClient.ReadyListener readyListener = new AoeClient.ReadyListener() {
        @Override
        public void onReady(boolean status) {
            // The button is hidden when init reports false or the parameter disallows OCR. The
            // state becomes READY only when init succeeds; otherwise a later tap retries init.
            if (status && signCardParam != null && signCardParam.isSupportOcr) {
                ocrButton.setVisibility(View.VISIBLE);
            } else {
                ocrButton.setVisibility(View.GONE);
            }
            scanState = status ? STATE_READY : STATE_NOT_READY;
        }
    };

    /**
     * A scan counts only with resultCode 0 and a non-empty number. The number then replaces the
     * field text and the cursor moves to its end.
     */
    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(CardScanResult scanResult) {
            // 保存扫描结果
            GlobalCreditCardAddActivity.this.scanResult = scanResult;

            if (scanResult != null && scanResult.resultCode == 0 && !TextUtils.isEmpty(scanResult.cardNumber)) {
                cardScanned = true;
                scannedCardNumber = scanResult.cardNumber;
                cardNumberEdit.setText(scanResult.cardNumber);
                cardNumberEdit.setSelection(cardNumberEdit.length());
            } else {
                cardScanned = false;
                scannedCardNumber = "";
            }


            // 记录 omega 埋点
            String manualInput = getManualInput();
            trackScanResult(manualInput);
        }
    };

    /**
     * Every result with a non-null data intent, including the web sign flow started with request
     * code 1, shows the loading dialog and restarts the presenter. A null data intent is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            adyenErrorMsg = data.getStringExtra("ADYEN_ERROR_MSG");
            showLoadingDialog(getContext().getString(R.string.one_payment_creditcard_global_net_querying));
            presenter.start();
        }
    }

    /**
     * Request code 1 routes the web page's result back through onActivityResult, which restarts
     * the presenter.
     */
    @Override
    public void showVerifyInfo(String verifyUrl, String postData, String reqUrl) {
        WebSignParam param = new WebSignParam();
        param.activity = this;
        param.title = getString(R.string.one_payment_creditcard_pagetitle);
        param.url = verifyUrl;
        param.postData = postData;
        param.backUrl = reqUrl;
        param.requestCode = 1;

        WebBrowserUtil.startWebSign(param);
    }

    @Override
    public String getCardNumber() {
        return adyenErrorMsg;
    }

    /**
     * The screen finishes with RESULT_OK and the code under EXTRA_CARD_INDEX, so the caller must
     * read that extra instead of treating RESULT_OK alone as a bound card.
     */
    @Override
    public void showErrorMessage(String code) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CARD_INDEX, code);
        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.one_payment_creditcard_in_from_left, R.anim.one_payment_creditcard_out_to_right);

    }


    /**
     * OK starts another scan through the same state gate as the OCR button and is tracked. Cancel
     * does nothing.
     */
    @Override
    public void showSignSuccess() {

        OcrDialogUtil.showConfirmDialog(this, new OcrDialogUtil.Callback() {
            @Override
            public void onOk() {
                startOcrScan(REQUEST_CODE_OCR_VERIFY);
                trackOcrVerifyClick();
            }

            @Override
            public void onCancel() {
            }
        });

    }

    /**
     * OK scans again, while cancel clears the inputs through WatchViewHelper.
     */
    @Override
    public void showOcrVerifyInfo(OCRVerifyInfo info) {

        OcrDialogUtil.showOcrResult(this, new OcrDialogUtil.Callback() {
            @Override
            public void onOk() {
                startOcrScan(REQUEST_CODE_OCR_VERIFY);
            }

            @Override
            public void onCancel() {
                watchViewHelper.resetView();
            }
        }, info);
    }


    private static final int REQUEST_CODE_OCR_SCAN = 603;
    private static final int REQUEST_CODE_OCR_VERIFY = 604;


    /**
     * Resubmits with whatever the fields hold now, running every validation again before calling
     * the presenter.
     */
    @Override
    public void onSignError() {
        commit();
    }


    /**
     * Confirm goes home through the config proxy when one is registered. Otherwise it starts a
     * home intent, and a failure to start it is only printed.
     */
    @Override
    public void showCardInfo(String title, String url, String btnLeft, String btnRight) {

        GlobalOmegaUtils.trackDialogShow(this);
        GlobalDialogUtil.showAddCardFailureDialog(this, title, url, btnLeft, btnRight, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalOmegaUtils.trackDialogConfirmClick(GlobalCreditCardAddActivity.this);
                if (ConfigProxyHolder.getConfigProxy() != null) {
                    ConfigProxyHolder.getConfigProxy().backToHome(GlobalCreditCardAddActivity.this, true);
                }else {
                    // startActivity can throw, for example when no activity matches the intent.
                    // The catch keeps the dialog click from crashing the screen.
                    try {
                        Intent intent = new Intent();
                        intent.setAction("com.didi.home");
                        intent.setPackage("com.didiglobal.passenger");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalOmegaUtils.trackDialogCancelClick(GlobalCreditCardAddActivity.this);
            }
        });

    }

    //-----------------------Omega 埋点

    private int getOcrStatus() {
        if (scanResult == null) {
            return 0;
        }

        switch (scanResult.resultCode) {
            case 0:
                return 2;
            case 1:
                return 1;
            case 2:
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Strips spaces and keeps at most the first six digits. "4111 1111 1111 1111" becomes
     * "411111", "4111" stays "4111", and null stays null.
     */
    private String getManualInput() {
        String realCardNumberString = cardNumberEdit.getTextString();
        if (realCardNumberString != null) {
            realCardNumberString = realCardNumberString.replace(" ", "");
        }
        if (realCardNumberString != null && realCardNumberString.length() >= 6) {
            realCardNumberString = realCardNumberString.substring(0, 6);
        }
        return realCardNumberString;
    }

    private void trackCommitClick() {
        GlobalOmegaUtils.trackCommitClick(this, signCardParam.bindType);
    }

    /**
     * Reads omegaStatus and the current scan state at tap time, before commit validates.
     * ocr_session is always logged as 0.
     */
    private void trackCommit() {
        Map<String, Object> map = new HashMap<>();
        map.put("status", omegaStatus);
        map.put("ocr_status", getOcrStatus());
        map.put("manual_input", getManualInput());
        map.put("ocr_session", 0);

        GlobalOmegaUtils.trackCommit(this, signCardParam.bindType, map);
    }

    private void trackScanResult(String manualInput) {
        // Nothing is logged when the scanner returns null, although the scan flags were still
        // reset above.
        if (scanResult == null) return;
        Map<String, Object> map = new HashMap<>();
        map.put("status", 0);
        map.put("ocr_status", getOcrStatus());
        map.put("manual_input", manualInput);
        map.put("ocr_session", 0);

        GlobalOmegaUtils.trackScanResult(this, signCardParam.bindType, map);
    }

    private void trackOcrVerifyClick() {
        GlobalOmegaUtils.trackOcrVerifyClick(this, signCardParam.bindType);
    }
}
