/*
 * Pairs a network quality type with a round-trip time value.
 */
package com.didiglobal.teemo

class Result(val type: Type, val rtt: Int)
