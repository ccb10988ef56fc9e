/*
 * Shows a payment confirmation panel and switches it between loading, error, content and result
 * panes by toggling the visibility of sibling layouts. update() is the main entry point. It stores
 * a height mode, resizes the container, shows the content pane, then fills the amount, order,
 * discount, fee and balance rows, the payment-method row, and the contract switch with the pay
 * button. Taps are routed through onClick to the MainViewCallback given to addListener, and
 * nothing is forwarded until that listener is set. The balance and contract display states are
 * written to DidipayCache as the codes "0", "1" or "2", and tracking events carry whether the last
 * model had an available discount.
 */
package com.didi.didipay.pay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.didipay.R;
import com.didi.didipay.pay.eventbus.DidipayEventBus;
import com.didi.didipay.pay.listenter.MainViewCallback;
import com.didi.didipay.pay.model.AgreementDiscountInfo;
import com.didi.didipay.pay.model.DidipayCardInfo;
import com.didi.didipay.pay.model.DidipayChangeInfo;
import com.didi.didipay.pay.model.DidipayDiscount;
import com.didi.didipay.pay.model.DidipayExtraInfo;
import com.didi.didipay.pay.model.DidipayFeeInfo;
import com.didi.didipay.pay.model.DidipayGetPayInfo;
import com.didi.didipay.pay.model.DidipayOrderInfo;
import com.didi.didipay.pay.model.PayLoadState;
import com.didi.didipay.pay.net.response.DidipayResultInfoResponse;
import com.didi.didipay.pay.util.ContractUtil;
import com.didi.didipay.pay.util.DidiPayTransformUtls;
import com.didi.didipay.pay.util.DidipayCache;
import com.didi.didipay.pay.util.DidipayMoneyTextUtil;
import com.didi.didipay.pay.util.OmegaUtils;
import com.didi.didipay.pay.util.PreferencesUtil;
import com.didi.didipay.pay.util.ViewUtil;
import com.didi.didipay.pay.view.errorstate.DidipayErrorStateView;
import com.didi.didipay.pay.view.password.PsdUtil;
import com.didi.didipay.pay.view.widget.DidiPayContractItemView;
import com.didi.didipay.pay.view.widget.DidipayPayItemView;
import com.didi.didipay.pay.view.widget.DidipayShowResultView;
import com.didi.didipay.pay.view.widget.DidipayTitleView;
import com.valrelin.ui.loadingstate.DidipayLoadingStateView;

import java.util.HashMap;

/**
 * Acts as the IPayMainView implementation and returns itself from getView. It is also the shared
 * click handler for the title close icon, the pay-method row, the discount row and the pay button.
 */
public class DidipayMainView extends LinearLayout implements IPayMainView, IResetHeight, View.OnClickListener {

    // 页面内容
    private LinearLayout mContentView;
    private LinearLayout mContentContainer;
    private DidipayTitleView mTitleView;

    // 加载页面
    private LinearLayout mLoadingView;
    private DidipayLoadingStateView mLoadingBar;

    // 错误页面
    private LinearLayout mErrorLayout;
    private DidipayErrorStateView mErrorView;

    // 支付信息
    private TextView mAmountTV;
    private DidipayPayItemView mOrderInfoView;
    private DidipayPayItemView mPayMethodView;
    private DidipayPayItemView mChangeView;
    private DidipayPayItemView mFeeView;
    private DidipayPayItemView mDiscountView;
    private DidiPayContractItemView mContractView;
    private TextView mDiscountTip;
    private TextView mPayBtn;
    private ImageView mPayLoadView;
    /**
     * Holds the first card that is both selected and displayed, even when that card needs signing.
     * It is only assigned, never cleared, so an update with no matching card leaves the previous
     * value in place.
     */
    private DidipayCardInfo mCardInfo;
    private DidipayShowResultView resultView;
    private RelativeLayout priceLayout;

    private MainViewCallback mListener;
    /**
     * Makes update send the "fin_pay_detail_sw" event only on the first call for this view
     * instance.
     */
    private boolean firstShow = true;
    /**
     * Recomputed on each update and read by trackEvent for the display_minus attribute.
     */
    private boolean hasDiscountsInfo = false;

    public DidipayMainView(Context context) {
        super(context);

        init();
    }

