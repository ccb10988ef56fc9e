/*
 * Merges several OverrideUrlLoader hooks into one, asking each in the order it was added and
 * stopping at the first that claims the URL.
 */
package com.didi.express.ps_foundation.webview;

import android.webkit.WebView;

import java.util.LinkedHashSet;
import java.util.Set;

public class OverrideUrlLoaderSet implements OverrideUrlLoader{

    /**
     * LinkedHashSet keeps registration order and ignores a second add of an equal loader.
     */
    public Set<OverrideUrlLoader> loaders = new LinkedHashSet<>();

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        for (OverrideUrlLoader item : loaders){
            boolean result = item.shouldOverrideUrlLoading(webView,url);
            // The first true short-circuits, so loaders added later are not consulted for that
            // URL.
            if (result){
                return true;
            }
        }
        return false;
    }

    public void addLoader(OverrideUrlLoader loader){
        // Null loaders are ignored, so the loop never meets a null item.
        if (loader != null){
            loaders.add(loader);
        }
    }

    public void clearLoaders(){
        loaders.clear();
    }

    public boolean removeLoader(OverrideUrlLoader loader){
        return loaders.remove(loader);
    }
}
