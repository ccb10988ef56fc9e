/*
 * Shows the user's payment sign list and turns each tap into a sign, unsign, set-default, settings
 * or web-page action. onCreate builds the views and a SignListPresenter, then asks it for the sign
 * status. The presenter answers through the SignListContract.View callbacks here, and
 * onSignStatusLoaded keeps the latest SignStatus in a field that the insurance checks read later.
 * Taps from SignListAdapter reach onSignItemClicked, which starts signing, opens a sign-type
 * picker or opens an action popup whose choice goes to the presenter or to a web page. Pages
 * started for a result come back through onActivityResult, which may request the status again.
 */
package com.didi.payment.wallet.china.signlist.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.didipay.pay.DiDiPaySDK;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DidipayWebParams;
import com.didi.didipay.pay.model.pay.PageType;
import com.didi.didipay.web.DidipayWebActivity;
import com.didi.drouter.annotation.Router;
import com.didi.payment.base.utils.AreaUtil;
import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didi.payment.base.view.PayBaseToast;
import com.didi.payment.base.view.PayChinaDialog;
import com.didi.payment.base.web.WebBrowserUtil;
import com.didi.payment.base.web.WebSignParam;
import com.didi.payment.paymethod.open.cons.Channel;
import com.didi.payment.wallet.R;
import com.didi.payment.wallet.china.signlist.contract.SignListContract;
import com.didi.payment.wallet.china.signlist.omega.OmegaUtils;
import com.didi.payment.wallet.china.signlist.presenter.SignListPresenter;
import com.didi.payment.wallet.china.signlist.server.bean.AutoPayInfo;
import com.didi.payment.wallet.china.signlist.server.bean.PromptInfo;
import com.didi.payment.wallet.china.signlist.server.bean.SignInfo;
import com.didi.payment.wallet.china.signlist.server.bean.SignStatus;
import com.didi.payment.wallet.china.signlist.utils.SignListDialogUtil;
import com.didi.payment.wallet.china.signlist.view.adapter.SignListAdapter;
import com.didi.payment.wallet.china.signlist.view.fragment.SignPopupFragment;
import com.didi.payment.wallet.china.signlist.view.fragment.SignTypePopupFragment;
import com.didi.payment.wallet.china.signlist.view.widget.WalletProgressDialogFragment;
import com.didi.payment.wallet.china.utils.WalletSPHelper;
import com.didi.payment.wallet.china.wallet.util.UrlUtil;
import com.didi.payment.wallet.china.web.WalletWebActivityIntent;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.view.titlebar.CommonTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Besides start and startForResult, this screen can also be opened by the router path given here.
 */
@Router(scheme = "onetravel", host = "router", path = "/page/signlist")
public class SignListActivity extends FragmentActivity implements SignListContract.View, SignListAdapter.OnPayMethodClickListener {
    /**
     * Request codes for the pages this screen starts for a result; onActivityResult tells them
     * apart only by these values, so each must stay distinct.
     */
    public static final int REQUEST_CARD_MANAGE = 100;
    public static final int REQUEST_PAY_SETTING = 101;
    public static final int REQUEST_INSURANCE = 102;
    public static final int REQUEST_WEB = 103;
    /**
     * 60000 ms is 60 seconds, the time the prompt banner stays up before the rule entry comes
     * back.
     */
    public static final int PROMPT_DISMISS_DELAY_MS = 60000;
    /**
     * Created in onCreate before initView and loadData; every status request and sign action goes
     * through it.
     */
    private SignListContract.Presenter presenter;
    private SignListAdapter adapter;
    /**
     * 底部弹框，已签约渠道的操作项
     */
    private SignPopupFragment signPopupFragment;
    /**
     * 底部弹框，选择签约类型
     */
    private SignTypePopupFragment signTypePopupFragment;

