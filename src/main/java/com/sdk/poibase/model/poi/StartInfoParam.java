/*
 * Collects the inputs for a start-point (pick-up) request in public fields and turns them into
 * request parameter maps. Callers set the fields first, then call getRequestParams for the main
 * parameter map and getPreChooseParams for the extra one. getPreChooseParams uses getPoiJson and
 * getPoiBaseInfoJson to turn each point into a JSON string. Those two return the literal "NULL"
 * for a missing point and "" when JSON building throws. Every call builds a fresh HashMap and
 * reads the clock and the helper utilities again, so two calls can give different maps for the
 * same fields.
 */
package com.sdk.poibase.model.poi;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.Base64;
import com.didi.sdk.util.SidConverter;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.poibase.FenceUtil;
import com.sdk.poibase.PoiBaseLibApolloUtil;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;
import com.sdk.poibase.model.scene.PicsInfo;
import com.sdk.poibase.model.startpoint.StartBubbleInfo;
import com.sdk.poibase.util.GlobalUtils;
import com.sdk.poibase.util.PoiBaseLibCommonUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartInfoParam implements Serializable {

    /**
     * Fixed so that serialized instances stay readable across builds, as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -5377319588280017939L;
    public boolean is_transnational;
    /**
     * product id, 每条业务线都有一个对应的id
     */
    public int productid;
    /**
     * acckey，未传时由productid转换得到
     */
    public String acckey;
    /**
     * 网络类型
     */
   public String networkyType;
    /**
     * 是否获取乘客端, true为获取乘客端poi请求，否则为司机端
     */
    public boolean isPassenger = true;
    /**
     * t1: 0;t2: 1
     */
    public int strategy = 0;
    /**
     * 衔接场景透传的数据，发送时做base64编码
     */
    public byte[] locationReq;
    /**
     * 预上车点
     */
    public RpcPoi startPoint;

    //end addr
    public RpcPoiBaseInfo destPoint;
    /**
     * 地图类型
     */
    public String mapSdkType;
    /**
     * 坐标系，如关联地图类型，则需要根据地图类型来改
     */
    public String coordinateType;
    /**
     * 经度，即开始点
     */
    public double reverseLng;
    /**
     * 纬度
     */
    public double reverseLat;
    /**
     * 整型固定长度10位
     */
    public String maplevel;
    /**
     * token
     */
    public String token;
    /**
     * 1表示前台传递给我们，0表示从后台存储中去取
     */
    public int filterRec;
    /**
     * 时间戳，秒
     */
    @SuppressWarnings("RedundantFieldInitialization")
    public long departureTime = 0;
    /**
     * 预计的起点是哪种类型的机场点。4->表示是出发点, 1->表示是到达点; 0->默认, 不是机场点
     */
    public int jwReqType = 0;
    /**
     * 默认自动识别的语言，如果是中文就传中文，如果是英文就传English
     */
    public String lang;
    /**
     * 认证请求方的身份, 如果是司机就是driver
     */
    public String requsterType;
    /**
     * 查询时是顺风车还是专车
     */
    public String requestSrcType;
    /**
     * 预计的目的地
     */
    public RpcPoiBaseInfo orderEndPoint;
    /**
     * 序列化后的wifi信息,给reserveLocationHandler
     */
    public String wifiInfor;
    /**
     * 用户经度 wgs
     */
    public double userLng;
    /**
     * 用户纬度 wgs
     */
    public double userLat;
    /**
     * 用户id
     */
    public String userId;
    /**
     * 用户点位时间戳，支持值至微秒
     */
    public long userLocalTimestamp;
    /**
     * 定位精度
     */
    public float accuracy;
    /**
     * 点位provider
     */
    public String provider;
    /**
     * 乘客端id
     */
    public String passengerId;
    /**
     * 订单id
     */
    public String orderId;
    /**
     * 加密id
     */
    public String accessKeyId;
    /**
     * 订单开始点
     */
    public RpcPoi orderStartPoint;
    /**
     * 打车scene字段
     */
    public String requestScene;
    /**
     * 请求来源，默认map_default
     */
    public String callerId;
    /**
     * 附带其他信息（JSON）：如娱乐点名字（必填），发布者(必填),sub
     */
    public String extendParams;
    /**
     * 即将抢单id
     */
    public long driverId;
    /**
     * 即将抢单经度
     */
    public double driverLng;
    /**
     * 即将抢单纬度
     */
    public double driverLat;
    /**
     * 手机号
     */
    public String phoneNum;
    /**
     * 7为复合起点的行为数据，6为海外
     */
    public String passengerType;
    /**
     * 海外临时token
     */
    public String globalToken;
    /**
     * 海外用户id
     */
    public String globalUserId;
    /**
     * 后端接受的海内外标记，0为国内用户 ，1为国外用户
     */
    public int transnationalType;

    /**
     * Serializes the three driver fields on their own. When they are unset, the zero defaults are
     * sent rather than an empty object, so the result is never null.
     */
    public final String getDriverInfoJson() {
        JSONObject driverInfoJson = new JSONObject();
        try {
            // The driver id is put as a string rather than as a number, so the default 0 is sent
            // as the text "0".
            driverInfoJson.put("driver_id", String.valueOf(driverId));
            driverInfoJson.put("lng", driverLng);
            driverInfoJson.put("lat", driverLat);
            // JSONObject.put with a double throws JSONException for NaN or infinite values. That
            // is the case that ends in the catch below, which returns "" instead of propagating.
            return driverInfoJson.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * 将RpcPoiBaseInfo 转化为 json 字符串, 若是空地址为 NULL
     *
     * @param poiBaseInfo poiBaseInfo
     * @return String
     */
    public final String getPoiBaseInfoJson(RpcPoiBaseInfo poiBaseInfo) {
        // The null check comes before any put, so a missing point gives the literal "NULL" rather
        // than "{}". The keys match the base block of getPoiJson, except that category_code is not
        // included here.
        JSONObject poiBaseInfoJson = new JSONObject();
        try {
            if (poiBaseInfo == null) {
                return "NULL";
            }
            poiBaseInfoJson.put("poi_id", poiBaseInfo.poi_id);
            poiBaseInfoJson.put("displayname", poiBaseInfo.displayname);
            poiBaseInfoJson.put("address", poiBaseInfo.address);
            poiBaseInfoJson.put("addressAll", poiBaseInfo.addressAll);
            poiBaseInfoJson.put("lat", poiBaseInfo.lat);
            poiBaseInfoJson.put("lng", poiBaseInfo.lng);
            poiBaseInfoJson.put("city_id", poiBaseInfo.city_id);
            poiBaseInfoJson.put("city_name", poiBaseInfo.city_name);
            poiBaseInfoJson.put("srctag", poiBaseInfo.srctag);
            poiBaseInfoJson.put("coordinate_type", poiBaseInfo.coordinate_type);
            poiBaseInfoJson.put("req_search_id", poiBaseInfo.searchId);
            poiBaseInfoJson.put("walk_distance", poiBaseInfo.walkDistance);
            poiBaseInfoJson.put("walk_time", poiBaseInfo.walkTime);
            poiBaseInfoJson.put("confirm_pop_reason", poiBaseInfo.confirmPopReason);
            poiBaseInfoJson.put("confirm_pop", poiBaseInfo.confirmPop);
            poiBaseInfoJson.put("text_type", poiBaseInfo.textType);
            poiBaseInfoJson.put("count_down_time", poiBaseInfo.countDownTime);
            return poiBaseInfoJson.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * 将RpcPoi 转化为 json 字符串, 若是空地址为 NULL
     *
     * @param rpcPoi rpcPoi
     * @param verifyLang 是否校验poi语言与当前语言一致
     * @return String
     */
    public final String getPoiJson(RpcPoi rpcPoi, boolean verifyLang) {
        JSONObject poiJson = new JSONObject();
        try {
            // The language check runs only when verifyLang is true. A point whose lang differs
            // from the current locale lang is treated as absent, e.g. poi lang "en" with current
            // "fr" gives "NULL". If either side is empty the check passes and the point is
            // serialized.
            if (verifyLang) {
                if (rpcPoi == null) {
                    return "NULL";
                }
                String currentLang = LocaleCodeHolder.getInstance().getCurrentLang();
                String poiLang = rpcPoi.lang;
                if (!TextUtils.isEmpty(poiLang) &&
                        !TextUtils.isEmpty(currentLang) &&
                        !Objects.equals(poiLang, currentLang)) {
                    return "NULL";
                }
            }
            // This line catches null when verifyLang is false, and any point whose base info
            // isValid rejects. The puts below dereference base_info with no null check of their
            // own.
            if (null == rpcPoi || !rpcPoi.isBaseInfoValid()) {
                return "NULL";
            }
            RpcPoiBaseInfo poiBaseInfo = rpcPoi.base_info;
            poiJson.put("poi_id", poiBaseInfo.poi_id);
            poiJson.put("displayname", poiBaseInfo.displayname);
            poiJson.put("address", poiBaseInfo.address);
            poiJson.put("addressAll", poiBaseInfo.addressAll);
            poiJson.put("lat", poiBaseInfo.lat);
            poiJson.put("lng", poiBaseInfo.lng);
            poiJson.put("city_id", poiBaseInfo.city_id);
            poiJson.put("city_name", poiBaseInfo.city_name);
            poiJson.put("srctag", poiBaseInfo.srctag);
            poiJson.put("coordinate_type", poiBaseInfo.coordinate_type);
            poiJson.put("req_search_id", poiBaseInfo.searchId);
            poiJson.put("walk_distance", poiBaseInfo.walkDistance);
            poiJson.put("walk_time", poiBaseInfo.walkTime);
            poiJson.put("confirm_pop_reason", poiBaseInfo.confirmPopReason);
            poiJson.put("confirm_pop", poiBaseInfo.confirmPop);
            poiJson.put("text_type", poiBaseInfo.textType);
            poiJson.put("count_down_time", poiBaseInfo.countDownTime);
            // category_code is the one base field added here beyond what getPoiBaseInfoJson sends.
            poiJson.put("category_code", poiBaseInfo.categoryCode);
            // Extend info is optional. Most blocks below add their key only when their sub-object
            // exists. bubble_top_label, start_bottom_side_desc and start_parking_property are
            // always present, falling back to "". Any put of a null value omits that key, because
            // JSONObject.put removes the mapping for null.
            RpcPoiExtendInfo rpcPoiExtendInfo = rpcPoi.extend_info;
            if (rpcPoiExtendInfo != null && rpcPoiExtendInfo.startTagRecommendInfo != null) {
                JSONObject startTagRecommendInfo = new JSONObject();
                startTagRecommendInfo.put("content", rpcPoi.extend_info.startTagRecommendInfo.content);
                startTagRecommendInfo.put("content_color", rpcPoi.extend_info.startTagRecommendInfo.contentColor);
                startTagRecommendInfo.put("background_color", rpcPoi.extend_info.startTagRecommendInfo.backgroundColor);
                poiJson.put("start_tag_recommend_info", startTagRecommendInfo);
            }
            //气泡顶部标签
            if (rpcPoiExtendInfo != null && rpcPoiExtendInfo.bubbleTopLabel != null && !TextUtils.isEmpty(rpcPoiExtendInfo.bubbleTopLabel.content)) {
                JSONObject bubbleTopLabel = new JSONObject();

                bubbleTopLabel.put("content", rpcPoi.extend_info.bubbleTopLabel.content);
                bubbleTopLabel.put("content_color", rpcPoi.extend_info.bubbleTopLabel.contentColor);
                // The colour value is wrapped in a JSONArray, so it goes out as an array, not a
                // string. A null colour is put as null, which leaves background_color out of the
                // label.
                bubbleTopLabel.put("background_color", rpcPoi.extend_info.bubbleTopLabel.backgroundColor == null ? null : new JSONArray(rpcPoi.extend_info.bubbleTopLabel.backgroundColor));
                bubbleTopLabel.put("priority", rpcPoi.extend_info.bubbleTopLabel.priority);
                bubbleTopLabel.put("icon", rpcPoi.extend_info.bubbleTopLabel.icon);
                poiJson.put("bubble_top_label", bubbleTopLabel);

            } else {
                poiJson.put("bubble_top_label", "");
            }
            //气泡标签
            if (rpcPoiExtendInfo != null && !TextUtils.isEmpty(rpcPoiExtendInfo.start_bottom_side_desc)) {
                poiJson.put("start_bottom_side_desc", rpcPoi.extend_info.start_bottom_side_desc);
            } else {
                poiJson.put("start_bottom_side_desc", "");
            }

            if (rpcPoiExtendInfo != null && !TextUtils.isEmpty(rpcPoiExtendInfo.start_parking_property)) {
                poiJson.put("start_parking_property", rpcPoi.extend_info.start_parking_property);
            } else {
                poiJson.put("start_parking_property", "");
            }

            // Inside the bubble, bubble_icon is always attempted. bubble_top and bubble_bottom are
            // added only when their parts exist, so a bubble can be sent with neither.
            if (rpcPoiExtendInfo != null && rpcPoiExtendInfo.startBubbleInfo != null) {
                JSONObject startBubbleInfoJsonObject = new JSONObject();
                StartBubbleInfo startBubbleInfo = rpcPoi.extend_info.startBubbleInfo;
                startBubbleInfoJsonObject.put("bubble_icon", startBubbleInfo.bubbleIcon);
                if (startBubbleInfo.bubbleTop != null) {
                    JSONObject bubbleTopJsonObject = new JSONObject();
                    bubbleTopJsonObject.put("content", startBubbleInfo.bubbleTop.content);
                    bubbleTopJsonObject.put("content_color", startBubbleInfo.bubbleTop.contentColor);
                    bubbleTopJsonObject.put("background_color", startBubbleInfo.bubbleTop.backgroundColor);
                    startBubbleInfoJsonObject.put("bubble_top", bubbleTopJsonObject);
                }
                if (startBubbleInfo.bubbleBottom != null) {
                    JSONObject bubbleBottomJsonObject = new JSONObject();
                    bubbleBottomJsonObject.put("content", startBubbleInfo.bubbleBottom.content);
                    bubbleBottomJsonObject.put("content_color", startBubbleInfo.bubbleBottom.contentColor);
                    bubbleBottomJsonObject.put("background_color", startBubbleInfo.bubbleBottom.backgroundColor);
                    startBubbleInfoJsonObject.put("bubble_bottom", bubbleBottomJsonObject);
                }
                poiJson.put("start_bubble_info", startBubbleInfoJsonObject);
            }

            //pickup_guide_info
            if (rpcPoiExtendInfo != null && null != rpcPoiExtendInfo.pickupGuideInfo) {
                JSONObject poiJsonPickupGuideInfo = new JSONObject();

                poiJsonPickupGuideInfo.put("bubble_profile", rpcPoi.extend_info.pickupGuideInfo.bubbleProfile);
                poiJsonPickupGuideInfo.put("jump_url", rpcPoi.extend_info.pickupGuideInfo.jumpUrl);

                // pics is always present in pickup_guide_info. It is an empty array when the
                // source list is null or empty, so readers need not handle a missing key.
                JSONArray pickupGuideInfoPicsJsonArray = new JSONArray();
                if (null != rpcPoi.extend_info.pickupGuideInfo.pics && rpcPoi.extend_info.pickupGuideInfo.pics.size() > 0) {
                    for (PicsInfo picsInfo : rpcPoi.extend_info.pickupGuideInfo.pics) {
                        JSONObject picsInfoObject = new JSONObject();
                        picsInfoObject.put("uri", picsInfo.uri);
                        picsInfoObject.put("poi_id", picsInfo.poiId);
                        pickupGuideInfoPicsJsonArray.put(picsInfoObject);
                    }
                }
                poiJsonPickupGuideInfo.put("pics", pickupGuideInfoPicsJsonArray);

                poiJson.put("pickup_guide_info", poiJsonPickupGuideInfo);
            }

            // 站点引导信息
            if (rpcPoiExtendInfo != null && (rpcPoi.extend_info.stationGuideinfo != null)) {
                JSONObject guideJson = new JSONObject();
                guideJson.put("content", rpcPoi.extend_info.stationGuideinfo.guideContent);
                guideJson.put("content_color", rpcPoi.extend_info.stationGuideinfo.guideContentColor);
                guideJson.put("url", rpcPoi.extend_info.stationGuideinfo.guideUrl);
                poiJson.put("guide_info", guideJson);
            }

            //esw_id,country_name,canonical_country_code
            if (poiBaseInfo != null) {
                if (!TextUtils.isEmpty(poiBaseInfo.esw_id)) {
                    poiJson.put("esw_id", rpcPoi.base_info.esw_id);
                }
                if (!TextUtils.isEmpty(poiBaseInfo.countryName)) {
                    poiJson.put("country_name", rpcPoi.base_info.countryName);
                }
                if (!TextUtils.isEmpty(poiBaseInfo.canonicalCountryCode)) {
                    poiJson.put("canonical_country_code", rpcPoi.base_info.canonicalCountryCode);
                }
            }
            // status_type and desc_label_type follow the same rule: empty values leave their keys
            // out.
            if (rpcPoiExtendInfo != null) {
                if (!TextUtils.isEmpty(rpcPoiExtendInfo.statusType)) {
                    poiJson.put("status_type", rpcPoi.extend_info.statusType);
                }
                if (!TextUtils.isEmpty(rpcPoiExtendInfo.descLabelType)) {
                    poiJson.put("desc_label_type", rpcPoi.extend_info.descLabelType);
                }

            }

            return poiJson.toString();
        } catch (JSONException ignore) {
            return "";
        }
    }

    /**
     * The four point keys are always present, each either a JSON string, "NULL" or "". Only the
     * pre-chosen start point passes through the language check. The original order start point is
     * serialized with verifyLang false, so it is kept even when its language differs. Both
     * destinations go through getPoiBaseInfoJson, which has no language check.
     */
    public HashMap<String, Object> getPreChooseParams(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        // 预上车点信息
        String preChooseStartPoint = getPoiJson(startPoint, true);
        params.put("pre_choose_start_point", preChooseStartPoint);
        // 预目的地信息
        String preChooseDestinationPoint = getPoiBaseInfoJson(destPoint);
        params.put("pre_choose_destination_point", preChooseDestinationPoint);
        // 原单起点
        String orderStartPointJson = getPoiJson(orderStartPoint, false);
        params.put("pre_choose_order_start_point", orderStartPointJson);
        // 原单终点
        String orderDestinationPointJson = getPoiBaseInfoJson(orderEndPoint);
        params.put("pre_choose_order_destination_point", orderDestinationPointJson);
        // 最近的用户定位会话列表
        String recentLocations = PoiBaseLibCommonUtil.getRecentLocationsJson();
        // The recent location list is sent only when PoiBaseLibApolloUtil.isPickUpSessionFront()
        // is true and the list is non-empty. Otherwise user_loc_session_list is absent.
        if (PoiBaseLibApolloUtil.isPickUpSessionFront() && !TextUtils.isEmpty(recentLocations)) {
            params.put("user_loc_session_list", recentLocations);
        }
        // 附带其他信息（Json）
        if (!TextUtils.isEmpty(extendParams)) {
            params.put("extend_params", extendParams);
        }
        // 序列化后的wifi信息,给reserveLocationHandler
        if (!TextUtils.isEmpty(wifiInfor)) {
            params.put("wifi_info", wifiInfor);
        }
        // driver_info is always added, even with no driver set, in which case it carries the zero
        // defaults. It is "" if building failed.
        params.put("driver_info", getDriverInfoJson());
        // 成约后场景流转时反向透传的字段
        if (locationReq != null) {
            // The raw passthrough bytes are Base64-encoded so they travel as text. The key is left
            // out when locationReq is null.
            params.put("location_req", Base64.encode(locationReq));
        }
        // 冷启动点位字段
        params.put("cold_start_loc", PoiBaseLibCommonUtil.getColdStartLocationJson(context));

        return params;
    }

    /**
     * Builds the main request map. Its keys fall into three groups: fixed constants that are
     * always set; keys with a fallback default (acc_key, map_type, caller_id, access_key_id,
     * user_id); and keys added only when their field is non-empty. context may be null; then
     * app_version and app_id are skipped, but context is still passed to
     * GlobalUtils.isLocationInGlobal further down.
     */
    public HashMap<String, Object> getRequestParams(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("api_version", "1.0.4");
        params.put("product_id", productid);
        // With no acckey given, the key is derived from productid through
        // SidConverter.bizIdToAcckey. An explicit acckey always wins over the derived one.
        if (TextUtils.isEmpty(acckey)) {
            params.put("acc_key", SidConverter.bizIdToAcckey(productid));
        } else {
            params.put("acc_key", acckey);
        }
        if (!TextUtils.isEmpty(this.networkyType)) {
            params.put("networky_type", networkyType);
        }
        if (context != null) {
            // Both values are read through the application context, whatever kind of Context the
            // caller passes.
            params.put("app_version", WsgSecInfo.getAppVersion(context.getApplicationContext()));
            params.put("app_id", WsgSecInfo.getAppId(context.getApplicationContext()));
        }
        if (!TextUtils.isEmpty(passengerType)) {
            params.put("passenger_type", passengerType);
        }
        params.put("platform", "2");
        if (!TextUtils.isEmpty(mapSdkType)) {
            params.put("map_type", mapSdkType);
        } else {
            // map_type is never missing: an empty mapSdkType falls back to "dmap".
            params.put("map_type", "dmap");
        }
        // coordinate_type is omitted entirely when coordinateType is empty. When it is set, a user
        // location inside the fence forces "wgs84" whatever was passed in. The fence test uses
        // userLng/userLat, not the selected point, and these are 0 when no user location was
        // given.
        if (!TextUtils.isEmpty(coordinateType)) {
            //如在干线围栏中，上游又传递进来GCJ02，那么我们需要转为WGS84
            if (FenceUtil.isInFence(userLng, userLat)) {
                params.put("coordinate_type", "wgs84");
            } else {
                params.put("coordinate_type", coordinateType);
            }
        }
        if (!TextUtils.isEmpty(requsterType)) {
            params.put("requester_type", requsterType);
        }
        // The selected point is always sent, as 0 when reverseLng/reverseLat were never set.
        params.put("select_lng", reverseLng);
        params.put("select_lat", reverseLat);
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        // user_id falls back to passengerId, which may itself be null. In that case the key is
        // present with a null value. passenger_id is also added separately below, but only when
        // non-empty.
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        } else {
            params.put("user_id", passengerId);
        }
        // lang is always put, so an unset lang leaves the key present with a null value.
        params.put("lang", lang);

        // The user location block is sent when a provider is known or accuracy is non-zero. For
        // example, provider "gps" with accuracy 0 is sent. Float.compare treats -0.0f and NaN as
        // different from 0.0f, so either of those also triggers the block.
        if (!TextUtils.isEmpty(provider) || Float.compare(accuracy, 0.0f) != 0) {
            params.put("user_loc_lng", userLng);
            params.put("user_loc_lat", userLat);
            params.put("user_loc_accuracy", accuracy);
            params.put("user_loc_provider", provider);
            // A zero or negative timestamp leaves user_loc_timestamp out. A positive one is sent
            // after PoiBaseLibCommonUtil.formatMillisAsSeconds, not as the raw field value.
            if (userLocalTimestamp > 0) {
                params.put("user_loc_timestamp", PoiBaseLibCommonUtil.formatMillisAsSeconds(userLocalTimestamp));
            }
        }

        params.put("filter_rec", filterRec);

        if (!TextUtils.isEmpty(passengerId)) {
            params.put("passenger_id", passengerId);
        }

        // departure_time is always sent, as 0 when the caller never set it.
        params.put("departure_time", departureTime);
        if (!TextUtils.isEmpty(requestSrcType)) {
            params.put("request_source_type", requestSrcType);
        }
        if (!TextUtils.isEmpty(callerId)) {
            params.put("caller_id", callerId);
        } else {
            // caller_id defaults to "map_default" when callerId is empty.
            params.put("caller_id", "map_default");
        }
        String channel = SystemUtil.getChannelId();
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }
        // local_time is the wall-clock time in milliseconds at the moment of the call, so two
        // builds of the same object differ here.
        params.put("local_time", System.currentTimeMillis());
        params.put("sub_app_version_60", "v1");
        params.put("sub_app_version", "app_version_6_0");
        if (!TextUtils.isEmpty(requestScene)) {
            params.put("request_scene", requestScene);
        }
        if (!TextUtils.isEmpty(orderId)) {
            params.put("order_id", orderId);
        }
        if (!TextUtils.isEmpty(accessKeyId)) {
            params.put("access_key_id", accessKeyId);
        } else {
            // access_key_id falls back to the fixed value "2" when accessKeyId is empty.
            params.put("access_key_id", "2");
        }
        params.put("station_header_version", "v1");
        // 是否是海内外请求
        params.put("transnational_type", transnationalType);
        // 当前定位点是否是在海外
        params.put("user_loc_type", GlobalUtils.isLocationInGlobal(context) ? 1 : 0);
        params.put("jw_req_type", jwReqType);
        if (!TextUtils.isEmpty(globalToken)) {
            params.put("global_token", globalToken);
        }
        if (!TextUtils.isEmpty(globalUserId)) {
            params.put("global_user_id", globalUserId);
        }
        return params;
    }

    /**
     * Covers only part of the fields. It leaves out the points, order id, phone number, global
     * token and user id, extend params and wifi info. locationReq is a byte array, so it prints as
     * the array's type and hash, not its contents.
     */
    @Override
    public String toString() {
        return "StartInfoParam{" +
                "productid=" + productid +
                ", acckey='" + acckey + '\'' +
                ", isPassenger=" + isPassenger +
                ", mapSdkType='" + mapSdkType + '\'' +
                ", coordinateType='" + coordinateType + '\'' +
                ", reverseLng=" + reverseLng +
                ", reverseLat=" + reverseLat +
                ", userLng=" + userLng +
                ", userLat=" + userLat +
                ", userId=" + userId +
                ", userLocalTimestamp=" + userLocalTimestamp +
                ", accuracy=" + accuracy +
                ", provider='" + provider + '\'' +
                ", passengerId='" + passengerId + '\'' +
                ", strategy=" + strategy +
                ", maplevel='" + maplevel + '\'' +
                ", token='" + token + '\'' +
                ", filterRec=" + filterRec +
                ", departureTime=" + departureTime +
                ", lang='" + lang + '\'' +
                ", requsterType='" + requsterType + '\'' +
                ", requestSrcType='" + requestSrcType + '\'' +
                ", driverId=" + driverId +
                ", driverLng=" + driverLng +
                ", driverLat=" + driverLat +
                ", accessKeyId=" + accessKeyId +
                ", location_req=" + locationReq +
                ", transnationalType=" + transnationalType +
                '}';
    }
}
