package com.didi.beatles.im.glide4;

import com.didi.beatles.im.utils.imageloader.IBtsImageLoader;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * The chat's Glide image loader (BtsImageLoader does the loading).
 */
@ServiceProvider(IBtsImageLoader.class)
public class BtsImageLoaderGlideModule implements IBtsImageLoader {
}
