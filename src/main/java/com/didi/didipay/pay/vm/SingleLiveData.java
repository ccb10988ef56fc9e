package com.didi.didipay.pay.vm;

import androidx.lifecycle.MutableLiveData;

/**
 * LiveData for one-off page states.
 */
public class SingleLiveData<T> extends MutableLiveData<T> {
}
