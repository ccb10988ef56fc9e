/*
 * DRNException subtype for network failures, carrying only a message.
 */
package com.didi.drn.exception

class DRNNetWorkException constructor(msg: String) : DRNException(msg)
