/*
 * Requests the home-page open-screen ad over KOP. It sends the current location, city, app id and
 * one position code, and parses the reply as ResponseBean<PulsarAdInfoBean> for the caller's
 * listener.
 */
package com.didi.express.pulsar.ad

import com.alibaba.fastjson.JSON
import com.didi.express.ps_foundation.KopRequestUtil
import com.didi.express.ps_foundation.location.PSLocationService
import com.didichuxing.kop.ResponseBean
import com.didichuxing.kop.listener.IHttpListener
import com.google.gson.reflect.TypeToken
import kotlin.jvm.JvmStatic

object PulsarAdService {

    @JvmStatic
    fun requestAdInfo(callBack: IHttpListener<PulsarAdInfoBean>) {

        val pAppId = "YOUR_P_APP_ID"
        val homePageOpenScreenPostionCode = "596_home_page_open_screen"

        val paramMap = HashMap<String, String>()
        paramMap["lat"] = PSLocationService.getInstance().getLatitude().toString()
        paramMap["lng"] = PSLocationService.getInstance().getLongitude().toString()
        paramMap["cityId"] = PSLocationService.getInstance().getCityId().toString()
        paramMap["pAppid"] = pAppId

        val positionParams = mutableMapOf<String, String>()
        positionParams["positionCode"] = homePageOpenScreenPostionCode
        // Serializes a one-element list, giving [{"positionCode":"596_home_page_open_screen"}].
        val data = JSON.toJSONString(listOf(positionParams))
        paramMap["positionParamsJsonStr"] = data

        // The anonymous TypeToken subclass keeps the generic argument, so the response can be
        // parsed into the full nested type.
        val type = object : TypeToken<ResponseBean<PulsarAdInfoBean>>() {}.type // 将要解析的数据
        KopRequestUtil.post(paramMap, "freight.d.unauth.multiDisplayV2", callBack, type, "zjy-dev-v")
    }
}
