package com.didi.security.diface.utils;

/** Path of the face services on the security gateway (OneSdkManager.buildUrl puts the host in front). */
public class ApiUtil {

    public static final String BASE_PATH = "sec/risk-gateway/common";
}
