/*
 * Keeps plugin config strings by key in a named BaseStore, and the single shared instance comes
 * from getInstance. Callers save, read and remove entries through it.
 */
package com.didi.express.ps_foundation.webview.plugin.store;

import com.didi.sdk.store.BaseStore;
import com.didi.sdk.util.SingletonHolder;

public class WebPluginConfigStore extends BaseStore{

    public static final String KEY_PREFIX = "webplugin:";

    public WebPluginConfigStore() {
        super("framework-WebPluginConfigStore");
    }

    public static WebPluginConfigStore getInstance() {
        return SingletonHolder.getInstance(WebPluginConfigStore.class);
    }

    public String getConfig(String key){
        // A null from get reads as an empty string, and any other value becomes its toString. So
        // an absent key and a stored empty string look alike to callers.
        return get(key) == null ? "" : get(key).toString();
    }

    public void removeConfig(String key){
        remove(key);
    }

    /**
     * The config is stored as given, so getConfig(k) returns the same string.
     */
    public void saveConfig(String key,String config){
        put(key,config);
    }

}
