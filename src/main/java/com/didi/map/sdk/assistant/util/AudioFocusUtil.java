/*
 * Tracks which internal users hold audio focus as bit flags, and requests or abandons system audio
 * focus for them. requestFocusWithFlag sets the caller's bit in focusFlags and asks the system
 * only when no assistant bit (card or assistant TTS) was already set. releaseFocus clears a bit
 * and abandons system focus only when focusFlags reaches zero. On API 26+ the last
 * AudioFocusRequest is kept so abandonFocus can release it; older versions abandon by listener.
 * System focus changes and request results go to two optional listeners.
 */
package com.didi.map.sdk.assistant.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.didi.map.sdk.assistant.log.NaviAssistantLogger;

public class AudioFocusUtil implements AudioManager.OnAudioFocusChangeListener {

    public static final String TAG = "AudioFocusUtil";

    //焦点改变监听
    public interface OnAudioFocusChangeListener {
        public void onAudioFocusChange(int focusChange);
    }

    /**
     * volatile so the double-checked locking in getInstance sees a fully built object.
     */
    public static volatile AudioFocusUtil instance;

    public Context context;
    public AudioFocusRequest focusRequest;
    public onRequestFocusResultListener focusResultListener;
    public OnAudioFocusChangeListener focusChangeListener;
    public static final int INVALID_FOCUS_TYPE = -1;

    /**
     * The focus types are the AudioManager gain values themselves, so requestFocus maps each to
     * the same value.
     */
    public static final int FOCUS_TYPE_DUCK = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
    //高优自驾焦点
    public static final int FOCUS_TYPE_EXCLUSIVE = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE;

    //下面是自驾内部管理焦点使用的常量
    public static final int FLAG_ASSISTANT_CARD = 1;
    public static final int FLAG_ASSISTANT_TTS = 2;
    public static final int FLAG_NORMAL_TTS = 4;

    /**
     * Bitmask of current holders; 0 means no one holds focus through this class.
     */
    public int focusFlags = 0;

    /**
     * For example, flags 6 give "[NormalTTS,AssistantTTS,]" and flags 1 give "[ ,
     * ,AssistantCard,]".
     */
    public final String describeFlags(final int flags) {
        boolean hasTTSFocus = (flags & FLAG_NORMAL_TTS) == FLAG_NORMAL_TTS;
        boolean hasASTts = (flags & FLAG_ASSISTANT_TTS) == FLAG_ASSISTANT_TTS;
        boolean hasAsCard = (flags & FLAG_ASSISTANT_CARD) == FLAG_ASSISTANT_CARD;
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(hasTTSFocus ? "NormalTTS," : " ,").append(hasASTts ?
                "AssistantTTS," : " ,").append(hasAsCard ? "AssistantCard," : "").append("]");

        return sb.toString();
    }

    public final String focusTypeName(int type) {
        switch (type) {
            case FLAG_NORMAL_TTS:
                return "NormalTTS";
            case FLAG_ASSISTANT_TTS:
                return "AssistantTTS";
            case FLAG_ASSISTANT_CARD:
                return "AssistantCard";
            default:
                return String.valueOf(type);
        }
    }

    /**
     * A null context returns null, so callers must check. The first non-null context creates the
     * instance.
     */
    public static AudioFocusUtil getInstance(Context context) {
        if (context == null) {
            return null;
        }

        if (instance == null) {
            synchronized (AudioFocusUtil.class) {
                if (instance == null) {
                    instance = new AudioFocusUtil(context);
                }
            }
        }

        return instance;
    }

