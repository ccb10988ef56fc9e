/*
 * Defines an AspectJ aspect that runs before any void onClick(View) in three package trees and,
 * while an Apollo toggle allows it, records the click as a tracking event. Each event carries the
 * page id from the view's context, the view's resource entry name and up to ten characters of its
 * text. The singleton is created in a static block. If creation fails, getInstance rethrows the
 * stored error inside NoAspectBoundException. A click on a different target within 100 ms of the
 * last recorded click is skipped.
 */
package com.didi.safety.aspectj;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didichuxing.apollo.sdk.Apollo;

import java.lang.ref.WeakReference;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

@Aspect
public class AspectJHandler {

    public static final String TAG = "AspectJHandler";

    public static AspectJHandler instance;
    public static Throwable initError;

    /**
     * 获取AspectJHandler的switch
     */
    public static final String BEHAVIOR_SWITCH_KEY = "OneSDK_behavior";

    /**
     * 最后一次点击的View
     */
    public WeakReference<View> lastClickView;

    /**
     * 最后一次点击时间
     */
    public long lastClickTime;

    /**
     * Weak references, so remembered click targets and views can still be garbage collected.
     */
    public WeakReference<Object> lastClickTarget;

    static {
        // Catching Throwable keeps class loading from failing; the error is kept for getInstance
        // to report.
        try {
            createInstance();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    }

    public static void createInstance() {
        instance = new AspectJHandler();
    }

    public static AspectJHandler getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.didi.safety.aspectj.AspectJHandler", initError);
        } else {
            return instance;
        }
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    @Before("execution(void com.didi.safety..*.onClick(android.view.View)) || " +
            "execution(void com.didichuxing.security..*.onClick(android.view.View)) || " +
            "execution(void com.didi.security..*.onClick(android.view.View))")
    public void onViewClick(final JoinPoint joinPoint) throws Throwable {
        if (!Apollo.getToggle(BEHAVIOR_SWITCH_KEY, false).allow()) {
            return;
        }

        Object target = joinPoint.getTarget();
        if (target == null) {
            return;
        }
        long nowTime = System.currentTimeMillis();

        // Only clicks on a different target are throttled. If the last target was A at 1000 ms, a
        // click on B at 1050 is skipped, while B at 1100 or A at 1050 goes on. A collected target
        // reads as null, so it also counts as different.
        if (lastClickTarget != null && lastClickTarget.get() != target) {
            long duration = nowTime - lastClickTime;
            if (duration < 100) {
                return;
            }
        }

        String pageId = null;
        Object[] params = joinPoint.getArgs();
        Context ctx = null;
        View view = null;
        // Only the first argument is used, and it must be a View.
        if (params == null || params.length <= 0) {
            return;
        }
        Object param = params[0];
        if (param instanceof View) {
            view = ((View)param);
            ctx = view.getContext();
        } else {
            return;
        }
        // Branch order matters: an Activity is also a ContextWrapper, so it is checked first and
        // never unwrapped. Only one level of base context is tried.
        if (ctx instanceof IPage) {
            pageId = ((IPage) ctx).getPageId();
        } else if (ctx instanceof Activity) {
            // Activity 未实现 IPage 时不取 baseContext
        } else if (ctx instanceof ContextWrapper) {
            Context context = ((ContextWrapper) ctx).getBaseContext();
            if (context instanceof IPage) {
                pageId = ((IPage) context).getPageId();
            }
        }
        if (pageId == null) {
            return;
        }
        // Time and target are updated only for recorded clicks, so skipped clicks don't extend the
        // 100 ms window.
        lastClickTime = nowTime;
        lastClickTarget = new WeakReference<Object>(target);
        lastClickView = new WeakReference<>(view);

        // 记录点击事件
        createBuryPoint(pageId).trackViewClick(ctx.getClass().getSimpleName(),
                getViewIdName(ctx, view), 0, getViewText(view)
        );
    }

    private String getViewIdName(Context ctx, View view) {
        // Returns an empty string for views without an id or whose id has no resource name.
        if (view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return ctx.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    /**
     * Non-TextViews and null text give null. Longer text is cut to ten characters, so "Hello,
     * world!" becomes "Hello, wor".
     */
    public final String getViewText(View view) {
        // 获取TextView文本
        if (view instanceof TextView) {
            CharSequence hintCs = ((TextView) view).getText();
            String viewText = null;
            if (hintCs != null) {
                viewText = hintCs.toString();
                if (viewText.length() > 10) {
                    viewText = viewText.substring(0, 10);
                }
            }
            return viewText;
        }
        return null;
    }

    public final BuryPoint createBuryPoint(String pageId) {
        OneSdkParam oneSdkParam = OneSdkManager.getParam();
        BuryPoint.BusinessParam businessParam = new BuryPoint.BusinessParam();
        // With no OneSdk param, the event is built from a default BusinessParam, and pageId is
        // dropped as well.
        if (oneSdkParam != null) {
            businessParam.oneId = oneSdkParam.oneId;
            businessParam.token = oneSdkParam.token;
            businessParam.bizCode = oneSdkParam.bizCode;
            businessParam.cardArray = oneSdkParam.cardArray;
            businessParam.pageType = pageId;
        }
        return new BuryPoint(businessParam);
    }
}
