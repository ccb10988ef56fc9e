/*
 * Builds the parameters for opening biometric payment from a Context. type is "0" when
 * DidipayBiometricUtils reports biometric support and "-1" otherwise, bioScene is fixed at "3",
 * and deviceNo comes from Omega.getOmegaId().
 */
package com.didi.didipay.pay.model;

import android.content.Context;

import androidx.annotation.Keep;

import com.didi.didipay.pay.util.DidipayBiometricUtils;
import com.didichuxing.omega.sdk.Omega;

import java.io.Serializable;

@Keep
public class DidipayOpenBiometricParamInfo implements Serializable {

    public DidipayOpenBiometricParamInfo(Context context) {
        this.type = DidipayBiometricUtils.isSupportBiometric(context) ? "0" : "-1";
        this.bioScene = "3";
        this.deviceNo = Omega.getOmegaId();
    }


    public String type;
    public String bioScene;
    public String deviceNo;
}
