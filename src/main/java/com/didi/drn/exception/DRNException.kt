/*
 * Base unchecked exception that carries only a message and is open for subclassing.
 */
package com.didi.drn.exception

open class DRNException constructor(msg: String) : RuntimeException(msg)
