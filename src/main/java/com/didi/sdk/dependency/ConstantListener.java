package com.didi.sdk.dependency;

/** Supplies the business ids whose stores the app keeps. */
public interface ConstantListener {
    String[] getBusinessIds();
}
