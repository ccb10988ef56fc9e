/*
 * Gson model of the emergency-info response: an errno and errmsg envelope around a result that
 * holds the driver, car, address, SMS, contact and alarm-action data. The result's helper methods
 * turn those raw strings and arrays into yes-or-no checks that callers can use to decide what to
 * show. Both toString methods build a readable dump for logging, and the nested objects print
 * through their own toString.
 */
package com.didi.sdk.safety.onealarm;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class SafetyOneAlarmEmgInfoResponse implements Serializable {
    public int errno;
    public String errmsg;
    public SafetyOneAlarmEmgInfoResponseResult result;

    public class SafetyOneAlarmEmgInfoResponseResult implements Serializable {
        @SerializedName("carLicense") public String carLicense;
        @SerializedName("carColor") public String carColor;
        @SerializedName("carType") public String carType;
        @SerializedName("driverName") public String driverName;
        @SerializedName("addrInfo") public String addrInfo;
        @SerializedName("alarmSms") public String alarmSms;
        @SerializedName("alarmPhone") public String alarmPhone;
        @SerializedName("soundRecord") public boolean soundRecord;
        @SerializedName("callPolice") public String callPolice;
        @SerializedName("daijiaDriverName") public String daijiaDriverName;
        @SerializedName("jobNum") public String jobNum;
        @SerializedName("alarmPhoneList") public String[] alarmPhoneList;
        @SerializedName("driverInfo") public String driverInfo;
        @SerializedName("alarmSmsOptions") public SmsOption[] alarmSmsOptions;
        @SerializedName("alarmPageId") public int alarmPageId;
        @SerializedName("alarmPageRegion") public String alarmPageRegion;
        @SerializedName("alarmActionTitle") public String alarmActionTitle;
        @SerializedName("introduceLink") public String introduceLink;
        public boolean isHistoryOrder;
        public CallCarInfo callCarInfo;
        public RecordInfo recordInfo;
        public AddressInfo addressInfo;
        /**
         * The JSON key "contacters" fills the field named contactPeoples.
         */
        @SerializedName("contacters") public ContactPerson[] contactPeoples;
        public ArrayList<AlarmAction> alarmAction;

        /**
         * Arrays go through Arrays.toString so their elements are printed instead of the array
         * identity. An ArrayList and the nested objects print through their own toString.
         */
        public String toString() {
            StringBuilder s = new StringBuilder();
            s.append("SafetyOneAlarmEmgInfoResponseResult{");
            s.append("carLicense='").append(carLicense).append('\'');
            s.append(", carColor='").append(carColor).append('\'');
            s.append(", carType='").append(carType).append('\'');
            s.append(", driverName='").append(driverName).append('\'');
            s.append(", addrInfo='").append(addrInfo).append('\'');
            s.append(", alarmSms='").append(alarmSms).append('\'');
            s.append(", alarmPhone='").append(alarmPhone).append('\'');
            s.append(", soundRecord=").append(soundRecord);
            s.append(", callPolice='").append(callPolice).append('\'');
            s.append(", daijiaDriverName='").append(daijiaDriverName).append('\'');
            s.append(", jobNum='").append(jobNum).append('\'');
            s.append(", alarmPhoneList=").append(Arrays.toString(alarmPhoneList));
            s.append(", driverInfo='").append(driverInfo).append('\'');
            s.append(", alarmSmsOptions=").append(Arrays.toString(alarmSmsOptions));
            s.append(", alarmPageId=").append(alarmPageId);
            s.append(", alarmPageRegion='").append(alarmPageRegion).append('\'');
            s.append(", callCarInfo=").append(callCarInfo);
            s.append(", recordInfo=").append(recordInfo);
            s.append(", addressInfo=").append(addressInfo);
            s.append(", contactPeoples=").append(Arrays.toString(contactPeoples));
            s.append(", alarmAction=").append(alarmAction);
            s.append(", alarmActionTitle='").append(alarmActionTitle).append('\'');
            s.append(", introduceLink='").append(introduceLink).append('\'');
            s.append(", isHistoryOrder=").append(isHistoryOrder);
            s.append('}');
            return s.toString();
        }

        /**
         * True when either the address text or the driver text is usable.
         */
        public boolean isAvailble() {
            return isStringAvailble(addrInfo) || isDriverAvailble();
        }

        public boolean isDriverAvailble() {
            return isStringAvailble(driverInfo);
        }

        /**
         * Rejects null, the empty string and the literal text "null". For example, "null" gives
         * false and "A123" gives true.
         */
        public boolean isStringAvailble(String value) {
            return !TextUtils.isEmpty(value) && !"null".equals(value);
        }

        /**
         * SMS is supported only when there is message text and at least one phone number. An empty
         * alarmPhoneList gives false.
         */
        public boolean isSmsSupport() {
            return !TextUtils.isEmpty(alarmSms) && alarmPhoneList != null && alarmPhoneList.length > 0;
        }

        /**
         * All four address strings must be non-empty, including latitude and longitude, which are
         * held as text. A missing addressInfo short-circuits to false.
         */
        public boolean isAddressInfoOK() {
            return (null != addressInfo) && (!TextUtils.isEmpty(addressInfo.address))
                    && (!TextUtils.isEmpty(addressInfo.city)) && (!TextUtils.isEmpty(addressInfo.latitude))
                    && (!TextUtils.isEmpty(addressInfo.longitude));
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SafetyOneAlarmEmgInfoResponse{");
        sb.append("errno=").append(errno);
        sb.append(", errmsg='").append(errmsg).append('\'');
        sb.append(", result=").append(result);
        sb.append('}');
        return sb.toString();
    }
}
