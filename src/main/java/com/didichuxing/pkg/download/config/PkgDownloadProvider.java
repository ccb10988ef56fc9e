package com.didichuxing.pkg.download.config;

import android.app.Application;

import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;
import com.didichuxing.pkg.download.http.IHttpAdapter;
import com.didichuxing.pkg.download.log.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 离线包依赖的外部内容，包括 Application、日志、网络框架等。
 */
@ServiceProviderInterface
public interface PkgDownloadProvider {


    /**
     * 获取 application 实例
     *
     * @return 全局的唯一 {@link Application} 实例
     */
    @NotNull
    Application getApplication();

    /**
     * 获取用户唯一标识
     *
     * @return 用户的唯一id
     */
    @Nullable
    String getUserId();


    /**
     * 获取 token。
     *
     * @return token
     */
    @Nullable
    String getToken();

    /**
     * 获取 cityId。
     *
     * @return cityId
     */
    @Nullable
    String getCityId();

    /**
     * 获取 app key
     *
     * @return app key
     */
    @NotNull
    String getAppKey();


    /**
     * 获取日志接口
     *
     * @return 可输出日志的实例
     */
    @NotNull
    Logger getLogger();

    /**
     * 获取网络请求适配器
     *
     * @return adapter
     */
    @Nullable
    IHttpAdapter getHttpAdapter();


    /**
     * @return 版本号
     */
    @Nullable
    Integer getVersionCode();

    /**
     * @return 自定义离线包接口 host, null 时按环境使用默认 host
     */
    @Nullable
    default String getHost() {
        return null;
    }

}
