package com.didi.sdk.push.http;

import android.content.Context;

/**
 * 消息上传相关接口类
 * @deprecated 请使用 MsgGateRequest 类代替
 */
@Deprecated
public class UploadPushId {

    /**
     * Delegates unchanged; new callers should use MsgGateRequest directly.
     */
    public static void connectAccount(Context context, PushInfo... pushinfo) {
        MsgGateRequest.connectAccount(context, pushinfo);
    }

    /**
     * 消息中心，上传反馈状态
     * @param state 反馈状态
     * @param pId pushId字段
     * @param title 未使用
     * 上报数据为state、p_id及公共参数。
     */
    public static void uploadBackToServer(Context context, int state, String pId, String title) {
        // title is dropped; only state and pId reach the request.
        MsgGateRequest.uploadBackToServer(context, state, pId);
    }
}
