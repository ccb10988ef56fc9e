/*
 * Builds the payment center's card list: a back-arrow title, a container height fitted by
 * ViewUtil, and rows made from the pay info's bank cards plus an optional add-card row. The base
 * class calls initTitle while it is being constructed and getCardData on each update.
 */
package com.didi.didipay.pay.view;

import android.content.Context;

import com.didi.didipay.R;
import com.didi.didipay.pay.model.DidipayCardInfo;
import com.didi.didipay.pay.model.DidipayCardItem;
import com.didi.didipay.pay.model.DidipayGetPayInfo;
import com.didi.didipay.pay.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>支付中心 列表类</p>
 */

public class DidipayCardListView extends DidipayCardBaseView implements IResetHeight {

    public DidipayCardListView(Context context) {
        super(context);
    }

    /**
     * Runs from the base constructor after mContentView and mTitleView are found, so resetHeight
     * can fit the container before any data is shown.
     */
    @Override
    public void initTitle() {
        mTitleView.setLeftIcon(R.drawable.didipay_title_back);
        mTitleView.setTitle(getResources().getString(R.string.didipay_card_list_title));
        resetHeight();
    }

    /**
     * make the view size,fit appropriate size
     */
    @Override
    public void resetHeight() {
        ViewUtil.autoFitContainerHeight(mContentView);
    }

    /**
     * The object must be a DidipayGetPayInfo. Order: usable cards, cards needing signing, the
     * add-card row (only when bind-card info is given), then unusable cards.
     */
    @Override
    public List<DidipayCardItem> getCardData(Object obj) {
        // Any other type makes this cast throw ClassCastException.
        DidipayGetPayInfo info = (DidipayGetPayInfo) obj;

        List<DidipayCardItem> ret = new ArrayList<DidipayCardItem>();

        List<DidipayCardItem> mAvailableList = new ArrayList<DidipayCardItem>();
        List<DidipayCardItem> mNeedInitedList = new ArrayList<DidipayCardItem>();
        List<DidipayCardItem> mOthers = new ArrayList<DidipayCardItem>();

        if (info.bank_card_list != null && info.bank_card_list.size() > 0) {
            for (DidipayCardInfo item : info.bank_card_list) {
                // Invisible cards are skipped entirely; each remaining card is copied field by
                // field into a new row item.
                if (item.isInVisible()) {
                    continue;
                } else {
                    DidipayCardItem cardItem = new DidipayCardItem();
                    cardItem.icon = item.icon;
                    cardItem.dispay_name = item.dispay_name;
                    cardItem.desplay_type = item.display_type;
                    cardItem.selected = item.selected;
                    cardItem.info = item.info;
                    cardItem.desc = item.desc;
                    cardItem.special = item.special_hint;
                    cardItem.need_sign = item.need_sign;
                    cardItem.card_id = item.card_id;
                    cardItem.detail_type = item.detail_type;
                    // Sorting example: usable A, sign-needed B, unusable C, unusable money M,
                    // usable D gives A, D, B, then the add-card row if present, then M, C.
                    if (item.isDisplay()) {
                        if (item.needSign()) {//签约数据放在可用数据之后
                            mNeedInitedList.add(cardItem);
                        } else {
                            mAvailableList.add(cardItem);
                        }
                    } else {
                        //不能用
                        if (cardItem.isMoney()) {
                            // Each money card is inserted at index 0, so several of them end up in
                            // reverse input order ahead of the other unusable cards.
                            mOthers.add(0, cardItem);//放在第一个位置
                        } else {
                            mOthers.add(cardItem);
                        }
                    }
                }
            }
        }

        //初始化数据
        ret.addAll(mAvailableList);
        ret.addAll(mNeedInitedList);

        //新加绑卡数据
        DidipayCardItem newCardItem = new DidipayCardItem();
        // Without extra_info or its bindCardInfo, no add-card row is appended; when present, the
        // row is flagged with bindCard and sits between the usable and unusable cards.
        if (info.extra_info != null && info.extra_info.bindCardInfo != null) {
            newCardItem.icon = info.extra_info.bindCardInfo.icon;
            newCardItem.dispay_name = info.extra_info.bindCardInfo.title;
            newCardItem.desc = info.extra_info.bindCardInfo.desc;
            newCardItem.info = info.extra_info.bindCardInfo.card_disc_desc;
            newCardItem.bindCard = true;
            ret.add(newCardItem);
        }

        ret.addAll(mOthers);

        return ret;
    }
}
