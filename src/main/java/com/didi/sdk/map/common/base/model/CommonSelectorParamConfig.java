/*
 * Bundles the inputs an address-selection screen needs: the confirm mode, context, map, account
 * and order identifiers, known start and destination POIs, and callbacks. Instances are created
 * only through the nested Builder, whose build method hands every builder field to the private
 * constructor in a fixed order. After construction, only orderId, destinationPage and the public
 * extraParam field can change. Driver position and id are not stored; they are asked of an
 * optional IDriverInfoGetter on each call, with null or -1 returned when no getter was supplied.
 */
package com.didi.sdk.map.common.base.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.sdk.poibase.model.RpcPoi;

/**
 * 地址选择所需要的参数
 */
public class CommonSelectorParamConfig {
    /**
     * 地址选择模式
     */
    private String poiConfirmMode;

    //地址选择的来源页面标识
    private String fromSrcTag;

    private String token;

    //地址选择的设置参数，bizId
    private int bizId;

    private String accKey;

    private String phone;

    //地址选择中的callerId参数
    private String callerId;

    //  订单页中使用地址选择需要参数
    private String orderId;

    //订单页中使用地址选择，判断是否是终点页面
    private boolean isDestinationPage;

    private Context context;

    //地址选择上需要的地图实例
    private Map map;

    private boolean roaming;

    private String passengerId;

    private RpcPoi start;

    private RpcPoi dest;

    private RpcPoi orderDest;

    private RpcPoi poiconfirmBaseInfo;

    private IDriverInfoGetter iDriverInfoGetter;

    private String requesterType;

    private ISearchReverseCallback reverseCallback;

    private String accessKeyId;

    /**
     * Public, so code can read or overwrite it directly, bypassing getExtraParam.
     */
    public String extraParam;

    private int pageHash;

    private int transnationalType;

    public static final String CALLER_ID_INTELLIGENT_MINIBUS = "intelligent_minibus";

    public int getBizId() {
        return bizId;
    }

    public String getPhone() {
        return phone;
    }

