/*
 * Process-wide singleton, obtained through SingletonHolder, that stores one share-result listener,
 * one completion listener and the app id given with either of them, and routes each BaseResp to
 * those listeners in shareResult.
 */
package com.didi.sdk.wxapi;

import com.didi.sdk.util.SingletonHolder;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 保存微信回调的监听，并在收到结果时分发。
 */
public class WXEntryCallBack {
    /**
     * Both setters overwrite this field, so it holds the app id passed with whichever listener was
     * set last.
     */
    private String mAppId;

    private IWXShareResultListener mListener = null;

    private IWXCompleteListener mCompleteListener = null;


    private WXEntryCallBack() {
    }


    public static WXEntryCallBack getInstance() {
        return SingletonHolder.getInstance(WXEntryCallBack.class);
    }

    public String getAPPId() {
        return mAppId;
    }

    public void setWXEntryResultListener(String mAppId, IWXShareResultListener listener) {
        this.mAppId = mAppId;
        mListener = listener;
    }

    /**
     * share has been processed
     * @param resp
     */
    public void shareResult(BaseResp resp) {
        if (mListener != null) {
            // Only OK, user cancel and the three failure codes reach the share listener; any other
            // errCode skips it but still reaches the completion listener below.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    mListener.onSuccess(resp.errCode);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    mListener.onCancel(resp.errCode);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    mListener.onFail(resp.errCode);
                    break;
                default:
                    break;
            }
        }

        // Listeners are not cleared after use, so each one keeps getting every later result until
        // it is replaced; passing null to a setter stops delivery.
        if (mCompleteListener != null) {
            mCompleteListener.onComplete(resp);
        }
    }


    /**
     * share Listener
     */
    public interface IWXShareResultListener {

        public void onSuccess(int code);

        // ERR_AUTH_DENIED，ERR_SENT_FAILED，ERR_UNSUPPORT 走分享异常分支
        public void onFail(int code);

        // 用户取消 ERR_USER_CANCEL，走取消分支
        public void onCancel(int code);
    }


    /**
     * Replaces only the completion listener; the share listener set through the other overload
     * stays in place.
     */
    public void setWXEntryResultListener(String mAppId, IWXCompleteListener listener) {
        this.mAppId = mAppId;
        mCompleteListener = listener;
    }

    public interface IWXCompleteListener {
        /**
         * 每次收到微信回调结果都会回调，分享失败后也会回调，注意做判断
         *
         * @param resp resp中包含多个属性。
         *             比如可以通过 {@link BaseResp#errCode} 做分享成功、分享失败的判断
         *             {@link BaseResp#errCode} = {@link BaseResp.ErrCode#ERR_OK} 为0，表示分享成功
         */
        void onComplete(BaseResp resp);
    }

}
