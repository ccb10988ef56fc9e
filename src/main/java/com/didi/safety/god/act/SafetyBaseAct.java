/*
 * Base activity that builds a shared screen from one layout, with a title bar, a body frame and a
 * loading dialog, and then runs subclass hooks in a fixed order inside onCreate. The order is
 * handleIntent, initData, the title text, initTitleBar, initPresenter, body inflation,
 * initContentViews, optional event-bus registration and finally onCreated. Any RuntimeException
 * thrown from these hooks is logged and the activity finishes. Subclasses must supply the title
 * and body resource ids and the body setup, and can override the other hooks to change defaults.
 */
package com.didi.safety.god.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.safety.god.R;
import com.didi.safety.god.ui.SafetyGodProgressFragment;
import com.didi.safety.god.util.LogUtils;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didichuxing.dfbasesdk.utils.BusUtils;

/**
 * 安全类Act的基类
 */

public abstract class SafetyBaseAct extends SgLogActivity {
    public ImageView titleLeftButton;
    public TextView titleCenterText;
    public TextView titleRightButton;
    public FrameLayout bodyLayout;
    public ProgressDialogFragment progressFragment;
    /**
     * True when onCreate received a saved bundle, meaning the activity is being recreated; it is
     * set before the hooks run, so handleIntent and initData can already read it.
     */
    public boolean hasSavedState;

    public void dismissProgress() {
        // Only usable after onCreate has created progressFragment.
        progressFragment.dismiss();
    }

    /**
     * 去掉标题栏
     */
    public void hideTitleBar() {
        findViewById(R.id.base_layout_title).setVisibility(View.GONE);
    }

    /**
     * 处理Intent，在创建了Activity的时候调用 用来处理Intent中的数据
     */
    public void handleIntent(Intent intent) {
    }

    /**
     * 是否注册事件总线
     */
    public boolean usesBus() {
        return false;
    }

    /**
     * 用来关闭页面
     */
    public void closeAct() {
        finish();
    }

    /**
     * <p>如果子类不复写此方法，默认是不拦截的，则按正常流程处理即可。
     * 如果复写了此方法，则根据返回值判断执行什么具体流程。
     *
     * @return 是否拦截了
     */
    public boolean interceptBackPress() {
        return false;
    }

    @Override
    public final void onBackPressed() {
        // The method is final, so subclasses change back behaviour only by returning true from
        // interceptBackPress, which skips the default handling.
        if (!interceptBackPress()) {
            super.onBackPressed();
        }
    }

    /**
     * 重写Loading框的Cancelable属性
     */
    public boolean isProgressCancelable() {
        return false;
    }

    /**
     * 在Activity创建完成时调用 方便子类在onCreate()后面进行自己的操作
     */
    public void onCreated() {
    }

    /**
     * 获取Loading页面的文字
     */
    public int getLoadingMsgResId() {
        return R.string.safety_act_loading_msg;
    }

    /**
     * 是否全屏
     */
    public boolean isFullScreen() {
        return false;
    }

    /**
     * 返回标题的ID，如果是0则不设置标题文字
     */
    public abstract int getTitleResId();

    /**
     * 设置标题文字资源，0则忽略
     */
    public void setTitleCenterTextRes(int resId) {
        // A zero id leaves whatever text the layout already holds.
        if (resId != 0) {
            titleCenterText.setText(getResources().getString(resId));
        }
    }

    public void setTitleCenterText(String title) {
        titleCenterText.setText(title);
    }

    /**
     * 可用于初始化标题栏，设置左右按钮等等
     */
    public void initTitleBar() {
    }

    /**
     * 得到body布局的ID，此函数返回0表示不添加body布局
     */
    public abstract int getBodyLayoutResId();

    /**
     * 子类可以通过此方法进行相关变量的初始化，此方法在handleIntent()之后，initTitleBar()之前调用
     */
    public void initData() {

    }

    /**
     * 初始化Presenter，在initData()之后，initContentViews()之前调用
     */
    public void initPresenter() {
    }

    /**
     * 初始化body中的内容
     */
    public abstract void initContentViews();

    /**
     * 显示进度
     */
    public void showProgress() {
        // Uses the fixed tag "safety_base_progress" in the support fragment manager.
        progressFragment.show(getSupportFragmentManager(), "safety_base_progress");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏
        if (isFullScreen()) {
            // The fullscreen flag is applied before setContentView so the window is configured
            // before any layout is attached.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.safety_god_base_act);

        titleLeftButton = (ImageView) findViewById(R.id.title_left_btn);
        titleLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button goes through closeAct, not onBackPressed, so interceptBackPress
                // does not see these clicks.
                closeAct();
            }
        });
        titleCenterText = (TextView) findViewById(R.id.title_center_title);
        titleRightButton = (TextView) findViewById(R.id.title_right_btn);
        bodyLayout = (FrameLayout) findViewById(R.id.base_layout_body);
        progressFragment = new SafetyGodProgressFragment();
        // The loading text and cancelability are read only once here, so overrides that return
        // different values later have no effect on this dialog.
        progressFragment.setContent(getResources().getString(getLoadingMsgResId()), isProgressCancelable());
        hasSavedState = savedInstanceState != null;
        try {
            handleIntent(getIntent());// 在此处理Intent
            initData();// 子类可以在此方法中进行相关变量的初始化
            setTitleCenterTextRes(getTitleResId());
            initTitleBar();
            initPresenter();
            // The body is inflated after initPresenter and before initContentViews, so
            // initContentViews can find the body's views.
            inflateBodyLayout();
            initContentViews();
            if (usesBus()) {
                BusUtils.register(this);
            }
            onCreated();
        } catch (final RuntimeException e) {
            // A failure stops the remaining hooks, which can include bus registration and
            // onCreated, and then closes the screen.
            LogUtils.logException(e);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // usesBus should return the same value here as it did in onCreate, so that unregister
        // matches the earlier register.
        if (usesBus()) {
            BusUtils.unregister(this);
        }
    }

    /**
     * 清除主体部分
     */
    public void clearBody() {
        // After this, inflateBodyLayout can be called again to rebuild the body.
        bodyLayout.removeAllViews();
    }

    /**
     * 添加主体布局
     */
    public final void inflateBodyLayout() {
        int layoutResId = getBodyLayoutResId();
        if (layoutResId != 0) {
            // attachToRoot is true, so the inflated views are added directly into bodyLayout.
            getLayoutInflater().inflate(layoutResId, bodyLayout, true);
        }
    }

}
