/*
 * Navigation entry points that the host implements: route planning, POI main and sub pages, the
 * navigation page, POI search, route results, web routes and address navigation, plus support and
 * navigation-state queries. Every method returns a boolean. Coordinates and ids are boxed or
 * nullable, so implementations must accept null for any @Nullable parameter. DefaultImpls holds
 * two static helpers that choose the last argument of the POI page calls from a bit mask, then
 * forward everything to a given provider instance.
 */
package com.didi.nav.driving.sdk.base.spi;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.didi.hawiinav.v2.request.params.NaviPoi;
import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.search.RpcPoiWithParent;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

/**
 * Marked for ServiceLoader lookup. SelfDrivingProvider keeps the last implementation found, or
 * SelfDrivingRouterProviderImpl when none is present, and hands it out from getRouterProvider.
 */
@ServiceProviderInterface
public interface SelfDrivingRouterProvider {

    /**
     * 发起路线规划
     * @param context              上下文
     * @param startLat             起点纬度
     * @param startLng             起点经度
     * @param endLat               终点纬度
     * @param endLng               终点经度
     * @param throttleClick        点击节流
     */
    boolean startRoutePlan(@Nullable Context context,
                           @Nullable Double startLat,
                           @Nullable Double startLng,
                           @Nullable Double endLat,
                           @Nullable Double endLng,
                           boolean throttleClick);

    /**
     * 唤起白鲨 POI 主页
     * @param context       上下文
     */
    boolean startWhiteSharkPoiTopMainPage(@Nullable Context context,
                                      @Nullable String source,
                                      @Nullable String destLatLng,
                                      @Nullable String destName,
                                      @Nullable String destUid,
                                          int pushType,
                                          @Nullable String pushId,
                                          boolean isFromExternal,
                                          @Nullable String enter);

    /**
     * 唤起白鲨 POI 子页
     * @param context       上下文
     */
    boolean startWhiteSharkPoiTopSubPage(@Nullable Context context,
                                         @Nullable String uxSrc,
                                         @Nullable String objReqId,
                                         @Nullable String uid,
                                         @Nullable String stItemType,
                                         int isStop,
                                         @Nullable String adqType,
                                         boolean isSettingEnter,
                                         @Nullable String eventId);

    /**
     * Both helpers follow one scheme: the provider to call, the full argument list, an int mask,
     * and an Object that must be null. Only bit 0x100 of the mask is read, and all other bits are
     * ignored.
     */
    final class DefaultImpls {
        /**
         * Callers pass every argument even when they want the default for enter, and the mask
         * decides whether the passed enter or an empty string is forwarded. Bit 0x100 is bit 8,
         * which matches enter's zero-based position among the nine forwarded arguments.
         */
        public static boolean startWhiteSharkPoiTopMainPage(SelfDrivingRouterProvider provider,
                                                            Context context,
                                                            String source,
                                                            String destLatLng,
                                                            String destName,
                                                            String destUid,
                                                            int pushType,
                                                            String pushId,
                                                            boolean isFromExternal,
                                                            String enter,
                                                            int mask,
                                                            Object o) {
            // A non-null final argument is rejected with UnsupportedOperationException before any
            // forwarding, so the provider is not called in that case.
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startWhiteSharkPoiTopMainPage");
            }
            // Example: a mask of 0x100 (256) or 0x1FF sends enter as "" whatever was passed; a
            // mask of 0 or 0xFF sends the given enter, which may itself be null.
            return provider.startWhiteSharkPoiTopMainPage(context,
                    source,
                    destLatLng,
                    destName,
                    destUid,
                    pushType,
                    pushId,
                    isFromExternal,
                    (mask & 0x100) != 0 ? "" : enter);
        }

        /**
         * Works like the main-page helper, with eventId as the ninth forwarded argument,
         * controlled by bit 0x100.
         */
        public static boolean startWhiteSharkPoiTopSubPage(SelfDrivingRouterProvider provider,
                                                           Context context,
                                                           String uxSrc,
                                                           String objReqId,
                                                           String uid,
                                                           String stItemType,
                                                           int isStop,
                                                           String adqType,
                                                           boolean isSettingEnter,
                                                           String eventId,
                                                           int mask,
                                                           Object o

        ) {
            // Same guard as above: a non-null Object argument throws before the provider is
            // called.
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startWhiteSharkPoiTopSubPage");
            }
            // Example: a mask of 0x101 has bit 0x100 set, so eventId becomes ""; a mask of 0x001
            // keeps the given eventId. The other eight arguments pass through unchanged.
            return provider.startWhiteSharkPoiTopSubPage(context,
                    uxSrc,
                    objReqId,
                    uid,
                    stItemType,
                    isStop,
                    adqType,
                    isSettingEnter,
                    (mask & 0x100) != 0 ? "" : eventId);
        }
    }


    /**
     * 启动导航页（Fragment）
     */
    boolean startNaviPage(@Nullable Fragment fragment,
                          @Nullable String routeId,
                          long sourceId,
                          long type,
                          @Nullable NaviPoi startPoi,
                          @Nullable NaviPoi endPoi,
                          boolean isFast,
                          @Nullable String source,
                          boolean showPatchDialog);

    /**
     * 启动搜索页
     *
     */
    boolean startPoiSearch(@Nullable Fragment fragment,
                           @Nullable AddressParam<?, ?> addressParam,
                           @Nullable RpcPoiWithParent startPoi,
                           @Nullable ArrayList<RpcPoiWithParent> endPoi,
                           @Nullable RpcPoiWithParent poi);

    /**
     * 启动路线结果页
     */
    boolean startRouteResult(@Nullable Context context,
                             @Nullable Double destLat,
                             @Nullable Double destLng,
                             @Nullable String destDisplayName,
                             @Nullable String destName,
                             @Nullable String destAddress,
                             @Nullable Integer destUid,
                             @Nullable String destSource,
                             @Nullable Bundle extra);

    /**
     * 启动网页Route
     *
     * @param context          上下文
     * @param url              网页
     * @param extra            extra
     */
    boolean openWebRoute(@Nullable Context context,
                         @Nullable String url,
                         @Nullable Bundle extra);

    /**
     * 是否允许展示自驾能力
     *
     * @return 是否允许展示自驾能力
     */
    boolean isSupported();

    /**
     * 是否正在导航
     */
    boolean isNavigating(@Nullable Context context);

    /**
     * 是否支持导航
     */
    boolean isNaviAvailable(@Nullable Context context);

    /**
     * 导航到指定地址
     */
    boolean navigateToAddress(@Nullable Context context,
                              @Nullable Double fromLat,
                              @Nullable Double fromLon,
                              @Nullable String fromUserAddress,
                              @Nullable Integer fromAddress,
                              @Nullable Double toLat,
                              @Nullable Double toLon,
                              @Nullable String toUserAddress,
                              @Nullable Integer toAddress);
}
