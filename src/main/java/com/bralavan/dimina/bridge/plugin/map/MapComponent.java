/*
 * Places a native map view over a web page and keeps it positioned and alive as the page scrolls,
 * hides and shows. createView gets the page's shared sub-bridge and its DMap, builds the view, and
 * registers this object for host lifecycle events, web scroll callbacks and page show/hide events.
 * Scrolling moves the view with translationY unless it is fixed or same-layer rendering is on. In
 * cached-map mode, layout params and the first top margin are kept in static maps keyed by
 * webViewId. Property updates save them, hiding the host destroys the sub-bridge map, and showing
 * it again restores them.
 */
package com.bralavan.dimina.bridge.plugin.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.didi.dimina.container.page.DMPageLifecycleListener;
import com.didi.dimina.container.ui.custom.CustomComponent;
import com.didi.dimina.container.ui.custom.SameLayerRenderingUtil;
import com.didi.dimina.container.ui.statusbar.ImmersionBar;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.webengine.WebViewEngine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 地图组件类
 * 处理地图组件的创建、生命周期管理和属性更新
 */
public class MapComponent extends CustomComponent implements LifecycleEventObserver, WebViewEngine.OnScrollChangedCallback {

    /**
     * 布局参数缓存
     * 用于缓存地图组件的布局参数，以便在页面隐藏后再次显示时能够恢复布局
     * key: webViewId
     * value: {@link FrameLayout.LayoutParams} 布局参数
     */
    public static final Map<Integer, FrameLayout.LayoutParams> layoutParamsCache = new ConcurrentHashMap<>();
    /**
     * 初始 topMargin 缓存
     * key: webViewId
     */
    public static final Map<Integer, Integer> topMarginCache = new ConcurrentHashMap<>();
    /**
     * 子桥接实现
     */
    public IMapSubJSBridge subBridge;

    /**
     * 标签，用于日志输出
     */
    public final String tag = "MapComponent";

    /**
     * 地图实例
     */
    public DMap map;

    /**
     * 地图视图
     */
    public View view;

    /**
     * 地图位置属性
     */
    public String position;

    /**
     * 上一次的生命周期事件
     */
    public Lifecycle.Event lifecycleEvent;

    /**
     * 缓存的 TranslationY
     */
    public float translationY;


    /**
     * 页面是否暂停
     */
    public boolean paused;

    /**
     * Does nothing outside cached-map mode; otherwise asks the sub-bridge to destroy its map. It
     * is reached from onHide once per hidden period and from ON_STOP when the host is being
     * removed.
     */
    private void pauseSubBridge() {
        if (DMap.isCachedMapEnabled(dmPage)) {
            if (subBridge != null) {
                subBridge.destroyMap();
            }
        }
    }