    public DidipayMainView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Returns true only for a non-null, non-empty string that is not the word null in any letter
     * case; for example, "NULL" gives false and "0" gives true.
     */
    private boolean checkNull(String str) {
        return str != null && !str.toLowerCase().equals("null") && !TextUtils.isEmpty(str);
    }

    /**
     * Returns 2 when the contract section will be shown and 1 otherwise; update saves this value
     * to preferences before calling resetHeight.
     */
    private int getViewHeightMode(final DidipayGetPayInfo model) {
        if (isShowContract(model)) {
            return 2;
        }
        return 1;
    }

    /**
     * The layout must be inflated before any findViewById call, or every field below would be
     * null.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_main, this);

        mContentView = findViewById(R.id.didipay_main_contentlayout);
        mContentContainer = findViewById(R.id.didipay_main_content_container);

        mLoadingView = findViewById(R.id.didipay_main_loadinglayout);
        mLoadingBar = findViewById(R.id.didipay_main_loadinglayout_view);

        mErrorLayout = findViewById(R.id.didipay_main_errlayout);
        mErrorView = findViewById(R.id.didipay_main_errlayout_view);

        mTitleView = findViewById(R.id.didipay_main_title);

        mAmountTV = findViewById(R.id.didipay_main_amount);
        mOrderInfoView = findViewById(R.id.didipay_main_order);
        mPayMethodView = findViewById(R.id.didipay_main_pay_method);
        mChangeView = findViewById(R.id.didipay_main_change);
        mFeeView = findViewById(R.id.didipay_main_fee);
        // The pay-method and discount rows get their click listener here, once. The pay button
        // gets it later, in initContractViewAndPayBtn, and only when the model has extra_info.
        mPayMethodView.setOnClickListener(this);
        mDiscountView = findViewById(R.id.didipay_main_discount);
        mDiscountView.setOnClickListener(this);
        mContractView = findViewById(R.id.didipay_main_contract);

        mDiscountTip = findViewById(R.id.didipay_main_discount_tip);
        // Strikes through the discount tip, which initPayInfo fills with origin_info.
        mDiscountTip.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mDiscountTip.getPaint().setAntiAlias(true);

        mPayBtn = findViewById(R.id.didipay_main_paybtn);
        mPayLoadView = findViewById(R.id.didipay_pay_loading);
        resultView = findViewById(R.id.didipay_main_show_result);
        priceLayout = findViewById(R.id.didipay_price_layout);
        initTitle();
    }

    /**
     * Picks the first card that is both selected and displayed. Its name goes on the row only if
     * it does not need signing, while mCardInfo is set either way. The returned-early case is a
     * null model or no such card.
     */
    private void initCardMessage(DidipayGetPayInfo model) {
        if (isCardUnAvaliable(model)) {
            return;
        }
        DidipayCardInfo disPlayCard = null;
        // 确定显示的卡片信息
        for (DidipayCardInfo card : model.bank_card_list) {
            if (card.isSelected() && card.isDisplay()) {
                if (!card.needSign()) {
                    disPlayCard = card;
                }
                mCardInfo = card;
                break;
            }
        }
        if (disPlayCard != null) {
            mPayMethodView.setRightText(disPlayCard.dispay_name);
        }
        // combine_pay_desc takes priority; the card's sub_display_name is used only when that
        // description is empty.
        String desc = model.extra_info != null ? model.extra_info.combine_pay_desc : null;
        mPayMethodView.setDescText(desc, R.color.color_999999);
        boolean isHaveDiscription = !TextUtils.isEmpty(desc);
        if (TextUtils.isEmpty(desc) && mCardInfo != null && !TextUtils.isEmpty(mCardInfo.sub_display_name)) {
            mPayMethodView.setDescText(mCardInfo.sub_display_name, R.color.color_999999);
            isHaveDiscription = true;
        }
        // The row is 39dp tall without a description line and 45dp with one, so a card with a sub
        // name grows the row by 6dp.
        int height = PsdUtil.dp2px(getContext(), 39);
        if (isHaveDiscription) {
            height = PsdUtil.dp2px(getContext(), 45);
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        mPayMethodView.setLayoutParams(layoutParams);
    }

    /**
     * nPayBtnStr is the button text while the contract switch is checked, and pPayBtnStr is used
     * otherwise. The contract view's tag keeps the user's last switch choice as a Boolean across
     * repeated updates.
     */
    private void initContractViewAndPayBtn(DidipayGetPayInfo model, final String nPayBtnStr, final String pPayBtnStr) {
        if (model == null || model.extra_info == null) {
            return;
        }
        final boolean isNeedSign = model.extra_info.isNeedSign();
        final boolean selectedSign = model.extra_info.isSelectedSign();
        final boolean switchHidden = model.extra_info.isSwitchHidden();
        mPayBtn.setOnClickListener(this);
        // When no signing is needed, this hides the contract, caches status "0" and returns before
        // the discount, protocol text and switch listener are set up.
        if (!isNeedSign) {
            mPayBtn.setText(pPayBtnStr);
            mContractView.setVisibility(View.GONE);
            setContractShowStatus(false, false);
            return;
        } else {
            //如果做过协议勾选，不更新
            if (mContractView.getVisibility() != View.VISIBLE) {
                // Server defaults for the switch apply only on the transition to visible. Later
                // updates rely on the tag written here or by the switch listener.
                mContractView.setVisibility(View.VISIBLE);
                mContractView.setSwitchChecked(selectedSign);
                mPayBtn.setText(selectedSign ? nPayBtnStr : pPayBtnStr);
                setContractShowStatus(isShowContract(model), selectedSign);
                mContractView.setTag(selectedSign);
                if (switchHidden) {
                    mContractView.setSwitchVisibility(false);
                }
            }
        }
        // The agreement discount line is shown only while the switch is checked and the discount
        // info says to show non-empty text.
        final AgreementDiscountInfo agreementDiscountInfo = model.extra_info.getAgreementDiscountInfo();
        if (agreementDiscountInfo != null && agreementDiscountInfo.showDiscount()
                && !TextUtils.isEmpty(agreementDiscountInfo.discount_info)
                && mContractView.isSwitchChecked()) {
            mContractView.setDiscountInfo(agreementDiscountInfo.discount_info);
            mContractView.setDiscountInfoVisibility(true);
        } else {
            mContractView.setDiscountInfoVisibility(false);
        }
        // Re-applies the remembered choice so that a later update does not reset the switch or
        // button text to the server's selectedSign.
        if (mContractView.getTag() != null && mContractView.getTag() instanceof Boolean) {
            final boolean checked = (boolean) mContractView.getTag();
            mContractView.setSwitchChecked(checked);
            mPayBtn.setText(checked ? nPayBtnStr : pPayBtnStr);
        }
        // Replaced on each update. A toggle rewrites the button text, caches status "1" or "2",
        // saves the choice in the tag and shows or hides the discount line to match.
        mContractView.setSwitchClickListener(new DidiPayContractItemView.ISwitchClickListener() {
            @Override
            public void onClick(boolean isSwitchCheck) {
                mPayBtn.setText(isSwitchCheck ? nPayBtnStr : pPayBtnStr);
                setContractShowStatus(true, isSwitchCheck);
                mContractView.setTag(isSwitchCheck);
                boolean showDiscount = agreementDiscountInfo != null && agreementDiscountInfo.showDiscount()
                        && !TextUtils.isEmpty(agreementDiscountInfo.discount_info) && isSwitchCheck;
                if (showDiscount) {
                    mContractView.setDiscountInfo(agreementDiscountInfo.discount_info);
                }
                mContractView.setDiscountInfoVisibility(showDiscount);
            }
        });

        String contractStr;
        // Builds the agreement message followed by the formatted title only when both are present;
        // otherwise the default resource string is used.
        boolean hasProtocol = !TextUtils.isEmpty(model.extra_info.agreement_display_message)
                && !TextUtils.isEmpty(model.extra_info.agreement_info_title);
        if (hasProtocol) {
            contractStr = model.extra_info.agreement_display_message
                    + DidiPayTransformUtls.createProtocol(model.extra_info.agreement_info_title);
        } else {
            contractStr = getContext().getResources().getString(R.string.didipay_agree_procotol);
        }
        // Marks where the clickable part starts. For example, a 9-character display message
        // highlights from index 9 to the end of protocolStr. Without a protocol, the fixed offset
        // 5 into the default string is used.
        int startIndex = hasProtocol ? model.extra_info.agreement_display_message.length() : 5;

        final String protocolStr = contractStr;
        final int len = protocolStr.length();
        mContractView.setProtocolTextColor(ContractUtil.getProtocolString(getContext(),
                protocolStr, startIndex, len), new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens agreement_info_url through the listener set by addListener.
                mListener.openProtocolPage(model.extra_info.agreement_info_url);
            }
        });

