/*
 * Error for a web resource: an int code and a possibly null description.
 */
package com.didi.onehybrid.api.wrapper;

import org.jetbrains.annotations.Nullable;

public interface IWebResourceError extends IOrigin {

    int getErrorCode();

    @Nullable
    CharSequence getDescription();
}
