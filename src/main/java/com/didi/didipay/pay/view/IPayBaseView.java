package com.didi.didipay.pay.view;

import android.view.View;

/**
 * A page of the pay flow as its presenter sees it.
 */
public interface IPayBaseView {

    View getView();
}
