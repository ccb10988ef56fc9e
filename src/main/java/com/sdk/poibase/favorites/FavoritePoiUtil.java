/*
 * Converts favorite points between the network model RpcPoi and the database row
 * FavoritePoiEntity, and reads a user id out of a PoiSelectParam. toFavoriteEntity copies selected
 * base fields into entity slots and stores the whole RpcPoi as JSON in the remark field.
 * toRpcPoisWithDistance parses that JSON back and fills a distance string, while toRpcPois
 * rebuilds a thinner RpcPoi from the slots alone. Both directions depend on the same slot mapping,
 * and FavoriteRepository also reads getUserId as the poi id, so a change on one side must be
 * mirrored on the others.
 */
package com.sdk.poibase.favorites;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.sdk.util.collection.CollectionUtil;
import com.google.gson.Gson;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.R;
import com.sdk.poibase.data.storage.favorites.FavoritePoiEntity;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;
import com.sdk.poibase.util.PoiBaseLibCommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏点工具类
 */
public class FavoritePoiUtil {
    //收藏点写入模式：默认
    public static final int MODE_DEFAULT = 0;
    //收藏点写入模式：写云端
    public static final int MODE_ALTERNATE = 1;

    /**
     * 封装收藏点模型
     *
     * @param rpcPoi          poi数据
     * @param userId          关联用户Id
     * @param ignoreUpdatedAt 排除更新时间修饰
     * @return 收藏点实体
     */
    public static FavoritePoiEntity toFavoriteEntity(RpcPoi rpcPoi, String userId, boolean ignoreUpdatedAt) {
        // Returns null rather than an empty entity; toFavoriteEntities drops such nulls.
        if (rpcPoi == null || rpcPoi.base_info == null) {
            return null;
        }
        // The slots are filled crosswise: userId receives poi_id, poiId receives displayname, name
        // receives address, category receives city_id, tag receives the caller's userId and
        // district receives lang; toRpcPois reads userId, poiId and name back the same way.
        FavoritePoiEntity poiEntity = new FavoritePoiEntity();
        poiEntity.setUserId(rpcPoi.base_info.poi_id);
        poiEntity.setPoiId(rpcPoi.base_info.displayname);
        poiEntity.setName(rpcPoi.base_info.address);
        poiEntity.setCategory(rpcPoi.base_info.city_id);
        poiEntity.setCity(rpcPoi.base_info.city_name);
        poiEntity.setLat(rpcPoi.base_info.lat);
        poiEntity.setLng(rpcPoi.base_info.lng);
        poiEntity.setTag(userId);
        poiEntity.setDistrict(rpcPoi.lang);
        // The server's updateTime is used only when not ignored and positive; a zero or negative
        // value, or a missing extend_info, falls back to the current time in seconds narrowed to
        // int.
        if (!ignoreUpdatedAt && rpcPoi.extend_info != null && rpcPoi.extend_info.updateTime > 0) {
            //使用返回的收藏时间
            poiEntity.setSaveTime(rpcPoi.extend_info.updateTime);
            rpcPoi.saveTime = rpcPoi.extend_info.updateTime;
        } else {
            //兜底使用当前时间
            int saveTime = (int) (System.currentTimeMillis() / 1000);
            poiEntity.setSaveTime(saveTime);
            rpcPoi.saveTime = saveTime;
        }
        // Serialized after saveTime has been set on rpcPoi, so the JSON in remark and the entity
        // agree; the caller's RpcPoi object is modified as a side effect.
        String poiJson = new Gson().toJson(rpcPoi);
        poiEntity.setRemark(poiJson);
        return poiEntity;
    }

    /**
     * 封装收藏点实体集
     *
     * @param userId          关联用户Id
     * @param rpcPoiList      收藏点信息
     * @param ignoreUpdatedAt 排除更新时间修饰
     * @return 收藏点实体集
     */
    @NonNull
    public static List<FavoritePoiEntity> toFavoriteEntities(String userId, List<RpcPoi> rpcPoiList, boolean ignoreUpdatedAt) {
        List<FavoritePoiEntity> stationEntities = new ArrayList<>();
        // Null or empty input yields an empty mutable list, never null.
        if (CollectionUtil.isEmpty(rpcPoiList)) {
            return stationEntities;
        }
        for (int i = 0; i < rpcPoiList.size(); i++) {
            RpcPoi rpcPoi = rpcPoiList.get(i);
            // Null items and items without base_info are skipped, so the result can be shorter
            // than the input; for example, three inputs with one null give two entities.
            if (rpcPoi == null) continue;
            FavoritePoiEntity stationEntity = toFavoriteEntity(rpcPoi, userId, ignoreUpdatedAt);
            if (stationEntity == null) continue;
            stationEntities.add(stationEntity);
        }
        return stationEntities;
    }

