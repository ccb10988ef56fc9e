package com.didi.sdk.home.model;

/**
 * A business line on the home page, identified by its business id.
 */
public class BizInfo {

    private String businessId;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }
}
