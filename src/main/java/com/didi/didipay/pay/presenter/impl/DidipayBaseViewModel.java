package com.didi.didipay.pay.presenter.impl;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Base of the pay pages' view models. Added as an observer of its page, it hears the page's
 * create and destroy through onCreate and onDestroy.
 */
public class DidipayBaseViewModel extends AndroidViewModel implements DefaultLifecycleObserver {

    public DidipayBaseViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        onCreate();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        onDestroy();
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }
}
