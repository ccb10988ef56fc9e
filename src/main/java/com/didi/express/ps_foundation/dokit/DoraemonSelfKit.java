/*
 * Gathers this module's custom DoKit entries: each call to getKits returns a new mutable list
 * holding ChangeEnvKit, StarboxKit and TestPrivacyKit in that order.
 */
package com.didi.express.ps_foundation.dokit;

import com.didichuxing.doraemonkit.kit.AbstractKit;

import java.util.ArrayList;
import java.util.List;

public class DoraemonSelfKit {

    public static List<AbstractKit> getKits() {
        List<AbstractKit> list = new ArrayList<>();
        list.add(new ChangeEnvKit());
        list.add(new StarboxKit());
        list.add(new TestPrivacyKit());
        return list;
    }
}
