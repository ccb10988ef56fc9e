/*
 * Declares the three asynchronous write actions for an experience post: adding a comment, giving a
 * like and withdrawing a like. Each result comes back as an ExpPostCommentEntry through an RPC
 * callback rather than as a return value.
 */
package com.didi.sdk.keyreport.userexp.repository;

import com.didi.sdk.keyreport.userexp.entry.ExpGreatRequest;
import com.didi.sdk.keyreport.userexp.entry.ExpPostCommentEntry;
import com.didi.sdk.keyreport.userexp.entry.ExpPostCommentRequest;
import com.didichuxing.foundation.rpc.RpcService;

import org.jetbrains.annotations.NotNull;

public interface IUserExpCarCircleRepository {
    /**
     * 评论
     */
    public abstract void postExpComment(@NotNull ExpPostCommentRequest params, @NotNull RpcService.Callback<ExpPostCommentEntry> callback);

    /**
     * 点赞
     */
    public abstract void addExpGreat(@NotNull ExpGreatRequest params, @NotNull RpcService.Callback<ExpPostCommentEntry> callback);

    /**
     * 取消点赞
     */
    public abstract void delExpGreat(@NotNull ExpGreatRequest params, @NotNull RpcService.Callback<ExpPostCommentEntry> callback);
}
