/*
 * DRNException subtype for fatal errors, adding nothing beyond the message.
 */
package com.didi.drn.exception

class DRNFatalException constructor(msg: String) : DRNException(msg)