    /**
     * 恢复地图布局
     * 根据缓存的布局参数数据恢复地图的布局，并重新渲染地图
     */
    private void restoreLayout() {
        // Each guard returns silently, so the view keeps whatever layout it has when cached mode
        // is off or the bridge, map or page is missing.
        if (!DMap.isCachedMapEnabled(dmPage)) {
            return;
        }
        if (subBridge == null) {
            return;
        }

        if (map == null) {
            return;
        }

        if (dmPage == null) {
            return;
        }

        // The map is brought back through onStart and onResume before the sub-bridge's pauseMap,
        // so the map's own lifecycle is running again before the bridge is called.
        map.onStart();
        map.onResume();
        subBridge.pauseMap();

        int webViewId = dmPage.getWebViewId();
        FrameLayout.LayoutParams params = layoutParamsCache.get(webViewId);
        // Only positive sizes are restored. A cached width of MATCH_PARENT (-1) or WRAP_CONTENT
        // (-2), or the 0x0 of an entry never filled, fails the check, so that layout is left as it
        // is.
        if (params != null && params.width > 0 && params.height > 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = params.width;
                layoutParams.height = params.height;
            }
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = params.leftMargin;
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = params.topMargin;
            }
            view.setLayoutParams(layoutParams);
        }

        // Applied even when no layout was restored; the value is whatever saveLayout last read
        // from the view.
        view.setTranslationY(translationY);
    }

    /**
     * Keeps the earliest top margin seen for this webViewId; putIfAbsent makes later calls no-ops
     * until onDestroy removes the entry. onScrollChanged uses it as the baseline.
     */
    public final void cacheTopMargin() {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            int webViewId = dmPage.getWebViewId();
            int topMargin = ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
            topMarginCache.putIfAbsent(webViewId, topMargin);
        }
    }

    /**
     * 保存布局
     * 保存地图的布局参数，以便页面再次显示时能够恢复布局
     */
    public final void saveLayout() {

        if (!DMap.isCachedMapEnabled(dmPage)) {
            return;
        }

        if (view == null || dmPage == null) {
            return;
        }
        int webViewId = dmPage.getWebViewId();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Stored on the instance for restoreLayout, not in the static cache.
        translationY = view.getTranslationY();

        FrameLayout.LayoutParams params = layoutParamsCache.get(webViewId);
        if (params == null) {
            // A new entry starts at 0x0 and stays so if the view has no layout params, which
            // restoreLayout then ignores.
            params = new FrameLayout.LayoutParams(0, 0);
            layoutParamsCache.put(webViewId, params);
        }

        if (layoutParams != null) {
            params.width = layoutParams.width;
            params.height = layoutParams.height;
        }

        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            int topMargin = marginLayoutParams.topMargin;
            params.leftMargin = marginLayoutParams.leftMargin;
            params.topMargin = topMargin;

            // Only fills the baseline if cacheTopMargin has not already done so; the per-save
            // margin goes into params above.
            topMarginCache.putIfAbsent(
                    webViewId,
                    topMargin
            );
        }
    }

    /**
     * Pairs with the paused flag so the map is torn down once when the host becomes hidden and
     * restored once when it is visible again.
     */
    public final DMPageLifecycleListener pageLifecycleListener = new DMPageLifecycleListener.DefaultDMPageLifeCycleListener() {

        // Matches the host activity's runtime class name against one fixed fully qualified name; a
        // null activity gives false. getHost() is not null-checked here, so callers check it
        // first.
        public final boolean isMainActivity() {
            FragmentActivity activity = dmPage.getHost().getActivity();
            return activity != null && "com.didi.sdk.app.MainActivity".equals(activity.getClass().getName());
        }

        @Override
        public void onHide() {
            if (dmPage == null || dmPage.getHost() == null) {
                return;
            }


            // The paused flag stops repeated onHide calls from destroying the map more than once.
            if (dmPage.getHost().isHidden()) {
                if (!paused) {
                    paused = true;
                    pauseSubBridge();
                }
            }

            // 在主端（MainActivity）中隐藏地图视图
            if (isMainActivity()) {
                // Skips hiding when the map view is missing or not attached to a window (no window
                // token).
                if (map == null ||
                        map.getMap() == null ||
                        map.getMap().getView() == null ||
                        map.getMap().getView().getWindowToken() == null) {
                    return;
                }

                map.getMap().getView().setVisibility(View.GONE);
            }
        }

        @Override
        public void onShow() {
            if (dmPage == null || dmPage.getHost() == null) {
                return;
            }
            // Restores only after a matching pause, so onShow without an earlier hidden onHide
            // changes nothing.
            if (!dmPage.getHost().isHidden()) {
                if (paused) {
                    paused = false;
                    // 还原地图布局
                    restoreLayout();
                }
            }

            // 在主端（MainActivity）中将地图展示出来
            if (isMainActivity()) {
                if (map == null ||
                        map.getMap() == null ||
                        map.getMap().getView() == null ||
                        map.getMap().getView().getWindowToken() == null) {
                    return;
                }

                map.getMap().getView().setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 滚动监听
     *
     * @param currentX currentX
     * @param currentY currentY
     */
    @Override
    public void onScrollChanged(int currentX, int currentY) {
        if (view == null) {
            return;
        }

        // With same-layer rendering enabled, no scroll translation is applied here.
        if (SameLayerRenderingUtil.isSameLayerRenderingEnabled(webViewEngine)) {
            return;
        }

        if (TextUtils.equals(position, "fixed")) {
            // 当地图组件是 fixed 时，滚动界面，地图需要维持在原来的位置。
            return;
        }

        // In cached mode the scroll offset is corrected by how far the top margin has moved from
        // its baseline. Example: baseline 300, current margin 200, scrollY 50 gives diff 100 and
        // translationY -50 + 100 = 50, so the view sits at 250, as if its margin were still 300.
        if (DMap.isCachedMapEnabled(dmPage)) {
            if (dmPage == null) {
                view.setTranslationY(-currentY);
                return;
            }

            int webViewId = dmPage.getWebViewId();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                return;
            }

            int newTopMargin = ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
            Integer oldTopMargin = topMarginCache.get(webViewId);
            // With no baseline yet, the current margin becomes the baseline, so diff is 0 and this
            // behaves like plain scrolling.
            if (oldTopMargin == null) {
                oldTopMargin = newTopMargin;
                topMarginCache.putIfAbsent(webViewId, oldTopMargin);
            }

            int diff = oldTopMargin - newTopMargin;
            view.setTranslationY(-currentY + diff);
        } else {
            // Outside cached mode the view simply moves up by the scroll distance.
            view.setTranslationY(-currentY);
        }
    }

    /**
     * 获取中心点偏移
     *
     * @return 中心点偏移
     */
    @Override
    public Point getCenterOffset() {

        // Returns null outside cached mode or without a view. Otherwise the y offset is the title
        // bar's measured height plus the status bar height, both counted only while the title bar
        // is visible. Example: a 132 px title bar and a 72 px status bar give Point(0, 204). The
        // status bar is added only when the page context is an Activity.
        if (!DMap.isCachedMapEnabled(dmPage)) {
            return null;
        }

        if (view == null) {
            return null;
        }

        int titleBarHeight = 0;
        int statusBarHeight = 0;

        View webTitleBar = dmPage.getWebTitleBar();
        if (webTitleBar != null && webTitleBar.getVisibility() == View.VISIBLE) {
            // 加上 title bar 高度
            titleBarHeight = webTitleBar.getMeasuredHeight();

            // 加上状态栏高度
            if (dmPage.getContext() instanceof Activity) {
                statusBarHeight = ImmersionBar.getStatusBarHeight((Activity) dmPage.getContext());
            }
        }

        return new Point(0, titleBarHeight + statusBarHeight);
    }

    /**
     * Returns the entry saveLayout wrote for this page's webViewId, or null if none was saved or
     * cached mode is off.
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        if (dmPage == null || !DMap.isCachedMapEnabled(dmPage)) {
            return null;
        }
        int webViewId = dmPage.getWebViewId();
        return layoutParamsCache.get(webViewId);
    }


    /**
     * 销毁组件
     * 移除滚动回调并清理布局缓存
     */
    @Override
    public void onDestroy() {
        // Unregisters before the static entries for this webViewId are cleared. A later page
        // reusing the id then starts without stale params or baseline, and this page's bridge
        // instance is released.
        if (webViewEngine != null) {
            webViewEngine.removeOnScrollChangedCallback(this);
        }

        if (dmPage != null) {
            int webViewId = dmPage.getWebViewId();
            layoutParamsCache.remove(webViewId);
            topMarginCache.remove(webViewId);

            // 释放当前页面的地图桥实例
            MapSubJSBridgeV2.removeInstance(dmPage);
        }

        // In cached mode the map is not destroyed here; destroyMap runs only through
        // pauseSubBridge.
        if (!DMap.isCachedMapEnabled(dmPage)) {
            if (map != null) {
                map.onDestroy();
            }
        }
    }

    /**
     * 创建地图视图
     * 初始化地图实例并创建视图
     *
     * @param activity   上下文
     * @param properties 属性
     * @return 地图视图
     */
    @Override
    public View createView(Context activity, JSONObject properties) {
        // dmPage is used without a null check, so it must be set before this is called. The
        // sub-bridge must come first because it supplies the DMap.
        subBridge = MapSubJSBridgeV2.getInstance(dmPage);
        map = subBridge.getDMap();
        view = map.createView(activity, dmPage);
        dmPage.getHost().getLifecycle().addObserver(this);
        if (webViewEngine != null) {
            webViewEngine.addOnScrollChangedCallback(this);
        }
        dmPage.addPageLifecycleListener(pageLifecycleListener);

        if (view != null) {
            if (DMap.isCachedMapEnabled(dmPage) && dmPage != null) {
                // Posted so the baseline top margin is read on a later turn of the UI loop, after
                // the current work on the new view finishes.
                view.post(this::cacheTopMargin);
            }
        }
        return view;
    }

    /**
     * 判断宿主是否处于隐藏状态
     * 检查当前页面是否处于隐藏状态，以决定是否需要继续处理属性更新和生命周期事件
     *
     * @return 如果宿主处于隐藏状态则返回true，否则返回false
     */
    @Override
    public boolean isHostHidden() {
        // Outside cached mode this is always false, so property updates are never skipped.
        if (!DMap.isCachedMapEnabled(dmPage)) {
            return false;
        }

        if (dmPage != null) {
            if (dmPage.getHost() != null) {
                return dmPage.getHost().isHidden();
            }
        }

        return false;
    }

    /**
     * 属性更新
     * 处理组件属性更新，并在视图布局后保存布局参数
     *
     * @param properties 属性
     */
    @Override
    public void onPropertiesUpdate(JSONObject properties) {

        // While the host is hidden, updates are dropped, not queued.
        if (isHostHidden()) {
            return;
        }

        LogUtil.log("onPropertiesUpdate", properties.toString());

        // When an update carries y, any scroll translation is reset to 0 before the new properties
        // are applied.
        if (properties.has("y") && view != null) {
            if (view.getTranslationY() != 0) {
                view.setTranslationY(0);
            }
        }


        if (subBridge != null) {
            // position is only stored when a sub-bridge exists; onScrollChanged reads it to leave
            // a fixed map unmoved.
            if (properties.has("position")) {
                position = properties.optString("position");
            }

            subBridge.setMapProperties(properties, null);
        }

        if (view != null) {
            // Posted so saveLayout reads the layout params after setMapProperties has applied
            // them.
            view.post(this::saveLayout);
        }
    }

    /**
     * 生命周期变化
     * 处理组件生命周期变化，管理地图的暂停、恢复、停止、销毁等状态
     *
     * @param source 生命周期拥有者
     * @param event  生命周期事件
     */
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        LogUtil.log(tag, tag + "   onStateChanged()  event -->" + event.name());

        if (event == Lifecycle.Event.ON_CREATE) {
            // ON_CREATE 无需处理
        } else if (event == Lifecycle.Event.ON_START) {
            if (map != null) {
                map.onStart();
                // A start that follows a stop also resumes the map; lifecycleEvent holds the
                // previous event, set at the end of this method.
                if (lifecycleEvent == Lifecycle.Event.ON_STOP) {
                    map.onResume();
                }
            }
        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (map != null) {
                map.onResume();
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            if (map != null) {
                map.onPause();
            }
        } else if (event == Lifecycle.Event.ON_STOP) {
            if (map != null) {
                map.onStop();
            }

            if (dmPage != null) {
                // The sub-bridge map is only destroyed on stop when the host is being removed, not
                // on an ordinary background stop.
                if (dmPage.getHost() != null && dmPage.getHost().isRemoving()) {
                    pauseSubBridge();
                }
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            // ON_DESTROY goes through onDestroy, which unregisters callbacks and clears this
            // page's cache entries.
            onDestroy();
        }
        lifecycleEvent = event;
    }
}
