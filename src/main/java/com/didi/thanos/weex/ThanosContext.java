/*
 * Values the host app injects, declared as a service provider interface so an implementation can
 * be found at runtime. It covers the application context, user and city data, logging, custom Weex
 * modules and components, title-bar factory, image loader, config and extra options. ThanosBridge
 * reads only the activity class here and tolerates both a null implementation and a null class.
 */
package com.didi.thanos.weex;

import android.app.Application;

import androidx.annotation.NonNull;

import com.didi.thanos.weex.manager.ThanosManager;
import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;
import com.taobao.gcanvas.bridges.weex.IGImageLoaderThanos;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * 由外面app注入的一些参数，supply by outer app.
 */
@ServiceProviderInterface
public interface ThanosContext {
    // app全局的context
    @NonNull Application getAppContext();

    // 获取自定义的XXXThanosActivity, 非必实现
    Class<? extends AbsThanosActivity> getThanosActivityClass();

    // 当前登录的uid
    String getUid();

    String getTicket();

    String getAppKey();

    // 当前的城市id
    String getCity();

    /**
     * 获取日志
     */
    Logger getLogger();

    Map<String, Class<? extends WXModule>> getModules();

    Map<String, Class<? extends WXComponent>> getComponents();

    /**
     * 获取标题栏工厂
     */
    ThanosManager.TitleViewFactory getTitleFactory();
    /**
     * 获取IG的渲染实现，可以自定义实现，非必需
     */
    IGImageLoaderThanos getIGImageLoaderThanos();

    /**
     * 获取配置
     */
    ThanosManager.Config getThanosConfig();
    /**
     * 额外的参数
     */
    HashMap<String,String> getOptions();

    /**
     * Log sink returned by getLogger. The second overload also carries a throwable.
     */
    interface Logger {

        void log(String msg);

        void log(String msg, Throwable th);
    }
}
