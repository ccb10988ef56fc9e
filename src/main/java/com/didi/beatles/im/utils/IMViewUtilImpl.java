package com.didi.beatles.im.utils;

import com.didi.beatles.im.utils.view.IMCmViewUtil;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * The app's chat view helpers (IMViewUtil holds them).
 */
@ServiceProvider(IMCmViewUtil.class)
public class IMViewUtilImpl implements IMCmViewUtil {
}
