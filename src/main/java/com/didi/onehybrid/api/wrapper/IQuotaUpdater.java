/*
 * Sends a new quota value back through updateQuota as a long.
 */
package com.didi.onehybrid.api.wrapper;

public interface IQuotaUpdater extends IOrigin {

    public void updateQuota(long quota);

}