        // Falls back to the resource title when agreement_display_title is empty.
        String titleStr = TextUtils.isEmpty(model.extra_info.agreement_display_title) ?
                getContext().getResources().getString(R.string.didipay_agree_title)
                : model.extra_info.agreement_display_title;
        mContractView.setTopText(titleStr, R.color.color_000000);
    }

    @SuppressLint("ResourceAsColor")
    private void initPayInfo(DidipayGetPayInfo model, boolean isDecsShow) {
        if (model == null || model.order_info == null || model.extra_info == null) {
            return;
        }
        DidipayOrderInfo orderInfo = model.order_info;
        if (!TextUtils.isEmpty(model.extra_info.pay_info)) {
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "DIDIFD-Black.ttf");
            mAmountTV.setText(DidipayMoneyTextUtil.getMoneySS(model.extra_info.pay_info));
            mAmountTV.setTypeface(tf);
        }

        if (!TextUtils.isEmpty(orderInfo.body)) {
            mOrderInfoView.setRightText(orderInfo.body);
        }
        boolean isShowDiscountTip = model.extra_info != null && !TextUtils.isEmpty(model.extra_info.origin_info);
        // INVISIBLE rather than GONE keeps the tip's space in the price layout when there is no
        // original price.
        mDiscountTip.setVisibility(isShowDiscountTip ? View.VISIBLE : View.INVISIBLE);
        if (isShowDiscountTip) {
            mDiscountTip.setText(model.extra_info.origin_info);
        }
        // A null discount or display_type "0" clears the discount row and shows the no-coupon text
        // only when isDecsShow is set. Fee, balance and price padding are refreshed only in the
        // else branch, so here they keep their earlier state.
        if (model.discount == null || "0".equals(model.discount.display_type)) { // 不展示优惠券
            mDiscountView.resetText();
            if (isDecsShow) { // 展示描述
                mDiscountView.setRightText(getResources().getString(R.string.didipay_coupon_no_use), R.color.color_666666);
            }
        } else {
            // The fee row needs both a title and an amount; if either is empty, the row is GONE.
            boolean isFeeShow = orderInfo.fee_info != null
                    && !TextUtils.isEmpty(orderInfo.fee_info.title) && !TextUtils.isEmpty(orderInfo.fee_info.fee_amount);
            mFeeView.setVisibility(isFeeShow ? View.VISIBLE : View.GONE);
            if (isFeeShow) {
                mFeeView.setLeftText(orderInfo.fee_info.title);
                mFeeView.setRightText(orderInfo.fee_info.fee_amount);
            }
            // The balance row shows when the balance is displayable or display_type is "2". Its
            // text is darker (333333) for type "1" and lighter (999999) otherwise, and the row
            // starts checked when selected is "1".
            boolean isChangeShow = model.balance_info != null &&
                    (model.balance_info.isDisplay() || "2".equals(model.balance_info.display_type));
            mChangeView.setVisibility(isChangeShow ? View.VISIBLE : View.GONE);
            if (isChangeShow) {
                int descTextRes = "1".equals(model.balance_info.display_type) ?
                        R.color.color_333333 : R.color.color_999999;
                boolean isCheck = "1".equals(model.balance_info.selected) ;
                setChangeViewShowStatus(true,isCheck);
                mChangeView.setRightIconChooseAble(isCheck);
                mChangeView.setLeftText(model.balance_info.detail_name, descTextRes);
                mChangeView.setRightText(model.balance_info.balance_name, descTextRes);
                mChangeView.setTextSize(13);
                if(model.balance_info.isDisplay()){//支持切换
                    // Each toggle recaches the balance status and asks the listener to update with
                    // "1" for selected or "0" for not selected.
                    mChangeView.setSelectStateCallback(new DidipayPayItemView.SelectStateCallback() {
                        @Override
                        public void isRightIconSelected(boolean isIconSelect) {
                            setChangeViewShowStatus(true,isIconSelect);
                            mListener.updateChangeInfo(isIconSelect ? "1" : "0");
                        }
                    });
                }
            } else {
                setChangeViewShowStatus(false, false);
            }
            // update calls this before initContractViewAndPayBtn, so the contract visibility it
            // reads is the one left by the previous update.
            resetPricePadding();
            DidipayDiscount discount = model.discount;
            // Type "1" shows the info in the orange color. Other types use 333333 when the
            // description is shown and 999999 when it is not. Only type "1" gets the right arrow
            // icon.
            boolean useReduce = "1".equals(discount.display_type);
            int textColor = R.color.color_FC9153;
            if(!useReduce){
                textColor = isDecsShow ? R.color.color_333333 : R.color.color_999999;
            }
            mDiscountView.setLeftText(discount.title, R.color.color_FC9153);
            mDiscountView.setRightText(discount.info, textColor);
            mDiscountView.setDescText(discount.desc,textColor);
            mDiscountView.setRightIcon("1".equals(model.discount.display_type));
        }
    }

    /**
     * The close icon routes through onClick to onClose until showSuccess replaces this listener.
     */
    private void initTitle() {
        mTitleView.setLeftIcon(R.drawable.didipay_title_close);
        mTitleView.setLeftClickListener(this);
        mTitleView.setDrawable(getResources().getDrawable(R.drawable.didipay_pay_icon));
    }

    /**
     * Returns true for a null model, or when no card is both displayed and selected;
     * initCardMessage then leaves the row untouched.
     */
    private boolean isCardUnAvaliable(DidipayGetPayInfo model) {
        if (model == null) {
            return true;
        }
        for (DidipayCardInfo card : model.bank_card_list) {
            if (card.isDisplay() && card.isSelected()) {
                return false;
            }
        }
        return true;
    }

    private boolean isShowContract(DidipayGetPayInfo model) {
        return model != null && model.extra_info != null && model.extra_info.isNeedSign();
    }

    /**
     * Top padding is always 20dp. Bottom padding is 20dp while the contract is visible and 5dp
     * otherwise.
     */
    private void resetPricePadding() {
        if (mContractView.getVisibility() == VISIBLE) {
            priceLayout.setPadding(0, PsdUtil.dp2px(getContext(), 20), 0, PsdUtil.dp2px(getContext(), 20));
        } else {
            priceLayout.setPadding(0, PsdUtil.dp2px(getContext(), 20), 0, PsdUtil.dp2px(getContext(), 5));
        }
    }

    //余额显示状态：0-不显示；1-显示未选中；2-显示已选中
    private void setChangeViewShowStatus(boolean isChangeShow,boolean isChange) {
        if (!isChangeShow) {
            DidipayCache.getInstance().setChangeViewShowStatus("0");
        } else {
            DidipayCache.getInstance().setChangeViewShowStatus(isChange ? "2" : "1");
        }
    }

    /**
     * Caches "0" when no contract is needed, "1" when it is shown unchecked and "2" when it is
     * shown checked.
     */
    private void setContractShowStatus(boolean needContract, boolean selected) {
        if (!needContract) {//不需要签约
            DidipayCache.getInstance().setContractShowStatus(String.valueOf(0));
        } else {
            DidipayCache.getInstance().setContractShowStatus(String.valueOf(selected ? 2 : 1));
        }
    }

    /**
     * LOADING swaps the pay button for the spinner and starts its frame animation, which requires
     * the ImageView's drawable to be an AnimationDrawable. NORMAL only swaps visibility back, and
     * any other state changes nothing.
     */
    private void setPayLoadState(PayLoadState state) {
        if (state == PayLoadState.LOADING) {
            mPayBtn.setVisibility(View.GONE);
            mPayLoadView.setVisibility(View.VISIBLE);
            AnimationDrawable anim = (AnimationDrawable) mPayLoadView.getDrawable();
            anim.start();
        } else if (state == PayLoadState.NORMAL) {
            mPayBtn.setVisibility(View.VISIBLE);
            mPayLoadView.setVisibility(View.GONE);
        }
    }

    /**
     * Also restores the pay button, so a spinner left by showRefreshing is cleared whenever
     * content is shown again.
     */
    private void showContent() {
        mContentView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        setPayLoadState(PayLoadState.NORMAL);
    }

    /**
     * Adds display_minus as "true" or "false" from the last update's discount availability to the
     * shared tracking attributes before sending.
     */
    private void trackEvent(String tag) {
        HashMap<String, Object> param = OmegaUtils.getOmegaAttrs();
        if (hasDiscountsInfo) {
            param.put("display_minus", "true");
        } else {
            param.put("display_minus", "false");
        }
        OmegaUtils.trackEvent(tag, param);
    }

    @Override
    public void addListener(MainViewCallback listener) {
        this.mListener = listener;
    }

    @Override
    public void dismissLoading() {
        showContent();
    }

    /**
     * Unlike dismissLoading, this picks either content or error by the flag and also moves the
     * loading bar to HIDE_LOADING.
     */
    @Override
    public void hideLoading(boolean isError) {
        if (isError) {
            mContentView.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
        } else {
            mContentView.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
        }
        mLoadingView.setVisibility(View.GONE);
        mLoadingBar.setState(DidipayLoadingStateView.State.HIDE_LOADING);
    }

    /**
     * Clicks are dropped until addListener has been called. Each branch except close logs a
     * tracking event before calling the listener.
     */
    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v.getId() == R.id.didipay_title_left_icon) {
            mListener.onClose();
        } else if (v.getId() == R.id.didipay_main_pay_method) {
            trackEvent("fin_pay_detail_card_ck");
            mListener.gotoCardListPage();
        } else if (v.getId() == R.id.didipay_main_discount) {
            trackEvent("fin_pay_detail_minus_ck");
            mListener.getCouponInfo();
        } else if (v.getId() == R.id.didipay_main_paybtn) {
            trackEvent("fin_pay_detail_pay_ck");
            mListener.doPay();
        }
    }

    /**
     * Sizes the content container to fit; update calls this after saving the height mode.
     */
    @Override
    public void resetHeight() {
        ViewUtil.autoFitContainerHeight(mContentContainer);
    }

    /**
     * The error view is configured with the caller's config, and its retry or fail clicks go
     * straight to the given listener.
     */
    @Override
    public void showError(final DidipayErrorStateView.Config config, DidipayErrorStateView.ClickListener listener) {
        mContentView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorView.setupView(config);
        mErrorView.setFailViewClickListener(listener);
    }

    /**
     * Hides the content and error panes and shows the loading bar with the main loading text.
     */
    @Override
    public void showLoading() {
        mContentView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
        mLoadingBar.setState(DidipayLoadingStateView.State.LOADING_STATE);
        mLoadingBar.setText(getResources().getString(R.string.didipay_loding_main_text));
    }

    /**
     * Keeps the content visible and only turns the pay button into the spinner, so the filled
     * order details stay on screen while paying.
     */
    @Override
    public void showRefreshing() {
        mContentView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        setPayLoadState(PayLoadState.LOADING);
    }

    /**
     * Shows the result view over hidden content, error and loading panes. Both the result view's
     * close and the title icon now publish the completion event instead of calling onClose, and
     * the result countdown starts right away.
     */
    @Override
    public void showSuccess(DidipayResultInfoResponse response) {
        resultView.setVisibility(VISIBLE);
        resultView.setIResult(new IResultView() {
            @Override
            public void close() {
                DidipayEventBus.getPublisher().publish("didipay_event_pay_completion");
            }
        });
        mTitleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DidipayEventBus.getPublisher().publish("didipay_event_pay_completion");
            }
        });
        resultView.showData(response.getResultInfo());
        resultView.startCountDown();
        mContentView.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void update(final DidipayGetPayInfo model, boolean isDecsShow) {
        if (model == null) {
            return;
        }
        int mode = getViewHeightMode(model);
        PreferencesUtil.getInstance(getContext()).setHeightMode(mode);
        resetHeight();
        showContent();
        initPayInfo(model, isDecsShow);
        initCardMessage(model);
        // Hard-coded button labels are used when extra_info is missing; otherwise the
        // server-provided agreement and plain pay texts are used.
        String nPayBtnStr = model.extra_info == null ? "同意协议支付并开通" : model.extra_info.agreement_pay_btn_desc;
        String pPayBtnStr = model.extra_info == null ? "确认支付" : model.extra_info.pay_btn_desc;
        initContractViewAndPayBtn(model, nPayBtnStr, pPayBtnStr);
        // Computed after the rows are filled and before the first-show event, so that event
        // already carries the current discount flag.
        hasDiscountsInfo = model.discount != null && model.discount.isAvaiable();
        if (firstShow) {
            firstShow = false;
            trackEvent("fin_pay_detail_sw");
        }
    }
}
