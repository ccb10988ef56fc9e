package com.didi.sdk.safety;

import android.content.Context;

/**
 * Optional host service (ServiceLoader) that says whether a phone number is under number
 * protection; without one the number security SDK answers.
 */
public interface NumProtectionGenerator {

    boolean isSupportProtection(Context context, String phone);
}
