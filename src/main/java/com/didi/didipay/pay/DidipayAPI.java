/*
 * Holds process-wide static state for the payment SDK: the application context, the business
 * parameters and the session token. The context and business parameters are cached in static
 * fields after the first non-null result, so later calls skip the service-loader lookups.
 * init(Context) stores the application context and starts the logging, remote-config, security and
 * verify-HTTP helpers. The deprecated init(IBizParam) seeds the business parameters directly.
 * getToken is not cached and checks three sources in order on every call.
 */
package com.didi.didipay.pay;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.net.DidipayVerifyHttpManager;
import com.didi.didipay.pay.util.DidiPayApolloUtil;
import com.didi.didipay.pay.util.DidipayEventTracker;
import com.didi.didipay.pay.util.DidipayLog;
import com.didi.didipay.pay.util.DidipaySMUtils;
import com.didi.didipay.pay.util.DidipayTransUtil;
import com.didi.didipay.pay.util.IEventTracker;
import com.didi.didipay.pay.util.ILog;
import com.didi.didipay.pay.util.RavenUtils;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.garmetro.finance.ray.utils.FinLogger;

public class DidipayAPI {

    private static final String TAG = "DidipayAPI";
    /**
     * Set by init(Context) or loaded lazily from the init service; if no init service is
     * registered it stays null and the lookup runs again on the next call.
     */
    private static Context sApplicationContext;

    /**
     * 获取 ApplicationContext
     *
     * @return
     */
    public static Context getApplicationContext() {
        if (sApplicationContext == null) {
            final IDidiPayInitService initService = ServiceLoader.load(IDidiPayInitService.class).get();
            sApplicationContext = initService == null ? null : initService.getApplicationContext();
        }
        return sApplicationContext;
    }

    /**
     * Once any source gives a non-null value it is never resolved again, but init(IBizParam) can
     * still overwrite it, including with null.
     */
    private static IBizParam sBizParam;

    /**
     * 获取业务参数
     *
     * @return
     */
    @SuppressWarnings("deprecation")
    public static IBizParam getBizParam() {
        // Fallback chain: first the init service, then a directly registered IBizParam, then a
        // conversion of the page SDK's business data. Each step runs only while the previous one
        // left the field null.
        if (sBizParam == null) {
            DidipayLog.w(TAG, "Load BizParam from ServiceProvider: " + IDidiPayInitService.class.getSimpleName());
            final IDidiPayInitService initService = ServiceLoader.load(IDidiPayInitService.class).get();
            sBizParam = initService == null ? null : initService.getBizParam();
        }
        if (sBizParam == null) {
            DidipayLog.w(TAG, "Load BizParam from ServiceProvider: " + IBizParam.class.getSimpleName());
            sBizParam = ServiceLoader.load(IBizParam.class).get();
        }
        if (sBizParam == null) {
            DidipayLog.w(TAG, "find BizParam failed, convert from BusinessDataParam");
            sBizParam = DidipayTransUtil.convertBusinessDataParam(DidipayPageSDK.getBusinessDataParam());
        }
        return sBizParam;
    }

    /**
     * 本次拉起的token
     *
     * @return
     */
    public static String getToken() {
        // The token starts empty, so the business-side lookup below always runs first.
        String token = "";

        //从业务方获取当次token
        if (TextUtils.isEmpty(token)) {
            IDidiPayInitService initService = ServiceLoader.load(IDidiPayInitService.class).get();
            // Only an init service biz param that implements IBizParamWithToken supplies a token
            // here; any other type is skipped.
            IBizParam initBizParam = initService == null ? null : initService.getBizParam();
            IBizParamWithToken bizParamWithToken = initBizParam instanceof IBizParamWithToken ? (IBizParamWithToken) initBizParam : null;
            token = bizParamWithToken == null ? null : bizParamWithToken.token();
        }
        //获取不到token，从sdk本地清结算支付传递的参数获取token
        if (TextUtils.isEmpty(token)) {
            // The second source is the pay params of the current DidipayTask; a task without pay
            // params leaves the token null.
            DDPSDKPayParams ddpsdkPayParams = DidipayTask.getInstance().getPayParams();
            token = ddpsdkPayParams == null ? null : ddpsdkPayParams.token;
        }
        //从业务方没有获取到token，尝试从oneLogin中获取
        if (TextUtils.isEmpty(token)) {
            // The last source is the OneLogin store, and its value is returned even if it is
            // empty.
            token = OneLoginFacade.getStore().getToken();
        }
        return token;
    }

    /**
     * 初始化
     *
     * @param bizParam
     * @deprecated 初始化方法，请业务方使用 {@link IDidiPayInitService} 进行对接
     */
    @SuppressWarnings("deprecated")
    @Deprecated
    public static void init(IBizParam bizParam) {
        DidipayLog.i(TAG, "init");
        sBizParam = bizParam;
    }

    /**
     * 设置埋点
     *
     * @param logger
     */
    public static void setEventTracker(IEventTracker logger) {
        DidipayEventTracker.setTracker(logger);
    }

    @SuppressWarnings("all")
    public static void setLogger(ILog logger) {
        DidipayLog.setLogImpl(logger);
    }

    public static void init(@NonNull Context context) {
        FinLogger.info(TAG, WsgSecInfo.packageName(context));
        // Keeping the application context instead of the caller's context stops the static field
        // from holding a shorter-lived component such as an activity.
        sApplicationContext = context.getApplicationContext();
        // RavenUtils receives the stored application context, while DidipaySMUtils and the verify
        // manager receive the caller's context.
        RavenUtils.init(sApplicationContext);
        DidiPayApolloUtil.initApollo();
        DidipaySMUtils.init(context);
        DidipayVerifyHttpManager.getInstance().init(context);
    }
}
