package com.didi.dimina.container.debug.uncaught.error

import java.util.LinkedList

/**
 * Uncaught JS errors waiting to be shown on the error page, oldest first.
 */
object UncaughtErrorManager {
    val errorQueue: LinkedList<UncaughtErrorBean> = LinkedList()
}
