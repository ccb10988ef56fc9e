// Stand-in for fbjni's (com.facebook.jni) handle of the native half of a Java object; there is none here.
package com.facebook.jni;

public class HybridData {
}
