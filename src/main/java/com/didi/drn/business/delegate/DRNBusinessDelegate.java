/*
 * Defines the callbacks a business module plugs into a DRN page: it receives JS arguments, a
 * messenger, page lifecycle events and load results, and it may supply an error view delegate,
 * initial React Native props and a response to the load outcome. Every method has an empty or
 * null-returning default, so an implementation overrides only what it needs.
 */
package com.didi.drn.business.delegate;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.drn.api.DRNMessenger;
import com.facebook.drn.api.ErrorViewDelegate;
import com.facebook.react.bridge.WritableMap;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Extending Serializable means every implementation, and the fields it holds, must be serializable
 * for Java serialization of a delegate to succeed.
 */
public interface DRNBusinessDelegate extends Serializable {

    /**
     * JS侧发送过来的参数
     */
    default void handleJsArgs(@Nullable JSONObject args) {

    }

    /**
     * 注册 Messenger
     */
    default void attachMessenger(@Nullable DRNMessenger messenger) {
    }

    /**
     * 前端页面生命周期：加载完成启动JS渲染
     */
    default void onLoadComplete(@NonNull LoadResult loadResult) {

    }

    /**
     * 前端页面生命周期：onResume方法调用侧生命周期回调
     */
    default void onResume(@Nullable Activity activity) {

    }


    /**
     * 前端页面生命周期：onPause方法调用侧生命周期回调
     */
    default void onPause(@Nullable Activity activity) {

    }

    /**
     * 前端页面生命周期：onDestroy回调
     */
    default void onDestroy(@Nullable Activity activity) {
    }


    /**
     * 描述：一些初始化操作
     */
    default void onCreate(@Nullable Bundle savedInstanceState) {
    }


    /**
     * 调用容器的errorview
     */
    @Nullable
    default ErrorViewDelegate getErrorViewDelegate() {
        return null;
    }

    /**
     * 获取RN侧初始化参数
     */
    @Nullable
    default WritableMap getInitProps() {
        return null;
    }

    /**
     * 描述：处理 RN 加载错误的处理
     *
     * @param loadResult RN加载结果，如果成功的话，success=true
     * @return BizProcessResponse，告知DRN当前的业务情况
     */
    @Nullable
    default BizProcessResponse resolveLoadResult(@NonNull LoadResult loadResult) {
        return null;
    }
}
