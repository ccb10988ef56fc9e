/*
 * Country supported for phone login, holding a numeric id and a calling-code prefix. The only
 * constant pairs id 86 with "+86".
 */
package com.didi.unifylogin.api;

/** Countries the login accepts phone numbers of. */
public enum LoginCountryEnum {
    CHAIN(86, "+86");

    private final int countryId;
    private final String callingCode;

    LoginCountryEnum(int countryId, String callingCode) {
        this.countryId = countryId;
        this.callingCode = callingCode;
    }

    public int getCountryId() { return countryId; }
    public String getCallingCode() { return callingCode; }
}
