// Stand-in for the script engine's (Hummer) component index: a generated list of invokers and the
// script that declares their script classes.
package com.didi.hummer.meta;

import java.util.Set;

public interface ComponentInvokerIndex {

    /** The script registered with the invokers. */
    ComponentJsCodeInfo getJsCodeInfo();

    /** The invokers (BaseInvoker instances). */
    Set getInvokers();
}
