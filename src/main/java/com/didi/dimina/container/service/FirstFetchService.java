package com.didi.dimina.container.service;

import com.didi.dimina.container.DMMina;

import org.json.JSONObject;

/**
 * 用于首次数据的拉取和缓存
 */
public interface FirstFetchService {

    /**
     * 触发首次数据的拉取
     * @param dmMina 当前的miniapp
     */
    void onFirstFetch(DMMina dmMina);

    /**
     * 获取缓存的首次数据
     * @param dmMina 当前的miniapp
     * @return JSONObject
     */
    JSONObject getFirstFetchData(DMMina dmMina);
}
