/*
 * Base for the controls laid over a video view. The player reports state, mode, gesture feedback
 * and resets through the abstract methods. Subclasses draw these and act through the player they
 * keep. The progress timer is a self-reposting task on the main looper, so updateProgress runs on
 * the UI thread once a second until it is cancelled.
 */
package com.didi.sdk.keyreport.media.mediaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The controls laid over a {@link VideoPlayer}: the player reports its state and mode here, and
 * while it plays the controller refreshes its progress every second.
 */
public abstract class VideoPlayerController extends FrameLayout implements View.OnTouchListener {
    /**
     * Milliseconds between progress refreshes.
     */
    private static final long PROGRESS_INTERVAL = 1000L;

    private IVideoPlayer videoPlayer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself after each refresh, so it runs until cancelUpdateProgressTimer removes it.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public VideoPlayerController(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public void setVideoPlayer(IVideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    public IVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    protected void startUpdateProgressTimer() {
        // Cancelling first keeps a repeated start from running two chains at once.
        cancelUpdateProgressTimer();
        handler.post(progressTask);
    }

    protected void cancelUpdateProgressTimer() {
        handler.removeCallbacks(progressTask);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touch is not consumed and other handlers still receive it.
        return false;
    }

    /** The cover picture shown before and after playback. */
    public abstract ImageView imageView();

    /** Attaches the controller to its player. */
    public abstract void initVideoPlayer(IVideoPlayer videoPlayer);

    /**
     * Called by VideoPlayer on each change that goes through its setState.
     */
    public abstract void onPlayStateChanged(PlayerState playState);

    public abstract void onPlayModeChanged(PlayerMode playMode);

    public abstract void showChangePosition(long duration, int newPositionProgress);

    public abstract void hideChangePosition();

    public abstract void showChangeVolume(int newVolumeProgress);

    public abstract void hideChangeVolume();

    public abstract void showChangeBrightness(int newBrightnessProgress);

    public abstract void hideChangeBrightness();

    public abstract void updateProgress();

    public abstract void setImage(int resId);

    public abstract void setLength(long length);

    public abstract void setTitle(String title);

    /**
     * Called by VideoPlayer when it takes this controller and again after release.
     */
    public abstract void reset();
}
