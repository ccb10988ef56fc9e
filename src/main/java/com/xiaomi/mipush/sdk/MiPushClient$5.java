/*
 * Implements fb.a by handing each uploaded if_ message and its context straight to
 * MiTinyDataClient.d.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.push.fb;
import com.xiaomi.push.if_;

class MiPushClient$5 implements fb.a {
    MiPushClient$5() {
    }

    @Override
    public void uploader(Context context, if_ message) {
        MiTinyDataClient.d(context, message);
    }
}
