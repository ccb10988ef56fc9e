package com.sdk.poibase;

import com.sdk.poibase.homecompany.IAddressCommonApi;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.collection.AddCollection;
import com.sdk.poibase.model.recsug.BodyInfo;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.reversegeo.ReverseGeoParam;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

/**
 * 可提供外部调用的接口
 */
public interface IDolphinPoiBaseApi extends IAddressCommonApi{

    /**
     * 提交地址信息
     *
     * @param displayname  地址名称
     * @param address      详细地址
     */
    void submitAddressNote(AddressParam addressParam, String displayname, String address, IHttpListener<HttpResultBase> listener);

    /**
     * 删除地址
     */
    void removeAddress(AddressParam addressParam, IHttpListener<HttpResultBase> listener);

    /**
     * 更新地址
     *
     * @param rpcPoiInfo   更新地址信息
     */
    void updateAddressInfo(AddressParam addressParam, RpcPoiBaseInfo rpcPoiInfo, IHttpListener<HttpResultBase> listener);

    /**
     * 上报poi选点
     */
    void reportPoiSelect(PoiSelectParam poiSelectParam, IHttpListener<HttpResultBase> listener);

    /**
     * 获取推荐
     */
    void fetchRecSug(PoiSelectParam poiSelectParam, IHttpListener<RpcRecSug> listener);

    /**
     * 添加收藏
     */
    void addCollection(PoiSelectParam poiSelectParam, RpcPoi targetPoi, IHttpListener<AddCollection> listener);

    /**
     * 上报用户选点
     */
    void setPoiSelected(PoiSelectParam poiSelectParam, boolean actionType, IHttpListener<HttpResultBase> listener);

    /**
     * 携带请求体查询推荐
     */
    void fetchRecSugWithBody(AddressParam addressParam, BodyInfo bodyInfo, IHttpListener<RpcRecSug> callback);

    /**
     * 获取首页推荐
     */
    void loadHomeRecSug(AddressParam addressParam, IHttpListener<RpcRecSug> listener);

    /**
     * 获取地址页推荐
     */
    void loadNearbyRecSug(AddressParam addressParam, IHttpListener<RpcRecSug> listener);

    /**
     * 更新地址标签信息
     *
     * @param remarkName   额外备注
     */
    void setAddressTag(AddressParam addressParam, String remarkName, IHttpListener<HttpResultBase> callback);

    /**
     * 通过poi来更新地址信息
     *
     * @param addressParam  通用地址参数
     * @param poi       当前POI信息
     * @param listener  回调监听
     */
    void saveAddressPoi(AddressParam addressParam, RpcPoi poi, IHttpListener<HttpResultBase> listener);


    /**
     * 通过baseInfo来更新地址信息
     *
     * @param addressParam  通用地址参数
     * @param baseInfo  当前POI信息
     * @param listener  回调监听
     */
    void saveAddressBaseInfo(AddressParam addressParam, RpcPoiBaseInfo baseInfo, IHttpListener<HttpResultBase> listener);

    /**
     * 获取推荐列表
     */
    void fetchRecSugList(PoiSelectParam poiSelectParam, IHttpListener<RpcRecSug> callback);

    /**
     * 逆地址解析
     *
     * @param reverseGeoParam  逆地址解析请求所需的参数集合
     * @param listener         请求数据回调
     */
    void reverseGeocode(ReverseGeoParam reverseGeoParam, IHttpListener<ReverseGeoResult> listener);
}
