/*
 * start registers the strategy with DetectProcess and lets beforeRequestConfig run business steps
 * before the ConfigRequester is told to request. requestGuide posts the guide parameters as JSON,
 * and onGuideResponse checks the gateway wrapper, the code, the decoded guide and its cards before
 * the guide or detect page opens for the first card. upload has the business build the compare
 * body and posts it as multipart; onCompareResponse traces the answer and ends with success or
 * failure. Every outcome goes through finishFlow, which acts only once per strategy and hands the
 * error and result to OneSdkManager.
 */
package com.didi.safety.onesdk.business;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.business.detect.BaseDetectPresenter;
import com.didi.safety.onesdk.business.detect.BaseDetectView;
import com.didi.safety.onesdk.business.detect.DetectActivity;
import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didi.safety.onesdk.business.guide.BaseGuidePresenter;
import com.didi.safety.onesdk.business.guide.BaseGuideView;
import com.didi.safety.onesdk.business.guide.GuideActivity;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.business.model.OneSdkService;
import com.didi.safety.onesdk.fpp.GlobalFppInit;
import com.didi.safety.onesdk.manager.DetectProcess;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didichuxing.dfbasesdk.http.AccessSecurityHttpHelper;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The business flow (face, OCR...) a session runs: it asks the server for its guide (the cards to
 * collect), shows the guide and detect pages, uploads what was collected (the compare request)
 * and ends the session with the server's verdict.
 *
 * @param <P> the guide request
 * @param <R> the guide answer
 */
public abstract class BusinessStrategy<P, R> implements IUploader {

    /** The body of the compare upload, once the business has built it. */
    public interface IUploadRequestBodyCallback {

        /**
         * Called once the body is complete; upload then posts it to getCompareUrl.
         */
        void onRequestBodyReady(Map<String, Object> body);

        /**
         * Ends the flow with this error instead of posting.
         */
        void onRequestBodyFailed(OneSdkError error);
    }

    /** Code of a served request in the answers' data. */
    public static final int CODE_SUCCESS = 100000;

    /**
     * Source of the ids and token copied into each page's PageParams and into each BuryPoint.
     */
    public final OneSdkParam oneSdkParam;
    /** The guide as the server sent it, and as the pages read it. */
    public R guideResult;
    /**
     * What the pages read: the result of convertGuideResponse, which onGuideResponse requires to
     * hold at least one card.
     */
    public GuideResponseResult guideConfig;
    /**
     * Created lazily by getDetectStrategy and then reused; finishFlow reaches the detect page
     * through it.
     */
    public DetectStrategy currentDetectStrategy;
    /**
     * Set by the first finishFlow; later calls return at once, and isAvailable turns false.
     */
    public boolean finished;

    public BusinessStrategy(OneSdkParam param) {
        this.oneSdkParam = param;
    }

    public OneSdkParam getParam() {
        return oneSdkParam;
    }

    public Context getContext() {
        return OneSdkManager.getContext();
    }

    // ---- the flow ----

    /** Starts the session's flow: the business may first do its own steps (agreement...). */
    public void start() {
        // The strategy is registered before the first request, so it is in place when the guide
        // answer arrives.
        DetectProcess.create(this);
        beforeRequestConfig(new ConfigRequester(this));
    }

    /** What comes before the guide request; by default nothing. */
    public void beforeRequestConfig(ConfigRequester configRequester) {
        // An override that does its own steps must still call request on the requester for the
        // flow to go on.
        configRequester.request();
    }

    public abstract Class<R> getGuideResponseClass();

    public abstract P buildGuideParam();

    public abstract String getGuideUrl();

    public abstract String getCompareUrl();

    public abstract GuideResponseResult convertGuideResponse(R guideInfo);

    public abstract DetectStrategy createDetectStrategy();

    /** Builds the compare upload of what the detect page collected. */
    public abstract void prepareUploadRequestBody(int alivePlan, IUploadRequestBodyCallback callback);

