/*
 * Routes the result of a share back to the callback that started it. A process-wide singleton
 * holds the pending callback set through setCallback and exposes one CallbackBridge instance for
 * platform code to report results. The bridge sorts each event by platform. WeChat events go to
 * the stored callback, Alipay events go to the callback held by an ICallbackComponent looked up
 * from ComponentManager, and other platforms go straight to the stored callback. Each delivery
 * clears the callback it used, so setCallback must run before each share starts.
 */
package com.didi.onekeyshare.callback;

import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.share.ErrorCode;
import com.didi.share.spi.ComponentManager;

public class ShareCallbackBridge {

    /**
     * Pending caller callback. The WeChat and default branches set it to null after one delivery,
     * so a later event for the same share is dropped.
     */
    public ICallback.IPlatformShareCallback callback;
    /**
     * Created with the singleton. As an inner-class instance it reads and clears the outer
     * callback field directly.
     */
    public ICallback.IPlatformShareCallback bridgeCallback = new CallbackBridge();

    /**
     * Double-checked locking. Because INSTANCE is volatile, a thread that skips the lock still
     * sees a fully constructed object.
     */
    public static ShareCallbackBridge getInstance(){
        if(INSTANCE == null){
            synchronized (ShareCallbackBridge.class){
                if(INSTANCE == null){
                    INSTANCE = new ShareCallbackBridge();
                }
            }
        }
        return INSTANCE;
    }

    public static volatile ShareCallbackBridge INSTANCE;

    public class CallbackBridge implements ICallback.IPlatformShareCallback2 {

        /**
         * Internal result codes that tell the dispatch methods which callback method to call. Any
         * other value matches no case, so the callback is only cleared.
         */
        public static final int CODE_COMPLETE = 1;
        public static final int CODE_ERROR = 2;
        public static final int CODE_CANCEL = 3;

        @Override
        public void onErrorWithCode(SharePlatform platform, int code) {
            switch (platform){
                case WXCHAT_PLATFORM:
                case WXMOMENTS_PLATFORM:
                    // WeChat chat and moments share one dispatch path. A callback that also
                    // implements IPlatformShareCallback2 gets onError and then onErrorWithCode.
                    dispatchWxCallback(CODE_ERROR, platform, code);
                    break;
                case ALIPAY_FRIEND_PLAFORM:
                case ALIPAY_CIRCLE_PLAFORM:
                    dispatchAlipayCallback(CODE_ERROR, platform, code);
                    break;
                default:
                    if (callback != null){
                        callback.onError(platform);
                        if (callback instanceof ICallback.IPlatformShareCallback2) {
                            ((ICallback.IPlatformShareCallback2) callback).onErrorWithCode(platform, code);
                        }
                        callback = null;
                    }
            }
        }

        /**
         * Synchronized on the bridge, so the null check, the delivery and the clearing run
         * together for one event at a time.
         */
        public final synchronized void dispatchWxCallback(int code, SharePlatform platform, int errorCode) {
            if(callback == null){
                return;
            }
            switch (code){
                case CODE_ERROR:
                    callback.onError(platform);
                    if (callback instanceof ICallback.IPlatformShareCallback2) {
                        ((ICallback.IPlatformShareCallback2) callback).onErrorWithCode(platform, errorCode);
                    }
                    break;
                case CODE_CANCEL:
                    callback.onCancel(platform);
                    break;
                case CODE_COMPLETE:
                    callback.onComplete(platform);
                    break;
                default:
                    break;
            }
            // Cleared after every code, including unknown ones.
            callback = null;
        }

        public final synchronized void dispatchAlipayCallback(int code, SharePlatform platform, int errorCode) {
            // Alipay results use the callback stored in the component, not this bridge's callback
            // field.
            ICallbackComponent callbackComponent = ComponentManager.getInstance().getComponent(ICallbackComponent.class);
            ICallback.IPlatformShareCallback callback = callbackComponent.getCallback();
            if(callback == null){
                return;
            }
            switch (code){
                case CODE_ERROR:
                    callback.onError(platform);
                    if (callback instanceof ICallback.IPlatformShareCallback2){
                        ((ICallback.IPlatformShareCallback2) callback).onErrorWithCode(platform, errorCode);
                    }
                    break;
                case CODE_CANCEL:
                    callback.onCancel(platform);
                    break;
                case CODE_COMPLETE:
                    callback.onComplete(platform);
                    break;
                default:
                    break;
            }
            // Clears the component's callback, mirroring the reset of the field on the WeChat
            // path.
            callbackComponent.setCallback(null);
        }


        @Override
        public void onCancel(SharePlatform platform) {
            switch (platform){
                case WXCHAT_PLATFORM:
                case WXMOMENTS_PLATFORM:
                    // Cancel carries no error code, so 0 fills the unused parameter.
                    dispatchWxCallback(CODE_CANCEL, platform, 0);
                    break;
                case ALIPAY_FRIEND_PLAFORM:
                case ALIPAY_CIRCLE_PLAFORM:
                    dispatchAlipayCallback(CODE_CANCEL, platform, 0);
                    break;
                default:
                    if (callback != null) {
                        callback.onCancel(platform);
                        callback = null;
                    }
            }


        }

        @Override
        public void onComplete(SharePlatform platform) {
            switch (platform){
                case WXCHAT_PLATFORM:
                case WXMOMENTS_PLATFORM:
                    dispatchWxCallback(CODE_COMPLETE, platform, 0);
                    break;
                case ALIPAY_FRIEND_PLAFORM:
                case ALIPAY_CIRCLE_PLAFORM:
                    dispatchAlipayCallback(CODE_COMPLETE, platform, 0);
                    break;
                default:
                    if (callback != null) {
                        callback.onComplete(platform);
                        callback = null;
                    }
            }
        }

        @Override
        public void onError(SharePlatform platform) {
            // A plain error becomes onErrorWithCode with ErrorCode.GENERAL_ERROR, so it follows
            // the same routing by platform.
            onErrorWithCode(platform, ErrorCode.GENERAL_ERROR);
        }
    }

    /**
     *
     * @return 分享回调的bridge
     */
    public ICallback.IPlatformShareCallback getBridgeCallback(){
        // Returns the same bridge instance on every call.
        return bridgeCallback;
    }

    public void setCallback(ICallback.IPlatformShareCallback callback){
        // Replaces any pending callback without notifying it, so an unfinished share's result then
        // goes to the new callback.
        this.callback = callback;
    }
}
