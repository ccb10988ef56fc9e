/*
 * Presenter for choosing a payment card. It shows the card list, returns either a displayable
 * chosen card or a close to the main page through onMainBack, and opens web pages for binding a
 * new card or upgrading one. update stores the pay info that gotoBinding and upgradeCard read
 * their URLs from, so it must run before either of them. When a binding or upgrade page reports
 * result code 131074, its data is passed back with RESULT_CODE_BIND_SUCCESS.
 */
package com.didi.didipay.pay.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.didipay.pay.DidipayTask;
import com.didi.didipay.pay.eventbus.DidipayEventBus;
import com.didi.didipay.pay.model.DidipayCardItem;
import com.didi.didipay.pay.model.DidipayGetPayInfo;
import com.didi.didipay.pay.util.DidipayCache;
import com.didi.didipay.pay.util.DidipayUrlUtils;
import com.didi.didipay.pay.view.DidipayCardListView;
import com.didi.didipay.pay.view.ICardListView;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc : 选卡列表Presenter
 */
public class CardListPresenter extends BaseCardPresenter {

    public static final String KEY_CARD_SELECTED = "key_card_selected";

    public static final int RESULT_CODE_CLOSE = 0x2001;

    public static final int RESULT_CODE_CARD_SELECTED = 0x2002;

    public static final int RESULT_CODE_BIND_SUCCESS = 0x2003;

    protected final int REQUEST_CODE_BINDING = 0x3001;

    protected final int REQUEST_CODE_UPGRADE = 0x3002;

    private DidipayGetPayInfo mPayInfo;

    @Override
    public ICardListView getCardListView() {
        return new DidipayCardListView(getContext());
    }

    @Override
    public void onClose() {
        onMainBack(this, 4353, RESULT_CODE_CLOSE, null, true);
    }

    @Override
    public void onCardSelected(DidipayCardItem cardItem) {
        // Tapping a card whose isDisplay is false does nothing, and the list stays open.
        if (cardItem.isDisplay()) {
            Intent data = new Intent();
            data.putExtra(KEY_CARD_SELECTED, cardItem);
            onMainBack(this, 4353, RESULT_CODE_CARD_SELECTED, data, true);
        }
    }

    @Override
    public void update(Object object) {
        super.update(object);
        // The cast requires a DidipayGetPayInfo. A null object leaves mPayInfo null, and the
        // superclass skips the view update.
        mPayInfo = (DidipayGetPayInfo) object;
    }

    @Override
    public void gotoBinding() {
        if (mPayInfo.extra_info == null || mPayInfo.extra_info.bindCardInfo == null) {
            return;
        }

        DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", true);
        String prepayId = null;
        if (null != DidipayTask.getInstance().getPayParams()) {
            prepayId = DidipayTask.getInstance().getPayParams().prepay_id;
        }
        Map<String, String> mapPram = new HashMap<>();
        mapPram.put("prepay_id", prepayId);
        // credit_default_checked is sent only when a default credit selection is cached.
        if (!TextUtils.isEmpty(DidipayCache.getInstance().getDefaultSelectCredit())) {
            mapPram.put("credit_default_checked", "1");
        }

        String orderAmount = "";
        if (mPayInfo.order_info != null && !TextUtils.isEmpty(mPayInfo.order_info.total_amount)) {
            orderAmount = mPayInfo.order_info.total_amount;
        }

        HashMap<String, String> otherParams = new HashMap<>();
        if (!TextUtils.isEmpty(orderAmount)) {
            otherParams.put("order_amount", orderAmount);
        }

        // A non-empty discount query amount from the bind-card info overrides the order total
        // under the same order_amount key; for example, a total of "30" and a query amount of "25"
        // sends "25".
        if (mPayInfo.extra_info != null && mPayInfo.extra_info.bindCardInfo != null
                && !TextUtils.isEmpty(mPayInfo.extra_info.bindCardInfo.query_discount_order_amount)) {
            otherParams.put("order_amount", mPayInfo.extra_info.bindCardInfo.query_discount_order_amount);
        }

        otherParams.put("is_account_upgrade", "0");
        // These extras go through setOtherExtInfo rather than the URL; only prepay_id and the
        // credit flag are appended to the bind URL.
        setOtherExtInfo(otherParams);
        String webUrl = DidipayUrlUtils.appendParams(mPayInfo.extra_info.bindCardInfo.bind_card_url, mapPram);
        gotoH5Activity((Activity) getContext(), webUrl, REQUEST_CODE_BINDING);
    }

    @Override
    public void upgradeCard(String appendQuery) {
        if (mPayInfo.extra_info == null || mPayInfo.extra_info.bindCardInfo == null) {
            return;
        }

        // The card id is joined with a literal '&', and then the pay params' extInfo entries are
        // appended; when there are no pay params, extInfo stays null.
        String webUrl = mPayInfo.extra_info.bindCardInfo.card_sign_url + "&cardId=" + appendQuery;
        Map<String, String> extInfo = null;
        if (null != DidipayTask.getInstance().getPayParams()) {
            extInfo = DidipayTask.getInstance().getPayParams().extInfo;
        }
        webUrl = DidipayUrlUtils.appendParams(webUrl, extInfo);
        gotoH5Activity((Activity) getContext(), webUrl, REQUEST_CODE_UPGRADE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 131074 from the bind or upgrade page is forwarded; every other result is
        // ignored and the list stays shown. Unlike close and select, this call passes false as the
        // last argument to onMainBack.
        if ((requestCode == REQUEST_CODE_BINDING || requestCode == REQUEST_CODE_UPGRADE)
                && resultCode == 131074) {
            onMainBack(this, 4353, RESULT_CODE_BIND_SUCCESS, data, false);
        }
    }
}
