/*
 * Lists three APIs, each paired with the lowercase key that GlobalUtils passes to
 * PoiBaseLibApolloUtil.isOverseaDomainEnabled.
 */
package com.sdk.poibase.util;

public enum ApiName {
    STARTINFO("startinfo"),
    ENDINFO("endinfo"),
    TEXTSEARCH("textsearch")
    ;

    private final String apiNameInApollo;

    ApiName(String apiNameInApollo) {
        this.apiNameInApollo = apiNameInApollo;
    }

    public String getApolloName() {
        return apiNameInApollo;
    }
}
