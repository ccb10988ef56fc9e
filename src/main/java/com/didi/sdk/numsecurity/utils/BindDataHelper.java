/*
 * Keeps three per-order caches in one process-wide instance, each keyed by order id: the order's
 * NsBindData, the BindData fetched before a call, and a phone number the user changed to. The
 * getters and removers treat a null order id as a miss and do nothing with it. The put methods
 * hand their arguments straight to ConcurrentHashMap, which throws NullPointerException on a null
 * key or value.
 */
package com.didi.sdk.numsecurity.utils;

import com.didi.sdk.numsecurity.api.Model.BindData;
import com.didi.sdk.numsecurity.api.Model.NsBindData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory cache per order: the business' bind data, the pre-call binding and a number the
 * user changed to.
 */
public class BindDataHelper {
    private static final BindDataHelper INSTANCE = new BindDataHelper();
    /**
     * NsSchemeDispatcher.makeCall reads this map, and a missing entry sends the call straight to
     * the dialer.
     */
    private final Map<String, NsBindData> nsBindDatas = new ConcurrentHashMap<>();
    /**
     * An entry with status 0 lets makeCall show a confirm dialog. Its callTel, or its tel when
     * callTel is empty, is the number systemDialOrCall dials.
     */
    private final Map<String, BindData> preCallMap = new ConcurrentHashMap<>();
    private final Map<String, String> modifyTels = new ConcurrentHashMap<>();

    public static BindDataHelper getInstance() {
        return INSTANCE;
    }

    public NsBindData getNsBindDatas(String orderId) {
        return orderId == null ? null : nsBindDatas.get(orderId);
    }

    /**
     * orderId and data must both be non-null, because ConcurrentHashMap rejects null keys and
     * values.
     */
    public void putNsBindDatas(String orderId, NsBindData data) {
        nsBindDatas.put(orderId, data);
    }

    public void removeNsBindDatas(String orderId) {
        if (orderId != null) nsBindDatas.remove(orderId);
    }

    public BindData getPreCallMap(String orderId) {
        return orderId == null ? null : preCallMap.get(orderId);
    }

    public void putPreCallMap(String orderId, BindData bindData) {
        preCallMap.put(orderId, bindData);
    }

    public void removePreCallMap(String orderId) {
        if (orderId != null) preCallMap.remove(orderId);
    }

    public String getModifyTel(String orderId) {
        return orderId == null ? null : modifyTels.get(orderId);
    }

    /**
     * A second put for the same order replaces the earlier number.
     */
    public void putModifyTel(String orderId, String tel) {
        modifyTels.put(orderId, tel);
    }
}
