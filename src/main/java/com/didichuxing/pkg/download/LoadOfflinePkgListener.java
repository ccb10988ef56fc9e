package com.didichuxing.pkg.download;

import com.didichuxing.pkg.download.pojo.ManifestBean;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LoadOfflinePkgListener {

    /**
     * 离线包加载成功回调
     *
     * @param bean         清单文件数据，参考 {@link ManifestBean}
     * @param updatedDicts 有更新的资源项
     */
    void onLoadSuccess(@NotNull ManifestBean bean, @Nullable Map<String, String> updatedDicts);

    /**
     * 离线包加载失败回调
     *
     * @param errorCode error code
     * @param errorInfo error info
     */
    void onLoadFailure(int errorCode, @NotNull String errorInfo);
}
