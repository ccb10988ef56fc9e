/*
 * A handle whose only operation cancels a URL conversion.
 */
package com.didi.webx.api;

import androidx.annotation.Keep;

@Keep
public interface IConvert {
    void cancelConvert();
}
