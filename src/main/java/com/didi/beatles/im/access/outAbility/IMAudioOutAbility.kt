/*
 * Exposes audio playback and voice recording to outside callers through one shared object.
 * Recording is a two-state machine in recordState. startRecord stops any playback, makes a new
 * file id and starts the recorder with the shared recorderCallback. finishRecordAudio and
 * cancelRecord act only while recording. recorderCallback turns recorder events into calls on the
 * single AudioCallback set by setAudioCallback, so that callback should be set before startRecord.
 * Playback is separate: each startAudioPlaying call forwards player events to its own
 * OnAudioListener.
 */
package com.didi.beatles.im.access.outAbility

import com.didi.beatles.im.common.IMBtsAudioHelper
import com.didi.beatles.im.common.IMBtsAudioPlayer
import com.didi.beatles.im.common.IMChatHelper
import com.didi.beatles.im.common.audio.IMFileHelper
import com.didi.beatles.im.common.audio.IMRecorderManager
import com.didi.beatles.im.utils.AESUtil
import com.didi.beatles.im.utils.IMLog
import com.didi.beatles.im.views.messageCard.IMBaseRenderView
import kotlin.jvm.JvmStatic

object IMAudioOutAbility {
    const val TAG = "IMAudioOutAbility"
    const val RECORD_START = 0
    const val RECORD_STOP = 1

    /**
     * Rests at RECORD_STOP. Only startRecord sets RECORD_START; finish, cancel or onEndRecord set
     * it back.
     */
    private var recordState = RECORD_STOP
    /**
     * Id of the latest recording, empty until the first startRecord. finish and cancel reuse it.
     */
    private var recorderFileId = ""

    /**
     * Only one receiver at a time; while it is null, every recording event is dropped.
     */
    private var audioCallback: AudioCallback? = null


    /**
     * One instance serves every recording, so stop and cancel pass the same callback object that
     * started the recorder.
     */
    private val recorderCallback = object : IMRecorderManager.Callback {
        override fun onStartRecord() {
            audioCallback?.onStartRecord()
        }

        override fun onEndRecord() {
            // Resets the state so that a new startRecord is accepted even when the recorder ends
            // on its own.
            recordState = RECORD_STOP
            audioCallback?.onEndRecord()
        }

        override fun onSoundLevelChange(volumeValue: Int) {
            // Volume levels are forwarded only while this object thinks a recording is running.
            if (recordState == RECORD_START) {
                audioCallback?.onSoundLevelChange(volumeValue)
            } else {
                IMLog.d(TAG, "current is no playing")
            }
        }

        override fun onResidueTimeChange(timeString: String) {
            audioCallback?.onResidueTimeChange(timeString)
        }

        override fun onSuccess(fileId: String, recordDuration: Long) {
            val filePath = IMFileHelper.getAudioFilePath(fileId)

            // 超过最大时长以最大时长为准
            val finialDuration =
                recordDuration.coerceAtMost(IMChatHelper.AUDIO_RECORD_MAX_DURATION)
            // Duration is capped first and then truncated to whole seconds. For example, 12800 ms
            // below the cap gives 12.
            val second = (finialDuration / 1000).toInt()
            // The caller receives the plain file path before the encrypted copy is written.
            audioCallback?.onSuccess(filePath, second)

            // The encrypted copy goes to a separate path derived from the plain one; the arguments
            // below are passed as they stand.
            val encryptedFilePath = AESUtil.getEncryptFilePath(filePath)
            AESUtil.encryptToNewFolder(
                filePath,
                encryptedFilePath,
                "guess",
                false
            )
        }

        override fun onError(errNo: Int, errMsg: String) {
            var outErrNo = errNo
            var outErrMsg: String? = errMsg
            // Recorder codes are remapped: 1 stays 1, 2 becomes 3 and 3 becomes 2. Any other code
            // keeps its number, is logged as a warning and gets a generic message.
            when (errNo) {
                1 -> {
                    outErrMsg = "recorder system exception"
                    outErrNo = 1
                }
                2 -> {
                    outErrMsg = "the recorder to short"
                    outErrNo = 3
                }
                3 -> {
                    outErrMsg = "no recorder permission"
                    outErrNo = 2
                }
                else -> {
                    IMLog.w("startAudioRecorder errNo $errNo errMsg $errMsg")
                    outErrMsg = "recorder error"
                }
            }
            audioCallback?.onError(outErrNo, outErrMsg)
        }
    }


