/*
 * Reads remote feature toggles and their experiment parameters through the Apollo SDK, and checks
 * whether a pid appears in the comma-separated "pidList" parameter of the ASR or VAD toggle. A pid
 * check returns true only when its toggle is allowed, the list is non-empty and one entry equals
 * the pid exactly.
 */
package com.weltetor.didispeech.framework.utils;

import android.text.TextUtils;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

public class SpeechApolloUtil {

    public static final String FILE_UPLOAD_TOGGLE = "Android_assistant_file_upload";
    public static final String WAKE_UPLOAD_TOGGLE = "Android_assistant_wake_upload";
    public static final String VAD_UPLOAD_TOGGLE = "Android_assistant_vad_upload";
    public static final String ASR_OMEGA_TOGGLE = "Android_assistant_asr_omega";
    public static final String RSA_PUBLIC_KEY_TOGGLE = "Assistant_RSA_public_key_toggle";
    public static final String PUBLIC_KEY = "publicKey";
    public static final String ASSETS_DOWNLOAD_TOGGLE = "Assistant_assets_download_toggle";
    public static final String DATA_LENGTH = "dataLength";
    public static final String DELAY_TIME = "delayTime";
    public static final String ASSETS_PARAMS = "assetsParams";

    /**
     * The default is returned when either the toggle or its experiment is null; the result type
     * follows defaultValue.
     */
    public static <T> T getExperimentValue(String toggleKey, String paramKey, T defaultValue){
        IToggle toggle = Apollo.getToggle(toggleKey);
        if(toggle != null){
            IExperiment experiment = toggle.getExperiment();
            if(experiment != null){
                return experiment.getParam(paramKey, defaultValue);
            }
        }
        return defaultValue;
    }

    public static boolean isToggleOn(String toggleKey){
        return Apollo.getToggle(toggleKey).allow();
    }

    public static boolean isAsrOmegaPid(String pid) {
        boolean result = false;
        if(SpeechApolloUtil.isToggleOn(ASR_OMEGA_TOGGLE)){
            String pidList = SpeechApolloUtil.getExperimentValue(ASR_OMEGA_TOGGLE,"pidList","");
            if(TextUtils.isEmpty(pidList)){
                return false;
            }

            // Entries are not trimmed and the match is exact and case-sensitive: with pidList
            // "101,102" the pid "102" matches, but with "101, 102" it does not, and a null pid
            // never matches.
            String[] pids = pidList.split(",");
            for (String s : pids) {

                if(s.equals(pid)){
                    result = true;
                    break;
                }
            }
        }

        return result;

    }

    /**
     * Gives the same result as isAsrOmegaPid, using an if-else instead of an early return for an
     * empty list.
     */
    public static boolean isAsrOmegaPidListed(String pid){
        boolean result = false;
        if(isToggleOn(ASR_OMEGA_TOGGLE)){
            String pidList = SpeechApolloUtil.getExperimentValue(ASR_OMEGA_TOGGLE, "pidList", "");
            if(TextUtils.isEmpty(pidList)){
                result = false;
            } else {
                String[] pids = pidList.split(",");
                for(String s : pids){
                    if(s.equals(pid)){
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public static boolean isVadUploadPid(String pid) {
        boolean result = false;
        if(SpeechApolloUtil.isToggleOn(VAD_UPLOAD_TOGGLE)){
            String pidList = SpeechApolloUtil.getExperimentValue(VAD_UPLOAD_TOGGLE,"pidList","");
            if(TextUtils.isEmpty(pidList)){
                return false;
            }

            // Same split and exact matching as the ASR check, but against the VAD upload toggle's
            // own pidList.
            String[] pids = pidList.split(",");
            for (String s : pids) {

                if(s.equals(pid)){
                    result = true;
                    break;
                }
            }
        }

        return result;
    }
}
