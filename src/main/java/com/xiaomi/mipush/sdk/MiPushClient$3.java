/*
 * Runnable that builds a ja message and sends it through ak.pZ, but only when j.d() is false and
 * either i.c_4 returns non-null or aw's a_5() is true. It reads the shared MiPushClient.sContext
 * throughout and fills the message's map step by step before sending.
 */
package com.xiaomi.mipush.sdk;

import android.text.TextUtils;

import com.xiaomi.push.aw;
import com.xiaomi.push.bo;
import com.xiaomi.push.ib;
import com.xiaomi.push.il;
import com.xiaomi.push.ja;
import com.xiaomi.push.service.bd;

import java.util.HashMap;

class MiPushClient$3 implements Runnable {
    MiPushClient$3() {
    }

    // Sends a ClientInfoUpdate notification carrying device identifiers.
    @Override
    public void run() {
        // All checks run before anything is built, so nothing is sent when they fail.
        if (!com.xiaomi.push.j.d()
                && (com.xiaomi.push.i.c_4(MiPushClient.sContext) != null || aw.a(MiPushClient.sContext).a_5())) {
            ja data = new ja();
            data.b(b.qa(MiPushClient.sContext).a_5());
            data.c(il.ClientInfoUpdate.a_5);
            data.a(bd.a());
            data.a(new HashMap());
            // Starts empty so imei_md5 is only put when some value exists.
            String imei = "";
            String rawImei = com.xiaomi.push.i.c_4(MiPushClient.sContext);
            if (!TextUtils.isEmpty(rawImei)) {
                // The "" + prefix makes the bo.a result a String.
                imei = "" + bo.a(rawImei);
            }
            String secondImei = com.xiaomi.push.i.e(MiPushClient.sContext);
            // The second value is appended only when the first is non-empty: "x" and "y" give
            // "x,y", while an empty first value drops the second too.
            if (!TextUtils.isEmpty(imei) && !TextUtils.isEmpty(secondImei)) {
                imei = imei + "," + secondImei;
            }
            if (!TextUtils.isEmpty(imei)) {
                data.a_8().put("imei_md5", imei);
            }
            // space_id is put only after this call returns.
            aw.a(MiPushClient.sContext).a(data.a_8());
            int space_id = com.xiaomi.push.i.a();
            // Negative values are left out; zero is included.
            if (space_id >= 0) {
                data.a_8().put("space_id", Integer.toString(space_id));
            }
            // Sent as ib.Notification with false and null for the remaining arguments.
            ak.pZ(MiPushClient.sContext).a(data, ib.Notification, false, null);
        }
    }
}
