// Stand-in for the DoKit debug panel's tool entry (debug tool, not served by any public registry).
package com.didichuxing.doraemonkit.kit;

import android.content.Context;

/** One tool on the debug panel: its icon, name and what a tap does. */
public abstract class AbstractKit {

    public abstract int getIcon();

    public abstract int getName();

    public int getCategory() {
        return 0;
    }

    public abstract void onAppInit(Context context);

    public abstract void onClick(Context context);
}
