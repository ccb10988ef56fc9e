/*
 * Static holder for host-supplied titles of the new-phone and code-input pages. Each setter
 * overwrites the previous text, and each getter returns null until its setter has been called.
 */
package com.didi.unifylogin.api;

/** Texts a host sets for the phone-change and code pages. */
public class LoginThirdApi {
    private static String inputNewPhoneTitle;
    private static String inputNewPhoneSubTitle;
    private static String inputCodeTitle;

    public static void setInputNewPhoneTitle(String t) { inputNewPhoneTitle = t; }
    public static void setInputNewPhoneSubTitle(String t) { inputNewPhoneSubTitle = t; }
    public static void setInputCodeTitle(String t) { inputCodeTitle = t; }
    public static String getInputNewPhoneTitle() { return inputNewPhoneTitle; }
    public static String getInputNewPhoneSubTitle() { return inputNewPhoneSubTitle; }
    public static String getInputCodeTitle() { return inputCodeTitle; }
}
