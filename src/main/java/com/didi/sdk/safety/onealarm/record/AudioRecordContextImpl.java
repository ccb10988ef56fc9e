/*
 * Supplies the audio recorder with its settings through AudioRecordContext and is registered as a
 * service provider under the alias "flash". Order, token, product and language values are read
 * from RecordConfig's static fields, so initBusInfo must run before the recorder asks for them.
 * User id and phone come from the login store. The other answers are fixed values or freshly
 * created helpers.
 */
package com.didi.sdk.safety.onealarm.record;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.sdk.audiorecorder.AudioRecordContext;
import com.didi.sdk.audiorecorder.net.UploadService;
import com.didi.sdk.safety.manager.SafetyManager;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@ServiceProvider(value = AudioRecordContext.class, alias = "flash")
public class AudioRecordContextImpl implements AudioRecordContext {

    private static final String AUDIO_DIR = "audio";

    @NonNull
    @Override
    public Context getAppContext() {
        return SafetyManager.getInstance().getContext();
    }

    @Override
    public String getAudioCacheDir() {
        // Returns null when there is no context, or when the "audio" folder under the external
        // cache directory neither exists nor can be created.
        Context context = SafetyManager.getInstance().getContext();
        if (context == null) {
            return null;
        }
        File filesDir = new File(context.getExternalCacheDir(), AUDIO_DIR);
        boolean success = filesDir.exists() || filesDir.mkdirs();
        return success ? filesDir.getAbsolutePath() : null;
    }

    @Override
    public long getAudioExpiredDuration() {
        // 14 days, which is 1,209,600,000 ms.
        return TimeUnit.DAYS.toMillis(14);
    }

    @Override
    public int getAudioSegmentDuration() {
        // 5 minutes, which is 300,000 ms and fits in an int.
        return (int) TimeUnit.MINUTES.toMillis(5);
    }

    @Override
    public String getBusinessId() {
        return String.valueOf(RecordConfig.PRODUCT);
    }

    @Override
    public String getCaller() {
        return "record_in_trip";
    }

    @Nullable
    @Override
    public String getLanguage() {
        return RecordConfig.LANG;
    }

    @Nullable
    @Override
    public Logger getLogger() {
        // A new logger on each call; RecordLogger discards every message.
        return new RecordLogger();
    }

    @Override
    public String getOrderIds() {
        return RecordConfig.OID;
    }

    @Override
    public UploadService getUploadService() {
        // A new upload service on each call; it has no state of its own.
        return new SafetyUploadService();
    }

    @NonNull
    @Override
    public String getUploadUrl() {
        return RecordConfig.RECORD_LINK;
    }

    @Override
    public String getUserId() {
        return OneLoginFacade.getStore().getUid();
    }

    @NonNull
    @Override
    public String getUserPhone() {
        return OneLoginFacade.getStore().getPhone();
    }

    @Override
    public String getUserToken() {
        return RecordConfig.TOKEN;
    }

    /**
     * ZONE_OFFSET is the raw zone offset without daylight saving. For example, UTC+8 gives
     * 28,800,000 ms, which becomes 480 minutes.
     */
    @Override
    public int getUtcOffsetInMinutes() {
        // 时区偏移，毫秒转分钟
        int offsetInMinutes = (int) TimeUnit.MILLISECONDS.toMinutes(Calendar.getInstance().get(Calendar.ZONE_OFFSET));
        return offsetInMinutes;
    }

    @Override
    public boolean debugable() {
        return false;
    }

    @Override
    public boolean isBluetoothRecordEnable() {
        return false;
    }

    @Override
    public int getClientType() {
        return 2;
    }

    @Override
    public String getExtraJson() {
        return null;
    }


    @NonNull
    @Override
    public String getSensitiveWordsUploadUrl(){
        return null;
    }

    @NonNull
    @Override
    public int getMaxUploadRetryCount(){
        // Passed to the recorder as its upload retry limit.
        return 10;
    }

    @Override
    public boolean speechDetectEnable(){
        return false;
    }
}
