package com.didi.thanos.weex.extend.adapter;

import com.taobao.weex.adapter.IDrawableLoader;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;

/**
 * Image loading for pages, used both for image elements and for drawables.
 */
public interface IThanosImgLoaderAdapter extends IWXImgLoaderAdapter, IDrawableLoader {
}
