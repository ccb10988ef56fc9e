package com.didi.unifylogin.base.net;

/** Server environment the login requests go to. */
public enum LoginEnvironment {
    RELEASE, DEBUG
}
