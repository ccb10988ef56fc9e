/*
 * States kept in ModuleInstallTask.state: PENDING at creation, RUNNING when the download starts,
 * COMPLETED after success or failure.
 */
package com.didi.mait.sdk.installer;

public @interface InstallState {
    int PENDING = 1;
    int RUNNING = 2;
    int COMPLETED = 3;
}