    /**
     * Holds the latest progress dialog so showProgressDialog can dismiss the old one first and
     * dismissLoadingDialog can close it.
     */
    private WalletProgressDialogFragment progressDialogFragment;
    private RecyclerView recyclerView;
    private View retryLayout;
    private TextView retryButton;
    /**
     * The prompt banner and the rule entry share one spot: showPromptInfo shows the banner, hides
     * the entry, and swaps them back after the delay.
     */
    private View promptInfoLayout;
    private View ruleEntryView;
    /**
     * Set only by a non-empty load; while it is null, isInsuranceNeeded returns false and
     * openInsuranceWeb does nothing.
     */
    private SignStatus signStatus;

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SignListActivity.class), requestCode);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SignListActivity.class));
    }

    /**
     * Must run before super.onCreate, because a theme set with setTheme only applies to views that
     * have not been created yet.
     */
    private void initStatusBar() {
        // 设置状态栏字体深色
        setTheme(R.style.GlobalActivityTheme);
        StatusBarLightingCompat.setStatusBarBgLightning(this, true, getResources().getColor(R.color.white));
    }

    /**
     * Must run after setContentView, since findViewById finds nothing before the layout is
     * inflated.
     */
    private void initView() {
        initTitleBar();

        ruleEntryView = findViewById(R.id.rl_info);
        ruleEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = "https://pay.example/h5views/coupon_rules.html?type=payment";
                // Adds showclosebar=true and the trip city id read from PayBaseParamUtil; with
                // city id 1, the query ends in &fcityid=1.
                String wholeUrl = str + "&showclosebar=true&fcityid=" + PayBaseParamUtil.getParam(SignListActivity.this, "trip_city_id");
                WebBrowserUtil.openUrl(SignListActivity.this, wholeUrl, "");
            }
        });

        // Outside the home area the default-pay title switches to the roaming text; inside it, the
        // text from the layout stays.
        if (!AreaUtil.isHomeArea(this)) {
            TextView textView = findViewById(R.id.tv_default_pay_title);
            textView.setText(R.string.wallet_pay_sign_guide_title_roaming);
        }

        promptInfoLayout = findViewById(R.id.ll_prompt_info);
        // The adapter sends item taps, type choices and auto-pay switch changes back to this
        // activity through OnPayMethodClickListener.
        adapter = new SignListAdapter(this);
        adapter.setOnPayMethodClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        retryLayout = findViewById(R.id.layout_retry);
        retryButton = (TextView) findViewById(R.id.tv_retry);
        // Retry only sends the status request again; the retry layout is hidden only when a
        // non-empty result reaches onSignStatusLoaded.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // Both popups are built once here and reused; every show is preceded by setData, which
        // fills them again.
        signPopupFragment = new SignPopupFragment();
        signTypePopupFragment = new SignTypePopupFragment();
    }

    /**
     * The one path for requesting the status, used by onCreate, retry and the result handlers.
     */
    private void loadData() {
        presenter.requestSignStatus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Theme and status bar first, then the layout, then the presenter, because initView and
        // loadData both need the presenter and the views.
        initStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_activity_sign_list);
        presenter = new SignListPresenter(this);
        initView();
        loadData();
    }

    @Override
    public void showEmptyView() {
        // Only the retry layout is shown; the adapter is not cleared, so a list loaded earlier
        // stays behind it.
        retryLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadingDialog(String message) {
        // Loading dialogs can always be cancelled by the user.
        showProgressDialog(message, true);
    }

    @Override
    public void showProgressDialog(String message, boolean cancelable) {
        if (progressDialogFragment != null) {
            progressDialogFragment.dismiss();
        }

        progressDialogFragment = new WalletProgressDialogFragment();
        progressDialogFragment.setIndeterminateDrawable(R.drawable.wallet_loading_progress_bar);
        progressDialogFragment.setContent(message, cancelable);
        if (!progressDialogFragment.isAdded()) {
            progressDialogFragment
                    .show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onSignStatusLoaded(SignStatus data) {
        if (data == null || data.signInfoArrayList == null || data.signInfoArrayList.isEmpty()) {
            showEmptyView();
        } else {
            signStatus = data;
            retryLayout.setVisibility(View.GONE);
            showPromptInfo(data.promptInfo);
            adapter.setData(data.signInfoArrayList, data.autoPayInfoList, data.insurance);
            reportAutoPayStatus(data);
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (progressDialogFragment != null) {
            progressDialogFragment.dismiss();
        }
    }

    @Override
    public void openWebUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            WalletWebActivityIntent intent = new WalletWebActivityIntent();
            intent.setWebUrl(url);
            startActivityForResult(intent, REQUEST_WEB);
        }
    }

    @Override
    public void showErrorToast(String errorHint) {
        // Falls back to the network-failure string when the hint is null or empty, then redraws
        // every row from the adapter's current data.
        PayBaseToast.show(this, TextUtils.isEmpty(errorHint)
                ? getResources().getString(R.string.wallet_toast_network_failed) : errorHint);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSignInfoSelected(SignInfo signInfo) {
        startSign(signInfo);
    }

    @Override
    public void onSignItemClicked(final SignInfo signInfo) {
        if (signInfo.signStatus == 0) {
            /*
             * 未签约状态点击：
             * 133/134渠道且存在代扣类型选项时弹框选择签约类型
             * 否则直接签约
             * */
            if ((signInfo.channelId == 134 || signInfo.channelId == 133) && signInfo.withholdTypeOptions != null) {
                // initView already builds this popup; the null check rebuilds it only when the
                // field is empty.
                if (signTypePopupFragment == null) {
                    signTypePopupFragment = new SignTypePopupFragment();
                }
                // The SignInfo passed back for the picked type is what gets signed, not the item
                // that was tapped.
                signTypePopupFragment.setData(signInfo, new SignTypePopupFragment.OnTypeClickListener() {
                    @Override
                    public void onTypeClick(SignInfo selectedInfo) {
                        signTypePopupFragment.dismiss();
                        startSign(selectedInfo);
                    }
                });
                signTypePopupFragment.show(getSupportFragmentManager(), "popup");
            } else {
                startSign(signInfo);
                // startSign already tracks its own credit-card event, so a direct credit-card sign
                // reports two events.
                if (Channel.isCreditCard(signInfo.channelId)) {
                    OmegaUtils.trackEvent(this, "fin_wallet_payment_set_pasfree_forecard_ck");
                }
            }
        } else {
            showSignPopup(signInfo);
        }
    }

    private void showSignPopup(final SignInfo signInfo) {
        // Example: status 1, defaultFlag 0, channel 169 gives PRIORITY_PAY, DIDI_PAY_SETTING,
        // MANAGER_BANK_CARD, CLOSE_NO_PASSWORD in that order. Status 4 gives OPEN_NO_PASSWORD and
        // UNLINK_BANK_CARD. Any other status adds no items.
        ArrayList<SignPopupFragment.ContentItem> contentItems = new ArrayList<>();
        if (signInfo.signStatus == 1) {
            if (signInfo.defaultFlag == 0) {
                contentItems.add(SignPopupFragment.ContentItem.PRIORITY_PAY);
            }
            if (signInfo.channelId == 426) {
                contentItems.add(SignPopupFragment.ContentItem.DCEP_PAY_SETTING);
            }
            if (signInfo.channelId == 169) {
                contentItems.add(SignPopupFragment.ContentItem.DIDI_PAY_SETTING);
                contentItems.add(SignPopupFragment.ContentItem.MANAGER_BANK_CARD);
            }
            // For status 1 exactly one close item is added: the service variant for channel 405,
            // the plain one for every other channel.
            if (signInfo.channelId == 405) {
                contentItems.add(SignPopupFragment.ContentItem.CLOSE_NO_PASSWORD_SERVICE);
            } else {
                contentItems.add(SignPopupFragment.ContentItem.CLOSE_NO_PASSWORD);
            }
        } else if (signInfo.signStatus == 4) {
            contentItems.add(SignPopupFragment.ContentItem.OPEN_NO_PASSWORD);
            contentItems.add(SignPopupFragment.ContentItem.UNLINK_BANK_CARD);
        }
        // Tracked each time the popup opens for a credit-card channel, whatever the status.
        if (Channel.isCreditCard(signInfo.channelId)) {
            OmegaUtils.trackEvent(this, "pas_creditcard_suc_ck");
        }

        signPopupFragment.setData(contentItems, new SignPopupFragment.OnItemClickListener() {
            @Override
            public void onItemClick(int type) {
                // The popup is dismissed before dispatching, and the clicked value is matched
                // against each ContentItem's getType.
                signPopupFragment.dismiss();
                if (type == SignPopupFragment.ContentItem.PRIORITY_PAY.getType()) {
                    // 默认支付
                    presenter.setDefaultPay(signInfo.channelId, signInfo.signScene);
                } else if (type == SignPopupFragment.ContentItem.OPEN_NO_PASSWORD.getType()) {
                    // 开通免密
                    presenter.openNoPassword(signInfo, 2);
                } else if (type == SignPopupFragment.ContentItem.CLOSE_NO_PASSWORD.getType()
                        || type == SignPopupFragment.ContentItem.CLOSE_NO_PASSWORD_SERVICE.getType()) {
                    // 取消免密支付
                    if (isInsuranceNeeded()) {
                        // While insurance is shown and unchecked, the guide dialog replaces the
                        // close flow; its cancel button still unbinds with accountType 1.
                        showUnbindGuide(signInfo.channelId, 1, signInfo.signScene);
                        return;
                    }
                    if (signInfo.channelId == 169) {
                        // 该渠道不走原生解绑，跳转H5页面，成功后刷新列表
                        String url = "https://checkstand.example/checkstand/index.html#/agreementPay/retain?resource=noCheck";
                        // Channel 169 closes on a web page opened through the pay SDK with the
                        // token; the list reloads only on a success code.
                        DiDiPaySDK.openPageByUrl(SignListActivity.this, url,
                                PayBaseParamUtil.getStringParam(SignListActivity.this, "token"),
                                null,
                                (resultCode, resultMsg, result) -> onPaymentResult(resultCode, resultMsg, result));
                        return;
                    }
                    // Other channels confirm in a native dialog with accountType 1; unlinking a
                    // card uses accountType 2.
                    showCancelConfirm(signInfo.channelId, 1, signInfo.signScene, signInfo.title);
                } else if (type == SignPopupFragment.ContentItem.UNLINK_BANK_CARD.getType()) {
                    // 解绑银行卡
                    showCancelConfirm(signInfo.channelId, 2, signInfo.signScene, signInfo.title);
                } else if (type == SignPopupFragment.ContentItem.DIDI_PAY_SETTING.getType()) {
                    // 支付设置
                    openPaySettingPage();
                } else if (type == SignPopupFragment.ContentItem.MANAGER_BANK_CARD.getType()) {
                    // 管理银行卡
                    openCardManagePage();
                } else if (type == SignPopupFragment.ContentItem.DCEP_PAY_SETTING.getType()) {
                    // outPartnerID and planId are sent as merchantId and planId, each only when it
                    // is non-null.
                    openDcepPaySettingPage(signInfo.outPartnerID, signInfo.planId);
                }
            }

            // Any code other than DDPSDKCodeSuccess leaves the list as it is.
            private void onPaymentResult(DDPSDKCode resultCode, String resultMsg, Map<?, ?> result) {
                if (resultCode == DDPSDKCode.DDPSDKCodeSuccess) {
                    loadData();
                }
            }
        });
        signPopupFragment.show(getSupportFragmentManager(), "popup");
    }

    private void initTitleBar() {
        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.wallet_pay_method_title);
        titleBar.setRightVisible(View.INVISIBLE);
        titleBar.setTitleBarLineVisible(View.GONE);
        titleBar.setVisibility(View.VISIBLE);
        // Back finishes the screen without setting a result.
        titleBar.setLeftImage(R.drawable.common_title_bar_btn_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showPromptInfo(PromptInfo promptInfo) {
        // The shown flag is kept by WalletSPHelper and checked first, so once set the banner never
        // shows again, whatever the data.
        if (WalletSPHelper.getInstance().isPromptShown(this)) {
            return;
        }

        // Returning here leaves the flag unset, so a later load with a message can still show the
        // banner.
        if (promptInfo == null || TextUtils.isEmpty(promptInfo.message)) {
            return;
        }

        ImageView icon = (ImageView) findViewById(R.id.iv_prompt_icon);
        TextView prompt = (TextView) findViewById(R.id.tv_prompt_string);

        if (!TextUtils.isEmpty(promptInfo.iconUrl)) {
            Glide.with(this)
                    .load(promptInfo.iconUrl)
                    .into(icon);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        prompt.setText(promptInfo.message);

        promptInfoLayout.setVisibility(View.VISIBLE);
        ruleEntryView.setVisibility(View.GONE);

        // After PROMPT_DISMISS_DELAY_MS the banner hides and the rule entry shows again.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                promptInfoLayout.setVisibility(View.GONE);
                ruleEntryView.setVisibility(View.VISIBLE);
            }
        }, PROMPT_DISMISS_DELAY_MS);

        // Set only after the banner has been made visible.
        WalletSPHelper.getInstance().setPromptShown(this, true);
    }

    private void startSign(SignInfo signInfo) {
        // The presenter handles the sign flow; the credit-card event is tracked right after the
        // request is made.
        presenter.sign(signInfo);
        if (Channel.isCreditCard(signInfo.channelId)) {
            OmegaUtils.trackEvent(this, "pas_creditcard_open_ck");
        }
    }

    private void openInsuranceWeb() {
        // Does nothing without a loaded status or insurance; it uses REQUEST_INSURANCE, so any
        // return reloads, whatever the result code.
        if (signStatus != null && signStatus.insurance != null) {
            WebSignParam webSignParam = new WebSignParam();
            webSignParam.context = this;
            webSignParam.url = signStatus.insurance.textUrl;
            webSignParam.requestCode = REQUEST_INSURANCE;
            WebBrowserUtil.openSignPage(webSignParam);
        }
    }

    private void openCardManagePage() {
        // Opens the card-management web page with the channelId parameter, the token as ticket and
        // page type MANAGECARD, passed under the model extra key.
        Map<String, String> params = new HashMap<>();
        params.put("channelId", "YOUR_CHANNEL_ID");
        DidipayWebParams didipayWebParams = new DidipayWebParams();
        didipayWebParams.pageType = PageType.MANAGECARD;
        didipayWebParams.url = UrlUtil.appendParams("https://checkstand.example/checkstand/index.html#/cardManage/list", params);
        didipayWebParams.ticket = PayBaseParamUtil.getStringParam(this, "token");
        Intent intent = new Intent(this, DidipayWebActivity.class);
        intent.putExtra("didipay_extra_key_model", didipayWebParams);
        startActivityForResult(intent, REQUEST_CARD_MANAGE);
    }

    private void openPaySettingPage() {
        // Same setup as the card page but with type PAYORDERSETTING; it shares REQUEST_PAY_SETTING
        // with the DCEP page, so both reload on the same result code.
        Map<String, String> params = new HashMap<>();
        params.put("channelId", "YOUR_CHANNEL_ID");
        DidipayWebParams didipayWebParams = new DidipayWebParams();
        didipayWebParams.pageType = PageType.PAYORDERSETTING;
        didipayWebParams.url = UrlUtil.appendParams("https://checkstand.example/checkstand/index.html#/paySetting?source=app", params);
        didipayWebParams.ticket = PayBaseParamUtil.getStringParam(this, "token");
        Intent intent = new Intent(this, DidipayWebActivity.class);
        intent.putExtra("didipay_extra_key_model", didipayWebParams);
        startActivityForResult(intent, REQUEST_PAY_SETTING);
    }

    private void openDcepPaySettingPage(String outPartnerID, String planId) {
        //DCEP 预支订单设置
        Map<String, String> params = new HashMap<>();
        DidipayWebParams didipayWebParams = new DidipayWebParams();
        didipayWebParams.pageType = PageType.PAYORDERSETTING;
        if (outPartnerID != null) {
            params.put("merchantId", outPartnerID);
        }
        if (planId != null) {
            params.put("planId", planId);
        }
        didipayWebParams.url = UrlUtil.appendParams("https://checkstand.example/checkstand/index.html#/paySetting/noCheckDCEP", params);
        didipayWebParams.ticket = PayBaseParamUtil.getStringParam(this, "token");
        Intent intent = new Intent(this, DidipayWebActivity.class);
        intent.putExtra("didipay_extra_key_model", didipayWebParams);
        startActivityForResult(intent, REQUEST_PAY_SETTING);
    }

    private void reportAutoPaySwitch(final AutoPayInfo autoPayInfo, boolean open) {
        // Only ids "1" and "2" are tracked, each with its own event; example: id "2" with open
        // true sends the second event with open=1. Other ids and a null item send nothing.
        if (autoPayInfo != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("open", open ? 1 : 0);
            if (TextUtils.equals(autoPayInfo.id, "1")) {
                OmegaUtils.trackEventWithParams(this, "tone_p_x_wallet_payment_travelcard_ck", map);
            } else if (TextUtils.equals(autoPayInfo.id, "2")) {
                OmegaUtils.trackEventWithParams(this, "tone_p_x_wallet_payment_tehuifanli_ck", map);
            }
        }
    }

    private void reportAutoPayStatus(SignStatus data) {
        // Sends one exposure event for each auto-pay item whose id is "1" or "2", on every
        // non-empty load.
        if (data != null && data.autoPayInfoList != null) {
            for (AutoPayInfo autoPayInfo : data.autoPayInfoList) {
                if (TextUtils.equals(autoPayInfo.id, "1")) {
                    OmegaUtils.trackEvent(this, "tone_p_x_wallet_payment_travelcard_sw");
                } else if (TextUtils.equals(autoPayInfo.id, "2")) {
                    OmegaUtils.trackEvent(this, "tone_p_x_wallet_payment_tehuifanli_sw");
                }
            }
        }
    }

    @Override
    public void onAutoPaySwitchChanged(AutoPayInfo autoPayInfo, boolean isOpen) {
        // The switch is sent to the presenter first, then tracked whatever the request's outcome.
        presenter.switchAutoPay(autoPayInfo, isOpen);
        reportAutoPaySwitch(autoPayInfo, isOpen);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Card-management and pay-settings returns reload only when the result code equals 131074;
        // any other code keeps the current list.
        if (requestCode == REQUEST_CARD_MANAGE || requestCode == REQUEST_PAY_SETTING) {
            if (resultCode == 131074) {
                loadData();
            }
        } else if (requestCode == REQUEST_INSURANCE) {
            // The insurance page always reloads, so a newly checked insurance is seen by
            // isInsuranceNeeded.
            loadData();
        } else if (requestCode == REQUEST_WEB) {
            // The same request that loadData makes; request codes not listed here are ignored.
            presenter.requestSignStatus();
        }
    }

    @Override
    public Context getContext() {
        // The presenter gets its Context and FragmentActivity from this screen through these two
        // methods.
        return this;
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    private void unbindSign(final int channelId, int accountType, String signScene) {
        // The presenter sends the cancel request; credit-card channels also track the confirm tap.
        presenter.cancelSign(channelId, accountType, signScene);
        if (Channel.isCreditCard(channelId)) {
            OmegaUtils.trackEvent(this, "pas_creditcard_unbindconfirm_ck");
        }
    }

    private void showCancelConfirm(final int channelId, final int accountType, final String signScene, String cardTitle) {
        // The title is a prefix chosen by channel plus cardTitle; example: channel 136 with
        // accountType 2 gives the cancel-bind text followed by the card title. Unlisted channels,
        // and 136 with another accountType, keep an empty prefix, so the title is only cardTitle.
        String hintTitle = "";
        switch (channelId) {
            case 133:
            case 134:
            case 144:
            case 161:
                hintTitle = getString(R.string.wallet_dialog_confirm_cancel_sign);
                break;
            case 136:
                if (accountType == 1) {
                    //签约
                    hintTitle = getString(R.string.wallet_dialog_confirm_cancel_sign);
                } else if (accountType == 2) {
                    //绑定
                    hintTitle = getString(R.string.wallet_dialog_confirm_cancel_bind);
                }
                break;
            case 169:
                hintTitle = getString(R.string.wallet_dialog_confirm_cancel_sign);
                break;
            case 192:
                hintTitle = getString(R.string.wallet_dialog_confirm_cancel_sign);
                break;
            case 194:
                hintTitle = getString(R.string.wallet_dialog_confirm_cancel_sign);
                break;

            case 405:
                hintTitle = getString(R.string.wallet_dialog_confirm_cancel_sign);
                break;
            case 150:
                hintTitle = getString(R.string.wallet_dialog_confirm_cancel_bind);
                break;
            case 162:
                hintTitle = getString(R.string.wallet_dialog_confirm_cancel_bind);
                break;
            case 426:
                hintTitle = getString(R.string.wallet_dialog_confirm_cancel_sign);
                break;
            default:
                break;
        }
        hintTitle += cardTitle;
        // Unbinding happens only when the user confirms; dismissing the dialog changes nothing.
        SignListDialogUtil.showConfirmDialog(this,
                hintTitle,
                getString(R.string.wallet_dialog_cancel_sign_subtitle),
                new PayChinaDialog.OkCallback() {
                    @Override
                    public void onOk() {
                        unbindSign(channelId, accountType, signScene);
                    }
                });
    }

    private boolean isInsuranceNeeded() {
        // True only when a status has loaded, it has insurance, isShow is 1 and check is 0.
        return signStatus != null && signStatus.insurance != null
                && signStatus.insurance.isShow == 1 && signStatus.insurance.check == 0;
    }

    private void showUnbindGuide(final int channelId, final int accountType, final String signScene) {
        // OK opens the insurance page without unbinding; cancel unbinds at once, skipping the
        // confirm dialog that showCancelConfirm would show.
        SignListDialogUtil.showInsuranceGuideDialog(this, new PayChinaDialog.Callback() {
            @Override
            public void onOk() {
                openInsuranceWeb();
                OmegaUtils.trackEvent(SignListActivity.this, "tone_p_x_wallet_payment_payment_pop_guide_ck");
            }

            @Override
            public void onCancel() {
                unbindSign(channelId, accountType, signScene);
                OmegaUtils.trackEvent(SignListActivity.this, "tone_p_x_wallet_payment_payment_pop_not_ck");
            }
        });
    }
}
