/*
 * Runs the face-verification business flow on top of the generic BusinessStrategy. It builds the
 * guide request and encrypts it when the face encrypt switch is on. It maps the guide answer into
 * a one-card GuideResponseResult and supplies its own guide and detect presenters. After detection
 * it assembles the compare upload through a callback chain: collectSecurityInfo,
 * uploadRequestBodyWithCallback, dark-mark detection, packVideoData, then encryptAndUploadMap. The
 * guide answer saved in guideResponse by convertGuideResponse steers nearly every later step
 * through its alivePlan, isBarrierFree and videoCapture values. Fpp license plans divert guide
 * success into requestFaceLicense, and Fpp alive plans go through initFaceppResources and
 * startFaceppDetect.
 */
package com.didi.security.diface.bioassay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.FrameCallbackHelper;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.PreviewCallbackStatus;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.BuryPointMethodParams;
import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.business.ConfigRequester;
import com.didi.safety.onesdk.business.RealTimeUploadTracker;
import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.business.callback.IVideoCallback;
import com.didi.safety.onesdk.business.detect.BaseDetectPresenter;
import com.didi.safety.onesdk.business.detect.BaseDetectView;
import com.didi.safety.onesdk.business.detect.DetectPresenterImpl;
import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didi.safety.onesdk.business.guide.BaseGuidePresenter;
import com.didi.safety.onesdk.business.guide.BaseGuideView;
import com.didi.safety.onesdk.business.guide.GuidePresenterImpl;
import com.didi.safety.onesdk.business.guide.IGuideView;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.business.model.RandomPositionParam;
import com.didi.safety.onesdk.callback.DarkMarkCallback;
import com.didi.safety.onesdk.callback.OneSdkCameraInfo;
import com.didi.safety.onesdk.callback.RecordCallback;
import com.didi.safety.onesdk.config.PhotoFrameConfig;
import com.didi.safety.onesdk.config.VideoConfig;
import com.didi.safety.onesdk.fpp.GlobalFppInit;
import com.didi.safety.onesdk.helper.FaceRecordDetector;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.modelresource.FacePlusResourceManager;
import com.didi.safety.onesdk.modelresource.ODRResourceChecker;
import com.didi.safety.onesdk.modelresource.ODRResourceType;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.safety.onesdk.util.DFileUtils;
import com.didi.safety.onesdk.util.FileUtils;
import com.didi.safety.onesdk.util.JsonUtils;
import com.didi.safety.onesdk.util.NfcUtil;
import com.didi.safety.onesdk.util.OneGlobalFaceConst;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.security.diface.FppCallbackV5;
import com.didi.security.diface.FppFacadeV5;
import com.didi.security.diface.FppLandingActV5;
import com.didi.security.diface.FppVerifyParamV5;
import com.didi.security.diface.R;
import com.didi.security.diface.ShowCompareFailedDialog;
import com.didi.security.diface.appeal.AppealParam;
import com.didi.security.diface.appeal.activity.AppealResultAct;
import com.didi.security.diface.behavior.BehaviorTraceData;
import com.didi.security.diface.fpp.FppAuthModel;
import com.didi.security.diface.fpp.FppAuthResult;
import com.didi.security.diface.fpp.ReportFailedModel;
import com.didi.security.diface.fpp.ReportFailedParam;
import com.didi.security.diface.fpp.ReportFailedResult;
import com.didi.security.diface.h5face.H5FaceContainer;
import com.didi.security.diface.protocol.AlreadySignedEvent;
import com.didi.security.diface.protocol.AuthCheckParam;
import com.didi.security.diface.protocol.AuthModel;
import com.didi.security.diface.protocol.AuthResult;
import com.didi.security.diface.protocol.SignAgreementWatcher;
import com.didi.security.diface.protocol.SignFaceAgreementAct;
import com.didi.security.diface.utils.ApiUtil;
import com.didi.security.diface.utils.ConUtil;
import com.didi.security.diface.utils.DataZipUtil;
import com.didi.security.diface.utils.ImageCropUtil;
import com.didi.security.diface.video.RecordHelper;
import com.didi.security.wireless.SecurityManager;
import com.didichuxing.dfbasesdk.encrypt.Decrypter;
import com.didichuxing.dfbasesdk.encrypt.Encrypter;
import com.didichuxing.dfbasesdk.http.AccessSecurityHttpHelper;
import com.didichuxing.dfbasesdk.http.MultiSerializerForAccessSecurity;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.dfbasesdk.utils.BitmapUtils;
import com.didichuxing.dfbasesdk.utils.BusUtils;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.dfbasesdk.utils.SPHelper;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸业务策略
 */
public class DiFaceBusinessStrategy extends BusinessStrategy<DiFaceGuideParam, DiFaceGuideResponseResult> {

    /**
     * Application context taken from OneSdkManager rather than an activity, so any activity
     * started with it needs FLAG_ACTIVITY_NEW_TASK, as the 100012 branch adds.
     */
    public final Context context;
    /**
     * Replaced on each createDetectStrategy call; upload assembly, sensor collection, Fpp tracing
     * and quit handling all read captured data and state from it.
     */
    public DiFaceDetectStrategy detectStrategy;
    /**
     * Created once in createDetectStrategy and then reused; getDetectView returns this same
     * instance whatever alive plan is asked for.
     */
    public DiFaceDetectView detectView;
    /**
     * Copied from guideResponse in convertGuideResponse; while it is null, real-time upload counts
     * as off and bury points report "0".
     */
    public DiFaceGuideResponseResult.CaptureInfo captureInfo;
    /**
     * Set only in convertGuideResponse; many methods below dereference it without a null check, so
     * they must run after the guide answer has been converted.
     */
    public DiFaceGuideResponseResult guideResponse;
    /**
     * The provider prefers the detect presenter's bury point so tracker events share the detect
     * page's trace context, and builds a fresh one before any presenter exists.
     */
    public final RealTimeUploadTracker realTimeUploadTracker = new RealTimeUploadTracker(new RealTimeUploadTracker.BuryPointProvider() {
        @Override
        public BuryPoint get() {
            return getDetectPresenter() != null ? getDetectPresenter().getBuryPoint() : createBuryPoint();
        }
    });
    /**
     * Generated anew for each encrypted guide request and reused by decryptGuideResponse, so a
     * guide response must be decrypted before another guide body is built, which would overwrite
     * the key.
     */
    public byte[] requestKey = null;//                              每次引导请求的密钥
    // 活体检测数据录制器
    public FaceRecordDetector faceRecordDetector = new FaceRecordDetector(OneSdkManager.getContext());

    /**
     * Millisecond timestamp set in onDetectBegin; the quit-confirm handler reports take_time from
     * it with integer division, e.g. 12,700 ms elapsed gives 12.
     */
    public long startTime;

    /**
     * The base class keeps the launch parameters as oneSdkParam, which supplies token, bizCode,
     * oneId and locale to every request built here.
     */
    public DiFaceBusinessStrategy(OneSdkParam param) {
        super(param);
        context = OneSdkManager.getContext();
    }

    @Override
    public Class<DiFaceGuideResponseResult> getGuideResponseClass() {
        return DiFaceGuideResponseResult.class;
    }

