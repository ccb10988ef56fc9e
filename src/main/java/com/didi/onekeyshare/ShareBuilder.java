/*
 * Static entry points that open a share sheet. Each show method first rejects a missing or
 * finishing activity and missing input, then lets ShareDialogInterceptUtil veto the share. If the
 * share goes ahead, it builds a fragment through the create methods, attaches the given callbacks
 * and shows it on the activity's support FragmentManager. The create methods read ShareConfig: a
 * configured ShareFragmentFactory wins, and otherwise the nation selects GlobalShareFragment or
 * ShareFragment. Null is returned whenever nothing was shown, so callers must check it before
 * keeping or dismissing the result. shareToPlatform skips all of this.
 */
package com.didi.onekeyshare;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.callback.intercept.ShareDialogInterceptUtil;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.ShareInfo;
import com.didi.onekeyshare.entity.ShareInstrInfo;
import com.didi.onekeyshare.view.fragment.GlobalShareFragment;
import com.didi.onekeyshare.view.fragment.PlatformClickListener;
import com.didi.onekeyshare.view.fragment.ShareFragment;
import com.didi.onekeyshare.wrapper.ShareWrapper;

import java.util.ArrayList;

/**
 * 对外能力接口，其中showXXX返回ShareFragment，由调用方管理(dismiss)
 */
public final class ShareBuilder {

    /**
     * Delegates with a null click listener, so the checks, fragment choice and null-on-failure
     * result all come from showShareWithClickListener.
     */
    public static ShareFragment showShare(@NonNull FragmentActivity activity, @NonNull ShareInfo info,
                                          @NonNull ICallback.IH5ShareCallback callback) {
        return showShareWithClickListener(activity, info, callback, null);
    }
    public static ShareFragment showShareWithClickListener(@NonNull FragmentActivity activity, @NonNull ShareInfo info,
                                                           @NonNull ICallback.IH5ShareCallback callback, PlatformClickListener clickListener) {
        // The null check runs before isFinishing is called on the activity. A finishing activity
        // gets no sheet, and the caller gets null.
        if (activity == null || activity.isFinishing() || info == null) {
            return null;
        }
        // A true result from the interceptor ends the call before any fragment exists, so the
        // callback is never attached and never fires from this path.
        if (ShareDialogInterceptUtil.interceptShare(activity, info)) {
            return null;
        }
        // If a configured factory returns null, the first setter below throws
        // NullPointerException, and the catch turns that into a null result.
        ShareFragment fragment = createShareFragment(info);
        try{
            fragment.setShareCallback(callback);
            fragment.setPlatformClickListener(clickListener);
            // Callback and listener are attached before show so they are in place when the
            // fragment starts. The fragment is added without a tag.
            fragment.show(activity.getSupportFragmentManager(), null);
        } catch (Exception e){
            fragment = null;
        }
        return fragment;
    }

    /**
     * List form of showShare, delegating with a null click listener. infoList carries no NonNull
     * annotation here, but the delegate still returns null for a null list.
     */
    public static ShareFragment showShareList(@NonNull FragmentActivity activity, ArrayList<OneKeyShareInfo> infoList,
                                              @NonNull ICallback.IH5ShareCallback callback) {
        return showShareListWithClickListener(activity, infoList, callback, null);
    }

    /**
     * Only entry point that supplies an IPlatformCallback; it passes that callback on with a null
     * click listener.
     */
    public static ShareFragment showShareListWithPlatformCallback(@NonNull FragmentActivity activity, @NonNull ArrayList<OneKeyShareInfo> infoList
        , @NonNull ICallback.IH5ShareCallback callback, @NonNull ICallback.IPlatformCallback platformCallback) {
        return showShareListWithCallbacks(activity, infoList, callback, null, platformCallback);
    }

    public static ShareFragment showShareListWithClickListener(@NonNull FragmentActivity activity, @NonNull ArrayList<OneKeyShareInfo> infoList,
                                                               @NonNull ICallback.IH5ShareCallback callback, PlatformClickListener clickListener) {
        // Only a null list is rejected; an empty list still reaches the interceptor and fragment
        // creation.
        if (activity == null || activity.isFinishing() || infoList == null) {
            return null;
        }
        if (ShareDialogInterceptUtil.interceptShareList(activity, infoList)) {
            return null;
        }
        ShareFragment fragment = createShareListFragment(infoList);
        try {
            fragment.setShareCallback(callback);
            fragment.setPlatformClickListener(clickListener);
            fragment.show(activity.getSupportFragmentManager(), null);
        } catch (Exception e){
            fragment = null;
        }
        return fragment;
    }

