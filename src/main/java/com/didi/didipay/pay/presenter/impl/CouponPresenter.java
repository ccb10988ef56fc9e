/*
 * Drives the coupon selection screen. onCreate creates the coupon view and registers this
 * presenter as its callback, update renders the first batch of coupon data, and updateCouponPage
 * appends later pages. Closing or picking a coupon returns to the main page through onMainBack
 * with RESULT_CODE_CLOSE or RESULT_CODE_COUPON_SELECTED, and a chosen coupon is carried as an
 * Intent extra under KEY_COUPON_SELECTED. The held activity reference is released in onDestroy.
 */
package com.didi.didipay.pay.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.didipay.pay.listenter.CouponViewCallback;
import com.didi.didipay.pay.model.DidipayCouponInfo;
import com.didi.didipay.pay.model.DidipayDiscount;
import com.didi.didipay.pay.net.DidipayHttpManager;
import com.didi.didipay.pay.presenter.IPresenter;
import com.didi.didipay.pay.view.DidipayCouponView;
import com.didi.didipay.pay.view.ICouponView;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.ArrayList;

/**
 * @desc : 卡券页面Presenter,处理卡券列表的UI展示，关闭事件回调，使用规则点击，以及卡券选中的数据返回
 */
public class CouponPresenter extends IPresenter<ICouponView> implements CouponViewCallback {

    public static final String KEY_COUPON_SELECTED = "key_coupon_selected";

    public static final int RESULT_CODE_CLOSE = 0x3001;

    public static final int RESULT_CODE_COUPON_SELECTED = 0x3002;

    private final int REQUEST_CODE_USE_RULE = 0x2001;

    private String mSelectedDetail;

    private ICouponView mCouponView;

    private DidipayCouponInfo mCouponInfo;

    private Activity mActivity;

    /**
     * The selected-detail string is sent with every page request in loadMoreCoupon.
     */
    public CouponPresenter(String selectedDetail) {
        mSelectedDetail = selectedDetail;
    }

    @Override
    public void onCreate() {
        if (getContext() != null) {
            mActivity = (Activity) getContext();
            mCouponView = new DidipayCouponView(getContext());
        }

        mCouponView.addListener(this);
        setView(mCouponView);
    }

    @Override
    public void onDestroy() {
        mActivity = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void gotoUseRule() {
        gotoH5Activity(mActivity, "https://checkout.example/checkstand/index.html#/couponRules?", REQUEST_CODE_USE_RULE);
    }

    @Override
    public void loadMoreCoupon(int page) {
        // Fires a request tagged with an event name and returns nothing; this method does not
        // change mCouponInfo.
        DidipayHttpManager.getInstance().getCouponInfo("didipay_event_get_coupon_info_coupon_view", mSelectedDetail, page);
    }

    @Override
    public void onClose() {
        onMainBack(this, 4356, RESULT_CODE_CLOSE, null, true);
    }

    @Override
    public void onCouponSelected(DidipayDiscount couponItem) {
        Intent data = new Intent();
        data.putExtra(KEY_COUPON_SELECTED, couponItem);
        onMainBack(this, 4356, RESULT_CODE_COUPON_SELECTED, data, true);
    }

    @Override
    public void update(Object object) {
        mCouponInfo = object == null ? null : (DidipayCouponInfo) object;
        mCouponView.update(mCouponInfo);
    }

    /**
     * Requires update to have set mCouponInfo first. Appends the next page's coupons to the kept
     * list, creating the list if it is null, and re-renders the view; when the new page has no
     * is_last_page, it defaults to "1".
     */
    public void updateCouponPage(DidipayCouponInfo nextPageInfo) {
        if (mCouponInfo.discount_list == null) {
            mCouponInfo.discount_list = new ArrayList<>();
        }

        if (!CollectionUtil.isEmpty(nextPageInfo.discount_list)) {
            mCouponInfo.discount_list.addAll(nextPageInfo.discount_list);
        }

        mCouponInfo.is_last_page = !TextUtils.isEmpty(nextPageInfo.is_last_page) ? nextPageInfo.is_last_page : "1";
        mCouponView.update(mCouponInfo);
    }
}
