/*
 * DRNException subtype named soft, carrying only its message and no extra fields.
 */
package com.didi.drn.exception

class DRNSoftException constructor(msg: String) : DRNException(msg)