    /**
     * Serializes the parameter with Gson and copies each top-level key into the map, so nested
     * objects stay JSONObject or JSONArray values; e.g. {"bizCode":1,"card":{"a":2}} gives bizCode
     * → 1 and card → a JSONObject. Any failure leaves only the keys copied so far, often an empty
     * map.
     */
    public Map<String, Object> buildGuideRequestBody(P param) {
        Map<String, Object> body = new HashMap<>();
        try {
            JSONObject json = new JSONObject(GsonUtils.toJson(param));
            java.util.Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                body.put(key, json.opt(key));
            }
        } catch (Throwable ignored) {
        }
        return body;
    }

    /** The guide from the answer's data: its "result". */
    public JSONObject decryptGuideResponse(JSONObject response) {
        return response.optJSONObject("result");
    }

    /** The verdict from the compare answer's data: its "result". */
    public JSONObject decryptCompareResponse(JSONObject response) {
        return response.optJSONObject("result");
    }

    /** True when the business has handled the guide answer's code itself. */
    public boolean handleGuideErrorCode(int errno, JSONObject response, long requestTime, long responseTime) {
        return false;
    }

    /** True when the business goes on itself after the guide arrived (e.g. licences first). */
    public boolean interceptGuideSuccess(int alivePlan, JSONObject extraAtBiz, long requestTime, long responseTime) {
        return false;
    }

    public boolean needGlobalFppInit() {
        return false;
    }

    public void initGlobalFpp(GlobalFppInit initCallback) {
        initCallback.onInitSuccess();
    }

    public boolean isCustomGuideEnabled() {
        return false;
    }

    public boolean isCustomDetectEnabled() {
        return false;
    }

    public void requestGuide() {
        // Taken before the request so that the traces carry the whole round trip.
        final long requestTime = System.currentTimeMillis();
        P param = buildGuideParam();
        Map<String, Object> body = buildGuideRequestBody(param);
        newService(getGuideUrl()).postJsonRequest(body, null, new RpcService.Callback<String>() {
            @Override
            public void onSuccess(String s) {
                onGuideResponse(s, requestTime, System.currentTimeMillis());
            }

            @Override
            public void onFailure(IOException e) {
                // A transport failure is traced with code 700005 and the URL path, then ends the
                // flow with that error.
                createBuryPoint().traceGuideError(OneSdkError.ERROR_700005.code, String.valueOf(e),
                        requestTime, System.currentTimeMillis(), AccessSecurityHttpHelper.getUrlPath(getGuideUrl()));
                finishFlow(OneSdkError.ERROR_700005, null);
            }
        });
    }

    public void onGuideResponse(String text, long requestTime, long responseTime) {
        // readData returns null for an empty text, non-JSON text, a gateway apiCode other than
        // 200, or missing data; each of these ends as 700007.
        JSONObject data = readData(text);
        if (data == null) {
            finishFlow(OneSdkError.ERROR_700007, null);
            return;
        }
        // A missing code reads as -1 and so never equals CODE_SUCCESS.
        int code = data.optInt("code", -1);
        // The business gets the first look at every code, successful ones included; returning true
        // leaves it in charge of ending the flow or going on.
        if (handleGuideErrorCode(code, data, requestTime, responseTime)) {
            return;
        }
        if (code != CODE_SUCCESS) {
            // The server's code and message become the error passed back.
            finishFlow(new OneSdkError(code, data.optString("message")), null);
            return;
        }
        JSONObject result = decryptGuideResponse(data);
        // The decoded result is read with Gson as the business's answer class; a missing result,
        // or one Gson cannot map, ends as 700007.
        R guide = result == null ? null : GsonUtils.fromJson(result.toString(), getGuideResponseClass());
        if (guide == null) {
            finishFlow(OneSdkError.ERROR_700007, null);
            return;
        }
        guideResult = guide;
        guideConfig = convertGuideResponse(guide);
        // An empty card list ends the flow here, which lets showGuide read cards.get(0) without a
        // check.
        if (guideConfig == null || guideConfig.cards == null || guideConfig.cards.isEmpty()) {
            finishFlow(OneSdkError.ERROR_700007, null);
            return;
        }
        // The interception runs after guideResult and guideConfig are stored, so a business that
        // goes on later can still read them.
        if (interceptGuideSuccess(OneSdkManager.alivePlan, data.optJSONObject("extraAtBiz"), requestTime, responseTime)) {
            return;
        }
        if (needGlobalFppInit()) {
            // Opening the guide waits for the FPP init callback; the default initGlobalFpp reports
            // success at once.
            initGlobalFpp(new GlobalFppInit() {
                @Override
                public void onInitSuccess() {
                    showGuide();
                }

                @Override
                public void onInitFailed(int code, String message) {
                    finishFlow(new OneSdkError(code, message), null);
                }
            });
        } else {
            showGuide();
        }
    }

    /** The guide page of the first card, or its detect page when the card has no guide. */
    public void showGuide() {
        // Only the first card starts here; later cards are reached through launchDetect.
        GuideResponseResult.Card card = guideConfig.cards.get(0);
        if (card.guidePageSwitch) {
            GuideActivity.launch(getContext(), buildPageParams(0));
        } else {
            launchDetect(0);
        }
    }

    /** Opens the detect page of card index. */
    public void launchDetect(int index) {
        // An index out of range, or no guide yet, ends the flow with 700061 instead of throwing.
        if (guideConfig == null || index < 0 || index >= guideConfig.cards.size()) {
            finishFlow(OneSdkError.ERROR_700061, null);
            return;
        }
        PageParams pageParams = buildPageParams(index);
        // pageFrom 1 marks a detect page opened through launchDetect; buildPageParams alone does
        // not set it.
        pageParams.pageFrom = 1;
        DetectActivity.startDetectPage(getContext(), pageParams);
    }

    /**
     * Requires guideConfig and a valid index; the session id is the oneId, and both detectType and
     * pageType are the card index.
     */
    public PageParams buildPageParams(int index) {
        PageParams params = new PageParams();
        params.bizType = oneSdkParam.bizType;
        params.oneId = oneSdkParam.oneId;
        params.token = oneSdkParam.token;
        params.bizCode = oneSdkParam.bizCode;
        params.sessionId = oneSdkParam.oneId;
        params.cardArray = oneSdkParam.cardArray;
        params.card = guideConfig.cards.get(index);
        params.detectType = index;
        params.viewType = params.card.alivePlan;
        params.pageType = index;
        // Whether the page still has to ask for the camera itself.
        params.needPermission = OneSdkManager.isCameraPermissionBackloaded();
        return params;
    }

    /** The detection of card index begins on its detect page (its strategy starts detecting). */
    public void onStartDetect(int index) {
    }

    public long detectStartTime;

    /** The detection of the current page has started. */
    public void notifyDetectStarted() {
        // Stamped when the page reports that its detection started, for later timing.
        detectStartTime = System.currentTimeMillis();
    }

    public boolean isBackCamera() {
        // False while no detect strategy exists yet.
        return currentDetectStrategy != null && !currentDetectStrategy.isFrontCamera();
    }

    @Override
    public void upload(final int pageType) {
        // The plan is read once, when the upload starts.
        final int alivePlan = OneSdkManager.alivePlan;
        prepareUploadRequestBody(alivePlan, new IUploadRequestBodyCallback() {
            @Override
            public void onRequestBodyReady(Map<String, Object> body) {
                sendCompare(body);
            }

            @Override
            public void onRequestBodyFailed(OneSdkError error) {
                finishFlow(error, null);
            }
        });
    }

    public void startUpload(int pageType) {
        upload(pageType);
    }

    public void sendCompare(Map<String, Object> body) {
        // Sent as multipart; compareCallback is created right before the request, so its
        // requestTime marks the send.
        newService(getCompareUrl()).postMultipartRequest(body, null, compareCallback());
    }

    /** Hands the compare's answer, or its failure, with the request's timing to the business. */
    protected RpcService.Callback<String> compareCallback() {
        final long requestTime = System.currentTimeMillis();
        return new RpcService.Callback<String>() {
            @Override
            public void onSuccess(String s) {
                onCompareResponse(s, requestTime, System.currentTimeMillis());
            }

            @Override
            public void onFailure(IOException e) {
                // The failure path records only the response trace, with code 700005 and the
                // exception text.
                BuryPointMethodParams trace = new BuryPointMethodParams();
                trace.code = OneSdkError.ERROR_700005.code;
                trace.message = String.valueOf(e);
                trace.requestTime = requestTime;
                trace.responseTime = System.currentTimeMillis();
                onCompareResponseTrace(createBuryPoint(), trace);
                onCompareFailed(OneSdkError.ERROR_700005.code, OneSdkError.ERROR_700005.message, null);
            }
        };
    }

    public void onCompareResponse(String text, long requestTime, long responseTime) {
        JSONObject data = readData(text);
        BuryPointMethodParams trace = new BuryPointMethodParams();
        trace.requestTime = requestTime;
        trace.responseTime = responseTime;
        trace.data = data == null ? null : data.toString();
        // With no readable data, only the request trace is recorded, then the compare fails with
        // 700007.
        if (data == null) {
            trace.code = OneSdkError.ERROR_700007.code;
            onCompareRequestTrace(createBuryPoint(), trace);
            onCompareFailed(OneSdkError.ERROR_700007.code, OneSdkError.ERROR_700007.message, null);
            return;
        }
        // A missing code reads as -1 and counts as a failure; the decoded result is passed along
        // either way.
        trace.code = data.optInt("code", -1);
        trace.message = data.optString("message");
        JSONObject result = decryptCompareResponse(data);
        trace.result = result;
        // Both traces receive the same record when data was read.
        onCompareRequestTrace(createBuryPoint(), trace);
        onCompareResponseTrace(createBuryPoint(), trace);
        if (trace.code == CODE_SUCCESS) {
            onCompareSuccess(result);
        } else {
            onCompareFailed(trace.code, trace.message, result);
        }
    }

    public void onCompareRequestTrace(BuryPoint dataBeforeNetworkTrace, BuryPointMethodParams params) {
    }

    public void onCompareResponseTrace(BuryPoint dataBeforeNetworkTrace, BuryPointMethodParams params) {
    }

    public void onCompareSuccess(JSONObject result) {
        // Success ends the flow with ERROR_100000 and the server's result.
        finishFlow(OneSdkError.ERROR_100000, result);
    }

    public void onCompareFailed(int errno, String message, JSONObject result) {
        finishFlow(new OneSdkError(errno, message), result);
    }

    /** Ends the session once, answering the caller with error and result. */
    public void finishFlow(OneSdkError error, JSONObject result) {
        if (finished) {
            return;
        }
        finished = true;
        // Before any detect strategy exists, the controller is null and no page is closed; only a
        // BaseDetectPresenter controller is asked to close its page.
        DetectController controller = getDetectController();
        if (controller instanceof BaseDetectPresenter) {
            ((BaseDetectPresenter) controller).finishPage();
        }
        // The manager receives the outcome once, since finished was set above.
        OneSdkManager.exitWithTracking(error, result);
    }

    /** Where pages outside the flow (appeal...) hand the session's end. */
    public interface ResultListener {
        void onResult(OneSdkError error, JSONObject extra);
    }

    /**
     * Each call returns a new listener, and every one of them ends this strategy's flow through
     * finishFlow.
     */
    public ResultListener getResultListener() {
        return new ResultListener() {
            @Override
            public void onResult(OneSdkError error, JSONObject extra) {
                finishFlow(error, extra);
            }
        };
    }

    // ---- the pages ----

    /** False once the session this strategy belongs to has ended. */
    public boolean isAvailable() {
        // Also false when the manager holds a different strategy, so a callback of an ended
        // session can tell that it is stale.
        return !finished && OneSdkManager.getBusinessStrategy() == this;
    }

    public DetectStrategy getDetectStrategy() {
        // Created on the first call and reused, so the business factory runs once per strategy.
        if (currentDetectStrategy == null) {
            currentDetectStrategy = createDetectStrategy();
        }
        return currentDetectStrategy;
    }

    public DetectController getDetectController() {
        return currentDetectStrategy != null ? currentDetectStrategy.getDetectController() : null;
    }

    public BaseDetectPresenter getDetectPresenter() {
        DetectController controller = getDetectController();
        return controller instanceof BaseDetectPresenter ? (BaseDetectPresenter) controller : null;
    }

    /**
     * Returns null by default, as do the other page factories below unless a business overrides
     * them.
     */
    public BaseGuidePresenter createGuidePresenter(FragmentActivity activity, PageParams pageParams) {
        return null;
    }

    public BaseGuideView createGuideView(int detectType) {
        return null;
    }

    public BaseDetectPresenter createDetectPresenter(FragmentActivity activity, PageParams pageParams, DetectStrategy detectStrategy) {
        return null;
    }

    public BaseDetectView createDetectView(int viewType) {
        // Delegates to getDetectView, which a business can override instead.
        return getDetectView(viewType);
    }

    public BaseDetectView getDetectView(int viewType) {
        return null;
    }

    public R getGuideResult() {
        return guideResult;
    }

    public GuideResponseResult getGuideConfig() {
        return guideConfig;
    }

    public int getCaptureDegree() {
        return 0;
    }

    /**
     * The alivePlan is not used by default, so every plan gets the caller's instructions.
     */
    public String getPermissionInstruction(int alivePlan) {
        return oneSdkParam.cameraPermissionInstructions;
    }

    public String getBuryPointUrl() {
        return OneSdkManager.getBaseUrl();
    }

    public BuryPoint createBuryPoint() {
        BuryPoint.BusinessParam businessParam = new BuryPoint.BusinessParam();
        // A null parameter leaves the business fields unset rather than failing.
        if (oneSdkParam != null) {
            businessParam.oneId = oneSdkParam.oneId;
            businessParam.token = oneSdkParam.token;
            businessParam.bizCode = oneSdkParam.bizCode;
            businessParam.cardArray = oneSdkParam.cardArray;
        }
        return new BuryPoint(businessParam);
    }

    // ---- http ----

    public OneSdkService newService(String url) {
        // A new service is built for each request, bound to the given URL.
        return new RpcServiceFactory(getContext()).newRpcService(OneSdkService.class, url);
    }

    /**
     * The data object of a gateway answer ({"apiCode":200,"data":{"code":..,"message":..,"result":..}});
     * null when the answer has none or did not reach the service.
     */
    public static JSONObject readData(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(text);
            // An answer without apiCode is read as it is; one with any apiCode other than 200,
            // e.g. 500, gives null.
            if (root.has("apiCode") && root.optInt("apiCode") != 200) {
                return null;
            }
            return root.optJSONObject("data");
        } catch (Throwable e) {
            return null;
        }
    }
}
