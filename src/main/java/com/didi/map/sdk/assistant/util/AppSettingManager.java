/*
 * Reads and changes the system screen brightness and the music stream volume. Every brightness
 * writer first passes canChangeBrightness, which needs a context, WRITE_SETTINGS permission and
 * manual brightness mode, then writes SCREEN_BRIGHTNESS clamped to 0..255. Volume methods use the
 * AudioManager fetched once in the constructor and return false when it is null or throws a
 * RuntimeException. Getters return INVALID_VALUE on any failure, and the writers check for it
 * before writing.
 */
package com.didi.map.sdk.assistant.util;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import com.didi.map.sdk.assistant.log.NaviAssistantLogger;

/**
 * APP全局设置控制器
 */
public class AppSettingManager {

    public static final String TAG = "AppSettingManager";


    /**
     * -1 is the failure sentinel returned by the getters and checked by the writers.
     */
    public static final int INVALID_VALUE = -1; //无效值
    public static final int MAX_BRIGHTNESS = 255; //最大亮度
    public static final int MIN_BRIGHTNESS = 0; //最小亮度

    public final Context context; //应用上下文
    public final AudioManager audioManager; //音频服务

    /**
     * With a null context, audioManager stays null, so every volume and brightness change returns
     * false.
     */
    public AppSettingManager(Context context) {
        this.context = context;

        if (context != null)
            this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        else
            this.audioManager = null;
    }


   /*
    * 下面方法为调整APP亮度的操作
    * 包括有调节加, 调节减, 最大， 最小
    * */

    //是否允许改变系统屏幕的亮度
    public final boolean canChangeBrightness() {
        if (this.context == null) {
            NaviAssistantLogger.getInstance().log(TAG, "canChangeBrightness null==context");
            return false;
        }
        // Settings.System.canWrite reports whether the app holds the WRITE_SETTINGS grant; without
        // it, putInt would fail.
        if (Settings.System.canWrite(this.context) == false) {
            NaviAssistantLogger.getInstance().log(TAG, "canChangeBrightness can not write settings");
            return false;
        }
        try {
            // A missing brightness-mode setting and automatic mode are both treated as not
            // allowed.
            int mode = Settings.System.getInt(this.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                NaviAssistantLogger.getInstance().log(TAG, "canChangeBrightness current is automatic mode");
                return false;
            }
        } catch (Settings.SettingNotFoundException e) {
            NaviAssistantLogger.getInstance().log(TAG, "canChangeBrightness SettingNotFoundException");
            return false;
        }
        return true;
    }

    /*
    * 得到当前的系统屏幕亮度*/
    public int getCurrentBrightness() {
        // Stays -1 when the context is null or the setting is absent.
        int brightness = INVALID_VALUE;
        try {
            if (this.context == null) {
                NaviAssistantLogger.getInstance().log(TAG, "getCurrentBrightness null context");
                return brightness;
            }
            brightness = Settings.System.getInt(this.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            NaviAssistantLogger.getInstance().log(TAG, "getCurrentBrightness SettingNotFoundException");
        }
        return brightness;
    }


    /*
          * 得到Stream类型的当前的系统音量*/
    public int getCurrentVolume() {
        int currentVolume = INVALID_VALUE;
        try {
            if (this.audioManager != null) {
                // STREAM_MUSIC is the media stream, the one every volume method here reads and
                // changes.
                currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        } catch (RuntimeException e) {
            NaviAssistantLogger.getInstance().log(TAG, "getCurrentVolume RuntimeException");
        }
        return currentVolume;
    }

    /*
          * 得到Stream类型的最大的系统音量*/
    public int getMaxVolume() {
        int maxVolume = INVALID_VALUE;
        try {
            if (this.audioManager != null) {
                maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }
        } catch (RuntimeException e) {
            NaviAssistantLogger.getInstance().log(TAG, "getMaxVolume RuntimeException");
        }
        return maxVolume;
    }

    /*调低亮度10个单位*/
    public boolean decreaseBrightness() {
        if (canChangeBrightness() == false) {
            return false;
        }
        int currentBrightness = getCurrentBrightness();
        if (currentBrightness == INVALID_VALUE) {
            return false;
        }
        // For example, 5 becomes -5 and is clamped to 0.
        currentBrightness -= 10;
        if (currentBrightness < MIN_BRIGHTNESS) {
            currentBrightness = MIN_BRIGHTNESS;
        }
        // Returns the result of putInt, so a failed write reports false.
        return Settings.System.putInt(this.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, currentBrightness);
    }

    /*调整到最亮*/
    public boolean setMaxBrightness() {
        if (canChangeBrightness() == false) {
            return false;
        }
        int currentBrightness = MAX_BRIGHTNESS;
        return Settings.System.putInt(this.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, currentBrightness);
    }

    /*调整到最暗*/
    public boolean setMinBrightness() {
        if (canChangeBrightness() == false) {
            return false;
        }
        int currentBrightness = MIN_BRIGHTNESS;
        return Settings.System.putInt(this.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, currentBrightness);
    }

    /*增加亮度10个单位*/
    public boolean increaseBrightness() {
        if (canChangeBrightness() == false) {
            return false;
        }
        int currentBrightness = getCurrentBrightness();
        if (currentBrightness == INVALID_VALUE) {
            return false;
        }
        // For example, 250 becomes 260 and is clamped to 255.
        currentBrightness += 10;
        if (currentBrightness > MAX_BRIGHTNESS) {
            currentBrightness = MAX_BRIGHTNESS;
        }

        return Settings.System.putInt(this.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, currentBrightness);
    }


   /*
    * 下面方法为调整系统音量的操作
    * 包括有调节加, 调节减, 最大， 最小
    * */

    /*调小一个单位*/
    public boolean setVolumeDown() {
        try {
            if (this.audioManager != null) {
                // Moves one system step and shows the volume panel; true only means the call
                // returned, not that the level changed (for example, already at minimum).
                this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            }
        } catch (RuntimeException e) {
            NaviAssistantLogger.getInstance().log(TAG, "setVolumeDown RuntimeException");
        }
        return false;
    }

    /*调到最大*/
    public boolean setVolumeMax() {
        try {
            if (this.audioManager != null) {
                // Fetched through getMaxVolume so its -1 failure value aborts before
                // setStreamVolume.
                int currentVolume = getMaxVolume();
                if (INVALID_VALUE == currentVolume) {
                    return false;
                }
                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
                return true;
            }
        } catch (RuntimeException e) {
            NaviAssistantLogger.getInstance().log(TAG, "setVolumeMax RuntimeException");
        }
        return false;
    }

    /*调到最小*/
    public boolean setVolumeMin() {
        try {
            if (this.audioManager != null) {
                // 0 is the lowest stream index; the volume panel is shown as well.
                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
                return true;
            }
        } catch (RuntimeException e) {
            NaviAssistantLogger.getInstance().log(TAG, "setVolumeMin RuntimeException");
        }
        return false;
    }

    /*调大一个单位*/
    public boolean setVolumeUp() {
        try {
            if (this.audioManager != null) {
                this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            }
        } catch (RuntimeException e) {
            NaviAssistantLogger.getInstance().log(TAG, "setVolumeUp RuntimeException");
        }
        return false;
    }


}
