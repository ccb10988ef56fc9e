/*
 * Base activity that hosts one ThanosView. It adds an optional title bar and a debug refresh
 * button around the subclass's layout and forwards every lifecycle and result callback to the
 * view. onCreate inflates the subclass layout, wraps it, sets it as content, then obtains the
 * ThanosView from the subclass and hooks its render and view-change listeners. A
 * WXAnalyzerDelegate created on the first loadUrl also receives lifecycle, render, exception and
 * key events. Title bar changes go through the factory-supplied title operate. Back presses go to
 * the Weex instance first, then to the Bridge module, then to the default handling.
 */
package com.didi.thanos.weex;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.thanos.weex.debug.DebugSwitch;
import com.didi.thanos.weex.debug.WXAnalyzerDelegate;
import com.didi.thanos.weex.extend.module.BridgeModule;
import com.didi.thanos.weex.manager.ThanosManager;
import com.didi.thanos.weex.widget.MovableButton;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public abstract class AbsThanosActivity extends FragmentActivity implements IWXRenderListener, EventEmitter, ThanosContainer {
    private static final String TAG = "AbsThanosActivity";
    /**
     * Set in onCreate from setThanosView; methods that use it without a null check must not run
     * before then.
     */
    private ThanosView mThanosView;
    /**
     * Exists only if the debug refresh switch was on when the layout was built.
     */
    private MovableButton mButton;
    private ThanosManager.TitleOperate mOperate;
    private View mTitleBar;
    /**
     * Created on the first loadUrl; until then every delegate call below is skipped.
     */
    private WXAnalyzerDelegate mWxAnalyzerDelegate;


    /**
     * Wraps the content first in a vertical layout with the title bar on top, then, if the debug
     * switch is on, in a frame with a refresh button at the bottom right. Because the frame is
     * applied after the title layout, the button can float over the title bar area as well.
     * Without a title factory or title view, only the debug frame can wrap the content.
     */
    public View addTitleBar(View contentView) {
        ThanosManager manager = ThanosManager.getInstance();
        ThanosContext context = manager.getThanosContext();
        if (context.getTitleFactory() != null) {
            ThanosManager.TitleWrapper titleWrapper = context.getTitleFactory().createFactory(this);
            mOperate = titleWrapper.getOperate();
            mTitleBar = titleWrapper.getTitle();
        }
        if (mTitleBar != null) {
            LinearLayout linearLayout = new LinearLayout(contentView.getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(mTitleBar);
            // Placed after the title bar, the content fills the space left below it.
            linearLayout.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            contentView = linearLayout;
        }

        if (DebugSwitch.showRefreshBtn) {
            FrameLayout frameLayout = new FrameLayout(contentView.getContext());
            frameLayout.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mButton = new MovableButton(contentView.getContext());
            mButton.setText("刷新");
            mButton.setTextColor(Color.parseColor("#ffffff"));
            mButton.setBackgroundColor(Color.parseColor("#c2185b"));
            mButton.setPadding(10, 10, 10, 10);
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloads through the same path as the first load, so the analyzer delegate is
                    // reused rather than recreated.
                    loadUrl();
                }
            });
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            frameLayout.addView(mButton, layoutParams);
            contentView = frameLayout;
        }
        return contentView;
    }

    /**
     * 内容视图的布局资源id
     */
    public abstract int setContentViewResId();

    /**
     * Called once in onCreate after setContentView, so an implementation can return a view from
     * the inflated layout; the result receives all lifecycle forwarding.
     */
    public abstract ThanosView setThanosView();

    public void showTitle() {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The analyzer delegate is created and started only on the first load; later reloads reuse it.
     */
    public void loadUrl() {
        mThanosView.loadUrl();
        if (mWxAnalyzerDelegate == null) {
            mWxAnalyzerDelegate = new WXAnalyzerDelegate(this);
            mWxAnalyzerDelegate.onCreate();
        }
    }

    public boolean isDestroy() {
        return mThanosView.isDestroy();
    }


    public final ThanosView getThanosView() {
        return mThanosView;
    }

    public void hideTitle() {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.GONE);
        }
    }

    /**
     * This and the other setNavi and clearNavi methods do nothing without both a title bar and a
     * title operate, and they ignore any exception the operate throws.
     */
    public void setNaviTitle(String url) {
        if (mTitleBar != null && mOperate != null) {
            try {
                mOperate.setNaviTitle(mTitleBar, url);
            } catch (Exception e) {
            }
        }
    }

    public void setNaviRight(String url) {
        if (mTitleBar != null && mOperate != null) {
            try {
                mOperate.setNaviRight(mTitleBar, url);
            } catch (Exception e) {
            }
        }
    }


    public void setNaviLeft(String url) {
        if (mTitleBar != null && mOperate != null) {
            try {
                mOperate.setNaviLeft(mTitleBar, url);
            } catch (Exception e) {
            }
        }
    }

    public void setNaviMore(String url) {
        if (mTitleBar != null && mOperate != null) {
            try {
                mOperate.setNaviMore(mTitleBar, url);
            } catch (Exception e) {
            }
        }
    }


    public void clearNaviRight(String url) {
        if (mTitleBar != null && mOperate != null) {
            try {
                mOperate.clearNaviRight(mTitleBar, url);
            } catch (Exception e) {
            }
        }
    }

    public void clearNaviLeft(String url) {
        if (mTitleBar != null && mOperate != null) {
            try {
                mOperate.clearNaviLeft(mTitleBar, url);
            } catch (Exception e) {
            }
        }
    }

    public void clearNaviMore(String url) {
        if (mTitleBar != null && mOperate != null) {
            try {
                mOperate.clearNaviMore(mTitleBar, url);
            } catch (Exception e) {
            }
        }
    }

    public Map<String, String> getThanosParams() {
        return mThanosView.getParams();
    }

    public String getUrl() {
        return mThanosView.getUrl();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent so addTitleBar can wrap the view before it becomes the content
        // view.
        View view = getLayoutInflater().inflate(setContentViewResId(), null);
        view = addTitleBar(view);
        setContentView(view);

        // The ThanosView is obtained only after the content view is set, and listeners are
        // attached before any load happens.
        mThanosView = setThanosView();
        mThanosView.setIWXRenderListener(this);
        mThanosView.setRenderViewChangeListener(new ThanosView.RenderViewChangeListener() {
            @Override
            public View changeView(WXSDKInstance instance, View view) {
                View proxyView = null;
                if (mWxAnalyzerDelegate != null) {
                    proxyView = mWxAnalyzerDelegate.onWeexViewCreated(instance, view);
                }
                return proxyView != null ? proxyView : view;
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        mThanosView.onResume();
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onResume();
        }
        if (mButton != null) {
            // Reapplies the debug switch on each resume; a button that was not created at startup
            // cannot appear later.
            mButton.setVisibility(DebugSwitch.showRefreshBtn ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mThanosView.onStop();
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mThanosView.onDestroy();
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mThanosView.onPause();
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onPause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The view sees the result before the activity's default handling runs.
        mThanosView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mThanosView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
        mThanosView.onStart();
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onStart();
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {

    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onWeexRenderSuccess(instance);
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onException(instance, errCode, msg);
        }
    }

    @Override
    public ThanosView getThanosViewById(String id) {
        // The id is ignored, because this activity hosts a single ThanosView.
        return getThanosView();
    }

    @Override
    public void fireEvent(String componentRef, String type, Map<String, Object> data) {
        // Events are dropped if they arrive before onCreate has set the view.
        if (mThanosView != null) {
            mThanosView.fireEvent(componentRef, type, data);
        }
    }

    @Override
    public void fireGlobalEvent(String type, Map<String, Object> data) {
        if (mThanosView != null) {
            mThanosView.fireGlobalEvent(type, data);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The analyzer delegate gets the key first; the default handling runs only if the delegate
        // does not consume it.
        return (mWxAnalyzerDelegate != null && mWxAnalyzerDelegate.onKeyUp(keyCode, event)) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // 先让WXSDKInstance处理返回键
        if (mThanosView != null && mThanosView.getWeexInstance() != null && mThanosView.getWeexInstance().onBackPressed()) {
            return;
        }
        // Next, a Bridge module registered for this Weex instance may consume the back press; any
        // failure in this lookup falls through to the default behaviour.
        try {
            WXModule testModule = WXModuleManager.getModule(mThanosView.getWeexInstance().getInstanceId(), "Bridge");
            if (testModule instanceof BridgeModule && ((BridgeModule) testModule).invokeOnBack()) {
                return;
            }
        } catch (Exception e) {

        }
        // Reached only when neither the Weex instance nor the Bridge module handled the press.
        super.onBackPressed();
    }
}
