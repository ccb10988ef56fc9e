// Stand-in for the Weex SDK (com.taobao.weex), an outside renderer not served by Maven Central.
package com.taobao.weex.adapter;

import android.widget.ImageView;

public interface IWXImgLoaderAdapter {
    void setImage(String url, ImageView view, int quality, Object strategy);
}
