package com.didi.kdlogin.listener;

/**
 * Listeners of the designated-driver sign-in.
 */
public interface KdInfoListener {

    /** Told the designated-driver passenger id once signed in, or why not. */
    interface KDListener {
        void onSuccess(String pid);

        void onFail(String reason);
    }
}
