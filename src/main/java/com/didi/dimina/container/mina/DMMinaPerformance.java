package com.didi.dimina.container.mina;

/**
 * Launch timings of one mini program.
 */
public class DMMinaPerformance {

    private long remoteInstallStart;

    /** The remote package install began. */
    public void remoteInstallStart() {
        remoteInstallStart = System.currentTimeMillis();
    }

    public long getRemoteInstallStart() {
        return remoteInstallStart;
    }
}
