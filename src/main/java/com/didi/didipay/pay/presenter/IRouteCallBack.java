package com.didi.didipay.pay.presenter;

import android.content.Intent;

/**
 * The host of the pay pages: returns from a page and opens the next one.
 */
public interface IRouteCallBack {

    void onMainBack(IPresenter currentPresenter, int requestCode, int resultCode, Intent data, boolean isAnim);

    void onNewPresenter(IPresenter presenter, int type, Object object);
}
