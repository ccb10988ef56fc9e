/*
 * Base class for payment screen presenters: it holds a view of type V, a parent group that
 * supplies the Activity context, and a route callback to which navigation events are forwarded.
 * Subclasses implement onCreate, onDestroy and onActivityResult, while the other lifecycle hooks
 * and update are empty defaults. gotoH5Activity opens DidipayWebActivity with a URL built from the
 * given URL, the pay params' extInfo merged with any one-shot extras set through setOtherExtInfo,
 * and the UTM fields of the current pay params.
 */
package com.didi.didipay.pay.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.DidipayTask;
import com.didi.didipay.pay.DidipayUtmInfo;
import com.didi.didipay.pay.model.pay.AbsParams;
import com.didi.didipay.pay.model.pay.DidipayWebParams;
import com.didi.didipay.pay.presenter.impl.PresenterGroup;
import com.didi.didipay.pay.util.DidipayUrlUtils;
import com.didi.didipay.pay.view.IPayBaseView;
import com.didi.didipay.web.DidipayWebActivity;
import com.didi.onehybrid.FusionEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class IPresenter<V extends IPayBaseView> {

    protected V mView;
    /**
     * Set through setParent; while it is null, getContext returns null and startActivityForResult
     * does nothing.
     */
    private IPresenterGroup mParent;

    protected IRouteCallBack mRouteCallBack;

    /**
     * One-shot extras: merged into the next H5 launch and then cleared by addExtInfo.
     */
    private Map<String, String> otherExtInfo;

    /**
     * 生命周期统一
     */
    public abstract void onCreate();

    /**
     * 生命周期统一
     */
    public abstract void onDestroy();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 预留的生命周期
     */
    public void onRestart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onBackPressed() {}

    public void setRouteCallBack(IRouteCallBack routeCallBack) {
        this.mRouteCallBack = routeCallBack;
    }

    public void setParent(PresenterGroup parent) {
        mParent = parent;
    }

    public Context getContext() {
        if (mParent != null) {
            return mParent.getContext();
        }
        return null;
    }

    public void setView(V view) {
        this.mView = view;
    }

    public V getView() {
        return mView;
    }

    public void update(Object obj) {
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        // The launch is silently dropped when no parent or context is available.
        if (mParent != null && mParent.getContext() != null) {
            mParent.getContext().startActivityForResult(intent, requestCode);
        }
    }

    public void gotoH5Activity(Activity context, String url, int requestCode) {
        // 在打开之前移除整个ing流程上的到原生的回调
        DidipayPageSDK.addEmptyCallBack();

        DidipayWebParams didipayWebParams = new DidipayWebParams();

        //实现H5与原生透传打点数据
        Map<String, String> extInfoMap = null;
        // The pay params' map is used as is, so extras merged below are also written into that
        // shared map.
        if (DidipayTask.getInstance().getPayParams() != null) {
            extInfoMap = DidipayTask.getInstance().getPayParams().extInfo;
        }
        // A fresh map is created when only the one-shot extras exist, giving addExtInfo a map to
        // merge into so the extras reach the URL.
        if (extInfoMap == null && otherExtInfo != null) {
            extInfoMap = new HashMap<String, String>();
        }
        addExtInfo(extInfoMap);
        if (extInfoMap != null) {
            didipayWebParams.extInfo = extInfoMap;
        }
        // Extras are appended as query parameters first, then resolveURL adds the UTM fields.
        didipayWebParams.url = resolveURL(DidipayUrlUtils.appendParams(url, extInfoMap));
        FusionEngine.ensureApplication(context);
        Intent intent = new Intent();
        intent.putExtra("didipay_extra_key_model", didipayWebParams);
        intent.setClass(context, DidipayWebActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Adds a separator and the UTM query fields; for page?x=1 it appends & before utmSource, while
     * for page? it appends the fields directly. Empty URLs or missing pay params return the input
     * unchanged.
     */
    private String resolveURL(String url) {
        if (TextUtils.isEmpty(url) || DidipayTask.getInstance().getPayParams() == null) {
            return url;
        }
        AbsParams absParams = DidipayTask.getInstance().getPayParams();
        StringBuilder stringBuilder = new StringBuilder(url);
        if (!url.contains("?")) {
            stringBuilder.append("?");
        }
        if (!url.endsWith("?")) {
            stringBuilder.append("&");
        }
        DidipayUtmInfo utmInfo = absParams.getUtmInfo();
        if (utmInfo != null) {
            stringBuilder.append("utmSource=").append(utmInfo.getApp()).append("&utmMedium=").append(utmInfo.getScene()).append("&utmCampaign=").append(utmInfo.getChannel()).append("&channelId=").append(utmInfo.getChannelId());
        }
        return stringBuilder.toString();
    }

    /**
     * Pure forwarding; does nothing while no route callback is set.
     */
    public void onMainBack(IPresenter presenter, int request, int resultCode, Intent data, boolean mainInvoker) {
        if (mRouteCallBack != null) {
            mRouteCallBack.onMainBack(presenter, request, resultCode, data, mainInvoker);
        }
    }

    /**
     * 刷新路由
     */
    public void onNewPresenter(IPresenter presenter, int type, Object para) {
        if (mRouteCallBack != null) {
            mRouteCallBack.onNewPresenter(presenter, type, para);
        }
    }

    public void setOtherExtInfo(Map<String, String> otherExtInfo) {
        this.otherExtInfo = otherExtInfo;
    }

    /**
     * Merges the one-shot extras into the given map and clears them, so they apply to a single
     * launch only.
     */
    private void addExtInfo(Map<String, String> extInfoMap) {
        if (otherExtInfo == null) {
            return;
        }
        if (extInfoMap == null) {
            extInfoMap = new HashMap<String, String>();
        }
        extInfoMap.putAll(otherExtInfo);
        this.otherExtInfo = null;
    }
}
