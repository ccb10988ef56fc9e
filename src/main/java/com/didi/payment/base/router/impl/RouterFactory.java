package com.didi.payment.base.router.impl;

import android.content.Context;

import java.util.Map;

/**
 * Opens the page a payment script asks for.
 */
public interface RouterFactory {
    /** False when no page answers the url. */
    boolean open(Context context, String url, Map<String, Object> params);
}
