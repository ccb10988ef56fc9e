package com.didi.onehybrid.api.wrapper;

/**
 * Like every wrapper type, this also inherits getTag from IOrigin.
 */
public interface ICustomViewCallback extends IOrigin {

    /**
     *  Invoked when the host application has switched out of a custom view and is ready to return to
     *  displaying normal web content.
     */
    public void onCustomViewHidden();

}
