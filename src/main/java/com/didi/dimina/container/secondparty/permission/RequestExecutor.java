package com.didi.dimina.container.secondparty.permission;

/**
 * Goes on with a permission request held back for a rationale, or cancels it.
 */
public interface RequestExecutor {
    void execute();

    void cancel();
}
