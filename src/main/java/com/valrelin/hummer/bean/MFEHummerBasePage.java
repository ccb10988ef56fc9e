package com.valrelin.hummer.bean;

/**
 * A Hummer page to open; a test page is loaded from a local development host.
 */
public class MFEHummerBasePage extends MFENavPage {

    public boolean isTestPage;
}
