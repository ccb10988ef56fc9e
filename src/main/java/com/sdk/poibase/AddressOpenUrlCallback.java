package com.sdk.poibase;

import java.io.Serializable;

/**
 * Serializable, so an implementation and everything it holds must be serializable too.
 */
public interface AddressOpenUrlCallback extends Serializable{

    /**
     * @param url url
     * @param openFrom 打开来源
     */
    void onOpenUrl(String url, String openFrom);

}