    public static ShareFragment showShareListWithCallbacks(@NonNull FragmentActivity activity, @NonNull ArrayList<OneKeyShareInfo> infoList,
                                                           @NonNull ICallback.IH5ShareCallback callback, PlatformClickListener clickListener,
                                                           @NonNull ICallback.IPlatformCallback platformCallback) {
        if (activity == null || activity.isFinishing() || infoList == null) {
            return null;
        }
        if (ShareDialogInterceptUtil.interceptShareList(activity, infoList)) {
            return null;
        }
        ShareFragment fragment = createShareListFragment(infoList);
        try{
            fragment.setShareCallback(callback);
            // Only this method calls setPlatformCallback; every other show path leaves it out.
            fragment.setPlatformCallback(platformCallback);
            fragment.setPlatformClickListener(clickListener);
            fragment.show(activity.getSupportFragmentManager(), null);
        } catch (Exception e){
            fragment = null;
        }
        return fragment;
    }

    /**
     * Platform-callback form of showShare. It delegates with a null click listener and otherwise
     * follows the same checks and fragment choice.
     */
    public static ShareFragment showPlatformShare(@NonNull FragmentActivity activity, @NonNull ShareInfo info,
                                                  @NonNull ICallback.IPlatformShareCallback callback) {
        return showPlatformShareWithClickListener(activity, info, callback, null);
    }

    public static ShareFragment showPlatformShareWithClickListener(@NonNull FragmentActivity activity, @NonNull ShareInfo info,
                                                                   @NonNull ICallback.IPlatformShareCallback callback, PlatformClickListener clickListener) {
        if (activity == null || activity.isFinishing() || info == null) {
            return null;
        }
        if (ShareDialogInterceptUtil.interceptShare(activity, info)) {
            return null;
        }
        ShareFragment fragment = createShareFragment(info);
        try {
            fragment.setShareCallback(callback);
            fragment.setPlatformClickListener(clickListener);
            fragment.show(activity.getSupportFragmentManager(), null);
        } catch (Exception e){
            fragment = null;
        }
        return fragment;
    }

    /**
     *  分享说明书的入口
     *  info:分享参数
     *  instrInfo: 说明书分享参数
     *  callback:回调
     *  clickListener:点击监听
     */
    public static ShareFragment showInstrShare(@NonNull FragmentActivity activity, @NonNull ShareInfo info,ShareInstrInfo instrInfo,
                                               @NonNull ICallback.IPlatformShareCallback callback, PlatformClickListener clickListener) {
        if (activity == null || activity.isFinishing() || info == null) {
            return null;
        }
        if (ShareDialogInterceptUtil.interceptShare(activity, info)) {
            return null;
        }
        // instrInfo may be null. In that case the CHINA branch builds a plain ShareFragment, and
        // this call behaves like showPlatformShareWithClickListener.
        ShareFragment fragment = createInstrShareFragment(info,instrInfo);
        try {
            fragment.setShareCallback(callback);
            fragment.setPlatformClickListener(clickListener);
            fragment.show(activity.getSupportFragmentManager(), null);
        } catch (Exception e){
            fragment = null;
        }
        return fragment;
    }

    /**
     * 说明书分享,平台列表
     */
    public static ShareFragment showInstrShareList(@NonNull FragmentActivity activity, ShareInstrInfo instrInfo, @NonNull ArrayList<OneKeyShareInfo> infoList,
                                                   @NonNull ICallback.IPlatformShareCallback callback, PlatformClickListener clickListener) {
        // The list is checked for null but instrInfo is not; a null instrInfo is passed on to
        // createInstrShareListFragment.
        if (activity == null || activity.isFinishing() || infoList == null) {
            return null;
        }
        if (ShareDialogInterceptUtil.interceptShareList(activity, infoList)) {
            return null;
        }
        // instrInfo only takes effect on the CHINA path when no factory is set. A factory or the
        // GLOBAL nation builds a list fragment without it.
        ShareFragment fragment = createInstrShareListFragment(infoList,instrInfo);
        try {
            fragment.setShareCallback(callback);
            fragment.setPlatformClickListener(clickListener);
            fragment.show(activity.getSupportFragmentManager(), null);
        } catch (Exception e){
            fragment = null;
        }
        return fragment;
    }


