/*
 * Holds a shared AoeSDK instance that owns one VdrClient, built by initMain or init from a
 * Version's model directory name. The getters derive the model directory and model file path from
 * the client's ModelOption and return null until a client exists. The ready methods do nothing
 * before init, so init must be called first, and each later init replaces the client and context.
 */
package com.didi.aoe.didivdr;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.didi.aoe.core.AoeClient;
import com.didi.aoe.model.ModelOption;
import com.didi.aoe.stat.TrackUtils;
import com.didi.aoe.utils.FileUtil;

import java.io.File;

public class AoeSDK {
    public static final String EVENT_INIT = "aoe_map_event_init";

    public static AoeSDK INSTANCE = new AoeSDK();

    public static AoeSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Each constant carries the directory name handed to VdrClient; MAIN_MODEL and THIRD_MODEL
     * share the same name, so initMain and init with THIRD_MODEL give the same client setup.
     */
    public enum Version {
        MAIN_MODEL("aoe_map_third_vdr"),

        FIRST_MODEL("aoe_map_vdr"),
        SECOND_MODEL("aoe_map_snd_vdr"),
        THIRD_MODEL("aoe_map_third_vdr"),
        FORTH_MODEL("aoe_map_forth_vdr"),
        FIFTH_MODEL("aoe_map_fifth_vdr"),
        SIXTH_MODEL("aoe_map_sixth_vdr"),
        SEVENTH_MODEL("aoe_map_seventh_vdr"),
        EIGHTH_MODEL("aoe_map_eighth_vdr"),
        NINTH_MODEL("aoe_map_ninth_vdr"),
        TENTH_MODEL("aoe_map_tenth_vdr");

        private String modelDir;

        Version(String dir) {
            this.modelDir = dir;
        }

        public String getModelDir() {
            return modelDir;
        }
    }

    public Context context;

    public VdrClient client;

    @Nullable
    public String getModelPath() {
        if (client == null) {
            return null;
        }
        final ModelOption option = client.getModelOption();
        if (option == null) {
            return null;
        }
        // The directory name joins the option's dir and version with an underscore, e.g. dir
        // "aoe_map_vdr" and version 3 give "aoe_map_vdr_3".
        final String dirName = option.getModelDir() + "_" + option.getVersion();
        return FileUtil.getModelDirPath(context, dirName);
    }

    @Nullable
    public String getModelFile() {
        if (client == null) {
            return null;
        }

        final ModelOption modelOption = getModelOption();
        if (modelOption == null) {
            return null;
        }

        // getModelPath repeats the client and option checks, so an empty or null path also covers
        // a context or option that cannot resolve.
        final String modelPath = getModelPath();
        if (TextUtils.isEmpty(modelPath)) {
            return null;
        }

        final String modelName = modelOption.getModelName();
        if (TextUtils.isEmpty(modelName)) {
            return null;
        }

        // For path "/data/m" and name "vdr" this yields "/data/m/vdr.all.bin".
        return modelPath + File.separator + modelName + ".all.bin";
    }

    @Nullable
    public ModelOption getModelOption() {
        if (client == null) {
            return null;
        }
        return client.getModelOption();
    }

    public void initMain(Context context) {
        this.context = context;
        // Replaces any earlier client, so listeners attached before a re-init stay with the old
        // client.
        client = new VdrClient(context, Version.MAIN_MODEL.getModelDir());
        // The init event is tracked on every call, including repeated inits.
        TrackUtils.trackEvent(EVENT_INIT, null);
    }

    public void init(Context context, Version version) {
        this.context = context;
        client = new VdrClient(context, version.getModelDir());
        TrackUtils.trackEvent(EVENT_INIT, null);
    }

    public boolean isReady() {
        if (client == null) {
            return false;
        }
        return client.isReady();
    }

    public void listenReady(AoeClient.ReadyListener listener) {
        if (client == null) {
            return;
        }
        // Without a client the listener is dropped and never called; initAsync below is the other
        // variant with the same guard.
        client.init(false, listener);
    }

    public void listenReadyAsync(AoeClient.ReadyListener listener) {
        if (client == null) {
            return;
        }
        client.initAsync(false, listener);
    }

}
