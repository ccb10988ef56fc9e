package com.didi.thanos.weex.extend.adapter;

import com.taobao.weex.adapter.IWXHttpAdapter;

import java.io.File;

/**
 * Network adapter for pages and for bundle downloads.
 */
public interface IThanosHttpAdapter extends IWXHttpAdapter {
    /**
     * Saves the body at url into file; throws when the request fails.
     */
    void download(String url, File file) throws Exception;
}