    /**
     * With the face encrypt switch on, the whole param is serialized to JSON and sent only as
     * enReq, encrypted with a fresh requestKey, while that key is sent wrapped by
     * Encrypter.encryptKey under "key"; with the switch off the base class builds a plain body.
     */
    @Override
    public Map<String, Object> buildGuideRequestBody(DiFaceGuideParam param) {
        if (ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString())) {
            Map<String, Object> ret = new HashMap<>();
            JSONObject json = JsonUtils.toJsonObject(param);
            // Stored in the field rather than a local because decryptGuideResponse needs the very
            // same key to read the answer.
            requestKey = Encrypter.generateKey();
            ret.put("enReq", Encrypter.encrypt(json.toString(), requestKey));
            ret.put("key", Encrypter.encryptKey(requestKey));
            return ret;
        } else {
            return super.buildGuideRequestBody(param);
        }
    }

    @Override
    public JSONObject decryptGuideResponse(JSONObject response) {
        if (ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString())) {
            try {
                // The encrypted answer must sit at result.enRes; a missing result object, a wrong
                // key or invalid JSON all throw, are caught, and return null instead of a
                // response.
                String enRes = response.optJSONObject("result").optString("enRes");
                String res = Decrypter.decrypt(enRes, requestKey);
                return new JSONObject(res);
            } catch (Throwable e) {
                return null;
            }
        } else {
            return super.decryptGuideResponse(response);
        }
    }

    /**
     * Returns true when the errno has been handled here by showing a page or exiting, and false to
     * let the base class continue. For 100000 only a missing result is intercepted; a present
     * result falls through to false.
     */
    @Override
    public boolean handleGuideErrorCode(int errno, JSONObject response, long requestTime, long responseTime) {
        if (100000 == errno) {
            JSONObject result = response.optJSONObject("result");
            if (result == null) {
                // The missing-result case is traced with the guide URL path and then ends the
                // session with ERROR_INVALID_RESULT through handleError.
                createBuryPoint().traceGuideError(OneSdkError.ERROR_INVALID_RESULT.code, "lack result", requestTime, responseTime, AccessSecurityHttpHelper.getUrlPath(getGuideUrl()));
                handleError(OneSdkError.ERROR_INVALID_RESULT);
                return true;
            }
        } else if (100005 == errno) {// 需要申诉
            // The highlight keys default to an empty array; they are filled only when both result
            // and result.highlightKeys exist, e.g. a two-element JSON array gives a two-element
            // String array in the same order.
            createBuryPoint().traceGuideError(errno, null, requestTime, responseTime, AccessSecurityHttpHelper.getUrlPath(getGuideUrl()));
            String message = response.optString("message");
            String[] highLightKeys = new String[0];
            JSONObject result = response.optJSONObject("result");
            if (result != null) {
                JSONArray keys = result.optJSONArray("highlightKeys");
                if (keys != null) {
                    highLightKeys = new String[keys.length()];
                    for (int i = 0; i < keys.length(); i++) {
                        highLightKeys[i] = keys.optString(i);
                    }
                }
            }

            //启动申诉引导页
            AppealResultAct.start(context, 2, message, "", highLightKeys);

            // Returning true stops the base class from treating 100005 as a generic guide error
            // after the appeal page has been opened.
            return true;
        } else if (100031 == errno) {
            // For 100031 the message is traced, and both desc and message are handed to the appeal
            // page opened in mode 4, with no highlight keys.
            String message = response.optString("message");
            createBuryPoint().traceGuideError(errno, message, requestTime, responseTime, AccessSecurityHttpHelper.getUrlPath(getGuideUrl()));
            String desc = response.optString("desc");

            AppealResultAct.start(context, 4, desc, message, null);

            return true;
        } else if (100012 == errno) {//h5离线降级
            // The degrade URL is read from result and loaded in the H5 container activity, which
            // takes over the flow; this branch also returns true.
            JSONObject result = response.optJSONObject("result");
            String url = result.optString("sdkDegradeH5Url");

            Intent intent = new Intent(context, H5FaceContainer.class);
            intent.putExtra("h5face_url", url);
            // 使用非Activity的Context启动，需要NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
            return true;
        }

        return false;
    }

    @Override
    public boolean isCustomGuideEnabled() {
        // Reports true unconditionally, so the base class uses the guide presenter and view
        // created further down instead of its defaults.
        return true;
    }

    @Override
    public boolean isCustomDetectEnabled() {
        // Reports true unconditionally, so detection uses createDetectStrategy,
        // createDetectPresenter and getDetectView from this class.
        return true;
    }

    @Override
    public boolean needGlobalFppInit() {
        // Both the original Fpp plan and the V5 plan need global Fpp initialization; any other
        // plan falls back to the base decision.
        if (ConUtil.ALIVE_PLAN_FPP == guideResponse.alivePlan ||
            ConUtil.ALIVE_PLAN_FPP_V5 == guideResponse.alivePlan) {
            return true;
        }
        return super.needGlobalFppInit();
    }

    @Override
    public void initGlobalFpp(GlobalFppInit initCallback) {
        // Initialization runs through initFaceppResources, which checks or downloads the V5
        // resources before starting detection, and reports failure through initCallback.
        initFaceppResources(initCallback);
    }

    /**
     * Both managers are rebuilt on every hasValidLicense call and later used by
     * requestFaceLicense, so that method relies on hasValidLicense having run first;
     * interceptGuideSuccess keeps that order.
     */
    public Manager licenseManager = null;
    public LivenessLicenseManager livenessLicenseManager = null;
    /**
     * Expiry of the cached license as returned by checkCachedLicense, compared against the current
     * time in seconds and forwarded unchanged in the license request.
     */
    public long cachedLicenseTime;

    /**
     * 是否有可用的face++ sdkv5 license（缓存的license剩余有效期超过3小时）
     *
     * @return true:有可用的license，false：没有可用的license
     */
    public final boolean hasValidLicense() {
        // The liveness manager is registered with the license manager before the cache is read;
        // requestFaceLicense later calls getContext and setLicense on these same instances.
        licenseManager = new Manager(OneSdkManager.getContext());
        livenessLicenseManager = new LivenessLicenseManager(OneSdkManager.getContext());
        licenseManager.registerLicenseManager(livenessLicenseManager);
        cachedLicenseTime = livenessLicenseManager.checkCachedLicense();
        long now = System.currentTimeMillis() / 1000L;
        long threeHoursInSeconds = TimeUnit.HOURS.toSeconds(3);
        // Both sides are in seconds: an expiry 4 hours ahead gives 14,400 > 10,800 and returns
        // true, while exactly 3 hours ahead or an expiry already past returns false and forces a
        // license request.
        if ((cachedLicenseTime - now) > threeHoursInSeconds) {
            return true;
        }
        return false;
    }

    /**
     * sensorData and collectResult1 are filled by collectSecurityInfo with flag "1";
     * collectResult0 is filled with flag "0" and read by buildExtraInfo; uploadKey is regenerated
     * per upload and also decrypts the compare answer.
     */
    public String sensorData;//                行为采集数据
    public String collectResult0;//            主端
    public String collectResult1;//            次端
    public byte[] uploadKey = null;//          加密key

    @Override
    public void beforeRequestConfig(ConfigRequester configRequester) {
        // The watcher is registered before the auth query starts, because requestAuthStatus and
        // handleAuthResult may post AlreadySignedEvent from their callbacks; it also receives
        // configRequester.
        BusUtils.register(new SignAgreementWatcher(context, this, oneSdkParam, configRequester));// 首次检测是否签署协议
        requestAuthStatus();// 权益授权协议
    }

    public final void requestAuthStatus() {
        // Start time for the latency fields of both the success and failure traces.
        final long startMillis = System.currentTimeMillis();
        final AuthModel authModel = new AuthModel(context);
        AuthCheckParam authParam = new AuthCheckParam();
        authParam.bizCode = oneSdkParam.bizCode;
        authParam.token = oneSdkParam.token;
        authParam.buildExtra("language", oneSdkParam.locale);
        // Any outcome that does not open the signing page posts AlreadySignedEvent: a null result,
        // null data or null nested result, and a network failure are all treated as no agreement
        // to show, so the flow goes on.
        authModel.queryAuth(authParam, new AbsHttpCallback<AuthResult>() {
            @Override
            public void onSuccess(AuthResult result) {
                // Only a complete result reaches handleAuthResult; its code, message, status and
                // docId are traced first together with the query URL path.
                if (result != null && result.data != null && result.data.result != null) {
                    AuthResult.Result r = result.data.result;
                    createBuryPoint().traceAuthSuccess(result.data.code, result.data.message, r.status, r.docId,
                            startMillis, System.currentTimeMillis(), AccessSecurityHttpHelper.getUrlPath(authModel.getQueryUrl()));

                    handleAuthResult(r);
                } else {
                    // 数据出错
                    createBuryPoint().traceAuthFailed(OneSdkError.ERROR_INVALID_RESULT.code, null,
                            startMillis, System.currentTimeMillis(), AccessSecurityHttpHelper.getUrlPath(authModel.getQueryUrl()));

                    BusUtils.post(new AlreadySignedEvent());
                }
            }

            @Override
            public void onFailed(int error, String msg) {
                // 出错，不展示协议
                createBuryPoint().traceAuthFailed(error, msg,
                        startMillis, System.currentTimeMillis(), AccessSecurityHttpHelper.getUrlPath(authModel.getQueryUrl()));

                BusUtils.post(new AlreadySignedEvent());
            }
        });
    }

    /**
     * The agreement texts are cached only when link, title, content and link text are all
     * non-empty; docId is saved along with them even if empty. The signing page opens only for
     * status 0 with a non-empty docId, e.g. status 1 posts AlreadySignedEvent instead.
     */
    public final void handleAuthResult(@NonNull AuthResult.Result result) {
        // The same "diface_prefs" file is read back by onAgreementClick for agreement_url.
        SPHelper sp = new SPHelper(context, "diface_prefs");
        if (!TextUtils.isEmpty(result.linkUrl) && !TextUtils.isEmpty(result.title) &&
            !TextUtils.isEmpty(result.content) && !TextUtils.isEmpty(result.linkText)) {
            sp.put("agreement_url", result.linkUrl)
              .put("agreement_title", result.title)
              .put("agreement_brief", result.content)
              .put("agreement_name", result.linkText)
              .put("agreement_docid", result.docId)
              .apply();
        }
        if (result.status == 0 && !TextUtils.isEmpty(result.docId)) {
            SignFaceAgreementAct.startWithAuthResult(context, false, result);
        } else {
            // 没有协议
            BusUtils.post(new AlreadySignedEvent());
        }
    }

    @Override
    public void onCompareRequestTrace(BuryPoint dataBeforeNetworkTrace, BuryPointMethodParams buryPointMethodParams) {
        // The steady-frame settings are copied only when the guide answer has them; otherwise the
        // trace carries a default RandomPositionParam.
        RandomPositionParam randomPositionParam = new RandomPositionParam();
        if (guideResponse != null) {
            if (guideResponse.steady != null) {
                DiFaceGuideResponseResult.Steady steady = guideResponse.steady;
                randomPositionParam.setIsNeedOffset(steady.isNeedOffset);
                randomPositionParam.setMaxRatios(steady.maxRatios);
                randomPositionParam.setMinRatios(steady.minRatios);
                randomPositionParam.setOffsetY(steady.offsety);
                randomPositionParam.setSatisfyRatios(steady.satisfyRatios);
            }
        }
        // An empty oneStopModel is reported as "0", matching the value used in createBuryPoint and
        // the upload payload.
        createBuryPoint().traceCompareRequest(buryPointMethodParams.code, buryPointMethodParams.message,
                buryPointMethodParams.data, buryPointMethodParams.requestTime, buryPointMethodParams.responseTime,
                TextUtils.isEmpty(guideResponse.oneStopModel) ? "0":guideResponse.oneStopModel,
                guideResponse.featureNumbers,
                randomPositionParam,
                AccessSecurityHttpHelper.getUrlPath(getCompareUrl()));
        // Fpp plans also send the detect strategy's Fpp track info after the compare-request
        // trace.
        if (ConUtil.ALIVE_PLAN_FPP == guideResponse.alivePlan ||
            ConUtil.ALIVE_PLAN_FPP_V5 == guideResponse.alivePlan) {
            createBuryPoint().traceFppTrackInfo(detectStrategy.getFppTrackInfo());
        }
    }

    /**
     * First ends the session UI: an optional voice prompt, video uploads, isIdle and mask reset.
     * Then it routes: errno 100001, 100002, 100004 or 666666 opens the compare-failed dialog with
     * appeal parameters, and any other errno ends the flow with that error.
     */
    @Override
    public void onCompareFailed(int errno, String message, JSONObject result) {
        if (TextUtils.equals("1", guideResponse.isBarrierFree)) {
            getDetectPresenter().playVoicePrompt("onesdk_face_meglive_failed.mp3");
        }
        // uploadRecordedVideoIfNeeded handles the clip recorded during detection; the block below
        // separately uploads videoRecordPath when both Apollo switches allow, then clears it so a
        // later result does not upload it again.
        uploadRecordedVideoIfNeeded();
        if (ApolloHolder.isVideoRecordEnabled() && ApolloHolder.isRecordUploadEnabled() && !TextUtils.isEmpty(videoRecordPath)) {
            RecordHelper helper = new RecordHelper(4, 20);
            helper.uploadRecordFile(videoRecordPath);
            videoRecordPath = "";
        }
        // isIdle is what the detect presenter's isDetectIdle reports, so the presenter sees no
        // detection in progress from here on.
        isIdle = true;
        detectView.resetMask();
        boolean nfcSupported = NfcUtil.isNfcSupported(OneSdkManager.getContext());
        createBuryPoint().traceNfcSupport(nfcSupported);
        // These are CODE_VERIFY_PASS, FAIL, CANCEL and TIMEOUT from the constants below;
        // CODE_VERIFY_RETRY (100003) is not listed, so it ends the flow.
        if (errno == 100001 || errno == 100002 || errno == 100004 || errno == 666666) {
            boolean eidAppealV2 = false;
            int appealPlan = 0;
            boolean isAppeal = false;
            String sessionId = "";
            String name = "";
            JSONObject h5Appeal = null;
            if (result != null) {
                eidAppealV2 = result.optBoolean("eid_appeal_v2");
                appealPlan = result.optInt("appealPlan");
                // Plans 1, 3 and 4 take faceSessionId and name from appealInfo; plan 2 marks an H5
                // appeal and takes appealId from h5AppealInfo; any other plan leaves sessionId and
                // name empty.
                if (appealPlan == 1 || appealPlan == 3 || appealPlan == 4) {  // 申诉方案为1，3，4的时候
                    JSONObject appealInfo = result.optJSONObject("appealInfo");
                    if (appealInfo != null) {
                        sessionId = appealInfo.optString("faceSessionId");
                        name = appealInfo.optString("name");
                    }
                } else if (appealPlan == 2) {
                    isAppeal = true;
                    h5Appeal = result.optJSONObject("h5AppealInfo");
                    if (h5Appeal != null) {
                        sessionId = h5Appeal.optString("appealId");
                    }
                }
            }

            AppealParam param = null;

            // The four-argument form is used only for plan 2 with h5AppealInfo present; plan 2
            // with h5AppealInfo missing falls back to the two-argument form, e.g. AppealParam("",
            // 2).
            if (isAppeal && h5Appeal != null) {
                String appealUrl = h5Appeal.optString("h5AppealUrl");
                int appealStatus = h5Appeal.optInt("appealState");
                param = new AppealParam(sessionId,appealPlan,appealUrl,appealStatus);
            }else{
                param = new AppealParam(sessionId,appealPlan);
            }

            // Token, bizCode, errno and message are copied in for every appeal plan, so the dialog
            // can act on the failure without other state.
            param.token = oneSdkParam.token;
            param.name = name;
            param.bizCode = oneSdkParam.bizCode;
            param.errCode = errno;
            param.errMsg = message;
            param.eidAppealV2 = eidAppealV2;
            ShowCompareFailedDialog.showCompareFailedDialog(getDetectController(), param);
        } else {
            finishFlow(new OneSdkError(errno, message), null);
        }
    }

    @Override
    public void onCompareSuccess(final JSONObject result) {
        if (TextUtils.equals("1", guideResponse.isBarrierFree)) {
            getDetectPresenter().playVoicePrompt("onesdk_face_meglive_success.mp3");
        }
        uploadRecordedVideoIfNeeded();
        if (ApolloHolder.isVideoRecordEnabled() && ApolloHolder.isRecordUploadEnabled() && !TextUtils.isEmpty(videoRecordPath)) {
            RecordHelper helper = new RecordHelper(4, 20);
            helper.uploadRecordFile(videoRecordPath);
            videoRecordPath = "";
        }
        // 提示成功后延迟1秒结束流程
        ToastHelper.showShortInfo(OneSdkManager.getContext(), R.string.safety_face_compare_sus);
        // The success toast shows first and the flow ends 1 second later on the main handler;
        // isIdle stays false and the mask stays up during that second.
        DiSafetyThreadManager.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isIdle = true;
                // Null check inside the delayed task, since the delay gives time for the detect
                // page to be torn down.
                if (detectView != null) {
                    detectView.resetMask();
                }
                DiFaceBusinessStrategy.this.finishFlow(OneSdkError.ERROR_100000, result);
            }
        }, 1000);
    }

    @Override
    public void finishFlow(OneSdkError error, JSONObject result) {
        // Every flow end, success or failure, reports the outcome to the real-time upload tracker
        // before the base class finishes.
        realTimeUploadTracker.reportFlowAbort(error);
        super.finishFlow(error, result);
    }

    @Override
    public DetectStrategy createDetectStrategy() {
        // The view survives repeated calls, while the strategy is rebuilt each time with the
        // current guideResponse.
        if (detectView == null) {
            detectView = new DiFaceDetectView();
        }
        detectStrategy = new DiFaceDetectStrategy(this, guideResponse, detectView);
        return detectStrategy;
    }

    @Override
    public int getCaptureDegree() {
        // Stays -1 until uploadRequestBodyWithCallback copies the best picture's degree.
        return captureDegree;
    }

    /**
     * Only Fpp license plans intercept guide success. With a valid cached license the flow goes
     * on; otherwise a license is requested and true holds the flow until requestFaceLicense either
     * calls launchDetect(0) or exits with 700208.
     */
    @Override
    public boolean interceptGuideSuccess(int alivePlan, JSONObject extraAtBiz, long requestTime, long responseTime) {
        if (!ConUtil.isFppLicensePlan(guideResponse.alivePlan)) {
            return false;
        }
        if (hasValidLicense()) {
            return false;
        }

        requestFaceLicense();
        return true;
    }

    /**
     * Builds a new BuryPoint on every call from the current state, so later changes to
     * guideResponse show up in later traces; a null oneSdkParam leaves all business fields unset.
     */
    public BuryPoint createBuryPoint() {
        BuryPoint.BusinessParam businessParam = new BuryPoint.BusinessParam();
        if (oneSdkParam != null) {
            businessParam.oneId = oneSdkParam.oneId;
            businessParam.token = oneSdkParam.token;
            businessParam.bizCode = oneSdkParam.bizCode;
            businessParam.cardArray = oneSdkParam.cardArray;
            // Before the guide answer arrives, alivePlan is reported as -1, oneStopModel as "0"
            // and featureNumbers as 0.
            businessParam.alivePlan = guideResponse == null ? -1 : guideResponse.alivePlan;
            businessParam.oneStopModel = guideResponse == null ? "0" : guideResponse.oneStopModel;
            businessParam.featureNumbers = guideResponse == null ? 0 : guideResponse.featureNumbers;
            businessParam.isRealTimeUpload = captureInfo == null ? "0" : captureInfo.isRealTimeUpload;
        }
        return new BuryPoint(businessParam);
    }

    /**
     * 上传流程开始前，请求数据准备
     *
     * @param iUploadRequestBodyCallback
     */
    @Override
    public void prepareUploadRequestBody(final int alivePlan, IUploadRequestBodyCallback iUploadRequestBodyCallback) {
        // Flag "1" fills the collectResult1 and sensorData slots before the body is built; with
        // env collection switched off the callback runs at once on the calling thread.
        collectSecurityInfo("1", new Runnable() {
            @Override
            public void run() {
                uploadRequestBodyWithCallback(alivePlan, iUploadRequestBodyCallback);
            }
        });
    }

    /**
     * packVideoData and DataZipUtil report through this; in uploadRequestBodyWithCallback both
     * outcomes end in encryptAndUploadMap, a failure simply leaving dataZip out.
     */
    public interface PackVideoCallback {

        void onPackFailed(String msg);

        void onPackSuccess(String packResult);

    }

    /**
     * False from onStartDetect until a compare result arrives; read through the presenter's
     * isDetectIdle.
     */
    public boolean isIdle = true;//           ui位验证完成
    /**
     * Set through setVideoRecordPath and uploaded at most once after a compare result, then reset
     * to "".
     */
    public String videoRecordPath;
    public FaceRecordDetector getFaceRecordDetector() {
        return faceRecordDetector;
    }

    /**
     * Returns null for null data and also when serialization or encryption throws, since the catch
     * leaves ret unset.
     */
    public final String encryptBehaviorTrace(final BehaviorTraceData data, final byte[] key) {
        String ret = null;
        if (data == null) {
            return ret;
        }
        try {
            String out = GsonUtils.toJson(data, true);
            ret = Encrypter.encrypt(out, key);
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * 构建请求：作为加密的健值
     *
     * @return
     */
    public final String buildExtraInfo(byte[] key) {
        // The key that encrypts the device info in buildGuideParam is carried here as "sc",
        // wrapped by encryptKey; the extra itself stays plain JSON.
        JSONObject extra = new JSONObject();
        try {
            extra.put("sdkVersion", OneSdkManager.getSdkVersion());
            extra.put("clientOS", "Android" + WsgSecInfo.osVersion());
            extra.put("sc", Encrypter.encryptKey(key));
            extra.put("q", OneSdkManager.encodeSessionToken());
            extra.put("channel", "1");
            extra.put("language", oneSdkParam.locale);
            extra.put("supportQualityGuide", "1");
            if (ApolloHolder.isWsgEnvCollectEnabled()) {
                // collectResult0 is null unless a flag "0" collection has completed, in which case
                // JSONObject.put removes wsgenv rather than adding it.
                extra.put("wsgenv", collectResult0);
            }
        } catch (JSONException e) {
            // A failing put is only printed; the fields added before it are still returned.
            e.printStackTrace();
        }

        return extra.toString();
    }

    public final String buildEncryptedDeviceInfo(byte[] key) {
        JSONObject deviceInfo = new JSONObject();
        String wsg_ddb = WsgSecInfo.appVersionName(context);
        String wsg_bundle = WsgSecInfo.bundleInfo(context);
        String wsg_channel = WsgSecInfo.packageName(context);
        // Built as Android/bundle package/version, using the bundle info, package name and app
        // version name read just above.
        String ua = String.format("Android/%s %s/%s", wsg_bundle, wsg_channel, wsg_ddb);
        try {
            deviceInfo.put("appVersion", wsg_ddb);
            deviceInfo.put("userAgent", ua);
            deviceInfo.put("model", WsgSecInfo.model());
            deviceInfo.put("recordTime", System.currentTimeMillis());
            deviceInfo.put("ddfp", SystemUtil.getIMEI(context));
            deviceInfo.put("lat", oneSdkParam.lat);
            deviceInfo.put("lng", oneSdkParam.lng);
            deviceInfo.put("packageName", WsgSecInfo.packageName(context));
            deviceInfo.put("channel", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole device JSON is encrypted with the caller's key, so decrypting it needs the
        // same key that buildExtraInfo wraps.
        return Encrypter.encrypt(deviceInfo.toString(), key);
    }

    @Override
    public DiFaceGuideParam buildGuideParam() {
        DiFaceGuideParam param = new DiFaceGuideParam();
        param.bizCode = oneSdkParam.bizCode;
        param.sessionId = oneSdkParam.oneId;
        param.token = oneSdkParam.token;
        param.sdkVersion = OneSdkManager.getSdkVersion();
        param.modelVersion = loadModelVersion();
        // One fresh key per guide param, shared by data and extra; it is separate from requestKey,
        // which encrypts the request body itself.
        byte[] key = Encrypter.generateKey();
        param.data = buildEncryptedDeviceInfo(key);
        param.extra = buildExtraInfo(key);
        return param;
    }

    public final String loadModelVersion() {
        // getDir creates the private directory when missing, so an empty directory yields "{}",
        // while a null listing returns "".
        File dfRootDir = OneSdkManager.getContext().getDir("dfalpha_models", Context.MODE_PRIVATE);
        File[] bins = dfRootDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Hidden files are skipped and only names ending in ".bin" count, so each model
                // maps to its MD5, e.g. {"a.bin": md5 of a.bin}.
                if (name.startsWith(".")) {
                    return false;
                }
                return name.endsWith(".bin");
            }
        });
        if (bins == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        for (File bin : bins) {
            try {
                String md5 = FileUtils.getFileMd5(bin);
                json.put(bin.getName(), md5);
            } catch (JSONException e) {
                // A failing entry is logged and skipped; the other models still appear in the
                // result.
                LogUtils.logException(e);
            }
        }
        return json.toString();
    }

    @Override
    public void onStartDetect(int index) {
        if (TextUtils.equals("1", guideResponse.isBarrierFree)) {
            getDetectPresenter().playVoicePrompt("oneFace_inAlignment.mp3");
        }
        // The current business strategy is told detection started, and isIdle turns false before
        // the plan-specific UI shows and the base class continues.
        OneSdkManager.getBusinessStrategy().notifyDetectStarted();
        isIdle = false;
        detectView.showDetectUi(guideResponse.alivePlan);
        super.onStartDetect(index);
    }

    @Override
    public String getBuryPointUrl() {
        // Bury points for this business post to this risk-gateway path with postKey=data, resolved
        // against OneSdkManager's base URL.
        return OneSdkManager.buildBaseUrl("sec/risk-gateway/common/dd_face_burypoint_digital_oneid?postKey=data");
    }

    @Override
    public BaseDetectPresenter createDetectPresenter(FragmentActivity activity, PageParams pageParams, DetectStrategy detectStrategy) {
        // The recorder is bound to the detect activity before the presenter exists; record plans
        // started it earlier in convertGuideResponse.
        faceRecordDetector.attach(activity);
        return new DetectPresenterImpl(activity, pageParams, detectStrategy, this) {
            @Override
            public void onDestroy() {
                super.onDestroy();
            }

            @Override
            public long getCaptureInterval() {
                // The original Fpp plan captures every 800 ms; every other plan uses the base
                // interval.
                if (ConUtil.ALIVE_PLAN_FPP == DiFaceBusinessStrategy.this.guideResponse.alivePlan) {
                    return 800;
                } else {
                    return super.getCaptureInterval();
                }
            }

            @Override
            public int getRecordDuration() {
                return super.getRecordDuration();
            }

            @Override
            public VideoConfig[] buildVideoConfigs() {
                return super.buildVideoConfigs();
            }

            @Override
            public void showExitDialog(OneSdkFaceNotifyDialog.CustomClickListener leftBtnListener,
                              OneSdkFaceNotifyDialog.CustomClickListener rightBtnListener) {
                getDialog().showQuitDialog(leftBtnListener, rightBtnListener);
            }

            @Override
            public void onPreviewReady() {

            }

            @Override
            public boolean isDetectIdle() {
                // Exposes the strategy's isIdle flag, so the presenter's idle state follows
                // onStartDetect and the compare callbacks.
                return DiFaceBusinessStrategy.this.isIdle;
            }

            @Override
            public void onDetectBegin() {
                super.onDetectBegin();
                if (TextUtils.equals("1", DiFaceBusinessStrategy.this.guideResponse.isBarrierFree)) {
                    DiFaceBusinessStrategy.this.getDetectPresenter().playVoicePrompt("oneFace_orthofacial.mp3");
                }
                // Reset on every detect begin, so take_time in the quit trace measures only the
                // current attempt.
                DiFaceBusinessStrategy.this.startTime = System.currentTimeMillis();
                // The guide asked for the clip: it is recorded while the face is detected, and
                // uploadRecordedVideoIfNeeded sends it with the compare's answer.
                if (TextUtils.equals("1", DiFaceBusinessStrategy.this.guideResponse.videoCapture)) {
                    startRecording(new IVideoCallback() {
                        @Override
                        public void onStartRecord() {
                        }

                        @Override
                        public void onRecordResult(RecordCallback.RecordResult result) {
                            // Only the first file's path is kept, and a later recording result
                            // overwrites it.
                            setRealtimeVideoPath(result.files.get(0).getAbsolutePath());
                        }
                    });
                }
            }

            @Override
            public void onAgreementClick() {
                // The saved agreement URL, or the built-in default, is used only for the click
                // trace; the page opened is always the default agreement.
                String url = (String) new SPHelper(DiFaceBusinessStrategy.this.context, "diface_prefs").get(
                        "agreement_url", "https://agreement.example/face");
                getBuryPoint().traceAgreementClick(url);
                SignFaceAgreementAct.openDefaultAgreement(DiFaceBusinessStrategy.this.context);
            }

            @Override
            public void onExitRequested() {
                // The quit dialog is traced as shown with the current alive plan and "fail" before
                // it appears.
                getBuryPoint().traceQuitDialogShow(DiFaceBusinessStrategy.this.guideResponse.alivePlan, "fail");
                getDialog().showQuitDialog(new OneSdkFaceNotifyDialog.CustomClickListener() {
                    @Override
                    public void onClick() {
                        getBuryPoint().traceQuitDialogCancel();
                    }
                }, new OneSdkFaceNotifyDialog.CustomClickListener() {
                    @Override
                    public void onClick() {
                        // The frame callback status is set to CALLBACK_LAST before the quit is
                        // traced and the session ends.
                        FrameCallbackHelper.getInstance().setStatus(PreviewCallbackStatus.CALLBACK_LAST);
                        getBuryPoint().traceQuitDialogConfirm();

                        Map<String, Object> params = new HashMap<>();
                        params.put("take_time", (System.currentTimeMillis() - DiFaceBusinessStrategy.this.startTime) / 1000);
                        Omega.trackEvent("pub_sstg_onesdk_detect_quit_ck", OneSdkManager.buildTrackParams(params));

                        // Non-basic plans quit through the detect strategy after reporting the
                        // "face_end" stage; the basic plan, or a missing strategy, ends through
                        // onError directly, all with ERROR_700001.
                        if (DiFaceBusinessStrategy.this.detectStrategy != null) {
                            DiFaceBusinessStrategy.this.detectStrategy.reportStage("face_end");
                            if (DiFaceBusinessStrategy.this.guideResponse.alivePlan != ConUtil.ALIVE_PLAN_BASIC) {
                                DiFaceBusinessStrategy.this.detectStrategy.quitWithError(OneSdkError.ERROR_700001);
                            } else {
                                onError(OneSdkError.ERROR_700001, null);
                            }
                        } else {
                            onError(OneSdkError.ERROR_700001, null);
                        }
                    }
                });
            }
        };
    }

    @Override
    public BaseDetectView getDetectView(int alivePlan) {
        return detectView;
    }

    public final void reportFailureToServer(int code, String reason) {
        // Sends a fixed aliveErrorCode "5" with code and reason joined without a separator, e.g.
        // 3001 and "timeout" give "3001timeout"; both callbacks are empty, so the outcome is not
        // checked.
        ReportFailedParam failedParam = new ReportFailedParam();
        failedParam.aliveErrorCode = "5";
        failedParam.aliveErrorMsg = code + reason;
        failedParam.token = OneSdkManager.getCurrentParam().token;
        failedParam.sessionId = OneSdkManager.getCurrentParam().oneId;
        ReportFailedModel model = new ReportFailedModel(context);
        model.reportFailed(failedParam, new AbsHttpCallback<ReportFailedResult>() {
            @Override
            public void onSuccess(ReportFailedResult result) {
            }

            @Override
            public void onFailed(int error, String msg) {
            }
        });
    }

    public final boolean isRealTimeUploadEnabled() {
        // Real-time upload counts as on only when isRealTimeUpload equals "1"; a null captureInfo,
        // "0" or any other value means off.
        DiFaceGuideResponseResult.CaptureInfo captureInfo = this.captureInfo;
        return captureInfo != null && TextUtils.equals("1", captureInfo.isRealTimeUpload);
    }

    public final void uploadRequestBodyWithCallback(final int alivePlan, final IUploadRequestBodyCallback iUploadRequestBodyCallback) {
        // The detect strategy must already exist; it supplies the best, action, env and smart
        // action pictures and the delta for the upload.
        final DiFaceDetectStrategy.DiFaceCaptureData captureData = detectStrategy.getCaptureData();
        reportFaceCount(captureData.bestPics.size(), captureData.actionPics.size());
        // An empty list gives a blank PicWithScore rather than null, so later field reads do not
        // dereference null.
        final PicWithScore bestPic = captureData.bestPics.isEmpty() ? new PicWithScore() : captureData.bestPics.get(0);
        realTimeUploadTracker.reportOriginalPic(isRealTimeUploadEnabled(), bestPic == null ? null : bestPic.data);
        if (bestPic != null && bestPic.extra != null) {
            // The best picture's detected degree is kept in captureDegree, which getCaptureDegree
            // reports.
            captureDegree = bestPic.extra.degree;
        }
        final PicWithScore envPic = captureData.envPics.isEmpty() ? new PicWithScore() : captureData.envPics.get(0);
        // payload holds the top-level upload fields and binary parts, while base collects fields
        // later serialized into the single "extra" JSON string.
        final Map<String, Object> payload = new HashMap<>();
        payload.put("sessionId", oneSdkParam.oneId);
        payload.put("bizCode", oneSdkParam.bizCode);
        payload.put("token", oneSdkParam.token);
        payload.put("oneStopModel", TextUtils.isEmpty(guideResponse.oneStopModel) ? "0":guideResponse.oneStopModel);
        payload.put("modelVersion", "1.0.0");

        final Map<String, Object> base = new HashMap<>();
        // A new uploadKey per upload encrypts every image, data1, sensorData and the zip, and goes
        // to the server wrapped in "sc"; decryptCompareResponse reads with it too.
        uploadKey = Encrypter.generateKey();

        // Round-rect frames add offsety to the payload and the four edge offsets, as strings, to
        // base under imageEdgeOffset.
        if (detectStrategy != null && detectStrategy.isRoundRectFrame() && getDetectPresenter() != null) {
            // 适配配置文件增加圆角矩形需要上传的信息
            PhotoFrameConfig photoFrameConfig = getDetectPresenter().getPhotoFrameConfig();
            if (photoFrameConfig != null) {
                payload.put("offsety", photoFrameConfig.offsetY);
                try {
                    JSONObject offsetObj = new JSONObject();
                    offsetObj.put("top", String.valueOf(photoFrameConfig.topOffset));
                    offsetObj.put("left", String.valueOf(photoFrameConfig.leftOffset));
                    offsetObj.put("bottom", String.valueOf(photoFrameConfig.bottomOffset));
                    offsetObj.put("right", String.valueOf(photoFrameConfig.rightOffset));
                    base.put("imageEdgeOffset", offsetObj);
                } catch (Throwable e) {
                    LogUtils.logException(e);
                }
            }
        }

        base.put("sc", Encrypter.encryptKey(uploadKey));
        base.put("omega_oid", Omega.getOmegaId());

        boolean hasNFC = NfcUtil.isNfcSupported(context);
        // eidV2 is 1 when the device supports NFC and 2 otherwise.
        base.put("eidV2", hasNFC ? 1 : 2);

        base.put("sdkVersion", OneSdkManager.getSdkVersion());
        base.put("clientOS", "Android" + WsgSecInfo.osVersion());
        base.put("channel", "1");
        base.put("phoneModel", WsgSecInfo.model());
        base.put("phoneBrand", WsgSecInfo.brand());
        base.put("osversion", WsgSecInfo.osVersion());
        OneSdkCameraInfo cameraInfo = null;
        if (getDetectPresenter() != null) {
            cameraInfo = getDetectPresenter().getCameraInfo();
        }
        // With no camera info the facing is sent as "1"; it is sent as a string either way.
        base.put("cameraFacing", "" + (cameraInfo != null ? cameraInfo.facing : 1));
        final Context context = this.context;
        base.put("appVersion", context != null ? WsgSecInfo.appVersionName(context) : WsgSecInfo.defaultAppVersionName());
        base.put("q", OneSdkManager.encodeSessionToken());
        base.put("supportNewEidAppeal", "1");

        // Record plans add the recorder's data as data1, encrypted with uploadKey.
        if (ConUtil.isRecordPlan(guideResponse.alivePlan)) {
            String data1 = getFaceRecordDetector().getRecordData();
            base.put("data1", Encrypter.encrypt(data1, uploadKey));
        }
        //开启深色水印
        if (!ConUtil.isFppLicensePlan(guideResponse.alivePlan)) {
            // Plans without an Fpp license convert the best frame to JPEG, run dark-mark
            // detection, then add pictures, scores and the video zip; license plans take the else
            // branch below.
            try {
                // Rotation defaults to 270 and uses the picture's own degree only when the
                // degree-from-detect switch is on and the picture has extra data.
                int degree = 270;
                if (ApolloHolder.isDegreeFromDetectEnabled() && bestPic != null && bestPic.extra != null) {
                    degree = bestPic.extra.degree;
                }
                // With no best picture the blank placeholder reaches the conversion; anything
                // thrown here or by detectDarkMark reports ERROR_INVALID_RESULT through the outer
                // catch.
                final byte[] image = DFileUtils.convertToJpeg(bestPic.data, bestPic.width, bestPic.height, degree);
                OneSdkManager.detectDarkMark(image, getGuideConfig().waterMarking, null, new DarkMarkCallback() {
                    @Override
                    public void onMarkFailed(OneSdkError error) {
                        iUploadRequestBodyCallback.onRequestBodyFailed(error);
                    }

                    @Override
                    public void onMarkSuccess(DarkMarkCallback.WaterMarkResult result) {
                        createBuryPoint().traceDarkMarkFinished(oneSdkParam.oneId, System.currentTimeMillis());
                        // Both the marked image and the best image get the session id and a
                        // timestamp in their EXIF comment before encryption.
                        byte[] markPic = attachSessionInfo(context, result.markedImage, oneSdkParam.oneId);
                        payload.put("markPic", new MultiSerializerForAccessSecurity.MemJpg(Encrypter.encryptBytes(markPic, uploadKey), "markPic"));
                        payload.put("mark", result.mark);
                        byte[] bestImage = attachSessionInfo(context, image, oneSdkParam.oneId);
                        payload.put("bestPic", new MultiSerializerForAccessSecurity.MemJpg(Encrypter.encryptBytes(bestImage, uploadKey), "bestPic"));
                        // Plan 4 adds no extra picture, plan 10 adds the smart action picture when
                        // present, and any other plan sends the best image again as envPic.
                        if (4 != guideResponse.alivePlan) {
                            if (10 == guideResponse.alivePlan) {
                                PicWithScore smartActionPic = captureData.smartActionPic;
                                if (smartActionPic != null && smartActionPic.data != null) {
                                    // With the degree switch on, the smart picture's own degree is
                                    // used, or 270 without extra data; with it off, 90 for the
                                    // back camera and 270 otherwise.
                                    int smartDegree;
                                    if (ApolloHolder.isDegreeFromDetectEnabled()) {
                                        if (smartActionPic.extra != null) {
                                            smartDegree = smartActionPic.extra.degree;
                                        } else {
                                            smartDegree = 270;
                                        }
                                    } else if (OneSdkManager.getBusinessStrategy().isBackCamera()) {
                                        smartDegree = 90;
                                    } else {
                                        smartDegree = 270;
                                    }
                                    byte[] smartImage = DFileUtils.convertToJpeg(smartActionPic.data, smartActionPic.width, smartActionPic.height, smartDegree);
                                    byte[] smartPic = attachSessionInfo(context, smartImage, oneSdkParam.oneId);
                                    payload.put("smartActionPic", new MultiSerializerForAccessSecurity.MemJpg(Encrypter.encryptBytes(smartPic, uploadKey), "smartActionPic"));
                                }
                            } else {
                                payload.put("envPic", new MultiSerializerForAccessSecurity.MemJpg(Encrypter.encryptBytes(bestImage, uploadKey), "envPic"));
                            }
                        }
                        JSONArray qualityScores = new JSONArray();
                        JSONArray attackScores = new JSONArray();
                        try {
                            JSONArray colorLight;
                            // The colorLight array exists only when color light is enabled; each
                            // action picture then adds an entry such as {"actionPic1": {"color":
                            // ..., "lightLevel": "..."}}.
                            if (detectStrategy.isColorLightEnabled()) {
                                colorLight = new JSONArray();
                            } else {
                                colorLight = null;
                            }
                            if (!captureData.actionPics.isEmpty()) {
                                for (int i = 0; i < captureData.actionPics.size(); i++) {
                                    PicWithScore actionPic = captureData.actionPics.get(i);
                                    int actionDegree;
                                    if (ApolloHolder.isDegreeFromDetectEnabled() && actionPic.extra != null) {
                                        actionDegree = actionPic.extra.degree;
                                    } else {
                                        actionDegree = 270;
                                    }
                                    byte[] actionImage = DFileUtils.convertToJpeg(actionPic.data, actionPic.width, actionPic.height, actionDegree);
                                    byte[] actionData = attachSessionInfo(context, actionImage, oneSdkParam.oneId);
                                    // Keys count from 1, so three action pictures become
                                    // actionPic1, actionPic2 and actionPic3, each with its score
                                    // at the same index in both arrays.
                                    String key = "actionPic" + (i + 1);
                                    payload.put(key, new MultiSerializerForAccessSecurity.MemJpg(Encrypter.encryptBytes(actionData, uploadKey), key));
                                    qualityScores.put(actionPic.qualityScore);
                                    attackScores.put(actionPic.attackScore);
                                    if (colorLight != null) {
                                        JSONObject light = new JSONObject();
                                        light.put("color", actionPic.color);
                                        light.put("lightLevel", "" + actionPic.lightLevel);
                                        JSONObject item = new JSONObject();
                                        item.put(key, light);
                                        colorLight.put(item);
                                    }
                                }
                            }
                            if (colorLight != null) {
                                base.put("colorLight", colorLight.toString());
                            }
                            // Both score arrays follow the action picture order and are sent empty
                            // when there are no action pictures.
                            base.put("suspectImageQualityScore", qualityScores);
                            base.put("suspectImageAttackScore", attackScores);
                            JSONObject extra = new JSONObject();
                            // base is copied into extra only after colorLight and the scores were
                            // added, so those entries must be put before this loop.
                            for (Map.Entry<String, Object> entry : base.entrySet()) {
                                extra.put(entry.getKey(), entry.getValue());
                            }
                            // With env collection on, extra also carries the flag "1" collection
                            // result and the sensor data encrypted with uploadKey.
                            if (ApolloHolder.isWsgEnvCollectEnabled()) {
                                extra.put("wsgenv", collectResult1);
                                extra.put("sensorData", Encrypter.encrypt(sensorData, uploadKey));
                            }
                            payload.put("extra", extra.toString());
                            // The zip gets a 5000 ms wait budget for the real-time upload result;
                            // both callbacks end in encryptAndUploadMap, so a failed zip still
                            // uploads without dataZip.
                            packVideoData(bestPic, new PackVideoCallback() {
                                @Override
                                public void onPackFailed(String msg) {
                                    realTimeUploadTracker.reportZipException(isRealTimeUploadEnabled(), msg);
                                    encryptAndUploadMap(iUploadRequestBodyCallback, payload);
                                }

                                @Override
                                public void onPackSuccess(String packResult) {
                                    boolean realTime = isRealTimeUploadEnabled();
                                    boolean traceEnabled = RealTimeUploadTracker.isDomesticEnabled(realTime);
                                    // An empty zip path or a missing file is traced only when
                                    // domestic tracing is on, and the upload goes on without
                                    // dataZip.
                                    if (TextUtils.isEmpty(packResult)) {
                                        if (traceEnabled) {
                                            realTimeUploadTracker.reportFailure(realTime, "dataZip文件路径为空");
                                        }
                                        encryptAndUploadMap(iUploadRequestBodyCallback, payload);
                                        return;
                                    }
                                    File dataZip = new File(packResult);
                                    if (!dataZip.exists()) {
                                        if (traceEnabled) {
                                            realTimeUploadTracker.reportFailure(realTime, "dataZip文件不存在");
                                        }
                                        encryptAndUploadMap(iUploadRequestBodyCallback, payload);
                                        return;
                                    }
                                    File encryptedZip;
                                    try {
                                        // If encryption throws, it is traced and then rethrown
                                        // instead of being handled here, so that path does not
                                        // reach encryptAndUploadMap.
                                        encryptedZip = Encrypter.encryptFile(dataZip, uploadKey);
                                    } catch (RuntimeException e) {
                                        if (traceEnabled) {
                                            realTimeUploadTracker.reportDataZipException(realTime, e);
                                        }
                                        throw e;
                                    }
                                    // The encrypted zip file is put as a File, and its key name
                                    // keeps it out of enReq in encryptRequestParams.
                                    payload.put("dataZip", encryptedZip);
                                    if (traceEnabled) {
                                        realTimeUploadTracker.reportEncryptResult(realTime, encryptedZip);
                                    }
                                    encryptAndUploadMap(iUploadRequestBodyCallback, payload);
                                }
                            }, 5000L);
                        } catch (Throwable e) {
                            // Any failure after marking, including a JSON error or a failing
                            // conversion, reports ERROR_INVALID_RESULT to the upload callback.
                            LogUtils.logException(e);
                            iUploadRequestBodyCallback.onRequestBodyFailed(OneSdkError.ERROR_INVALID_RESULT);
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
                iUploadRequestBodyCallback.onRequestBodyFailed(OneSdkError.ERROR_INVALID_RESULT);
            }
        } else {
            try {
                // License plans pass the raw best frame data to dark-mark detection and send the
                // best, env and action pictures as captured, with no JPEG conversion or EXIF tag,
                // plus the capture delta.
                OneSdkManager.detectDarkMark(bestPic.data, getGuideConfig().waterMarking, null, new DarkMarkCallback() {
                    @Override
                    public void onMarkFailed(OneSdkError error) {
                        iUploadRequestBodyCallback.onRequestBodyFailed(error);
                    }

                    @Override
                    public void onMarkSuccess(DarkMarkCallback.WaterMarkResult result) {
                        try {
                            createBuryPoint().traceDarkMarkFinished(oneSdkParam.oneId, System.currentTimeMillis());// 离线检测完成。
                            byte[] markPic = attachSessionInfo(context, result.markedImage, oneSdkParam.oneId);
                            payload.put("markPic", new MultiSerializerForAccessSecurity.MemJpg(Encrypter.encryptBytes(markPic, uploadKey), "markPic"));
                            payload.put("mark", result.mark);
                            // The delta from the capture data is sent only on this branch; the
                            // other branch has no delta field.
                            payload.put("delta", captureData.delta);
                            payload.put("bestPic", new MultiSerializerForAccessSecurity.MemJpg(Encrypter.encryptBytes(bestPic.data, uploadKey), "bestPic"));
                            // envPic comes from the first env picture, or the blank placeholder
                            // when none was captured.
                            payload.put("envPic", new MultiSerializerForAccessSecurity.MemJpg(Encrypter.encryptBytes(envPic.data, uploadKey), "envPic"));
                            if (!captureData.actionPics.isEmpty()) {
                                for (int i = 0; i < captureData.actionPics.size(); i++) {
                                    PicWithScore actionPic = captureData.actionPics.get(i);
                                    String key = "actionPic" + (i + 1);
                                    byte[] encryptedPic = Encrypter.encryptBytes(actionPic.data, uploadKey);
                                    payload.put(key, new MultiSerializerForAccessSecurity.MemJpg(encryptedPic, key));
                                }
                            }
                            JSONObject extra = new JSONObject();
                            for (Map.Entry<String, Object> entry : base.entrySet()) {
                                extra.put(entry.getKey(), entry.getValue());
                            }
                            if (ApolloHolder.isWsgEnvCollectEnabled()) {
                                extra.put("wsgenv", collectResult1);
                                String encodedSensorData = Encrypter.encrypt(sensorData, uploadKey);
                                extra.put("sensorData", encodedSensorData);
                            }
                            payload.put("extra", extra.toString());
                            encryptAndUploadMap(iUploadRequestBodyCallback, payload);
                        } catch (Throwable e) {
                            LogUtils.logException(e);
                            iUploadRequestBodyCallback.onRequestBodyFailed(OneSdkError.ERROR_INVALID_RESULT);
                        }

                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public final void encryptAndUploadMap(IUploadRequestBodyCallback iUploadRequestBodyCallback, Map<String, Object> payload) {
        // With the face encrypt switch on, the plain fields are moved into enReq; otherwise the
        // payload is handed over unchanged.
        if (ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString())) {
            iUploadRequestBodyCallback.onRequestBodyReady(encryptRequestParams(payload, uploadKey));
        } else {
            iUploadRequestBodyCallback.onRequestBodyReady(payload);
        }
    }

    /**
     * 图片、视频和dataZip以外的字段加密后放入enReq
     */
    public final Map<String, Object> encryptRequestParams(Map<String, Object> params, byte[] key) {
        // Keys containing "Pic", "video" or "dataZip" stay as separate parts, and every other key
        // moves into the encrypted enReq, e.g. markPic stays but mark, delta and extra move.
        Map<String, Object> plainParams = new HashMap<>();
        List<String> plainKeys = new ArrayList<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String name = entry.getKey();
            if (!name.contains("Pic") && !name.contains("video") && !name.contains("dataZip")) {
                plainKeys.add(name);
                plainParams.put(name, entry.getValue());
            }
        }
        // Keys are removed after the iteration, not during it, which would break the entry
        // iterator; the caller's map is changed in place and returned.
        for (String name : plainKeys) {
            params.remove(name);
        }
        params.put("enReq", Encrypter.encrypt(JsonUtils.toJsonObject(plainParams).toString(), key));
        // The key is wrapped by encryptKey and sent next to enReq, the same pairing
        // buildGuideRequestBody uses for the guide request.
        params.put("key", Encrypter.encryptKey(key));
        return params;
    }

    /**
     * 等待实时上传结果后打包dataZip，结果未返回时每500ms重试直到剩余时间用完
     */
    public final void packVideoData(final PicWithScore picture, final PackVideoCallback callback, final long remainTime) {
        // Each attempt runs on the work handler after 500 ms. With remainTime 5000, attempts run
        // at 5000, 4500 … 0, eleven in all, about 5.5 s, before the timeout is reported and
        // packing goes on without RTS.
        DiSafetyThreadManager.getWorkHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String rtf = null;
                String rts = null;
                byte[] croppedImage = null;
                try {
                    if (isRealTimeUploadEnabled()) {
                        // Both RTF and RTS come from the detect strategy's real-time upload
                        // results, but only an empty RTS causes another wait.
                        rtf = (String) detectStrategy.getRealTimeUploadResult().get("RTF");
                        rts = (String) detectStrategy.getRealTimeUploadResult().get("RTS");
                        if (TextUtils.isEmpty(rts)) {
                            if (remainTime > 0L) {
                                packVideoData(picture, callback, remainTime - 500L);
                                return;
                            }
                            realTimeUploadTracker.reportTimeout();
                        }
                    }
                    if (ApolloHolder.isImageCropEnabled()) {
                        // Cropping passes height before width and a fixed 270 rotation; a null or
                        // empty crop is traced and packing goes on with it, while a throwing crop
                        // ends with onPackFailed.
                        try {
                            croppedImage = ImageCropUtil.cropImage(picture.data, picture.height, picture.width,
                                    picture.cropLeft, picture.cropTop, picture.cropRight, picture.cropBottom, 270, false);
                            if (croppedImage == null || croppedImage.length == 0) {
                                realTimeUploadTracker.reportCropFailure(isRealTimeUploadEnabled());
                            }
                        } catch (Throwable e) {
                            try {
                                // Errors thrown by the callback are swallowed here so they cannot
                                // reach the outer catch and report failure a second time.
                                callback.onPackFailed(RealTimeUploadTracker.toImageCropException(e));
                            } catch (Throwable ignored) {
                            }
                            return;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    callback.onPackFailed(RealTimeUploadTracker.toDataZipException(e));
                    return;
                }
                try {
                    boolean realTime = isRealTimeUploadEnabled();
                    boolean traceEnabled = RealTimeUploadTracker.isDomesticEnabled(realTime);
                    // The tracker is passed only when domestic tracing is on, and null otherwise.
                    DataZipUtil.packVideoZip(context, croppedImage, rtf, rts, callback,
                            traceEnabled ? realTimeUploadTracker : null, realTime);
                } catch (Throwable e) {
                    e.printStackTrace();
                    callback.onPackFailed(RealTimeUploadTracker.toDataZipException(e));
                }
            }
        }, 500L);
    }

    /**
     * Flag "0" fills collectResult0; flag "1" fills collectResult1 and sensorData. Once collection
     * is enabled, the callback is always posted to the main handler, even when collection threw
     * and the result stayed null. With collection disabled, the callback runs synchronously and no
     * field changes.
     */
    public void collectSecurityInfo(final String flag, final Runnable callback) {
        boolean enableWsgEnvCollect = ApolloHolder.isWsgEnvCollectEnabled();
        final int ddappId = ApolloHolder.getWsgAppId();
        if (enableWsgEnvCollect) {
            DiSafetyThreadManager.getExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    String t = null;
                    try {
                        long start = System.currentTimeMillis();
                        createBuryPoint().traceSecurityCollectStart(flag, start);
                        t = SecurityManager.syncCollect(flag, ddappId);// 主次端采集鉴别
                        long end = System.currentTimeMillis();
                        // The end trace reports "1" for a non-empty result and "0" otherwise,
                        // together with the result length, or 0 for null.
                        createBuryPoint().traceSecurityCollectEnd(flag, TextUtils.isEmpty(t) ? "0" : "1", t != null ? t.length() : 0, ddappId, start, end);
                    } catch (Throwable e) {
                    }
                    if ("0".equals(flag)) {
                        collectResult0 = t;
                    } else if ("1".equals(flag)) {
                        collectResult1 = t;
                        // sensorData is read from the detect strategy on the executor thread,
                        // after the flag "1" collection.
                        sensorData = detectStrategy.getSensorData();
                    }
                    DiSafetyThreadManager.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.run();
                        }
                    });
                }
            });
        } else {
            callback.run();
        }
    }

    public RealTimeUploadTracker getRealTimeUploadTracker() {
        return realTimeUploadTracker;
    }

    /**
     * Path of the clip recorded during detection, set from the recording callback and cleared once
     * uploaded.
     */
    public String realtimeVideoPath;

    /**
     * Returns the original bytes for null input or when writing fails; otherwise the bytes with an
     * EXIF comment holding {"si": sessionId, "ts": current millis}.
     */
    private byte[] attachSessionInfo(Context context, byte[] image, String sessionId) {
        // 向图片中写入sessionId和时间戳
        byte[] imagePic = image;
        if (image != null) {
            try {
                JSONObject extra = new JSONObject();
                extra.put("si", sessionId);
                extra.put("ts", System.currentTimeMillis());
                imagePic = BitmapUtils.writeExifComment(context, image, extra.toString());
            } catch (Throwable e) {
                //ignore
            }

        }
        return imagePic;
    }

    /**
     * These values are the errno values that onCompareFailed routes to the compare-failed dialog,
     * except CODE_VERIFY_RETRY, which ends the flow instead.
     */
    public static final int CODE_VERIFY_PASS = 100001;
    public static final int CODE_VERIFY_FAIL = 100002;
    public static final int CODE_VERIFY_RETRY = 100003;
    public static final int CODE_VERIFY_CANCEL = 100004;
    public static final int CODE_VERIFY_TIMEOUT = 666666;
    /**
     * -1 until the upload reads a degree from the best picture's extra data.
     */
    public int captureDegree = -1;

    /**
     * 申请sdk v5 license
     */
    public final void requestFaceLicense() {
        // Relies on licenseManager and cachedLicenseTime from hasValidLicense. The loading
        // indicator is dismissed in both callbacks; code 100000 with a positive expiry launches
        // detection at index 0, and every other outcome exits with ERROR_700208.
        final DiSafetyLoading loading = new DiSafetyLoading(context);
        loading.setMessage(OneSdkManager.getLocalizedString(com.didi.safety.onesdk.R.string.safety_onesdk_toast_in_loading));
        loading.setIcon(com.didi.safety.onesdk.R.drawable.safety_onesdk_loading);
        loading.show();

        HashMap<String, Object> param = new HashMap<>();
        param.put("sessionId", getParam().oneId);
        String licenseData = licenseManager.getContext(getParam().oneId);
        param.put("data", licenseData);
        param.put("checkCachedLicense", cachedLicenseTime);
        FppAuthModel authModel = new FppAuthModel(context);
        authModel.requestAuth(param, new AbsHttpCallback<FppAuthResult>() {
            @Override
            public void onSuccess(FppAuthResult result) {
                loading.dismiss();
                int code = result.data.code;
                int subCode = result.data.subCode;
                Map<String, Object> params = new HashMap<>();
                params.put("code", code);
                params.put("subCode", subCode);
                if (code == 100000) {// 正常
                    // setLicense returns the expiry in seconds; a value of 0 or below counts as a
                    // failed license even when the server answered 100000.
                    long expiredTimeInSecond = livenessLicenseManager.setLicense(result.data.result.license);
                    long cachedLicense = livenessLicenseManager.checkCachedLicense();
                    params.put("expiredTimeInSecond", expiredTimeInSecond);
                    params.put("cachedLicense", cachedLicense);
                    if (expiredTimeInSecond > 0) {
                        OneSdkManager.getBusinessStrategy().launchDetect(0);
                    } else {
                        handleError(OneSdkError.ERROR_700208);
                    }
                } else {
                    handleError(OneSdkError.ERROR_700208);
                }
            }

            @Override
            public void onFailed(int errno, String msg) {
                loading.dismiss();
                handleError(OneSdkError.ERROR_700208);
            }
        });
    }

    /**
     * Traces the error and the exit with the same code, then ends the session with a null result;
     * handleErrorWithObject below differs only in passing its object.
     */
    public final void handleError(OneSdkError error) {
        createBuryPoint().traceError(error.code);
        createBuryPoint().traceExit(error.code);
        OneSdkManager.exitWithTracking(error, null);
    }

    public final void handleErrorWithObject(OneSdkError error, JSONObject object) {
        createBuryPoint().traceError(error.code);
        createBuryPoint().traceExit(error.code);
        OneSdkManager.exitWithTracking(error, object);
    }

    public final void startFaceppDetect(final GlobalFppInit faceppInitCallback) {
        final DiSafetyLoading loading = new DiSafetyLoading(context);
        loading.setIcon(com.didi.safety.onesdk.R.drawable.safety_onesdk_loading);
        loading.setMessage(OneSdkManager.getLocalizedString(com.didi.safety.onesdk.R.string.safety_onesdk_toast_in_loading));
        loading.show();
        //置空路径缓存
        faceppFilePath = null;
        // Both caches are cleared before a new run so a file path or detect extra from an earlier
        // run cannot reach the landing page or the finish trace.
        OneGlobalFaceConst.lastDetectExtra = null;
        createBuryPoint().traceFppInit(6, guideResponse.bizToken, guideResponse.livenessId);
        try {
            // Callbacks: onLivenessFile stores the file path, a pre-detect code other than 1000
            // fails initialization, and a finish code of 1000 opens the landing page with the
            // stored path; any other finish code reports and exits.
            FppFacadeV5.getInstance().startDetect2(guideResponse.bizToken, new FppCallbackV5() {
                @Override
                public void onLivenessFile(String filePath) {
                    // 保存回调的文件路径
                    faceppFilePath = filePath;
                }

                @Override
                public void onPreDetectFinish(int errorCode, String errorMessage) {
                    loading.dismiss();
                    createBuryPoint().traceFppPreDetect(6, guideResponse.bizToken, guideResponse.livenessId, errorCode, errorMessage);
                    if (errorCode != 1000) {
                        // The global alivePlan is set to 7 before reporting init failure, as
                        // failFppInitWithMessage and the catch below also do.
                        OneSdkManager.alivePlan = 7;
                        faceppInitCallback.onInitFailed(OneSdkError.ERROR_700215.code, errorMessage);
                    }
                }

                @Override
                public void onDetectFinish(int errorCode, String errorMessage, String bizToken) {
                    loading.dismiss();
                    createBuryPoint().traceFppDetectFinish(6, guideResponse.bizToken, guideResponse.livenessId, errorCode, errorMessage, OneGlobalFaceConst.lastDetectExtra);
                    if (errorCode == 1000) {
                        FppVerifyParamV5 param = new FppVerifyParamV5();
                        param.sessionId = oneSdkParam.oneId;
                        param.token = oneSdkParam.token;
                        FppLandingActV5.start(context, guideResponse.bizToken, guideResponse.livenessId, faceppFilePath, param);
                    } else {
                        // A failed detection is reported to the server and ends with ERROR_700209,
                        // whose object carries the SDK code and message under both the generic and
                        // the v5-specific keys.
                        reportFailureToServer(errorCode, errorMessage);

                        JSONObject subErrorJSONObject = new JSONObject();
                        try {
                            subErrorJSONObject.put("subCode", errorCode);
                            subErrorJSONObject.put("subMessage", errorMessage);
                            subErrorJSONObject.put("mgfacev5SubCode", errorCode);
                            subErrorJSONObject.put("mgfacev5SubMessage", errorMessage);
                        } catch (Throwable ignored) {
                        }
                        handleErrorWithObject(OneSdkError.ERROR_700209, subErrorJSONObject);
                    }
                }
            });
        } catch (Throwable e) {
            //出现异常
            createBuryPoint().traceFppPreDetect(6, guideResponse.bizToken, guideResponse.livenessId, 1, "未加载face++相关能力");
            loading.dismiss();
            // An exception while starting detection fails initialization with code 1 instead of an
            // OneSdkError code.
            OneSdkManager.alivePlan = 7;
            faceppInitCallback.onInitFailed(1, "未加载face++相关能力");
        }
    }

    public final void initFaceppResources(final GlobalFppInit faceppInitCallback) {
        final long startTime = System.currentTimeMillis();
        // With the V5 resources already present, detection starts at once; otherwise they are
        // downloaded behind a loading indicator first.
        if (ODRResourceChecker.checkResourceSafely(ODRResourceType.TYPE_FACE_PLUS_V5)) {
            createBuryPoint().traceFppResource(100000, "Face++ V5本地资源可用", startTime, ODRResourceType.TYPE_FACE_PLUS_V5.getType());
            startFaceppDetect(faceppInitCallback);
        } else {
            final DiSafetyLoading loading = new DiSafetyLoading(context);
            loading.setIcon(com.didi.safety.onesdk.R.drawable.safety_onesdk_loading);
            loading.setMessage(OneSdkManager.getLocalizedString(com.didi.safety.onesdk.R.string.safety_onesdk_toast_in_loading));
            loading.show();
            FacePlusResourceManager.downloadResources(context, 0, new FacePlusResourceManager.Callback() {
                @Override
                public void onSuccess(String message) {
                    createBuryPoint().traceFppResource(100000, "Face++ V5资源准备成功", startTime, ODRResourceType.TYPE_FACE_PLUS_V5.getType());
                    loading.dismiss();
                    startFaceppDetect(faceppInitCallback);
                }

                @Override
                public void onFail(String message) {
                    // Only the exact ABI-unsupported message is traced as ERROR_700301, any other
                    // message as ERROR_700019; either way initialization fails with ERROR_700215.
                    int errorCode = TextUtils.equals("Face++ V5 does not support the current ABI", message)
                            ? OneSdkError.ERROR_700301.code : OneSdkError.ERROR_700019.code;
                    createBuryPoint().traceFppResource(errorCode, message, startTime, ODRResourceType.TYPE_FACE_PLUS_V5.getType());
                    loading.dismiss();
                    failFppInitWithMessage(faceppInitCallback, message);
                }

                @Override
                public void onInterrupted() {
                    // An interrupted download is traced with ERROR_700017's code and message, then
                    // fails initialization like a download failure.
                    int errorCode = OneSdkError.ERROR_700017.code;
                    String message = OneSdkError.ERROR_700017.message;
                    createBuryPoint().traceFppResource(errorCode, message, startTime, ODRResourceType.TYPE_FACE_PLUS_V5.getType());
                    loading.dismiss();
                    failFppInitWithMessage(faceppInitCallback, message);
                }
            });
        }
    }

    public final void failFppInitWithMessage(final GlobalFppInit faceppInitCallback, final String message) {
        // The global alivePlan is set to 7 before the callback reports ERROR_700215 with the given
        // message.
        OneSdkManager.alivePlan = 7;
        faceppInitCallback.onInitFailed(OneSdkError.ERROR_700215.code, message);
    }

    public String faceppFilePath;

    public final void uploadRecordedVideoIfNeeded() {
        // With real-time upload on, nothing is uploaded here; otherwise only when the guide asked
        // for video capture and a clip path exists.
        if (isRealTimeUploadEnabled()) {
            return;
        }
        if (guideResponse != null && TextUtils.equals("1", guideResponse.videoCapture) && !TextUtils.isEmpty(realtimeVideoPath)) {
            uploadRecordedVideo();
        }
    }

    public final void uploadRecordedVideo() {
        RecordHelper helper = new RecordHelper(4, 20, createBuryPoint());
        helper.uploadVideoFile(realtimeVideoPath);
        // Clearing the path means the success and failure callbacks cannot upload the same clip
        // twice.
        realtimeVideoPath = "";
    }

    public void setVideoRecordPath(String videoRecordPath) {
        this.videoRecordPath = videoRecordPath;
    }

    public void setRealtimeVideoPath(String realtimeVideoPath) {
        this.realtimeVideoPath = realtimeVideoPath;
    }

    @Override
    public BaseGuidePresenter createGuidePresenter(FragmentActivity activity, PageParams pageParams) {
        return new GuidePresenterImpl(activity, pageParams) {
            @Override
            public void bindView(IGuideView view) {
                super.bindView(view);
                // The cast relies on createGuideView returning a DiFaceGuideView; the user name
                // and the warn info's guide text fill the guide page.
                DiFaceGuideView guideView = (DiFaceGuideView) view;
                HashMap<String, String> guideContent = new HashMap<>();
                guideContent.put("userName", DiFaceBusinessStrategy.this.guideResponse.user_name);
                guideContent.put("warn", DiFaceBusinessStrategy.this.guideResponse.getWarnInfo().guidePageTxt);
                guideView.fillGuideContent(guideContent);
            }

            @Override
            public void showNotifyDialog(OneSdkFaceNotifyDialog.CustomClickListener leftBtnListener,
                              OneSdkFaceNotifyDialog.CustomClickListener rightBtnListener) {
                getDialog().showQuitDialog(leftBtnListener, rightBtnListener);
            }
        };
    }

    @Override
    public BaseGuideView createGuideView(int alivePlan) {
        return new DiFaceGuideView();
    }

    /**
     * Stores the guide answer and capture info, sets the global alivePlan and builds a single
     * card. Video length starts at 10 and takes the server's maxTime only when 0 < maxTime < 10,
     * e.g. 6 gives 6 and 15 keeps 10; real-time upload with short video on forces 1.
     */
    @Override
    public GuideResponseResult convertGuideResponse(DiFaceGuideResponseResult guideInfo) {
        guideResponse = guideInfo;
        captureInfo = guideInfo.captureInfo;
        OneSdkManager.alivePlan = guideInfo.alivePlan;
        GuideResponseResult responseResult = new GuideResponseResult();
        responseResult.cards = new LinkedList<>();
        GuideResponseResult.Card card = new GuideResponseResult.Card();
        card.algoModelSwitch = true;
        card.alivePlan = guideInfo.alivePlan;
        card.featureNumbers = guideInfo.featureNumbers;
        // The same "0" default as createBuryPoint when capture info is missing.
        card.isRealTimeUpload = captureInfo == null ? "0" : captureInfo.isRealTimeUpload;
        card.oneStopModel = guideInfo.oneStopModel;
        card.confirmUploadPageSwitch = false;
        card.guidePageSwitch = guideInfo.show_guide_page;
        card.offsetX = 0;
        card.offsetY = 0;
        if (guideInfo.steady != null) {
            card.offsetY = guideInfo.steady.offsety;
        }
        card.videoCompressRatio = 1;
        card.voicebroadcastSwitch = true;
        card.videoLength = 10;
        if (captureInfo != null) {
            int remoteMaxTime = captureInfo.maxTime;
            if (remoteMaxTime > 0 && remoteMaxTime < card.videoLength) {
                card.videoLength = remoteMaxTime;
            }
        }
        if (isRealTimeUploadEnabled() && ApolloHolder.isShortVideoEnabled()) {
            card.videoLength = 1;
        }
        //默认设置关闭
        card.flashlightSwitch = false;
        card.typesetting = 2;
        card.detectBadFrameRatio = 1;
        card.backupCard = new ArrayList<>();
        card.viewColor = buildViewColor();
        responseResult.cards.add(card);
        // The tracker gets the raw real-time and video-capture flags, or null when they are
        // absent.
        realTimeUploadTracker.startDomesticTrace(captureInfo == null ? null : captureInfo.isRealTimeUpload, guideResponse == null ? null : guideResponse.videoCapture);
        // Record plans start the recorder here; the upload later reads its data as data1.
        if (ConUtil.isRecordPlan(guideInfo.alivePlan)) {
            getFaceRecordDetector().start(0, null);
        }
        return responseResult;
    }


    public final GuideResponseResult.ViewColor buildViewColor() {
        GuideResponseResult.ViewColor viewColor;
        // Server colors win and are also stored on oneSdkParam; otherwise the default orange
        // palette is used, with styles 1, 2 and 3 overriding it, e.g. style 2 changes only the
        // theme color.
        if (guideResponse.viewColor != null) {
            viewColor = guideResponse.viewColor;
            oneSdkParam.viewColor = viewColor;
        } else {
            viewColor = new GuideResponseResult.ViewColor();
            viewColor.themeColor = "#FF7E33";
            viewColor.gradientStartColor = "#FF5303";
            viewColor.gradientEndColor = "#FF9143";
            // 按style适配颜色
            int style = OneSdkManager.getCurrentParam().style;
            if (style == 1) {
                viewColor.themeColor = "#7F00FF";
                viewColor.gradientStartColor = "#7F00FF";
                viewColor.gradientEndColor = "#7F00FF";
            } else if (style == 2) {
                viewColor.themeColor = "#FF009D";
                viewColor.gradientStartColor = "#FF5303";
                viewColor.gradientEndColor = "#FF9143";
            } else if (style == 3) {
                viewColor.themeColor = "#2D5CB9";
                viewColor.gradientStartColor = "#363E53";
                viewColor.gradientEndColor = "#4F5E83";
            }
        }
        // Whichever palette is chosen is also set on the current OneSdkManager parameters.
        OneSdkManager.getCurrentParam().viewColor = viewColor;
        return viewColor;
    }

    @Override
    public String getPermissionInstruction(int alivePlan) {
        // The same camera permission text is returned for every alive plan.
        return OneSdkManager.getLocalizedString(R.string.onesdk_df_camera_permission_instruction);
    }

    @Override
    public void onCompareResponseTrace(BuryPoint dataBeforeNetworkTrace, BuryPointMethodParams buryPointMethodParams) {
        // A successful compare with a result uses this class's response trace when a guide answer
        // exists, and returns either way; every other case falls back to the base trace.
        if (OneSdkError.ERROR_100000.code == buryPointMethodParams.code && buryPointMethodParams.result != null) {
            if (guideResponse != null) {
                createBuryPoint().traceCompareResponse(buryPointMethodParams.requestTime, buryPointMethodParams.responseTime, buryPointMethodParams.result, AccessSecurityHttpHelper.getUrlPath(getCompareUrl()));
            }
            return;
        }

        super.onCompareResponseTrace(dataBeforeNetworkTrace, buryPointMethodParams);
    }

    /**
     * 上报采集到的最佳图和动作图数量
     */
    public final void reportFaceCount(int bestCount, int fixCount) {
        // If either count is 0, both are reported as 0; status 2 needs exactly 1 best and 3 action
        // pictures, e.g. (1,3) gives status 2 with [1,3], (1,2) gives 1 with [1,2], and (2,0)
        // gives 1 with [0,0].
        int data1 = bestCount, data2 = fixCount;
        if (bestCount == 0 || fixCount == 0) {
            data1 = data2 = 0;
        }
        int status;
        if (bestCount == 1 && fixCount == 3) {
            status = 2;
        } else {
            status = 1;
        }
        createBuryPoint().traceFaceCount(status, new int[]{data1, data2});
    }

    @Override
    public String getGuideUrl() {
        // The encrypted endpoint follows the same switch as buildGuideRequestBody and
        // decryptGuideResponse, so all three agree within one request.
        if (ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString())) {
            return OneSdkManager.buildUrl(ApiUtil.BASE_PATH + "/dd_face_guide2_encrypt");
        }
        return OneSdkManager.buildUrl(ApiUtil.BASE_PATH + "/dd_face_guide2");
    }

    @Override
    public JSONObject decryptCompareResponse(JSONObject response) {
        if (ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString())) {
            try {
                // Decrypts with the uploadKey from the most recent upload body, so the answer must
                // belong to that upload.
                String res = Decrypter.decrypt(response.optJSONObject("result").optString("enRes"), uploadKey);
                return new JSONObject(res);
            } catch (Throwable e) {
                return null;
            }
        }
        return super.decryptCompareResponse(response);
    }

    @Override
    public String getCompareUrl() {
        // The same switch picks the encrypted compare endpoint, matching encryptAndUploadMap and
        // decryptCompareResponse.
        if (ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString())) {
            return OneSdkManager.buildUrl(ApiUtil.BASE_PATH + "/dd_face_compare5_encrypt");
        }
        return OneSdkManager.buildUrl(ApiUtil.BASE_PATH + "/dd_face_compare5");
    }
}
