package com.didi.sdk.app.navigation;

/**
 * Page-visibility callbacks: a page hosted by the navigation hears when it is shown again or
 * covered by another page.
 */
public interface INavigationListenerLight {

    default void onPageShow() {
    }

    default void onPageHide() {
    }
}
