/*
 * Hosts one SDK page and wires it from the JSON params passed in its intent. The lifecycle runs in
 * this order: onCreate sets up the window and status bar, the base class runs initData to build
 * the view and presenter from the manager's strategies, then onCreate checks the result. A
 * recreated instance or a failed setup finishes the page and exits the SDK with an error code.
 * Lifecycle callbacks are forwarded to the presenter when one exists, and each is tracked when a
 * remote toggle allows it. Tracking points come from the detect controller or from a fallback
 * built from pageParams.
 */
package com.didi.safety.onesdk.business.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.BuryPointAlivePlanHelper;
import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.business.DetectController;
import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.FoldableUtils;
import com.didi.safety.onesdk.util.OneStatusBarUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.dfbasesdk.act.DiSafetyBaseActivity;
import com.didichuxing.dfbasesdk.utils.GsonUtils;

/**
 *OneSdk基础activity,主要处理一些updateUI,资源等事情
 *注意,这里不要处理业务逻辑,例如请求 callback
 */
public abstract class OneSdkBaseActivity extends DiSafetyBaseActivity {

    /** 传递的参数 */
    public static final String EXTRA_PARAMS = "extra";

    /**
     * Set in initData through createPresenter; null when initData returned early.
     */
    public IPresenter presenter;

    /**
     * Built by createView in initData before the presenter; stays null when initData returns
     * early, so callers null-check it.
     */
    public IView view;

    /**
     * Taken from OneSdkManager in initData; onCreate treats null as a setup failure.
     */
    public BusinessStrategy businessStrategy;

    /**
     * Gets the presenter's detect controller once both are created.
     */
    public DetectStrategy detectStrategy;

    /** app被系统重建 */
    public boolean recreated = false;

    /**
     * Parsed from the EXTRA_PARAMS JSON; null when the extra is missing or unparsable, which
     * blocks the rest of initData.
     */
    public PageParams pageParams;

    /**
     * The params go into the intent as a string under EXTRA_PARAMS, and initData reads that same extra
     * back into a PageParams. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the
     * application, start the page.
     */
    public static void startPage(Context context, PageParams pageParams, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(EXTRA_PARAMS, GsonUtils.toJson(pageParams));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        trackLifecycle("onCreate");
        // trackLifecycle above runs before this assignment, so on a first launch its fallback
        // BuryPoint is built with empty business fields.
        pageParams = GsonUtils.fromJson(getIntent().getStringExtra(EXTRA_PARAMS), PageParams.class);
        if (recreated || pageParams == null || !OneSdkManager.isInitialized()) {
            return;
        }
        businessStrategy = OneSdkManager.getBusinessStrategy();
        if (!businessStrategy.isAvailable()) {
            return;
        }
        detectStrategy = businessStrategy.getDetectStrategy();
        if (detectStrategy == null) {
            return;
        }
        // The view is created before the presenter, so createPresenter implementations can expect
        // the view field to be set.
        view = createView(businessStrategy, detectStrategy);
        presenter = createPresenter(businessStrategy, detectStrategy);
        // Links detection back to the presenter's controller; getController and getBuryPoint then
        // resolve through the same controller.
        detectStrategy.setDetectController(presenter.getDetectController());
    }

    @Override
    public boolean registerBus() {
        return true;
    }

