package com.didiglobal.lolly

/**
 * The address list Lolly answers with, so callers can tell it from other Dns answers.
 */
class HttpDnsArrayList<E> : ArrayList<E>()
