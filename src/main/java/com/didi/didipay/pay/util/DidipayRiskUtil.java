/*
 * Gathers device, app and city details into string maps of risk-control parameters. getRiskParams
 * fills "x-" prefixed keys from the security collector, Omega, the DDFP helper, the city lookup
 * and UTM info from the task-info service. The city id comes from a fallback chain over the
 * business-parameter and init services, loaded on demand through the SPI ServiceLoader and cached
 * in static fields. The task-info service that supplies the context and UTM info is also fetched
 * lazily and then kept in a static field.
 */
package com.didi.didipay.pay.util;

import android.content.Context;
import android.text.TextUtils;

import com.didi.didipay.pay.IBizParam;
import com.didi.didipay.pay.IDidiPayInitService;
import com.didi.didipay.pay.service.DidipayServiceManger;
import com.didi.didipay.pay.service.IDidipayTaskInfoService;
import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.valrelin.function.logger.PayLogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DidipayRiskUtil {

    public static final String UNKNOWN_VALUE = "unKnow";

    /**
     * These static fields cache the service instances found by lookups, so later calls can skip
     * loading them again.
     */
    private static IDidiPayInitService iDidiPayInitService;
    private static IBizParam iBizParam;
    private static IDidipayTaskInfoService taskInfoService;

    /**
     * Tries the sources in order: the cached IBizParam, then the cached init service's biz param,
     * while skipping empty values. Next it SPI-loads IBizParam and then IDidiPayInitService,
     * caching each one. A loaded service's city id is returned even when it is empty or null. The
     * last source is the "city_id" base parameter read with the task-info context.
     */
    public static String getCityId() {

        if (iBizParam != null && !TextUtils.isEmpty(iBizParam.cityId())) {
            return iBizParam.cityId();

        } else if (iDidiPayInitService != null &&
                iDidiPayInitService.getBizParam() != null &&
                !TextUtils.isEmpty(iDidiPayInitService.getBizParam().cityId())) {
            return iDidiPayInitService.getBizParam().cityId();

        } else {
            // Load errors are logged and the chain moves on to the next source.
            try {
                ServiceLoader<IBizParam> paramServiceLoader = ServiceLoader.load(IBizParam.class);
                iBizParam = paramServiceLoader.get();
                if (iBizParam != null) {
                    return iBizParam.cityId();
                }
            } catch (Exception e) {
                PayLogUtil.d("DidiPayRiskUtil", "getRiskParams", "ServiceLoader.load(IBizParam.class) exception, msg=" + e.getMessage());
            }


            try {
                ServiceLoader<IDidiPayInitService> initServiceLoader = ServiceLoader.load(IDidiPayInitService.class);
                iDidiPayInitService = initServiceLoader.get();
                if (iDidiPayInitService != null) {
                    return iDidiPayInitService.getBizParam() == null ?
                            null : iDidiPayInitService.getBizParam().cityId();
                }
            } catch (Exception e) {
                PayLogUtil.d("DidiPayRiskUtil", "getRiskParams", "ServiceLoader.load(IDidiPayInitService.class) exception, msg=" + e.getMessage());
            }

            return PayBaseParamUtil.getStringParam(getContext(), "city_id");
        }
    }

    /**
     * When no task-info service is available yet, this returns null and tries again on the next
     * call, because null is never cached.
     */
    private static Context getContext() {
        if (taskInfoService == null) {
            taskInfoService = DidipayServiceManger.getTaskInfoService();
        }
        if (taskInfoService == null) {
            return null;
        }
        return taskInfoService.getContext();
    }

    /**
     * Returns null when there is no context.
     */
    public static String getDdfp() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        return DidipayCommUtils.getDdfp(context);
    }

    /**
     * Exceptions from Omega are caught, and the result is then null.
     */
    private static String getOaid() {
        String oaid = null;
        try {
            oaid = Omega.getOAID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oaid;
    }

    public static Map<String, String> getRiskParams() {
        return getRiskParams(getContext());
    }

    private static Map<String, String> getUtmInfo() {
        if (taskInfoService == null) {
            taskInfoService = DidipayServiceManger.getTaskInfoService();
        }
        if (taskInfoService == null) {
            return null;
        }
        return taskInfoService.getUtmInfo();
    }

    /**
     * A null context gives an empty map. Each value is checked for emptiness before it is added
     * because ConcurrentHashMap rejects null values, so an unavailable field is left out instead
     * of throwing an exception.
     */
    public static Map<String, String> getRiskParams(Context context) {
        Map<String, String> riskMap = new ConcurrentHashMap<>();

        if (context == null) {
            return riskMap;
        }

        // Every collector here is called with the application context, not the context passed in.
        Context appContext = context.getApplicationContext();
        String tmpStr = null;

        // app name
        tmpStr = WsgSecInfo.packageName(appContext);
        if (!TextUtils.isEmpty(tmpStr)) {
            riskMap.put("x-app-name", tmpStr);
        }

        // Omega Id
        tmpStr = Omega.getOmegaId();
        if (!TextUtils.isEmpty(tmpStr)) {
            riskMap.put("x-oid", tmpStr);
        }

        // 手机型号
        tmpStr = WsgSecInfo.getModel(appContext);
        if (!TextUtils.isEmpty(tmpStr)) {
            riskMap.put("x-model", tmpStr);
        }

        // os version
        tmpStr = WsgSecInfo.osVersion(appContext);
        if (!TextUtils.isEmpty(tmpStr)) {
            riskMap.put("x-os-version", tmpStr);
        }

        // os type
        tmpStr = WsgSecInfo.osType(appContext);
        if (!TextUtils.isEmpty(tmpStr)) {
            riskMap.put("x-os-type", tmpStr);
        }

        // 应用版本
        tmpStr = WsgSecInfo.appVersionName(appContext);
        if (!TextUtils.isEmpty(tmpStr)) {
            riskMap.put("x-app-version", tmpStr);
        }

        // DDFP
        tmpStr = DidipayCommUtils.getDdfp(appContext);
        if (!TextUtils.isEmpty(tmpStr)) {
            riskMap.put("x-ddfp", tmpStr);
        }

        // oaid
        tmpStr = getOaid();
        if (!TextUtils.isEmpty(tmpStr)) {
            riskMap.put("x-oaid", tmpStr);
        }

        // sdk version
        riskMap.put("x-sdk-version", "0.8.1");


        // cityId
        tmpStr = getCityId();
        if (!TextUtils.isEmpty(tmpStr)) {
            riskMap.put("x-city-id", tmpStr);
        }


        // UTM info is optional. With no task-info service or a null map, the map carries no utm or
        // channel keys, and each of those keys is added only when its source value is non-empty.
        Map<String, String> utmInfo = getUtmInfo();
        if (utmInfo != null) {
            if (!TextUtils.isEmpty(utmInfo.get("utmSource"))) {
                riskMap.put("x-utm-source", utmInfo.get("utmSource"));
            }
            if (!TextUtils.isEmpty(utmInfo.get("utmMedium"))) {
                riskMap.put("x-utm-medium", utmInfo.get("utmMedium"));
            }
            if (!TextUtils.isEmpty(utmInfo.get("utmCampaign"))) {
                riskMap.put("x-utm-campaign", utmInfo.get("utmCampaign"));
            }
            if (!TextUtils.isEmpty(utmInfo.get("utmContent"))) {
                riskMap.put("x-utm-content", utmInfo.get("utmContent"));
            }
            if (!TextUtils.isEmpty(utmInfo.get("channelId"))) {
                riskMap.put("x-channel-id", utmInfo.get("channelId"));
            }
        }

        return riskMap;
    }
}
