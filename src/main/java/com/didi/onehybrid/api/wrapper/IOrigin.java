/*
 * Base of the wrapper interfaces here, exposing one nullable tag object.
 */
package com.didi.onehybrid.api.wrapper;

import org.jetbrains.annotations.Nullable;

public interface IOrigin {

    @Nullable
    public Object getTag();
}
