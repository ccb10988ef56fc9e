/*
 * Pending JavaScript result, settled by calling either confirm or cancel.
 */
package com.didi.onehybrid.api.wrapper;

public interface IJsResult extends IOrigin {

    void confirm();

    void cancel();
}
