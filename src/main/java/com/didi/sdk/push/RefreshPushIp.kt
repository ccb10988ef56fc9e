/*
 * Periodically checks whether the push connection's actual IP is still among the addresses HTTP
 * DNS resolves for the configured host, and restarts the push client if it is not. start reads the
 * remote toggle once, sets interval and background_refresh, and schedules the first callback after
 * 30 seconds. Each handleCallback reschedules itself and, on a usable resolution, hands the result
 * to compare, which tracks an event and restarts the client when no resolved IP matches. The
 * isStart flag keeps start from running its setup twice.
 */
package com.didi.sdk.push

import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.omega.sdk.Omega
import com.google.gson.Gson

import didihttpdns.HttpDnsManager
import didihttpdns.model.DnsResponse

import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

//  多链路优化的。
class RefreshPushIp : PushHandlerRefresh() {
    /**
     * Polling period in seconds; start raises it to at least MIN_INTERVAL, so a toggle value of 60
     * becomes 180.
     */
    var interval = 0
    private var isStart = false   // 防止多次让dns加速执行
    private val MIN_INTERVAL = 180   // 最小轮询时间。单位是秒

    /**
     * Any value other than 1 skips the comparison while AppEvent.getAppState() returns 0.
     */
    var background_refresh = 1 // 后台dns轮询

    override fun handleCallback() {
        PushLog.d("push-debug-dns", "延时时间到，开始处理")
        // 得到ip
        if (PushClient.getClient().option == null) {
            refresh(30 * 1000)
            return
        }

        val ip = PushClient.getClient().option.ip
        val realIp = PushClient.getClient().connectIp

        // No comparison is possible without a live connection IP, and none is needed when the
        // connection uses the configured address itself, so only a 30-second retry is scheduled.
        if (ip == realIp || realIp == null || realIp.isEmpty()) {
            // 当前ip为空，或者相等 不作比较
            refresh(30 * 1000)
            return
        }

        // 获得httpdns 实例
        val httpDnsManager = HttpDnsManager.getInstance()

        // 子线程
        GlobalScope.launch(Dispatchers.Default) {
            // The next poll is scheduled before the query, so polling continues even if the query
            // fails; with interval 180 the delay is 180000 ms.
            refresh(interval * 1000L)
            // 调httpdns 的域名解析的接口，去看看具体的结果
            httpDnsManager.query(ip, object : HttpDnsManager.HttpDnsResponseListener {
                override fun onSuccess(response: DnsResponse?) {
                    try {
                        if (response != null && response.errno == 0 && response.records != null && response.records.isNotEmpty()) {

                            // 后台不能进行域名轮询和比较
                            val state = AppEvent.getAppState()
                            // With state 0 and background_refresh 0, notRefresh is true and this
                            // result is ignored.
                            val notRefresh = (state == 0 && background_refresh != 1)
                            PushLog.d("push-debug-dns", "dns轮询，notRefresh=$notRefresh," + (state == 0) + " " + background_refresh)
                            if (!notRefresh) {
                                compare(ip, realIp, response)
                            }
                        }
                    } catch (e: Throwable) {
                    }
                }

                override fun onFailure(e: Exception?) {
                }
            })

        }
    }


    /**
     * Only the first record whose host equals the configured host is examined; an empty IP list
     * for it ends the check without action.
     */
    internal fun compare(host: String, realIp: String, response: DnsResponse) {
        // 进行比较
        for (item in response.records) {
            if (host == item.host) {
                // 主域名相等，进行下一步比较
                val ipList = item.ips
                if (ipList == null || ipList.isEmpty()) {
                    // 这个IP列表为空，退出
                    return
                } else {
                    for (ipItem in ipList) {
                        val ip = ipItem.ip
                        if (realIp == ip) {
                            // 跟一个相等，
                            PushLog.d("push-debug-dns", "ip相等：realIp=" + realIp + "  ip=" + ip)
                            return
                        } else {
                            PushLog.d("push-debug-dns", "ip不相等：realIp=" + realIp + "  ip=" + ip)
                        }
                    }

                    // 不想等的话
                    // 重新建联
                    PushLog.d("push-debug-dns", "ip不相等：重新建联")


                    // Reached only when realIp matched none of the resolved IPs; all records go
                    // into the tracked event as JSON before the client is stopped and started
                    // again.
                    val map = HashMap<String, Any?>()
                    map.put("ip", realIp)
                    val ips = Gson().toJson(response.records)
                    map.put("ips", ips)
                    Omega.trackEvent("tech_changed_httpdns_not_mathed", map)

                    PushClient.getClient().stopPushInternal()
                    PushClient.getClient().startPushInternal()
                    return

                }
            }
        }
    }

    fun start() {
        // 判断开关
        val option = Apollo.getToggle("push_multi_access")
        PushLog.d("push-debug-dns", "dns 轮询，阿波罗：" + option.allow() + "，isStart=" + isStart)
        if (!option.allow() || isStart) {
            return
        }
        // Set only after the toggle check passes, so a call made while the toggle is off can still
        // succeed later.
        isStart = true

        // 从阿波罗中拿轮询间隔
        interval = (option.getExperiment().getParam("interval", MIN_INTERVAL) as Number).toInt()
        background_refresh = (option.getExperiment().getParam("background_refresh", 1) as Number).toInt()
        PushLog.d("push-debug-dns", "dns 轮询，从阿波罗拉取到的时间是 " + this.interval)
        // 是否有效
        interval = Math.max(interval, MIN_INTERVAL)

        PushLog.d("push-debug-dns", "dns 轮询，取最大值，最终取的是：" + this.interval)
        refresh(30 * 1000)
    }
}
