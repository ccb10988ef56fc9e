// Stand-in for vLayout's linear layout helper (see LayoutHelper): rows one below the other.
package com.didi.sdk.safetyguard.layout.com.alibaba.android.vlayout.layout;

import com.didi.sdk.safetyguard.layout.com.alibaba.android.vlayout.LayoutHelper;

public class LinearLayoutHelper extends LayoutHelper {
}
