/*
 * Business hook that the host supplies through ServiceLoader, with init, attach and app-create
 * callbacks; SelfDrivingBizProviderImpl is the fallback.
 */
package com.didi.nav.driving.sdk.base.spi;

import android.app.Application;
import android.content.Context;

import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@ServiceProviderInterface
public interface SelfDrivingBizProvider {

    /**
     * 业务场景
     */
    public static final int SCENE_PRIMARY = 1;
    public static final int SCENE_SECONDARY = 2;
    /**
     * BizScene has source retention and no members, so it leaves nothing at run time and does not
     * restrict which ints are passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface BizScene {
    }

    /**
     * 初始化模式
     */
    public static final int MODE_PRIMARY = 1;
    public static final int MODE_SECONDARY = 2;

    void onInit(Context context, int mode);

    void onAttach(Context context);

    void onAppCreate(Application context, int mode);
}
