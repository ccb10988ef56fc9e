package com.didi.safety.onesdk.business;

import com.didi.safety.onesdk.OneSdkParam;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The remote switches (Apollo toggles) the SDK reads. */
public class ApolloHolder {

    /** 1 when the SDK's Apollo switch is on, else 0; sent with every bury point. */
    public static int getStatus() {
        return Apollo.getToggle("onesdk_apollo_enable").allow() ? 1 : 0;
    }

    public static boolean isDumpLogEnabled() {
        return Apollo.getToggle("onesdk_dump_log").allow();
    }

    public static boolean isDomesticApolloEnabled() {
        return Apollo.getToggle("onesdk_realtime_video_domestic").allow();
    }

    public static boolean isGlobalApolloEnabled() {
        return Apollo.getToggle("onesdk_realtime_video_global").allow();
    }

    public static boolean isDomesticRealtimeEnabled() {
        return Apollo.getToggle("onesdk_realtime_upload_domestic").allow();
    }

    public static boolean isGlobalRealtimeEnabled() {
        return Apollo.getToggle("onesdk_realtime_upload_global").allow();
    }

    public static OneSdkParam param;

    public static void setParam(OneSdkParam oneSdkParam) {
        param = oneSdkParam;
    }

    public static boolean isModelCheckEnabled() {
        return Apollo.getToggle("onesdk_model_check").allow();
    }

    /** Whether incomplete model files of this biz type are cleared before the model task. */
    public static boolean isModelClearEnabled(String bizType) {
        IToggle toggle = Apollo.getToggle("onesdk_model_clear");
        if (!toggle.allow() || toggle.getExperiment() == null) {
            return false;
        }
        String types = toggle.getExperiment().getStringParam("biz_types", "");
        return types != null && Arrays.asList(types.split(",")).contains(bizType);
    }

    public static boolean isGlobalFaceReentryEnabled() {
        return Apollo.getToggle("onesdk_global_face_reentry").allow();
    }

    /** App keys allowed to relaunch with another bizCode while a session is open. */
    public static List<String> getReLaunchAppKeys() {
        IToggle toggle = Apollo.getToggle("onesdk_relaunch_appkeys");
        List<String> keys = new ArrayList<>();
        if (toggle.allow() && toggle.getExperiment() != null) {
            String value = toggle.getExperiment().getStringParam("appkeys", "");
            if (value != null) {
                for (String key : value.split(",")) {
                    if (!key.trim().isEmpty()) {
                        keys.add(key.trim());
                    }
                }
            }
        }
        return keys;
    }

    /** Whether the requests of this biz type carry their business fields encrypted (enReq/key). */
    public static boolean isEncryptEnabled(String bizType) {
        return isOnForBizType("onesdk_param_encrypt", bizType);
    }

    /** Whether the interface encryption interceptors encrypt this biz type's requests. */
    public static boolean isInterfaceEncryptEnabled(String bizType) {
        return isOnForBizType("onesdk_interface_encrypt", bizType);
    }

    /** Whether the recorded clip is checked for a face on a worker thread. */
    public static boolean isRecordDetectAsync() {
        return Apollo.getToggle("onesdk_record_detect_async").allow();
    }

    public static boolean isFoldableAdaptEnabled() {
        return Apollo.getToggle("onesdk_foldable_adapt").allow();
    }

    /** A toggle that is on for the biz types listed in its "biz_types" parameter. */
    public static boolean isOnForBizType(String name, String bizType) {
        IToggle toggle = Apollo.getToggle(name);
        if (!toggle.allow() || toggle.getExperiment() == null) {
            return false;
        }
        String types = toggle.getExperiment().getStringParam("biz_types", "");
        return types != null && Arrays.asList(types.split(",")).contains(bizType);
    }

    /** Version of the switch set the detection ran with (the SDK switch's "version" parameter; 0 if none). */
    public static int getApolloVersion() {
        IToggle toggle = Apollo.getToggle("onesdk_apollo_enable");
        if (!toggle.allow() || toggle.getExperiment() == null) {
            return 0;
        }
        return toggle.getExperiment().getIntParam("version", 0);
    }

    /** App id the security collector reports the face session's environment under. */
    public static int getWsgAppId() {
        IToggle toggle = Apollo.getToggle("onesdk_wsg_env_collect");
        if (!toggle.allow() || toggle.getExperiment() == null) {
            return 0;
        }
        return toggle.getExperiment().getIntParam("app_id", 0);
    }

    public static boolean isWsgEnvCollectEnabled() {
        return Apollo.getToggle("onesdk_wsg_env_collect").allow();
    }

    public static boolean isAlbumCheckEnabled() {
        return Apollo.getToggle("onesdk_album_check").allow();
    }

    public static boolean isAttackScoreDisabled() {
        return Apollo.getToggle("onesdk_attack_score_disable").allow();
    }

    public static boolean isDegreeFromDetectEnabled() {
        return Apollo.getToggle("onesdk_degree_from_detect").allow();
    }

    public static boolean isDirectOpenEnabled() {
        return Apollo.getToggle("onesdk_camera_direct_open").allow();
    }

    public static boolean isFoldableLayoutEnabled() {
        return Apollo.getToggle("onesdk_foldable_layout").allow();
    }

    public static boolean isFrameBoundsUnclamped() {
        return Apollo.getToggle("onesdk_frame_bounds_unclamped").allow();
    }

    public static boolean isImageCropEnabled() {
        return Apollo.getToggle("onesdk_image_crop").allow();
    }

    public static boolean isOrientationListenEnabled() {
        return Apollo.getToggle("onesdk_orientation_listen").allow();
    }

    public static boolean isVideoRecordEnabled() {
        return Apollo.getToggle("onesdk_video_record").allow();
    }

    public static boolean isRecordUploadEnabled() {
        return Apollo.getToggle("onesdk_record_upload").allow();
    }

    public static boolean isShortVideoEnabled() {
        return Apollo.getToggle("onesdk_short_video").allow();
    }

    public static boolean isSwapCameraEnabled() {
        return Apollo.getToggle("onesdk_swap_camera").allow();
    }

    public static boolean isWhiteBalanceDisabled() {
        return Apollo.getToggle("onesdk_white_balance_disable").allow();
    }
}