    @Nullable
    public static String getUserId(@Nullable PoiSelectParam param) {
        // The getter is tried first; the public userId field is read only when the getter returns
        // null or empty.
        if (param == null) return null;
        String userId = param.getUserId();
        if (TextUtils.isEmpty(userId)) {
            userId = param.userId;
        }
        return userId;
    }

    /**
     * Rebuilds RpcPoi objects from entity slots only: lat, lng, the three crosswise strings and
     * saveTime narrowed from long to int; extend_info and the rest of the remark JSON are not
     * restored.
     */
    public static List<RpcPoi> toRpcPois(List<FavoritePoiEntity> poiEntities) {
        List<RpcPoi> data = new ArrayList<>();
        if (CollectionUtil.isEmpty(poiEntities)) {
            return data;
        }
        // An exception partway through returns the items converted so far instead of propagating.
        try {
            for (FavoritePoiEntity item : poiEntities) {
                RpcPoiBaseInfo rpcPoiBaseInfo = new RpcPoiBaseInfo();
                rpcPoiBaseInfo.poi_id = item.getUserId();
                rpcPoiBaseInfo.displayname = item.getPoiId();
                rpcPoiBaseInfo.address = item.getName();
                rpcPoiBaseInfo.lat = item.getLat();
                rpcPoiBaseInfo.lng = item.getLng();
                RpcPoi rpcPoi = new RpcPoi();
                rpcPoi.saveTime = (int) item.getSaveTime();
                rpcPoi.base_info = rpcPoiBaseInfo;
                data.add(rpcPoi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 将 数据库数据模型 转换成 RpcPoi 数据并封装带距离参数
     *
     * @param poiEntities 收藏点元数据
     * @param currentLat  当前纬度
     * @param currentLng  当前经度
     * @return RpcPoi数据集
     */
    @NonNull
    public static ArrayList<RpcPoi> toRpcPoisWithDistance(Context context, List<FavoritePoiEntity> poiEntities, double currentLat, double currentLng) {
        ArrayList<RpcPoi> pois = new ArrayList<>();
        if (CollectionUtil.isEmpty(poiEntities)) {
            return pois;
        }
        try {
            Gson gson = new Gson();
            for (int i = 0; i < poiEntities.size(); i++) {
                // The remark holds the JSON written by toFavoriteEntity; a null parse result is
                // still appended below, so the output keeps one slot per entity until an exception
                // stops the loop.
                RpcPoi poi = gson.fromJson(poiEntities.get(i).getRemark(), RpcPoi.class);
                if (poi != null) {
                    if (poi.base_info != null) {
                        // Points saved by dragging the map pin get a fixed address text, taken
                        // from resources when a Context exists and otherwise from a built-in
                        // Chinese literal.
                        if (TextUtils.equals(poi.base_info.recordType, "drag_map")) {
                            //地图选点大头针-地址展示处理
                            poi.base_info.address = context == null ? "来自地图选点" : context.getResources().getString(R.string.base_one_address_picked_on_map);
                        }

                        //重新设置 poiIndexId
                        if (poi.extend_info != null && TextUtils.isEmpty(poi.extend_info.poiIndexId)) {
                            // Only an empty poiIndexId is replaced, so a stored one is kept.
                            poi.extend_info.poiIndexId = poi.base_info.poi_id;
                        }

                        if (poi.extend_info != null) {
                            // Exactly 0,0 is treated as no current location and yields an empty
                            // distance rather than a distance to the origin.
                            if (currentLat == 0 && currentLng == 0) {
                                poi.extend_info.distance = "";
                            } else {
                                poi.extend_info.distance = PoiBaseLibCommonUtil.formatDistanceBetween(currentLat, currentLng,
                                        poi.base_info.lat, poi.base_info.lng);
                            }
                        }
                    }
                }
                pois.add(poi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pois;
    }
}
