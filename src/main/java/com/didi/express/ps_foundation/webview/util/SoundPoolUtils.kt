/*
 * Plays a shake sound through a SoundPool built when the object is constructed, with at most two
 * streams at once on the system stream type. Playback volume follows the music stream's current
 * level. After release, initSoundPool must run again before any further playback.
 */
package com.didi.express.ps_foundation.webview.util

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import com.didi.express.ps_foundation.R

class SoundPoolUtils(val content: Context) {
  lateinit var mSoundpool: SoundPool
  fun getStreamVolumeRatio(): Float {
    val audioManager = content.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    // Silent and vibrate modes return 0, which mutes playback. Otherwise, level 5 of 15 gives
    // about 0.33.
    if (audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
      val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
      val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
      return (currentVolume.toFloat() / maxVolume.toFloat())
    }
    return 0.0f
  }

  init {
    initSoundPool()
  }

  fun initSoundPool() {
      var builder = SoundPool.Builder()
      builder.setMaxStreams(2)
      var attrBuilder = AudioAttributes.Builder()
      attrBuilder.setLegacyStreamType(AudioManager.STREAM_SYSTEM)
      builder.setAudioAttributes(attrBuilder.build())
      mSoundpool = builder.build()
      // The sound ID that load returns is not kept, so callers of playSound pass it in themselves.
      mSoundpool.load(content, R.raw.shake, 1)
  }

  fun playSound(id: Int, loop: Int): Int {
    return mSoundpool.play(id, getStreamVolumeRatio(), getStreamVolumeRatio(), 0, loop, 1.0f)
  }

  fun stopSound(id: Int) {
    mSoundpool.stop(id)
  }

  fun release() {
    mSoundpool.release()
  }

}
