/*
 * Fallback that SelfDrivingProvider uses when ServiceLoader finds no SelfDrivingBizProvider; every
 * callback does nothing.
 */
package com.didi.nav.driving.sdk.base.spi;

import android.app.Application;
import android.content.Context;

/**
 * 默认空实现。
 */
class SelfDrivingBizProviderImpl implements SelfDrivingBizProvider {
    @Override
    public void onInit(Context context, int mode) {

    }

    @Override
    public void onAttach(Context context) {

    }

    @Override
    public void onAppCreate(Application context, int mode) {

    }
}
