package com.didi.beatles.im.utils.imageloader;

/**
 * The chat's image loader as the app registers it in the service registry.
 */
public interface IBtsImageLoader {
}
