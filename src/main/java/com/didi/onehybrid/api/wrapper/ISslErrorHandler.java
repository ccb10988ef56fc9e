package com.didi.onehybrid.api.wrapper;

/**
 * Offers two outcomes for an SSL error: cancel the load or proceed.
 */
public interface ISslErrorHandler extends IOrigin {

    /**
     *  Instructs the WebView to cancel the load.
     */
    public void cancel();

    /**
     *  Instructs the WebView to proceed with the SSL certificate error.
     */
    public void proceed();

}
