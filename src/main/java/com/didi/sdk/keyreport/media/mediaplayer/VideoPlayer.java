/*
 * Plays one URL through the platform MediaPlayer inside a frame. The video is drawn on a
 * TextureView at the bottom of the frame, and the current controller sits above it. Every state
 * change that goes through setState is reported to the controller, which draws it. Players are
 * created lazily on the first start from IDLE. release frees them and returns the view to IDLE, so
 * it can start again. All instances share one static map from URL to position. It is saved at
 * release while playback is active, cleared when a video completes, and used after prepare when
 * continuing is enabled.
 */
package com.didi.sdk.keyreport.media.mediaplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * A video view on the platform MediaPlayer, drawn into a TextureView, with a
 * {@link VideoPlayerController} on top. Positions of URLs played before are kept for
 * {@link #continueFromLastPosition(boolean)}.
 */
public class VideoPlayer extends FrameLayout implements IVideoPlayer, TextureView.SurfaceTextureListener {
    /**
     * Shared by all instances and keyed by URL, so a new view for the same URL can resume where an
     * earlier one stopped.
     */
    private static final Map<String, Long> LAST_POSITIONS = new HashMap<>();

    /**
     * Inner frame that holds the texture view at index 0 and the controller over it.
     */
    private final FrameLayout container;
    private TextureView textureView;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private VideoPlayerController controller;
    private PlayerState state = PlayerState.STATE_IDLE;
    private String url;
    private Map<String, String> headers;
    private boolean continueFromLastPosition;
    /**
     * Last percent reported by the player's buffering updates; it is not reset between URLs.
     */
    private int bufferPercentage;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new FrameLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Swaps controllers: the old one leaves the container, and the new one is reset, bound to this
     * player and laid over the video.
     */
    public void setController(VideoPlayerController controller) {
        container.removeView(this.controller);
        this.controller = controller;
        controller.reset();
        controller.initVideoPlayer(this);
        container.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextureView getTextureView() {
        return textureView;
    }

    @Override
    public void setUrl(String url, Map<String, String> headers) {
        // Only stored; it takes effect at the next open.
        this.url = url;
        this.headers = headers;
    }

    @Override
    public void continueFromLastPosition(boolean continueFromLastPosition) {
        this.continueFromLastPosition = continueFromLastPosition;
    }

    @Override
    public void start() {
        // Ignored in every state but IDLE; release sets IDLE again, so a released view can start
        // anew.
        if (state != PlayerState.STATE_IDLE) {
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
        }
        if (textureView == null) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(this);
            // Index 0 puts the video under the controller.
            container.addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        openMediaPlayer();
    }

    private void openMediaPlayer() {
        mediaPlayer.setScreenOnWhilePlaying(true);
        // Listeners are set again on every open, including the retry from an error.
        mediaPlayer.setOnPreparedListener(mp -> {
            setState(PlayerState.STATE_PREPARED);
            // Playback starts first and the seek to the saved position follows, before the state
            // becomes PLAYING.
            mp.start();
            if (continueFromLastPosition) {
                Long last = LAST_POSITIONS.get(url);
                if (last != null && last > 0) {
                    // Positions are stored as long, but MediaPlayer takes int milliseconds.
                    mp.seekTo(last.intValue());
                }
            }
            setState(PlayerState.STATE_PLAYING);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            // A finished video forgets its position, so the next continued start begins at 0.
            LAST_POSITIONS.remove(url);
            setState(PlayerState.STATE_COMPLETED);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            setState(PlayerState.STATE_ERROR);
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                // Buffering keeps the pause: it starts as BUFFERING_PAUSED from PAUSED, otherwise
                // as BUFFERING_PLAYING, and on end it maps back to PAUSED or PLAYING.
                setState(state == PlayerState.STATE_PAUSED ? PlayerState.STATE_BUFFERING_PAUSED : PlayerState.STATE_BUFFERING_PLAYING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setState(state == PlayerState.STATE_BUFFERING_PAUSED ? PlayerState.STATE_PAUSED : PlayerState.STATE_PLAYING);
            }
            return true;
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferPercentage = percent);
        try {
            mediaPlayer.setDataSource(getContext().getApplicationContext(), Uri.parse(url), headers);
            // Before the texture exists there is no surface; onSurfaceTextureAvailable attaches it
            // later.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            // prepareAsync returns at once; the prepared listener moves on from PREPARING.
            mediaPlayer.prepareAsync();
            setState(PlayerState.STATE_PREPARING);
        } catch (Exception e) {
            setState(PlayerState.STATE_ERROR);
        }
    }

    private void setState(PlayerState newState) {
        state = newState;
        if (controller != null) {
            controller.onPlayStateChanged(newState);
        }
    }

    @Override
    public void restart() {
        // From COMPLETED, MediaPlayer.start replays from the beginning.
        if (state == PlayerState.STATE_PAUSED || state == PlayerState.STATE_COMPLETED) {
            mediaPlayer.start();
            setState(PlayerState.STATE_PLAYING);
        } else if (state == PlayerState.STATE_BUFFERING_PAUSED) {
            mediaPlayer.start();
            setState(PlayerState.STATE_BUFFERING_PLAYING);
        } else if (state == PlayerState.STATE_ERROR) {
            // reset brings MediaPlayer back to its idle state, so a data source can be set again;
            // IDLE is set without telling the controller, and the next update is PREPARING.
            mediaPlayer.reset();
            state = PlayerState.STATE_IDLE;
            openMediaPlayer();
        }
    }

    @Override
    public void pause() {
        // Only the two playing states can pause; other states are left as they are.
        if (state == PlayerState.STATE_PLAYING) {
            mediaPlayer.pause();
            setState(PlayerState.STATE_PAUSED);
        } else if (state == PlayerState.STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            setState(PlayerState.STATE_BUFFERING_PAUSED);
        }
    }

    @Override
    public void seekTo(long position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) position);
        }
    }

    @Override
    public boolean isBufferingPlaying() {
        return state == PlayerState.STATE_BUFFERING_PLAYING;
    }

    @Override
    public boolean isBufferingPaused() {
        return state == PlayerState.STATE_BUFFERING_PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return state == PlayerState.STATE_PLAYING;
    }

    @Override
    public boolean isPaused() {
        return state == PlayerState.STATE_PAUSED;
    }

    @Override
    public boolean isCompleted() {
        return state == PlayerState.STATE_COMPLETED;
    }

    @Override
    public long getDuration() {
        // Before prepare and after an error the player gives no usable value, so 0 is returned.
        return mediaPlayer != null && state != PlayerState.STATE_IDLE && state != PlayerState.STATE_PREPARING
                && state != PlayerState.STATE_ERROR ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null && state != PlayerState.STATE_IDLE && state != PlayerState.STATE_PREPARING
                && state != PlayerState.STATE_ERROR ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    /** Stops playback and frees the player; the position is kept for a later continued start. */
    @Override
    public void release() {
        if (mediaPlayer != null) {
            // The position is saved only while playback is active; completed or failed views store
            // none.
            if (isPlaying() || isPaused() || isBufferingPlaying() || isBufferingPaused()) {
                LAST_POSITIONS.put(url, (long) mediaPlayer.getCurrentPosition());
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (textureView != null) {
            container.removeView(textureView);
            textureView = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        // Set directly without a state callback; the controller is reset instead.
        state = PlayerState.STATE_IDLE;
        if (controller != null) {
            controller.reset();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The first texture is kept with its Surface; when the view is attached again and gets a
        // new texture, the kept one is put back so the player keeps drawing into it.
        if (surfaceTexture == null) {
            surfaceTexture = texture;
            surface = new Surface(texture);
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
        } else {
            textureView.setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // false keeps the texture alive for reuse; only after release has dropped it does true let
        // the view free it.
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
