/*
 * Makes the executor's thread, named dimina-single-task and marked daemon, so that thread alone
 * does not keep the JVM running.
 */
package com.didi.dimina.container.mina

import java.util.concurrent.ThreadFactory

/**
 * Names the single-thread executor's thread.
 */
internal class SingleThreadFactory : ThreadFactory {
    override fun newThread(r: Runnable): Thread = Thread(r, "dimina-single-task").apply { isDaemon = true }
}
