package com.didi.dimina.container.page;

/**
 * Told when a page's host shows or hides it (another page on top, or back in front).
 */
public interface DMPageLifecycleListener {

    void onShow();

    void onHide();

    /** Does nothing; listeners override what they need. */
    class DefaultDMPageLifeCycleListener implements DMPageLifecycleListener {
        @Override
        public void onShow() {
        }

        @Override
        public void onHide() {
        }
    }
}
