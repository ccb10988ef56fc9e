// Stand-in for the layout helper of the vLayout library (com.alibaba.android.vlayout), which the
// safety guard carries repackaged and no registry serves under this package: a delegate adapter
// names how its rows are laid out; the dashboard lists lay them out with a LinearLayoutManager.
package com.didi.sdk.safetyguard.layout.com.alibaba.android.vlayout;

public abstract class LayoutHelper {
}
