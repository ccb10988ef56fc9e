/*
 * Declares bridge permission scope names; PERMISSIONS is the set of known scopes and holds only
 * the navigate-to-mini-program scope.
 */
package com.didi.dimina.container.secondparty.jsmodule.jsbridge.setting;

import java.util.HashSet;
import java.util.Set;

public interface BridgePermission {

    String SCOPE_NAVIGATE_TO_MINI_PROGRAM = "scope.navigateToMiniProgram";


    Set<String> PERMISSIONS = new HashSet<String>() {
        {
            add(SCOPE_NAVIGATE_TO_MINI_PROGRAM);
        }
    };
}
