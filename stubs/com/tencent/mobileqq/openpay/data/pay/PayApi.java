// Stand-in for the QQ wallet's pay request (vendor jar, no public coordinates): the fields a
// merchant fills and the check that they are all there.
package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

public class PayApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public String tokenId;
    public String bargainorId;
    public String sig;
    public String sigType;
    public long timeStamp;

    /** Whether every field the wallet needs to pay is set. */
    public boolean checkParams() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(serialNumber) && !TextUtils.isEmpty(callbackScheme)
                && !TextUtils.isEmpty(nonce) && !TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(bargainorId)
                && !TextUtils.isEmpty(sig) && !TextUtils.isEmpty(sigType) && timeStamp > 0;
    }
}
