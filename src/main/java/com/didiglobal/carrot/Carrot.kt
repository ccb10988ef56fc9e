/*
 * Sets up the networking stack once per process. `init` stores the parameters and starts push and
 * Omega sending. It then builds a Rabbit config whose getters call back into `CarrotParam`, and
 * optionally starts HTTP DNS. The single `dnsEnabled` flag controls three things together: whether
 * `CarrotDnsInterceptor` is added, whether Rabbit resolves with `Lolly` or `Dns.SYSTEM`, and
 * whether `initHttpDns` runs. Until `init` has run, `param` and `appContext` read as null and
 * `paramInt` as 0. In that state `startNetMonitor` and `reportWeakNet` return without doing
 * anything.
 */
package com.didiglobal.carrot

import android.content.Context

import com.didiglobal.carrot.dns.DnsInput
import com.didiglobal.carrot.fastconnect.FastConnectUtil
import com.didiglobal.carrot.interceptor.CarrotDnsInterceptor
import com.didiglobal.carrot.interceptor.CarrotHttp2Https
import com.didiglobal.carrot.interceptor.CarrotHttps2Http
import com.didiglobal.carrot.interceptor.CarrotLogoutNotice
import com.didiglobal.carrot.interceptor.CarrotRequestInfoUpload
import com.didiglobal.carrot.interceptor.LoaderInterceptorImpl
import com.didiglobal.carrot.omg.OmegaSenderImpl
import com.didiglobal.carrot.trans.PushListener
import com.didiglobal.carrot.trans.TransSenderImpl
import com.didiglobal.carrot.util.CarrotAppUtil
import com.didiglobal.carrot.util.Logger
import com.didiglobal.carrot.util.VersionUtil
import com.didiglobal.lolly.Lolly
import com.didiglobal.rabbit.Rabbit
import com.didiglobal.rabbit.bridge.BusinessInfoApi
import com.didiglobal.rabbit.bridge.CallIdApi
import com.didiglobal.rabbit.bridge.CityIdGetter
import com.didiglobal.rabbit.bridge.OmegaSender
import com.didiglobal.rabbit.bridge.RabbitConfig
import com.didiglobal.rabbit.bridge.TransSender
import com.didiglobal.rabbit.bridge.WebUaGetter
import com.didiglobal.teemo.Teemo
import com.didiglobal.teemo.WeakNet

import java.util.concurrent.atomic.AtomicBoolean

import okhttp3.Dns
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

object Carrot {

    const val CARROT_TAG = "Carrot"

    @JvmStatic
    var param: CarrotParam? = null
        /**
         * Only `init` assigns this, so it stays null until the first `init` call.
         */
        private set

    /**
     * Falls back to 0 when `init` has not run or `param` is null.
     */
    @JvmStatic
    val paramInt: Int
        get() = param?.businessId() ?: 0

    @JvmStatic
    val appContext: Context?
        get() = param?.appContext

    /**
     * Set once inside `init` from the process check; stays false before that.
     */
    var mainProcess = false

    val transSender: TransSender = TransSenderImpl()

    @JvmStatic val omegaSender: OmegaSender = OmegaSenderImpl()

    private val started = AtomicBoolean(false)

    /**
     * 初始化
     */
    @JvmStatic
    fun init(param: CarrotParam) {
        // `compareAndSet` lets only the first caller proceed; later or concurrent calls return at
        // once, and the `param` they pass is ignored.
        if (!started.compareAndSet(false, true)) {
            return
        }
        // Stored first so that `paramInt` and `appContext` already reflect it while the rest of
        // setup runs.
        this.param = param
        val context = param.appContext
        // 获取主进程标记
        mainProcess = CarrotAppUtil.isMainProcess(context)
        // omega 初始化
        OmegaSenderImpl.init(context)
        //push
        PushListener.init()
        val dnsInput = param.dnsInput()
        val dnsEnabled = dnsInput.isEnabled()
        // 请求拦截器
        dnsEnabled.takeIf { it }?.let {
            // Registered before `LoaderInterceptorImpl` is handed to the Rabbit config below, so
            // the config sees the DNS interceptor from the start.
            LoaderInterceptorImpl.addInterceptor(CarrotDnsInterceptor())
        }
        // build 请求方法
        val builder = RabbitConfig.Builder()
                .transSender(transSender)
                .dns(if (dnsEnabled) Lolly else Dns.SYSTEM)
                .phoneGetter(param.phoneGetter())
                .uidGetter(param.uidGetter())
                .omegaSender(omegaSender)
                .loaderInterceptor(LoaderInterceptorImpl)
                .cityIdGetter(param.cityIdGetter())
                .tokenGetter(param.tokenGetter())
                .locationGetter(param.locationGetter())
                .versionName(VersionUtil.versionName(context))
                .languageGetter(param.languageGetter())
                .countryIdGetter(param.countryIdGetter())
                .webUaGetter(object : WebUaGetter {
                    // These anonymous bridges forward to `param` on each call, so the values are
                    // read when Rabbit asks rather than fixed at `init`.
                    override fun getWebUa(): String {
                        return param.webUA()
                    }
                })
                .callIdApi(object : CallIdApi {
                    override fun isEnabled(url: HttpUrl): Boolean {
                        return param.callIdApi(url)
                    }
                })
                .businessInfoApi(object : BusinessInfoApi {
                    override fun isEnabled(url: HttpUrl): Boolean {
                        return param.businessInfoApi(url)
                    }
                })
        // 初始化 rabbit
        Logger.d(CARROT_TAG, "rabbit.init:::")
        // Must run before `initHttpDns`, which calls `Rabbit.instance.parseClient`.
        Rabbit.instance.init(builder.build())
        // 快连优化初始化
        try {
            // Any `Throwable` here is swallowed, so the HTTP DNS and interceptor setup below still
            // runs.
            FastConnectUtil.init()
        } catch (e: Throwable) {
        }
        // init httpDns
        dnsEnabled.takeIf { it }?.let {
            // Only reached when DNS is enabled, matching the choice of `Lolly` as the resolver
            // above.
            initHttpDns(context, dnsInput, param.cityIdGetter())
        }
        CarrotHttp2Https.init()
        CarrotHttps2Http.init()
        CarrotRequestInfoUpload.init()
        CarrotLogoutNotice.init()
    }

    /**
     * Builds a dedicated `OkHttpClient` for DNS lookups with `HttpDnsNetworkInterceptor` as a
     * network interceptor. It hands `Lolly` both that client and Rabbit's parsed form of it, along
     * with the uid and pre-resolved hosts from `dnsInput`.
     */
    fun initHttpDns(appContext: Context, dnsInput: DnsInput, cityIdGetter: CityIdGetter) {
        val okHttpClient = OkHttpClient().newBuilder().apply {
            addNetworkInterceptor(HttpDnsNetworkInterceptor(cityIdGetter, dnsInput, appContext))
        }.build()
        Lolly.init(appContext, HttpDnsConfig(
                dnsInput, okHttpClient, "carrot_httpdns_v2", dnsInput.uid, dnsInput.preHosts,
                Rabbit.instance.parseClient(okHttpClient)))
    }

    /**
     * 启动网络监控
     */
    @JvmStatic
    fun startNetMonitor() {
        // Returns silently when `init` has not set a context; `CarrotNetMonitor.start` itself
        // ignores repeat calls.
        Teemo.init(appContext ?: return)
        CarrotNetMonitor.start()
    }

    @JvmStatic
    fun reportWeakNet(json: String) {
        // The report is dropped when no context is available yet.
        WeakNet.report(appContext ?: return, Lolly, json)
    }

}
