// Stand-in for the UnionPay TSM SDK (the card-wallet service's client; not served): a result of the service, kept as the JSON it was read from.
package com.unionpay.tsmservice.result;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ActivateVendorPayGuideViewResult implements Parcelable {
    private String json;

    public void initWithJSONObject(JSONObject object) {
        json = object == null ? null : object.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
    }
}
