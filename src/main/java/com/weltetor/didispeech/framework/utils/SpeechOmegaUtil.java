/*
 * Provides one shared instance that reports speech events through Omega.trackEvent, each as a map
 * of named parameters. Recognition statistics are sent only for pids that
 * SpeechApolloUtil.isAsrOmegaPidListed() accepts, while end-of-recording and resource-download
 * events are always sent.
 */
package com.weltetor.didispeech.framework.utils;

import com.didichuxing.omega.sdk.Omega;
import com.weltetor.didispeech.upload.SceneCommand;

import java.util.HashMap;
import java.util.Map;

public class SpeechOmegaUtil {

    public static final SpeechOmegaUtil getInstance(){
        return Holder.getInstance();
    }

    /**
     * INSTANCE is created when Holder is first loaded, and JVM class initialization makes that
     * happen once even with concurrent callers.
     */
    public static class Holder{

        public static final SpeechOmegaUtil INSTANCE = new SpeechOmegaUtil();

        public static SpeechOmegaUtil getInstance(){
            return INSTANCE;
        }
    }

    public static final String RECOGNIZE_STATS_EVENT = "tech_bach_recognize_sdk_statistics";

    public void trackRecognizeStats(String pid, String sid, String fiid, int vadStatus, int sdkStatus, int recognizeStatus, String oid) {
        // Pids that are not listed produce no event.
        if(!SpeechApolloUtil.isAsrOmegaPidListed(pid)){
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("pid", pid);
        params.put("file_id", fiid);
        params.put("sid", sid);
        params.put("vad_status", vadStatus);
        params.put("sdk_status", sdkStatus);
        params.put("asr_status", recognizeStatus);
        params.put("order_id", oid);//订单ID
        Omega.trackEvent(RECOGNIZE_STATS_EVENT, params);
    }

    /**
     * Some parameter keys differ from the argument names: error_code holds scene, result holds
     * sceneType, and type holds connectTime. sceneCommand must be non-null because its fields are
     * read.
     */
    public void trackEndRecording(int scene, int sceneType, String logId, long duration, int connectTime, String orderId, String matchInfo, SceneCommand sceneCommand) {
        Map<String, Object> params = new HashMap<>();
        params.put("scene_id", sceneCommand.mId);
        params.put("error_code", scene);
        params.put("command", sceneCommand.mCommand);
        params.put("result", sceneType);
        params.put("fid", logId);
        params.put("duration", duration);
        params.put("type", connectTime);
        // The same version string that FileUtils.copyAsset() stores as its marker.
        params.put("sdkversion", "0.1.20.13");
        // Writes the same value under error_code again, so the map still holds a single entry.
        params.put("error_code", scene);
        params.put("order_id", orderId);
        params.put("xtype", matchInfo);
        Omega.trackEvent("wk_end_recording", params);
    }

    public void trackResDownload(int resVersion, int downloadStatus){
        Map<String,Object> params = new HashMap<>();
        params.put("res_version", resVersion);
        params.put("download_status", downloadStatus);
        Omega.trackEvent("wyc_speech_assistant_res_download_bt", params);
    }
}
