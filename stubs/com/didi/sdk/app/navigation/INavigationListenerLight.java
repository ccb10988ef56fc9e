package com.didi.sdk.app.navigation;

/**
 * Stand-in for the host app's page-visibility callbacks (not in the tree): a page hosted by the
 * navigation hears when it is shown again or covered by another page.
 */
public interface INavigationListenerLight {

    default void onPageShow() {
    }

    default void onPageHide() {
    }
}
