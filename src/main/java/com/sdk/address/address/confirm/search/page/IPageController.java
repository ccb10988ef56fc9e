package com.sdk.address.address.confirm.search.page;

/**
 * The owner of the search map pages, told of its host page's lifecycle.
 */
public interface IPageController {
    void onPause();

    void onResume();

    void destroy();
}