    public String getAccKey() {
        return accKey;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public Context getContext() {
        return context;
    }

    public RpcPoi getDest() {
        return dest;
    }

    @Nullable
    public LatLng getDriverPosition() {
        // Queried on every call, so it reflects what the getter reports now rather than at build
        // time. It returns null when no driverInfoGetter was given to the Builder.
        return iDriverInfoGetter != null ? iDriverInfoGetter.getDriverPosition() : null;
    }

    public long getDriverId() {
        // Uses -1 as the "no driver" value. For example, a config built without driverInfoGetter
        // returns -1 here, so callers must not treat -1 as a real id.
        return iDriverInfoGetter != null ? iDriverInfoGetter.getDriverId() : -1;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public String getFromSrcTag() {
        return fromSrcTag;
    }

    public Map getMap() {
        return map;
    }

    public RpcPoi getOrderDest() {
        return orderDest;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPageHash() {
        return pageHash;
    }

    public String getPassengerId() {
        return passengerId;
    }

    public String getPoiConfirmMode() {
        return poiConfirmMode;
    }

    public RpcPoi getPoiconfirmBaseInfo() {
        return poiconfirmBaseInfo;
    }

    public String getRequesterType() {
        return requesterType;
    }

    public ISearchReverseCallback getReverseCallback() {
        return reverseCallback;
    }

    public RpcPoi getStart() {
        return start;
    }

    public String getToken() {
        return token;
    }

    public int getTransnationalType() {
        return transnationalType;
    }

    public boolean isDestinationPage() {
        return isDestinationPage;
    }

    public boolean isRoaming() {
        return roaming;
    }

    /**
     * One of the few mutators on a built config; changing it affects every holder of this same
     * instance.
     */
    public void setDestinationPage(boolean destinationPage) {
        isDestinationPage = destinationPage;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Private so that the Builder is the only way to create an instance. Many parameters share a
     * type, such as several Strings and four RpcPoi values, so build must pass them in exactly
     * this order. Swapping two of them would still compile and would silently store values in the
     * wrong fields.
     */
    private CommonSelectorParamConfig(String poiConfirmMode, Context context, Map map,
                                      String token, int bizId, String accKey, String phone, boolean roaming,
                                      String passengerId, RpcPoi start, RpcPoi dest, RpcPoi orderDest,
                                      RpcPoi poiconfirmBaseInfo, String requester,
                                      String fromSrcTag, String callerId, String orderId, boolean isDestinationPage,
                                      IDriverInfoGetter driverInfoGetter,
                                      String accessKeyId, String extraParam, int transnationalType,
                                      ISearchReverseCallback reverseCallback, int pageHash) {
        this.poiConfirmMode = poiConfirmMode;
        this.context = context;
        this.map = map;
        this.token = token;
        this.bizId = bizId;
        this.accKey = accKey;
        this.phone = phone;
        this.roaming = roaming;
        this.passengerId = passengerId;
        this.start = start;
        this.dest = dest;
        this.orderDest = orderDest;
        this.poiconfirmBaseInfo = poiconfirmBaseInfo;
        this.fromSrcTag = fromSrcTag;
        // The parameter named requester fills requesterType.
        this.requesterType = requester;
        this.callerId = callerId;
        this.orderId = orderId;
        this.isDestinationPage = isDestinationPage;
        this.iDriverInfoGetter = driverInfoGetter;
        this.accessKeyId = accessKeyId;
        this.extraParam = extraParam;
        this.transnationalType = transnationalType;
        this.reverseCallback = reverseCallback;
        this.pageHash = pageHash;
    }

    /**
     * Each build call creates a new config from the builder's current values. The builder can
     * therefore be changed and reused, but POI, context, map and callback objects are shared by
     * reference with every config built from it.
     */
    public static final class Builder {
        private String poiConfirmMode;
        /**
         * Context, map and extraParam are public fields here, so they can be assigned directly as
         * well as through their builder methods.
         */
        public Context context;
        public Map map;
        private String token;
        private int bizId;
        private String accKey;
        private String phone;
        /**
         * Explicitly false, matching the Java default, so a config is non-roaming unless
         * roaming(true) is called.
         */
        private boolean roaming = false;
        private String passengerId;
        private RpcPoi start;
        private RpcPoi dest;
        private RpcPoi orderDest;
        private RpcPoi poiconfirmBaseInfo;
        private String requesterType;
        private String fromSrcTag;
        private String callerId;
        private String orderId;
        private boolean isDestinationPage;
        private IDriverInfoGetter iDriverInfoGetter;
        private String accessKeyId;
        public String extraParam;
        private int transnationalType;
        private ISearchReverseCallback reverseCallback;
        private int pageHash;

        public Builder(Context pContext, Map pMap, int pBizId, String pAccKey, @NonNull String pPoiConfirmMode) {
            context = pContext;
            map = pMap;
            bizId = pBizId;
            accKey = pAccKey;
            poiConfirmMode = pPoiConfirmMode;
        }

        public Builder accKey(String accKey) {
            this.accKey = accKey;
            return this;
        }

        public Builder bizId(int bizId) {
            this.bizId = bizId;
            return this;
        }

        /**
         * Performs no validation, so any field never set reaches the config as null, 0 or false.
         */
        public CommonSelectorParamConfig build() {
            return new CommonSelectorParamConfig(poiConfirmMode, context, map, token, bizId,
                    accKey, phone, roaming, passengerId, start, dest, orderDest, poiconfirmBaseInfo, requesterType,
                    fromSrcTag, callerId, orderId, isDestinationPage, iDriverInfoGetter, accessKeyId, extraParam, transnationalType,
                    reverseCallback, pageHash);
        }

        public Builder callerId(String callerId) {
            this.callerId = callerId;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder dest(RpcPoi dest) {
            this.dest = dest;
            return this;
        }

        public Builder driverInfoGetter(IDriverInfoGetter getter) {
            this.iDriverInfoGetter = getter;
            return this;
        }

        public Builder fromSrcTag(String fromSrcTag) {
            this.fromSrcTag = fromSrcTag;
            return this;
        }

        public Builder map(Map map) {
            this.map = map;
            return this;
        }

        public Builder orderDest(RpcPoi orderDest) {
            this.orderDest = orderDest;
            return this;
        }

        public Builder orderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder passengerId(@NonNull String passengerId) {
            this.passengerId = passengerId;
            return this;
        }

        public Builder phone(@NonNull String phone) {
            this.phone = phone;
            return this;
        }

        public Builder poiConfirmMode(String pointSelectMode) {
            this.poiConfirmMode = pointSelectMode;
            return this;
        }

        public Builder poiconfirmBaseInfo(RpcPoi poiconfirmBaseInfo) {
            this.poiconfirmBaseInfo = poiconfirmBaseInfo;
            return this;
        }

        public Builder requesterType(String pRequesterType) {
            this.requesterType = pRequesterType;
            return this;
        }

        public Builder roaming(boolean roaming) {
            this.roaming = roaming;
            return this;
        }

        public Builder setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
            return this;
        }

        public Builder setDestinationPage(boolean destinationPage) {
            isDestinationPage = destinationPage;
            return this;
        }

        public Builder setExtraParam(String extraParam) {
            this.extraParam = extraParam;
            return this;
        }

        public Builder setPageHash(int pageHash) {
            this.pageHash = pageHash;
            return this;
        }

        /**
         * Unlike the other builder methods, this one returns nothing, so it is called as a
         * separate statement.
         */
        public void setReverseCallback(ISearchReverseCallback reverseCallback) {
            this.reverseCallback = reverseCallback;
        }

        /**
         * Stored as a plain int; no range is checked.
         */
        public Builder setTransnationalType(int transnationalType) {
            this.transnationalType = transnationalType;
            return this;
        }

        public Builder start(RpcPoi start) {
            this.start = start;
            return this;
        }

        public Builder token(@NonNull String token) {
            this.token = token;
            return this;
        }
    }
}
