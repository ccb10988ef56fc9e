/*
 * Drives an inline video controller view that overlays a player: it inflates its widgets, turns
 * player state changes into cover, loading, progress and play/pause visibility, and turns taps and
 * seek-bar drags back into player calls. The player is attached through initVideoPlayer, and most
 * handlers dereference it with !!, so they need it set first. The URL and resume flag are stored
 * first and only handed to the player when it is attached. A single lazily built countdown hides
 * the play/pause overlay one second after it is shown, unless the player is paused. State changes
 * are also reported outward through PlayerStateChangeListener.
 */
package com.didi.sdk.keyreport.media.video

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.didi.sdk.keyreport.R
import com.didi.sdk.keyreport.media.mediaplayer.IVideoPlayer
import com.didi.sdk.keyreport.media.mediaplayer.PlayerMode
import com.didi.sdk.keyreport.media.mediaplayer.PlayerState
import com.didi.sdk.keyreport.media.mediaplayer.PlayerUtil
import com.didi.sdk.keyreport.media.mediaplayer.VideoPlayerController
import com.didi.sdk.keyreport.ui.widge.LoadingView
import com.didi.sdk.keyreport.ui.widge.photo.CustomGestureDetector
import com.sdk.poibase.PoiBaseBamaiLog

/**
 * 简单版的播放器控制器
 * 只含 “播放/暂停、已播放时长、播放比例、视频总长度、视频封面、错误页面、加载页面”
 */
