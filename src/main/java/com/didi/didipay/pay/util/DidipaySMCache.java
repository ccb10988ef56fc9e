package com.didi.didipay.pay.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Key data of encrypted web requests, kept by request id until the answer is decrypted.
 */
public class DidipaySMCache {

    private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

    public static Map<String, Object> getCache() {
        return CACHE;
    }
}
