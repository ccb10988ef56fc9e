/*
 * Serializable callback receiving an activity result: request code, result code and Intent data.
 */
package com.sdk.poibase;

import android.content.Intent;

import java.io.Serializable;

public interface AddressResultCallback extends Serializable {

    void onActivityResult(int requestCode, int resultCode, Intent data);

}
