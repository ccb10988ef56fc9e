package com.didi.onehybrid.api.wrapper;

import org.jetbrains.annotations.Nullable;

/**
 * The result passed to confirm may be null; implementations must accept it.
 */
public interface IJsPromptResult extends IOrigin {

    /**
     *  Handle a confirmation response from the user.
     */
    public void confirm(@Nullable String result);

}
