// Stand-in for React Native's (react-android) developer support when it is off.
package com.facebook.react.devsupport;

import com.facebook.react.devsupport.interfaces.DevSupportManager;

public class DisabledDevSupportManager implements DevSupportManager {
    @Override
    public boolean getDevSupportEnabled() {
        return false;
    }
}
