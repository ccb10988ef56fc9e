package com.didi.payment.base.view.activity;

import androidx.fragment.app.FragmentActivity;

import com.didi.payment.base.lifecycle.ILifecycle;
import com.didi.payment.base.lifecycle.LifecycleOwner;

/**
 * Base of the payment pages; a page with a script lifecycle gives it.
 */
public class PayBaseActivity extends FragmentActivity implements LifecycleOwner {

    @Override
    public ILifecycle getILifecycle() {
        return null;
    }
}
