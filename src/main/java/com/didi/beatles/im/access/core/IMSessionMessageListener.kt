package com.didi.beatles.im.access.core

import com.didi.beatles.im.access.msg.IMMsg

/**
 * Told when new messages arrived: the sessions they are in, and the messages.
 */
interface IMSessionMessageListener {
    fun onSessionMessageArrive(sessionIds: Set<Long>?) {}

    fun onSessionMessageArriveAllMsg(msgList: MutableList<IMMsg>?) {}
}
