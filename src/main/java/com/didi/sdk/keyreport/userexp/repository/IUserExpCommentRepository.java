/*
 * Declares two asynchronous reads: a comment list and the comment configuration. Both take a
 * key-value parameter map and deliver their result through an RPC callback instead of returning
 * it.
 */
package com.didi.sdk.keyreport.userexp.repository;

import com.didi.sdk.keyreport.userexp.entry.ExpCommentConfig;
import com.didi.sdk.keyreport.userexp.entry.ExpCommentResult;
import com.didichuxing.foundation.rpc.RpcService;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public interface IUserExpCommentRepository {
    /**
     * 获取评论列表
     */
    public abstract void fetchCommentList(@NotNull HashMap<String, Object> params, @NotNull RpcService.Callback<ExpCommentResult> callback);

    /**
     * 配置信息
     */
    public abstract void fetchCommentConfig(@NotNull HashMap<String, Object> params, @NotNull RpcService.Callback<ExpCommentConfig> callback);
}
