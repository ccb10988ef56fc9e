/*
 * Holds a phone number offered for one-key login, with the carrier's agreement name and URL and
 * the carrier as a display name and a code. It is serializable and changeable through setters. A
 * static helper maps a carrier code to its Chinese display name.
 */
package com.didi.thirdpartylogin.base.onekey;

import java.io.Serializable;

public class OneKeyPhoneModel implements Serializable {

    public static final String CARRIER_CMCC = "CMCC"; //中国移动
    public static final String CARRIER_CUCC = "CUCC";  //中国联通
    public static final String CARRIER_CTCC = "CTCC";  //中国电信

    private String mPhoneNumber;//手机号码
    private String mProtocolName;//协议
    private String mProtocolUrl;//协议Url
    private String mVendor;//运营商
    private String mVendorCode;//运营商--英文表示


    /**
     * The argument order differs from the field order: vendor comes second, before the agreement
     * name and URL, and the code comes last.
     */
    public OneKeyPhoneModel(String phoneNumber, String vendor, String protocolName, String protocolUrl, String vendorCode) {

        mPhoneNumber = phoneNumber;
        mVendor = vendor;
        mProtocolName = protocolName;
        mProtocolUrl = protocolUrl;
        mVendorCode = vendorCode;
    }

    /**
     * Matching ignores case, so "cmcc" gives the China Mobile name. Any other code, including null
     * or an unknown value, falls through to the China Telecom name.
     */
    public static String getVendorName(String vendorCode) {
        if (CARRIER_CMCC.equalsIgnoreCase(vendorCode)) {
            return "中国移动";
        } else if (CARRIER_CUCC.equalsIgnoreCase(vendorCode)) {
            return "中国联通";
        }
        return "中国电信";
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getProtocolName() {
        return mProtocolName;
    }

    public String getProtocolUrl() {
        return mProtocolUrl;
    }

    public String getVendor() {
        return mVendor;
    }

    public String getVendorCode() {
        return mVendorCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public void setProtocolName(String protocolName) {
        mProtocolName = protocolName;
    }

    public void setProtocolUrl(String protocolUrl) {
        mProtocolUrl = protocolUrl;
    }

    public void setVendor(String vendor) {
        mVendor = vendor;
    }

    public void setVendorCode(String vendorCode) {
        mVendorCode = vendorCode;
    }
}
