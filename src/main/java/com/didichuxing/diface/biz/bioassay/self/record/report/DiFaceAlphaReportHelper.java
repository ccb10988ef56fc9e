/*
 * Sends tracking events for face-video recording and upload through DiFaceFacade, each tagged by
 * DiFaceLogger.addBioType with the value "2". The static methods map a RecordAction or a has-face
 * flag to one of the event id constants and, where needed, to a parameter key. This lets the same
 * report tell the have-face path from the no-face path. No state is kept between calls; the
 * strategies and the upload scheduler call the matching method at each stage.
 */
package com.didichuxing.diface.biz.bioassay.self.record.report;

import android.content.Context;

import com.didichuxing.diface.biz.bioassay.self.record.strategy.RecordAction;
import com.didichuxing.diface.biz.guide.M.GuideResult;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.logger.DiFaceLogger;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Alpha环境DiFace埋点上报帮助类
 */
public class DiFaceAlphaReportHelper {

    /**
     * Values of the recordType parameter in reportRecordError; the unknown value is sent when no
     * action is given.
     */
    private static final String RECORD_TYPE                      = "recordType";
    private static final String TYPE_HANDLE_DETECT               = "detect";
    private static final String TYPE_HANDLE_ATTACK               = "attack";
    private static final String TYPE_HANDLE_UNKNOWN              = "unkown";

    private static final String CODE                             = "code";
    private static final String ERROR                            = "error";

    /**
     * Event ids passed as the first argument to reportEvent or reportEventWithParams; each method
     * picks one of them.
     */
    private static final String EVENT_RECORD_DETECT_START        = "69"; // 启动视频采集
    private static final String EVENT_RECORD_ATTACK_START        = "72"; // 启动视频采集
    private static final String EVENT_RECORD_NO_FACE             = "74"; // 未检出人脸，开启录制视频(未检出人脸)
    private static final String EVENT_RECORD_HAVE_FACE           = "73"; // 有人脸，开启录制视频
    private static final String EVENT_RECORD_ERROR               = "79"; // 录制视频失败
    private static final String EVENT_BIO_UPLOAD_CALL_START      = "75"; // 上传录制视频结果
    private static final String EVENT_COLLECT_ON_WITHOUT_FACES   = "70"; // 无人脸视频采集开关
    private static final String EVENT_COLLECT_ON_WITH_FACES      = "71"; // 有人脸视频采集开关

    /**
     * Parameter keys: the AT keys go with the have-face branch and the DE keys with the no-face
     * branch in reportVideoCollectSwitch and reportVideoUpload.
     */
    private static final String DE_VIDEO_COLLECT_ON              = "video_collect_on_withoutFaces"; // 是否开启视频采集
    private static final String AT_VIDEO_COLLECT_ON              = "video_collect_on_withFaces"; // 是否开启视频采集
    private static final String AT_UPLOAD_CALL_SUCCESS           = "uploadCollectVideo"; // 上传录制视频结果
    private static final String DE_UPLOAD_CALL_SUCCESS           = "uploadDetectVideo"; // 上传录制视频结果

    private static final String VAL_SUCCESS                      = "success";
    private static final String VAL_FAIL                         = "fail";
    private static final String NETWORK_CONDITION                = "netCondition"; // 用户网络情况
    private static final String ERROR_MSG                        = "errorMsg"; // 上传失败原因

    /**
     * 通知开启人脸检测
     */
    public static void reportRecordStart() {
        // The map returned by addBioType is used as the params, unlike the methods below which
        // build their own map first.
        DiFaceFacade.getInstance().reportEventWithParams(EVENT_RECORD_ATTACK_START, DiFaceLogger.addBioType(null, "2"));
    }

    /**
     * 上报有人脸和无人脸视频录制情况
     */
    public static void reportRecordStatus(RecordAction action) {
        // Any action other than HAVE_FACE_RECORD, including EXIT and null, is reported as the
        // no-face event; the == comparison keeps null from throwing.
        String eventId = action == RecordAction.HAVE_FACE_RECORD ? EVENT_RECORD_HAVE_FACE : EVENT_RECORD_NO_FACE;
        DiFaceFacade.getInstance().reportEvent(eventId);
    }

    /**
     * 上报录制视频失败的原因
     *
     * @param msg    失败原因
     * @param action 有人脸和无人脸类型
     */
    public static void reportRecordError(String msg, RecordAction action) {
        Map<String, Object> params = new HashMap<>(3);
        DiFaceLogger.addBioType(params, "2");
        params.put(ERROR, msg);
        // A null action gives "unkown", HAVE_FACE_RECORD gives "attack", and any other action such
        // as NO_FACE_RECORD or EXIT gives "detect".
        String recordType = TYPE_HANDLE_UNKNOWN;
        if (action != null) {
            recordType = action == RecordAction.HAVE_FACE_RECORD ? TYPE_HANDLE_ATTACK : TYPE_HANDLE_DETECT;
        }
        params.put(RECORD_TYPE, recordType);
        DiFaceFacade.getInstance().reportEventWithParams(EVENT_RECORD_ERROR, params);
    }

    /**
     * 新鲜人活体通知开启人脸检测
     */
    public static void reportDetectStart() {
        DiFaceFacade.getInstance().reportEventWithParams(EVENT_RECORD_DETECT_START, DiFaceLogger.addBioType(null, "2"));
    }

    /**
     * 上报录制好的视频上传情况
     */
    public static void reportVideoUpload(Context context, RecordAction action, boolean result) {
        // The result is nested: the outer map holds the bio type plus one sub-map, under
        // uploadCollectVideo for HAVE_FACE_RECORD or under uploadDetectVideo for any other action.
        Map<String, Object> params = new HashMap<>(2);
        DiFaceLogger.addBioType(params, "2");
        Map<String, Object> subParams = new HashMap<>(3);
        subParams.put(CODE, result ? VAL_SUCCESS : VAL_FAIL);
        // If reading the network condition throws, the error is printed and dropped, so the event
        // is still sent without netCondition.
        try {
            subParams.put(NETWORK_CONDITION, WsgSecInfo.getNetworkCondition(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The method receives no cause, so every failure carries the same fixed message covering
        // both the oversize and the no-network case.
        if (!result) {
            subParams.put(ERROR_MSG, "文件太大或者无网络");
        }
        params.put(action == RecordAction.HAVE_FACE_RECORD ? AT_UPLOAD_CALL_SUCCESS : DE_UPLOAD_CALL_SUCCESS, subParams);
        DiFaceFacade.getInstance().reportEventWithParams(EVENT_BIO_UPLOAD_CALL_START, params);
    }

    /**
     * 上报视频采集开关
     *
     * @param haveFace    是否有人脸
     */
    public static void reportVideoCollectSwitch(boolean haveFace, GuideResult.Result.CaptureInfo captureInfo) {
        // Example: haveFace true with captureInfo.captureAttackEnable true sends event "71" with
        // video_collect_on_withFaces = "1"; a null captureInfo always reports "0".
        String key = haveFace ? AT_VIDEO_COLLECT_ON : DE_VIDEO_COLLECT_ON;
        String eventId = haveFace ? EVENT_COLLECT_ON_WITH_FACES : EVENT_COLLECT_ON_WITHOUT_FACES;
        boolean on = false;
        if (captureInfo != null) {
            on = haveFace ? captureInfo.captureAttackEnable : captureInfo.captureDetectEnable;
        }
        Map<String, Object> params = new HashMap<>(2);
        params.put(key, on ? "1" : "0");
        DiFaceLogger.addBioType(params, "2");
        DiFaceFacade.getInstance().reportEventWithParams(eventId, params);
    }

}
