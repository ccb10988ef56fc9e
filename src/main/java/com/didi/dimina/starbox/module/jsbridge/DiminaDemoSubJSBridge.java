package com.didi.dimina.starbox.module.jsbridge;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.starbox.module.DiminaDemoActivity;

/**
 * Gives the demo screen the value of container.getActivity(); the bridge keeps no other state.
 */
public class DiminaDemoSubJSBridge {

    public final DMMina container;

    public DiminaDemoSubJSBridge(DMMina container) {
        LogUtil.i("DiminaDemoSubJSBridge init");
        this.container = container;
    }

    public void startDemo() {
        DiminaDemoActivity.start(container.getActivity());
    }

}