    @JvmStatic
    fun startAudioPlaying(
        filePath: String?,
        callback: OnAudioListener,
        voiceListener: IMBtsAudioPlayer.onVoiceChannelChangeListener? = null
    ) {
        // A null or empty path is reported through onError and nothing is played.
        if (filePath.isNullOrEmpty()) {
            callback.onError("filePath is empty")
            return
        }

        try {
            // Sensor mode is always set up before play; a no-op listener stands in when none is
            // given.
            if (voiceListener == null) {
                // 未传入监听时使用空实现
                IMBtsAudioHelper.initSensorModle(object :
                    IMBtsAudioPlayer.onVoiceChannelChangeListener {
                    override fun onVoiceChannelChanged(value: Int) {
                    }
                })
            } else {
                IMBtsAudioHelper.initSensorModle(voiceListener)
            }
            // Each player event is forwarded one-to-one to the caller's listener.
            IMBtsAudioHelper.play(filePath, object : IMBtsAudioPlayer.OnAudioPlayingListener {
                override fun onCompletion() {
                    callback.onCompletion()
                }

                override fun onError(msg: String) {
                    callback.onError(msg)
                }

                override fun onStarted() {
                    callback.onStarted()
                }

                override fun onStop() {
                    callback.onStop()
                }

            })
        } catch (e: Exception) {
            // Anything thrown by setup or play is logged and passed on as onError with the
            // exception message, which may be null.
            IMLog.e(IMBaseRenderView.TAG, "[playAudio]", e)
            callback.onError(e.message)
        }
    }

    fun stopAudioPlaying() {
        IMBtsAudioHelper.stopPlaying()
    }

    @JvmStatic
    fun startRecord() {
        // A second startRecord while recording is ignored.
        if (recordState == RECORD_STOP) {
            recordState = RECORD_START
            // Playback is stopped first so that playing and recording never overlap.
            IMBtsAudioHelper.stopPlaying()
            recorderFileId = IMRecorderManager.createFileId()
            IMRecorderManager.getInstance().recorder(recorderFileId, recorderCallback)
        }
    }

    @JvmStatic
    fun finishRecordAudio() {
        if (recordState == RECORD_START) {
            // The state flips before stop is called, so volume events that arrive afterwards are
            // dropped by the check in onSoundLevelChange.
            recordState = RECORD_STOP

            // Skips the stop call when the id is empty or is the literal text "null", and only
            // logs.
            if (!recorderFileId.isNullOrEmpty() && recorderFileId != "null") {
                IMRecorderManager.getInstance().stop(recorderFileId, recorderCallback)
            } else {
                IMLog.e(TAG, "recorderFileId is empty")
            }
        }
    }

    @JvmStatic
    fun cancelRecord() {
        // Same guards and state flip as finishRecordAudio, but the recorder is asked to cancel
        // rather than stop.
        if (recordState == RECORD_START) {
            recordState = RECORD_STOP
            if (!recorderFileId.isNullOrEmpty() && recorderFileId != "null") {
                IMRecorderManager.getInstance().cancel(recorderFileId, recorderCallback)
            } else {
                IMLog.e(TAG, "recorderFileId is empty")
            }
        }
    }

    @JvmStatic
    fun setAudioCallback(callback: AudioCallback) {
        // Replaces any earlier callback; set it before startRecord so that onStartRecord reaches
        // it.
        audioCallback = callback
    }

    /**
     * Receives recording events from recorderCallback; the duration in onSuccess is in whole
     * seconds, and error codes arrive already remapped.
     */
    interface AudioCallback {
        fun onStartRecord()

        fun onEndRecord()

        /**
         * 音频录制音量大小
         */
        fun onSoundLevelChange(volumeValue: Int)

        /**
         * 录制剩余时间
         */
        fun onResidueTimeChange(timeString: String?)

        /**
         * 音频录制成功
         */
        fun onSuccess(amrFilePath: String?, duration: Int)

        /**
         * 音频录制异常
         */
        fun onError(errNo: Int, errMsg: String?)
    }

    /**
     * Playback events for one startAudioPlaying call. onError also reports an empty path and any
     * thrown exception.
     */
    interface OnAudioListener {
        /**
         * 播放开始
         */
        fun onStarted()

        /**
         * 播放结束
         */
        fun onCompletion()

        /**
         * 播放停止
         */
        fun onStop()

        /**
         * 播放错误
         */
        fun onError(msg: String?)
    }
}
