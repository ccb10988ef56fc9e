package com.didi.onehybrid.container;

/**
 * Receives the UI changes a page asks for through a module (title, finish, ...).
 */
public interface UpdateUIHandler {

    void updateUI(String target, Object... params);
}