    @Override
    public void initView() {
        // Runs even when view is null, so applyFoldLayout implementations must accept a null view.
        checkFoldableLayout(view);

        if (pageParams != null && pageParams.forbidScreenshot) {
            // 禁止录屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }


    /**
     * The code is sent to two tracking events before the manager exits the SDK, so the events use
     * the page's current BuryPoint.
     */
    public final void reportError(OneSdkError error) {
        getBuryPoint().reportAllErrorCode(error.code);
        getBuryPoint().reportSdkExit(error.code);
        OneSdkManager.exitWithError(error);
    }

    public final void checkFoldableLayout(IView view) {
        // Fold adaptation is off unless the remote toggle enables it; no layout is applied then.
        if (!ApolloHolder.isFoldableAdaptEnabled()) {
            return;
        }
        boolean isFolded = false;
        try {
            // Any failure while detecting a fold is treated as not folded, so the unfolded layout
            // is still applied.
            isFolded = FoldableUtils.isFoldable(this);
        } catch (Throwable ignore) {
        }
        applyFoldLayout(view, isFolded);
    }

    public abstract void applyFoldLayout(IView view, boolean isFolded);

    /**
     * Used as the page label in lifecycle tracking, so renaming a subclass changes the reported
     * name.
     */
    public final String getPageName() {
        return getClass().getSimpleName();
    }

    public final DetectController getController() {
        return presenter != null ? presenter.getDetectController() : null;
    }

    /**
     * 覆盖此方法修改状态栏控件颜色
     * @return true at light mode
     */
    public boolean isStatusBarLightMode() {
        return true;
    }

    /**
     * Prefers the controller's BuryPoint; otherwise a new one is built on every call, so the
     * fallback holds no state between calls.
     */
    public final BuryPoint getBuryPoint() {
        DetectController controller = getController();
        if (controller != null) {
            BuryPoint detectBuryPoint = controller.getBuryPoint();
            if (detectBuryPoint != null) {
                return detectBuryPoint;
            }
        }
        BuryPoint.BusinessParam param = new BuryPoint.BusinessParam();
        if (pageParams != null) {
            param.oneId = pageParams.oneId;
            param.token = pageParams.token;
            param.bizCode = pageParams.bizCode;
            param.cardArray = pageParams.cardArray;
            // getPageId is null without a presenter, so pages that failed setup report no page
            // type.
            param.pageType = getPageId();
            GuideResponseResult.Card card = pageParams.card;
            if (card != null) {
                // Example: algoModelSwitch true gives algo 1, false gives 0.
                param.algo = card.algoModelSwitch ? 1 : 0;
                param.captureSwitch = BuryPointAlivePlanHelper.getAlivePlanValue(card.alivePlan);
            }
        }
        return new BuryPoint(param);
    }

    public final void trackLifecycle(String method) {
        // The toggle defaults to false, so without remote config no lifecycle event is reported.
        if (!Apollo.getToggle("OneSDK_behavior", false).allow()) {
            return;
        }
        getBuryPoint().reportPageLifecycle(getPageName(), method);
    }

    @Override
    public void finish() {
        super.finish();
        // Tracked after super.finish, so isFinishing is already true when onDestroy runs later.
        trackLifecycle("finish");
    }

    public String getPageId() {
        return presenter != null ? presenter.getPageId() : null;
    }

    @Override
    public void onBackPressed() {
        // The base class handles back first; the presenter is notified afterwards.
        super.onBackPressed();
        trackLifecycle("onBackPressed");
        if (presenter != null) {
            presenter.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the fold state on each configuration change before the view sees the new
        // configuration.
        checkFoldableLayout(view);
        if (view != null) {
            view.onConfigurationChanged(newConfig);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate. initData returns early when this is true, so a restored instance
        // builds no view or presenter.
        recreated = savedInstanceState != null;
        // Window features must be requested before content is set, which is why this precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (OneSdkManager.getParam() != null) {
            BIZ_TYPE type = OneSdkManager.getParam().bizType;
            // Only the two face types remove the notch height; TYPE_CAR_FACE uses the compat
            // status bar call and all other types use the regular one.
            boolean delNotchHeight = type == BIZ_TYPE.TYPE_FACE
                    || type == BIZ_TYPE.TYPE_GLOBAL_FACE;
            if (type == BIZ_TYPE.TYPE_CAR_FACE) {
                OneStatusBarUtil.setStatusBarCompat(getWindow(), delNotchHeight, isStatusBarLightMode());
            } else {
                OneStatusBarUtil.setStatusBar(getWindow(), delNotchHeight, isStatusBarLightMode());
            }
        }
        super.onCreate(savedInstanceState);
        // The recreated branch comes first, so a restored page reports ERROR_700062 rather than
        // the missing-component code.
        if (recreated) {
            // 重构activity时，需要走正常退出流程
            finish();
            reportError(OneSdkError.ERROR_700062);
        } else if (view == null || presenter == null || businessStrategy == null || detectStrategy == null) {
            // 页面组件未创建成功，需要走正常退出流程
            finish();
            reportError(OneSdkError.ERROR_700061);
        }
    }

    public abstract IPresenter createPresenter(@NonNull BusinessStrategy businessStrategy, @NonNull DetectStrategy detectStrategy);

    public abstract IView createView(@NonNull BusinessStrategy businessStrategy, @NonNull DetectStrategy detectStrategy);


    @Override
    public void onDestroy() {
        super.onDestroy();
        trackLifecycle("onDestroy");
        if (presenter != null) {
            presenter.onDestroy();
        }
        // Reports only when destruction was not started through finish. Pages closed through
        // finish, including both error paths in onCreate, are not reported twice here.
        if (!isFinishing()) {
            reportError(OneSdkError.ERROR_700062);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        trackLifecycle("onNewIntent");
    }

    @Override
    public void onPause() {
        super.onPause();
        trackLifecycle("onPause");
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        trackLifecycle("onRestart");
    }

    @Override
    public void onResume() {
        super.onResume();
        trackLifecycle("onResume");
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        trackLifecycle("onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        trackLifecycle("onStop");
    }

    @Override
    public boolean isLandscape() {
        if (pageParams != null && pageParams.card != null) {
            // Landscape exactly when the card is not vertical; without a card the page is
            // portrait.
            return !pageParams.card.isVertical();
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        // 0 is returned when no view was created, since there is no layout to give.
        return view != null ? view.getLayout() : 0;
    }

    @Override
    public int getStatusBarColor() {
        if (view != null) {
            int statusBarColor = view.getThemeColor();
            // Only values above 0 replace super.getStatusBarColor(). 0 is the "no change" value from IView and
            // the BaseDetectView default.
            if (statusBarColor > 0) {
                return statusBarColor;
            }
        }
        return super.getStatusBarColor();
    }
}
