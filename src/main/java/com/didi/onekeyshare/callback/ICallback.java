package com.didi.onekeyshare.callback;

import com.didi.onekeyshare.entity.SharePlatform;

/**
 * 分享回调
 */
public interface ICallback {

    /**
     * 第三方平台分享回调
     */
    interface IPlatformShareCallback extends ICallback {

        /**
         * 平台分享取消回调
         */
        void onCancel(SharePlatform platform);

        /**
         * 分享完成回调
         */
        void onComplete(SharePlatform platform);

        /**
         * 分享错误回调
         */
        @Deprecated
        void onError(SharePlatform platform);
    }

    /**
     * 平台回调
     */
    interface IPlatformCallback extends ICallback {

        /**
         * 点击平台回调
         */
        void onPlatformResult(SharePlatform platform);
    }

    /**
     * 提供对第三方平台差别化错误返回码的接口
     */
    interface IPlatformShareCallback2 extends IPlatformShareCallback{
        /**
         * 分享错误回调
         */
        void onErrorWithCode(SharePlatform platform, int errorCode);
    }

    /**
     * H5分享回调
     */
    interface IH5ShareCallback extends IPlatformShareCallback {

        /**
         * 刷新
         */
        void onRefresh();
    }

    /**
     * 分享回调
     */
    interface IShareCallback extends IPlatformShareCallback {

        /**
         * 分享取消回调
         */
        void onCancel();
    }
}
