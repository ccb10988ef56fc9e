package com.didi.drouter.page;

/**
 * Told when a page router changes its current page.
 */
public interface IPageObserver {

    /**
     * @param type how the change came: 1 a page pushed, 2 a page removed, 3 a page replaced; other
     *             routers may use their own values
     */
    void onPageChanged(IPageBean from, IPageBean to, int type);
}
