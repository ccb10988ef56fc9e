/*
 * Loads an event's comment list and the comment panel's config through one RpcServiceUserExp,
 * built in the constructor with NetworkParameter.getRpcService. Both methods pass the caller's
 * parameter map and callback through unchanged. Results arrive later through that callback as an
 * ExpCommentResult or an ExpCommentConfig.
 */
package com.didi.sdk.keyreport.userexp.repository;

import android.content.Context;

import com.didi.sdk.keyreport.NetworkParameter;
import com.didi.sdk.keyreport.tools.RpcServiceUserExp;
import com.didi.sdk.keyreport.userexp.entry.ExpCommentConfig;
import com.didi.sdk.keyreport.userexp.entry.ExpCommentResult;
import com.didichuxing.foundation.rpc.RpcService;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

/** An event's comments and the comment panel's config, from the report server. */
public class UserExpCommentRepository implements IUserExpCommentRepository {
    private final RpcServiceUserExp service;

    public UserExpCommentRepository(Context context) {
        service = NetworkParameter.getRpcService(context, RpcServiceUserExp.class, "https://poi.map.example");
    }

    @Override
    public void fetchCommentList(@NotNull HashMap<String, Object> params, @NotNull RpcService.Callback<ExpCommentResult> callback) {
        // The two fetches are independent; nothing here orders them or shares one result with the
        // other.
        service.fetchCommentList(params, callback);
    }

    @Override
    public void fetchCommentConfig(@NotNull HashMap<String, Object> params, @NotNull RpcService.Callback<ExpCommentConfig> callback) {
        service.fetchCommentConfig(params, callback);
    }
}
