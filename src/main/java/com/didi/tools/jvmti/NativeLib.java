/*
 * Declares methods implemented in native code; calling any before its native library is loaded
 * throws UnsatisfiedLinkError.
 */
package com.didi.tools.jvmti;

import java.util.List;

public class NativeLib {
    native public void attachInit();
    native public void attachRelease();
    native public void getLoadedClasses(List<String> loadedClassesType);
    native public String getStackTrace(Thread thread, int maxDepth);
    native public int setJavaDebuggable(Boolean debuggable, int targetSdkVersion);
    native public int setJdwpAllow(Boolean allowed);
}