class SimpleVideoPlayerController @JvmOverloads constructor(
    context: Context
) : VideoPlayerController(context), View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Empty means no URL has been given; initVideoPlayer then leaves the player's source
     * untouched.
     */
    private var url: String = ""

    /**
     * Only read in initVideoPlayer, so changing it after the player is attached has no effect on
     * that player.
     */
    private var continueFromLastPosition = false

    private val mPlayOrPause: FrameLayout
    private val mPlay: ImageView // 播放按钮
    private val mPause: ImageView // 暂停按钮
    private val mProgress: ProgressView // 缓冲进度条
    private val mLoading: LoadingView // loading及错误界面
    private val mPosition: TextView // 当前播放位置
    private val mSeekBar: SeekBar // 滑动条
    private val mDuration: TextView // 总时长
    private val mExpand: ImageView // 全屏按钮
    private val mCover: ImageView // 封面

    // 控制栏是否显示
    private var topBottomVisible = false
    /**
     * Built on first use and then reused; each restart cancels and starts the same instance again.
     */
    private var mDismissTopBottomCountDownTimer: CountDownTimer? = null

    private var playerStateChangeListener: PlayerStateChangeListener? = null
    private var touchListener: OnTouchListener? = null
    private var detector: CustomGestureDetector? = null

    private var isPlaying = false

    init {
        LayoutInflater.from(context).inflate(R.layout.dolphin_player_controller, this, true)

        mPlayOrPause = findViewById(R.id.fl_play_pause)
        mPlay = findViewById(R.id.player_play)
        mPause = findViewById(R.id.player_pause)
        mProgress = findViewById(R.id.player_progress)
        mLoading = findViewById(R.id.player_loading)
        mPosition = findViewById(R.id.player_position)
        mSeekBar = findViewById(R.id.player_seekBar)
        mDuration = findViewById(R.id.player_duration)
        mExpand = findViewById(R.id.player_full_screen)
        mCover = findViewById(R.id.player_cover)

        mPlayOrPause.setOnClickListener(this)
        mExpand.setOnClickListener(this)
        mSeekBar.setOnSeekBarChangeListener(this)
        setOnClickListener(this)

    }

    private fun cancelDismissTopBottomTimer() {
        mDismissTopBottomCountDownTimer?.cancel()
    }

    /**
     * 设置控制栏显示或隐藏
     */
    private fun setTopBottomVisible(visible: Boolean) {
        // topBottomVisible mirrors this view's visibility so tap-to-toggle knows the current
        // state.
        mPlayOrPause.visibility = if (visible) VISIBLE else GONE
        topBottomVisible = visible
        if (visible) {
            // The auto-hide countdown only runs while playback is not paused, so a paused video
            // keeps its controls on screen.
            if (!getVideoPlayer()!!.isPaused && !getVideoPlayer()!!.isBufferingPaused)
                startDismissTopBottomTimer()
        } else {
            cancelDismissTopBottomTimer()
        }
    }

    private fun startDismissTopBottomTimer() {
        // Cancelling first makes every call restart the full one-second delay instead of stacking
        // timers.
        cancelDismissTopBottomTimer()
        if (mDismissTopBottomCountDownTimer == null) {
            mDismissTopBottomCountDownTimer = object : CountDownTimer(DISMISS_COUNT_DOWN, DISMISS_COUNT_DOWN) {
                override fun onTick(millisUntilFinished: Long) {}

                override fun onFinish() {
                    // onFinish runs on the thread that started the timer, so hiding the overlay
                    // touches views from that same thread.
                    setTopBottomVisible(false)
                }
            }
        }
        mDismissTopBottomCountDownTimer!!.start()
    }

    /**
     * 播放或者暂停按钮
     */
    private fun updatePlayOrPause(playing: Boolean) {
        // true shows the mPlay image and hides mPause, false does the reverse; exactly one of the
        // two is visible afterwards.
        if (playing) {
            isPlaying = true
            mPlay.visibility = View.VISIBLE
            mPause.visibility = View.GONE
        } else {
            isPlaying = false
            mPause.visibility = View.VISIBLE
            mPlay.visibility = View.GONE
        }
    }

    override fun imageView(): ImageView {
        return mCover
    }

    override fun initVideoPlayer(videoPlayer: IVideoPlayer) {
        this.setVideoPlayer(videoPlayer)
        // The URL only reaches the player here, so setVideoUrl must be called before the player is
        // attached.
        if (url.isNotEmpty()) getVideoPlayer()?.setUrl(url, null)

        getVideoPlayer()?.continueFromLastPosition(continueFromLastPosition)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Every event goes to the gesture detector first, then to the external listener; neither
        // can consume it, because the result always comes from super.
        detector?.onTouchEvent(event)
        touchListener?.onTouch(v, event)
        return super.onTouch(v, event)
    }

    override fun onClick(v: View?) {
        // Taps come from two sources registered in init: the play/pause overlay and this root
        // view.
        when (v) {
            mPlayOrPause -> {// 播放/暂停
                // Buffering states count as their plain equivalents, so a tap while buffering
                // pauses or resumes just as it would during normal playback.
                if (getVideoPlayer()!!.isPlaying || getVideoPlayer()!!.isBufferingPlaying) { // 由播放状态->暂停
                    getVideoPlayer()!!.pause()
                    updatePlayOrPause(true)
                } else if (getVideoPlayer()!!.isPaused || getVideoPlayer()!!.isBufferingPaused || getVideoPlayer()!!.isCompleted) {
                    // 由暂停或完成->播放
                    getVideoPlayer()!!.restart()
                    updatePlayOrPause(false)
                }
            }
            this -> {
                // In idle, preparing or error states a tap on the view does nothing, so the
                // overlay cannot be toggled before playback exists.
                if (getVideoPlayer()!!.isPlaying || getVideoPlayer()!!.isPaused
                    || getVideoPlayer()!!.isBufferingPlaying
                    || getVideoPlayer()!!.isBufferingPaused || getVideoPlayer()!!.isCompleted
                ) {
                    // 播放中、暂停、缓冲播放、缓冲暂停、播放完成状态下，点击屏幕显示/隐藏控制栏
                    setTopBottomVisible(!topBottomVisible)
                }
            }
        }
    }

    override fun onPlayStateChanged(playState: PlayerState) {
        when (playState) {
            // Preparing shows the loading view and cover and force-hides the overlay; the cover
            // stays up until STATE_PLAYING hides it.
            PlayerState.STATE_PREPARING -> {//准备播放(loading)
                mLoading.showLoading()
                mCover.visibility = VISIBLE
                mProgress.visibility = VISIBLE
                setTopBottomVisible(false)
            }

            PlayerState.STATE_PREPARED -> {//准备播放完成
                mLoading.stopLoading()
                // Progress polling starts once the player is prepared; the timer itself is run by
                // the base class, which calls updateProgress.
                startUpdateProgressTimer()
            }

            PlayerState.STATE_PLAYING -> {//播放中
                mProgress.visibility = GONE
                mCover.visibility = GONE
                updatePlayOrPause(false)
                // Starts the hide countdown even when the overlay is already hidden; the countdown
                // then hides it again, which has no visible effect.
                startDismissTopBottomTimer()
                playerStateChangeListener?.onIsPlayingChanged(true)
            }

            PlayerState.STATE_PAUSED -> {// 暂停中
                mProgress.visibility = GONE
                updatePlayOrPause(true)
                cancelDismissTopBottomTimer()
                playerStateChangeListener?.onIsPlayingChanged(false)
            }

            PlayerState.STATE_BUFFERING_PLAYING -> {// 缓冲播放中(loading)
                updatePlayOrPause(false)
                mProgress.visibility = VISIBLE
                startDismissTopBottomTimer()
            }

            PlayerState.STATE_BUFFERING_PAUSED -> {
                updatePlayOrPause(true)
                mProgress.visibility = VISIBLE
                cancelDismissTopBottomTimer()
            }

            PlayerState.STATE_ERROR -> {
                playerStateChangeListener?.onPlayError()
                // The retry lambda replaces any earlier one, so repeated errors leave a single
                // handler that notifies the listener, shows loading and restarts the player.
                mLoading.showLoadFailed(0)
                mLoading.setRetry {
                    playerStateChangeListener?.onRetry()
                    mLoading.showLoading()
                    getVideoPlayer()?.restart()
                }
                playerStateChangeListener?.onIsPlayingChanged(false)
            }

            PlayerState.STATE_COMPLETED -> {// 播放完成
                // 播放完成，显示初始图片
                mCover.visibility = VISIBLE
                cancelDismissTopBottomTimer()
                playerStateChangeListener?.onIsPlayingChanged(false)
                // 显示控制器
                getVideoPlayer()!!.seekTo(0)
                // The overlay is forced visible so the user can replay the video.
                setTopBottomVisible(true)
                updatePlayOrPause(true)

            }

            else -> {}
        }
    }

    override fun showChangePosition(duration: Long, newPositionProgress: Int) {
    }

    override fun hideChangePosition() {
    }

    override fun showChangeVolume(newVolumeProgress: Int) {
    }

    override fun hideChangeVolume() {
    }

    override fun showChangeBrightness(newBrightnessProgress: Int) {
    }

    override fun hideChangeBrightness() {
    }

    override fun updateProgress() {
        // 更新视频进度
        val position = getVideoPlayer()!!.currentPosition
        val videoLength = getVideoPlayer()!!.duration
        val bufferPercentage = getVideoPlayer()!!.bufferPercentage
        mSeekBar.secondaryProgress = bufferPercentage * 10
        // Example: position 15000 of length 60000 gives 15000 * 1000 / 60000 = 250. With length 0
        // and position 0 the float result is NaN and toInt gives 0.
        mSeekBar.progress = (position * 1000f / videoLength).toInt()
        mPosition.text = PlayerUtil.formatTime(position)
        mDuration.text = PlayerUtil.formatTime(videoLength)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

        // A drag while paused resumes playback before seeking, so releasing the thumb always
        // leaves the video playing.
        if (getVideoPlayer()!!.isBufferingPaused) {
            getVideoPlayer()!!.restart()
        } else if (getVideoPlayer()!!.isPaused) {
            getVideoPlayer()!!.restart()
        }
        // Maps the 0 to 1000 bar back to time: duration 60000 with progress 250 gives 60000 * 250
        // / 1000 = 15000.
        val position = (getVideoPlayer()!!.duration * mSeekBar.progress / 1000f).toLong()
        getVideoPlayer()!!.seekTo(position)
        // Restarting the countdown hides the overlay one second after the drag ends.
        startDismissTopBottomTimer()
    }

    override fun setImage(resId: Int) {
    }

    override fun setLength(length: Long) {
    }

    override fun setTitle(title: String?) {
    }

    override fun onPlayModeChanged(playMode: PlayerMode) {
    }

    override fun reset() {
        // Marks the overlay as visible and shows it, but starts no countdown, so it stays until
        // the next tap or state change.
        topBottomVisible = true
        cancelDismissTopBottomTimer()
        // Stops polling so a reset bar is not overwritten by a later updateProgress.
        cancelUpdateProgressTimer()

        mSeekBar.progress = 0
        mSeekBar.secondaryProgress = 0
        mPlayOrPause.visibility = VISIBLE
        updatePlayOrPause(true)
        mLoading.visibility = GONE
    }

    fun setVideoUrl(url: String) {
        this.url = url
    }

    fun setContinueFromLastPosition(continueFromLastPosition: Boolean) {
        this.continueFromLastPosition = continueFromLastPosition
    }

    fun setCustomGestureDetector(detector: CustomGestureDetector) {
        this.detector = detector
    }

    fun setEventTouchListener(touchListener: OnTouchListener) {
        this.touchListener = touchListener
    }

    fun setVideoCover(previewUrl: String) {
        // An empty preview URL hides the cover instead of loading anything.
        if (previewUrl.isNotEmpty()) {
            Glide.with(this)
                .asBitmap()
                .load(previewUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        // A failed load only logs; the cover keeps whatever image it already had.
                        PoiBaseBamaiLog.logFormat("Player", ", get artwork failed, url=$previewUrl")
                    }

                    // Left empty, so the bitmap already on mCover is kept when Glide clears the
                    // target.
                    override fun onLoadCleared(placeholder: Drawable?) {}

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        mCover.setImageBitmap(resource)
                        // The first loaded frame also ends the loading indicator, even if the
                        // player is still preparing.
                        mLoading.stopLoading()
                    }

                })
        } else {
            mCover.visibility = GONE
        }
    }

    fun setProgressDrawable(drawable: Drawable?) {
        mSeekBar.progressDrawable = drawable
    }

    fun setScrubberColor(@ColorInt color: Int) {
        // Tints the existing thumb drawable in place; the thumb itself is not replaced.
        mSeekBar.thumb.setTint(color)
    }

    fun setPlayerDurationTextSize(size: Float) {
        mDuration.textSize = size
    }

    fun setPlayerPositionTextSize(size: Float) {
        mPosition.textSize = size
    }

    fun setExpandClickListener(listener: OnClickListener) {
        // The expand button is made visible only when a listener is supplied, and taps then go to
        // that listener.
        mExpand.visibility = View.VISIBLE
        mExpand.setOnClickListener(listener)
    }

    fun setPlayButtonDrawable(@DrawableRes resId: Int) {
        mPlay.setImageResource(resId)
    }

    fun setPauseButtonDrawable(@DrawableRes resId: Int) {
        mPause.setImageResource(resId)
    }

    /**设置播放状态监听器*/
    fun setOnPlayStateChangeListener(listener: PlayerStateChangeListener) {
        playerStateChangeListener = listener
    }

    /**
     * Receives callbacks from onPlayStateChanged: onRetry from the error view's retry action,
     * onIsPlayingChanged on play, pause, error and completion, and onPlayError on error.
     */
    interface PlayerStateChangeListener{
        fun onRetry()
        fun onIsPlayingChanged(isPlaying: Boolean)
        fun onPlayError()
    }

    /**
     * DISMISS_COUNT_DOWN is in milliseconds and serves as both the total time and the tick
     * interval, so the countdown fires onFinish after one second without useful ticks.
     */
    companion object {
        /**
         * 控制栏消失时间
         */
        private const val DISMISS_COUNT_DOWN = 1000L
    }

}