    /**
     * 平台分享
     *
     * @param activity 传入值不能为空
     * @param infoList 传入值不能为空, 否则返回null;
     */
    public static ShareFragment showPlatformShareList(@NonNull FragmentActivity activity, @NonNull ArrayList<OneKeyShareInfo> infoList,
                                                      @NonNull ICallback.IPlatformShareCallback callback) {
        // NonNull annotations are not enforced at runtime; a null activity or list still leads to
        // a null return in the delegate.
        return showPlatformShareListWithClickListener(activity, infoList, callback, null);
    }

    public static ShareFragment showPlatformShareListWithClickListener(@NonNull FragmentActivity activity, @NonNull ArrayList<OneKeyShareInfo> infoList,
                                                                       @NonNull ICallback.IPlatformShareCallback callback, PlatformClickListener clickListener) {
        if (activity == null || activity.isFinishing() || infoList == null) {
            return null;
        }
        if (ShareDialogInterceptUtil.interceptShareList(activity, infoList)) {
            return null;
        }
        // Same list fragment as showShareListWithClickListener; only the callback type differs.
        ShareFragment fragment = createShareListFragment(infoList);
        try {
            fragment.setShareCallback(callback);
            fragment.setPlatformClickListener(clickListener);
            fragment.show(activity.getSupportFragmentManager(), null);
        } catch (Exception e) {
            fragment = null;
        }
        return fragment;
    }

    /**
     * 创建分享fragment, 可以根据国内/国外创建ShareFragment和GlobalShareFragment
     */
    public static ShareFragment createShareFragment(@NonNull ShareInfo info) {
        // Passing null instrInfo keeps the CHINA path on ShareFragment.newInstance.
        return createInstrShareFragment(info,null);
    }

    public static ShareFragment createInstrShareFragment(@NonNull ShareInfo info,ShareInstrInfo instrInfo){
        // ShareConfig is read on every call, so changing the factory or nation affects only
        // fragments created afterwards.
        ShareConfig config = ShareConfig.getInstance();
        // A non-null factory overrides the nation switch and receives only info, so instrInfo is
        // dropped on this path.
        if (config.getFragmentFactory() != null) {
            return config.getFragmentFactory().createShareFragment(info);
        }
        // Example: nation GLOBAL, a non-null instrInfo and no factory returns
        // newGlobalInstance(info), again ignoring instrInfo. Any nation other than GLOBAL falls
        // through to the CHINA branch.
        switch (config.getNation()) {
            case GLOBAL:
                return GlobalShareFragment.newGlobalInstance(info);
            case CHINA:
            default:
                if (instrInfo == null) {
                    return ShareFragment.newInstance(info);
                }else {
                    return ShareFragment.newInstrInstance(info,instrInfo);
                }
        }
    }

    /**
     * 创建分享列表fragment, 可以根据国内/国外创建ShareFragment和GlobalShareFragment
     */
    public static ShareFragment createShareListFragment(@NonNull ArrayList<OneKeyShareInfo> infoList) {
        ShareConfig config = ShareConfig.getInstance();
        // A configured factory takes precedence over the nation for list fragments too.
        if (config.getFragmentFactory() != null) {
            return config.getFragmentFactory().createShareListFragment(infoList);
        }
        switch (config.getNation()) {
            case GLOBAL:
                return GlobalShareFragment.newGlobalListInstance(infoList);
            case CHINA:
            default:
                return ShareFragment.newListInstance(infoList);
        }
    }

    public static ShareFragment createInstrShareListFragment(@NonNull ArrayList<OneKeyShareInfo> infoList, ShareInstrInfo instrInfo){
        ShareConfig config = ShareConfig.getInstance();
        if (config.getFragmentFactory() != null) {
            // ShareFragmentFactory has no method taking ShareInstrInfo, so here the factory gets
            // only the list.
            return config.getFragmentFactory().createShareListFragment(infoList);
        }
        switch (config.getNation()) {
            case GLOBAL:
                return GlobalShareFragment.newGlobalListInstance(infoList);
            case CHINA:
            default:
                return ShareFragment.newInstrListInstance(infoList,instrInfo);
        }
    }

    /**
     * 原始直接调起第三方
     */
    public static void shareToPlatform(Context context, OneKeyShareInfo info, ICallback.IPlatformShareCallback callback) {
        // No activity check, interceptor or fragment is involved; the info and callback go
        // straight to ShareWrapper.share.
        ShareWrapper.share(context, info, callback);
    }

}
