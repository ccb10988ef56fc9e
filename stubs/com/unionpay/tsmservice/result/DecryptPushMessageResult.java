// Stand-in for the UnionPay TSM SDK (the card-wallet service's client; not served): the decrypted push message the service answers.
package com.unionpay.tsmservice.result;

import android.os.Parcel;
import android.os.Parcelable;

public class DecryptPushMessageResult implements Parcelable {
    private String decryptMessage;

    public DecryptPushMessageResult() {
    }

    public DecryptPushMessageResult(Parcel in) {
        decryptMessage = in.readString();
    }

    public String getDecryptMessage() {
        return decryptMessage;
    }

    public void setDecryptMessage(String decryptMessage) {
        this.decryptMessage = decryptMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(decryptMessage);
    }
}
