package com.sdk.poibase.homecompany;

import java.io.IOException;

/** Hears how a home/company save or sync ended. */
public interface OnBatchAddressListener {
    void onSuccess(BatchAddressResult result);

    void onFailure(IOException e);
}
