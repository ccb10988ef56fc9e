package com.valrelin.hummer.bean;

/**
 * A Hummer page to open.
 */
public class MFEHummerBasePage extends MFENavPage {
}
