package com.didi.beatles.im.chatpagekit.view

import com.didi.beatles.im.R
import com.didi.beatles.im.common.IMBtsAudioHelper
import com.didi.beatles.im.common.IMBtsAudioPlayer
import java.lang.ref.WeakReference

/**
 * When the proximity sensor moves voice playback between earpiece and speaker, the chat page
 * shows a short toast saying which one now plays.
 */
internal class InitSensorCallback(layout: IMChatPageLayout) : IMBtsAudioPlayer.onVoiceChannelChangeListener {
    private val layoutRef = WeakReference(layout)

    override fun onVoiceChannelChanged(value: Int) {
        val layout = layoutRef.get() ?: return
        if (value == IMBtsAudioHelper.CHANNEL_EARPIECE) {
            layout.showToast(R.string.im_voice_channel_earpiece, R.drawable.im_voice_channel_earpiece)
        } else {
            layout.showToast(R.string.im_voice_channel_speaker, R.drawable.im_voice_channel_speaker)
        }
    }
}
