/*
 * Callbacks a video player uses to update its controller UI: reset, play state and mode, title,
 * cover image and length.
 */
package com.didi.sdk.keyreport.media.mediaplayer;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import org.jetbrains.annotations.Nullable;

public interface IVideoPlayerController {
    void reset();

    void onPlayStateChanged(int playstate);

    void onPlayModeChanged(int playMode);

    void setTitle(@Nullable String title);

    void setImage(@DrawableRes int resId);

    @Nullable
    ImageView imageView();

    void setLenght(long length);
}
