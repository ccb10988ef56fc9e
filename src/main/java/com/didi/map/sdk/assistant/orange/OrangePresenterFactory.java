/*
 * Chooses and builds the assistant presenter for a page name and remembers it so other code can
 * look it up later. For an Activity context, createPresenter routes two fixed page names to
 * built-in presenters, three others to a presenter supplied by the SPI provider, and every other
 * name to HaitunOrangePresenter, storing each built presenter in presenterCache under its page
 * name. getPresenter reads that cache back and falls back to an EmptyOrangePresenter whenever no
 * live, initialized presenter is found.
 */
package com.didi.map.sdk.assistant.orange;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.didi.map.sdk.assistant.AssistantContextUtil;
import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didi.map.sdk.assistant.orange.fullnav.FullNavOrangePresenter;
import com.didi.map.sdk.assistant.orange.haitun.HaitunOrangePresenter;
import com.didi.map.sdk.assistant.orange.simple.SimpleOrangePresenter;
import com.didi.map.sdk.assistant.spi.OrangePresenterProvider;
import com.didi.map.sdk.assistant.spi.SpiLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 定义了OrangePresenter的工厂方法,用于解决参数个数不同问题
 */
public class OrangePresenterFactory {

    public static final String LOG_TAG = "OrangePresenterFactory";


    /**
     * 用于不同业务场景间通信Bundle格式参数定义
     */
    public static final String PARAM_CALLER = "param_caller";

    /**
     * 用于缓存当前的presenter
     * 需要和内部业务间通信时,使用
     */
    public static HashMap<String, WeakReference<IOrangeAssistantPresenter>> presenterCache = new HashMap<>();

    /**
     * 从 bundle中读取String 类型的 key对应的值信息
     *
     * @param key    待读取信息key
     */
    public static String getBundleString(Bundle bundle, String key) {
        // Returns an empty string when the bundle is null or the key is empty; a missing key still
        // yields whatever Bundle.getString returns for it, which is null.
        if (bundle != null && !TextUtils.isEmpty(key)) {
            return bundle.getString(key);
        }
        return "";
    }

    /**
     * 用于获取指定Page下的Presenter
     */
    public static IOrangeAssistantPresenter getPresenter(String pageName) {
        // Each fallback returns a new EmptyOrangePresenter that is not cached. A cached presenter
        // is returned only while its weak reference is alive and isInitFinished is true; for
        // example, a page created but not yet initialized gets an empty presenter.
        if (TextUtils.isEmpty(pageName)) {
            NaviAssistantLogger.getInstance().log(LOG_TAG, "getPresenter pageName is null");
            return new EmptyOrangePresenter(pageName);
        }
        if (presenterCache != null && presenterCache.containsKey(pageName)) {
            WeakReference<IOrangeAssistantPresenter> presenterWeakReference = presenterCache.get(pageName);
            if (presenterWeakReference != null) {
                IOrangeAssistantPresenter presenter = presenterWeakReference.get();
                if (presenter == null) {
                    return new EmptyOrangePresenter(pageName);
                } else {
                    boolean isFinish = presenter.isInitFinished();
                    NaviAssistantLogger.getInstance().log(LOG_TAG, "getPresenter pageName is initFinish=" + isFinish);
                    if(!isFinish) {
                        return new EmptyOrangePresenter(pageName);
                    }
                }
                return presenter;
            }
        }
        return new EmptyOrangePresenter(pageName);
    }

    public static IOrangeAssistantPresenter createFromProvider(Context context, String pageName,
            Bundle bundle) {
        // A missing provider yields an uncached EmptyOrangePresenter; otherwise the provider's
        // presenter is cached under the page name, replacing any earlier entry.
        OrangePresenterProvider orangePresenterProvider = SpiLoader.getInstance().getOrangePresenterProvider();
        if (orangePresenterProvider == null) {
            NaviAssistantLogger.getInstance().log(LOG_TAG, "orangePresenterProvideris null");

            return new EmptyOrangePresenter(pageName);
        } else {
            IOrangeAssistantPresenter designPagePresenter = orangePresenterProvider
                    .createPresenter(context, pageName, bundle);

            // 缓存当前使用的Presenter
            presenterCache.put(pageName, new WeakReference<>(designPagePresenter));
            return designPagePresenter;
        }
    }

    /**
     * 创建指定Page的Presenter
     */
    public static IOrangeAssistantPresenter create(Context context, String pageName) {
        // Passes no bundle, so provider-backed pages receive null.
        return create(context, pageName, null);
    }

    /**
     * 创建指定Page的Presenter
     */
    public static IOrangeAssistantPresenter create(Context context, String pageName, Bundle bundle) {
        // Passes no fragment, so a HaitunOrangePresenter created here gets a null fragment.
        return createPresenter(context, pageName, bundle, null);
    }

    public static IOrangeAssistantPresenter createPresenter(Context context, String pageName, Bundle bundle, @Nullable Fragment fragment) {
        // The context is handed to AssistantContextUtil before the Activity check, so this happens
        // even when the context is then rejected.
        AssistantContextUtil.setContext(context);
        if (!(context instanceof Activity)) {
            NaviAssistantLogger.getInstance().log(LOG_TAG, "context must is Activity");
            return new EmptyOrangePresenter(pageName);
        } else if ("navi_page".equals(pageName)) {
            FullNavOrangePresenter presenter = new FullNavOrangePresenter(context, pageName);
            presenterCache.put(pageName, new WeakReference<IOrangeAssistantPresenter>(presenter));
            return presenter;
        } else if ("psnger_main".equals(pageName)) {
            SimpleOrangePresenter presenter = new SimpleOrangePresenter(context, pageName);
            presenterCache.put(pageName, new WeakReference<IOrangeAssistantPresenter>(presenter));
            return presenter;
        } else if("page_cruise".equals(pageName)) {
            return createFromProvider(context, pageName, bundle);
        } else if ("rec_page".equals(pageName)) {
            return createFromProvider(context, pageName, bundle);
        } else if ("direc_page".equals(pageName)) {
            return createFromProvider(context, pageName, bundle);

        } else {
            // Any other name, including null, takes this branch; HashMap accepts a null key, but
            // getPresenter never looks one up because it rejects empty names first.
            HaitunOrangePresenter presenter = new HaitunOrangePresenter(context, pageName, fragment);
            presenterCache.put(pageName, new WeakReference<IOrangeAssistantPresenter>(presenter));
            return presenter;
        }
    }
}