    public AudioFocusUtil(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Ignores the FLAG_NORMAL_TTS bit; only assistant holders count.
     */
    public final boolean hasAssistantFocus(int flag) {
        return (flag & FLAG_ASSISTANT_CARD) == FLAG_ASSISTANT_CARD || (flag &
                FLAG_ASSISTANT_TTS) == FLAG_ASSISTANT_TTS;
    }

    public final void log(String message) {
        NaviAssistantLogger.getInstance().log(TAG, message);
    }

    public final void abandonFocus(int focusType) {
        log("releaseAudioFocus focusType=" + focusType + " mFocusRequest=" + focusRequest);
        if (focusType == INVALID_FOCUS_TYPE) {
            return;
        }

        // On API 26+ it abandons only a stored request and then clears it, so a repeat call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (focusRequest != null) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context
                        .AUDIO_SERVICE);
                audioManager.abandonAudioFocusRequest(focusRequest);
                focusRequest = null;
            }
        } else {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context
                    .AUDIO_SERVICE);
            audioManager.abandonAudioFocus(this);
        }
    }

    /**
     * 释放焦点
     */
    public void releaseFocus(int focusType, int flag) {
        log("releaseFocus maskFlag=" + focusTypeName(flag) + "flag=" + describeFlags(focusFlags)
                + "audioType=" + focusType);

        // A release with no recorded holders does nothing.
        if (focusFlags == 0) {
            //先前没有申请过焦点，直接返回
            return;
        }

        if (focusType == INVALID_FOCUS_TYPE) {
            return;
        }

        //flag位置0，表示该焦点类型已释放
        focusFlags &= ~flag;
        if (focusFlags == 0) {
            abandonFocus(focusType);
        }

    }

    public final void requestFocus(int focusType) {
        log("requestFocus focusType=" + focusType);
        int type;

        // Any other type returns early with no request and no result callback.
        if (focusType == FOCUS_TYPE_DUCK) {
            type = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
        } else if (focusType == FOCUS_TYPE_EXCLUSIVE) {
            type = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE;
        } else {
            return;
        }

        int requestResult;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            AudioFocusRequest.Builder afBuilder = AudioFocusHelper.createBuilder(type)
                    .setAudioAttributes(audioAttributes)
                    .setOnAudioFocusChangeListener(this);

            // With willPauseWhenDucked, the system reports the duck to onAudioFocusChange instead
            // of lowering the volume itself.
            if (type == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {
                afBuilder.setWillPauseWhenDucked(true);
            }
            // Stored for abandonFocus; a new request replaces any earlier one still held.
            focusRequest = afBuilder.build();

            AudioManager audioManager = (AudioManager) context.getSystemService(Context
                    .AUDIO_SERVICE);
            requestResult = audioManager.requestAudioFocus(focusRequest);

        } else {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context
                    .AUDIO_SERVICE);
            requestResult = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    type);
        }

        if (focusResultListener != null) {
            // The raw AudioManager result, for example AUDIOFOCUS_REQUEST_GRANTED, is passed on.
            focusResultListener.onFocusRequestResult(requestResult);
        }
    }

    /**
     * 使用此接口来发起焦点申请，传入什么类型的焦点申请，将使用什么类型的焦点承载
     *
     * @param focusType 为{@link #FOCUS_TYPE_DUCK}或{@link #FOCUS_TYPE_EXCLUSIVE}
     * @param flag      为 发起该请求的任务标记
     * @see #FLAG_ASSISTANT_CARD
     * @see #FLAG_ASSISTANT_TTS
     * @see #FLAG_NORMAL_TTS
     */
    public void requestFocusWithFlag(int focusType, int flag) {
        if (focusType == INVALID_FOCUS_TYPE) {
            return;
        }
        // Captured before the OR so hasFocus reflects holders from before this call.
        int lastFlags = focusFlags;

        focusFlags |= flag;
        boolean hasFocus = hasAssistantFocus(lastFlags);

        // For example, with the card held (1), a normal TTS request makes flags 5 and skips the
        // system request. With only normal TTS held (4), a card request still asks again. Unknown
        // flags are ORed in but request nothing.
        switch (flag) {
        case FLAG_ASSISTANT_CARD:
        case FLAG_ASSISTANT_TTS:
            log("requestFocusForAssistant maskFlag=" + flag + "flag=" + focusFlags
                          + " assistantCardFocus=" + hasFocus);
            if (!hasFocus) {
                requestFocus(focusType);
            }
            break;
        case FLAG_NORMAL_TTS:
            if (hasFocus) {
                //如果持有自驾焦点的话，那么将被作为一个标记，在释放的时候不去释放系统焦点即可
            } else {
                requestFocus(focusType);
            }
            break;
        default:
            break;
        }

        log("requestFocus maskFlag=" + focusTypeName(flag) + "flag=" + describeFlags(focusFlags)
                    + " assistantCardFocus=" + hasFocus);
    }

    public void setFocusChangeListener(OnAudioFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    public void setFocusRequestResultListener(onRequestFocusResultListener listener) {
        this.focusResultListener = listener;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChangeListener != null) {
            focusChangeListener.onAudioFocusChange(focusChange);
        }
    }

    public interface onRequestFocusResultListener {
        void onFocusRequestResult(int requestFocusResult);
    }

}
