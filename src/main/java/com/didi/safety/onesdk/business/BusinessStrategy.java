package com.didi.safety.onesdk.business;

/** The business flow (face, OCR...) a verification runs. */
public abstract class BusinessStrategy {
}
