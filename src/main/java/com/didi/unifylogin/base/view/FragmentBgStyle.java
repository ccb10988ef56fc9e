package com.didi.unifylogin.base.view;

/** Background style of a login page. */
public enum FragmentBgStyle {
    LOGIN_STYLE, INFO_STYLE
}
