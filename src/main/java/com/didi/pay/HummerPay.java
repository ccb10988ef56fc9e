/*
 * Process-wide singleton that exposes payment features to the Hummer JavaScript engine. init,
 * guarded so it runs once, registers the exported widget classes. It also installs a callback that
 * registers JS functions for UPPayMethods and UPPayVerify on each Hummer context, then starts
 * HummerBase. initWithActivity sets up the two payment channels with an Activity. extras, set
 * through setExtras, are read each time JS calls into the channels. release and detach pass
 * teardown on to the channels.
 */
package com.didi.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.base.ICallback;
import com.didi.hummer.register.HummerRegister$$pay;
import com.didi.pay.channel.UPPayMethods;
import com.didi.pay.channel.UPPayVerify;
import com.didi.pay.widget.Button;
import com.didi.pay.widget.Image;
import com.didi.pay.widget.ScrollYogaView;
import com.didi.pay.widget.Text;
import com.didi.pay.widget.UPActivityIndicator;
import com.didi.pay.widget.UPAnimateImageView;
import com.didi.pay.widget.UPLoadingView;
import com.didi.pay.widget.UPScrollView;
import com.didi.pay.widget.UPSuccessView;
import com.didi.pay.widget.View;
import com.didi.payment.base.tracker.PayTracker;
import com.didi.payment.base.utils.PayLogUtils;
import com.didi.payment.hummer.CustomJSInitCallback;
import com.didi.payment.hummer.HummerBase;
import com.didi.payment.hummer.utils.CommonUtil;
import com.didi.payment.hummer.utils.UPRavenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p> # Hummer支付
 * <p>
 */
public class HummerPay {

    public static final String TAG_CLASS = "HummerPay";
    public static final String TAG_MODULE = "HummerPay";

    public static final String NAME = "hummer_pay";

    /**
     * Read when a JS call runs, not when the function is registered, so setExtras affects every
     * later call; release sets it to null.
     */
    public Map<String, Object> extras;

    /**
     * Set only by init and never reset, so after release a second init still returns early.
     */
    public boolean inited = false;

    public static class SingleHolder {
        /**
         * The holder class is loaded on first getInstance, which lazily builds the single instance
         * through the private constructor.
         */
        public static final HummerPay INSTANCE = new HummerPay();

        public static HummerPay getInstance() {
            return INSTANCE;
        }
    }

    public static HummerPay getInstance() {
        return SingleHolder.getInstance();
    }

    private HummerPay() {
    }

    /**
     * 支付初始化
     */
    public void initWithActivity(Activity activity) {
        PayLogUtils.info(TAG_MODULE, TAG_CLASS, "initWithActivity...");
        UPPayMethods.init(activity);
        UPPayVerify.init(activity);
    }

    /**
     * 注册导出组件并初始化 Hummer
     */
    public void init(Application application) {
        if (inited) {
            PayLogUtils.warn(TAG_MODULE, TAG_CLASS, "inited, abort.");
            return;
        }
        // Set before any registration, so a second init returns early even if the first one threw
        // midway.
        inited = true;

        List<Class> classList = new ArrayList<>();
        classList.add(Image.class);
        classList.add(Button.class);
        classList.add(Text.class);
        classList.add(View.class);
        classList.add(UPActivityIndicator.class);
        classList.add(UPAnimateImageView.class);
        classList.add(UPLoadingView.class);
        classList.add(UPScrollView.class);
        classList.add(UPSuccessView.class);
        classList.add(ScrollYogaView.class); /*添加yoga ScrollView*/
        PayLogUtils.info(TAG_MODULE, TAG_CLASS, "addExportClass");
        // The widget classes and the init callback are handed to HummerBase before its init call
        // on the last line.
        HummerBase.getInstance().addClasses(classList);

        // 业务注入
        HummerBase.getInstance().setInitCallback(new CustomJSInitCallback() {
            @Override
            public void onInit(HummerContext jsContext) {
                PayLogUtils.info(TAG_MODULE, TAG_CLASS, "register custom JSContext");
                // 注册支付相关API 到 JS 中
                registerPayMethods(jsContext);
                registerPayVerify(jsContext);

                HummerRegister$$pay.registerComponents(jsContext);
            }
        });
        HummerBase.getInstance().init(application);
    }


    /**
     * 注册支付方式相关
     */
    public final void registerPayMethods(HummerContext context) {
        // With a null context nothing is registered and no error is raised.
        if (context == null) {
            return;
        }
        context.registerJSFunction("UPPayMethods.call", new ICallback() {
            @Override
            public Object call(Object... args) {
                try {
                    // JS must pass a Map first and a JSCallback second. A missing argument or a
                    // wrong type throws here and goes to the catch.
                    UPPayMethods.call((Map) args[0], (JSCallback) args[1], extras);
                } catch (Exception e) {
                    // Errors are logged, tracked and sent to Raven, but not rethrown, so the JS
                    // side only receives null.
                    PayLogUtils.error(TAG_MODULE, TAG_CLASS, "invoke UPPayMethods.call error.", e);
                    PayTracker.getInstance().error("CATCHED_EXCEPTION",
                            "invoke UPPayMethods.call error.", "").exception(e).report();
                    UPRavenUtil.trackError("HummerPay_registerJSFunction_UPPayMethods_call", CommonUtil.getStackTrace(e));
                }
                return null;
            }
        });
    }

    /**
     * 注册 UPPayVerify 相关
     */
    public final void registerPayVerify(HummerContext context) {
        if (context == null) {
            return;
        }
        context.registerJSFunction("UPPayVerify.call", new ICallback() {
            @Override
            public Object call(Object... args) {
                try {
                    UPPayVerify.call((Map) args[0], (JSCallback) args[1], extras);
                } catch (Exception e) {
                    PayLogUtils.error(TAG_MODULE, TAG_CLASS, "invoke UPPayVerify.call error.", e);
                    PayTracker.getInstance().error("CATCHED_EXCEPTION",
                            "invoke UPPayVerify.call error.", "").exception(e).report();
                    UPRavenUtil.trackError("HummerPay_registerJSFunction_UPPayVerify_call", CommonUtil.getStackTrace(e));
                }
                return null;
            }
        });

        context.registerJSFunction("UPPayVerify.getOpenid", new ICallback() {
            @Override
            public Object call(Object... args) {
                try {
                    // Unlike the call bridge, getOpenid receives no extras.
                    UPPayVerify.getOpenid((Map) args[0], (JSCallback) args[1]);
                } catch (Exception e) {
                    PayLogUtils.error(TAG_MODULE, TAG_CLASS, "invoke UPPayVerify.call error.", e);
                    PayTracker.getInstance().error("CATCHED_EXCEPTION",
                            "invoke UPPayVerify.call error.", "").exception(e).report();
                    UPRavenUtil.trackError("HummerPay_registerJSFunction_UPPayVerify_getOpenid", CommonUtil.getStackTrace(e));
                }
                return null;
            }
        });

    }

    public void release() {
        UPPayMethods.release();
        UPPayVerify.release();
        extras = null;
    }

    /**
     * Unlike release, this leaves extras in place for later calls.
     */
    public void detach(Context context) {
        UPPayMethods.detach(context);
        UPPayVerify.release();
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }
}
