package com.didi.beatles.im.utils.view;

/**
 * The chat's view helpers as the app registers them in the service registry.
 */
public interface IMCmViewUtil {
}
