package com.didichuxing.dfbasesdk.loading;

import android.content.Context;

/** A loading view the host app supplies for the SDK's waits. */
public interface ISecurityLoading {
    void show(Context context);

    void dismiss();
}
