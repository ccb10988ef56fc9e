/*
 * Ends a liveness page that has passed. It shows a comparing hint, then builds a compare request
 * from the session and business code. Each usable best frame is turned into an NV21-to-JPEG part,
 * and the request and parts go to CompareModel. A pass ends the page at once through finish. Any
 * other answer is posted on the bus as a BioassayFailedDoneEvent, and a transport failure ends the
 * page as an IO error.
 */
package com.didichuxing.diface.biz.bioassay.self_liveness.toolkit;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.didichuxing.dfbasesdk.utils.BusUtils;
import com.didichuxing.diface.R;
import com.didichuxing.diface.biz.bioassay.RoundMask;
import com.didichuxing.diface.biz.bioassay.fpp.BioassayFailedDoneEvent;
import com.didichuxing.diface.biz.bioassay.self.M.compare.CompareModel;
import com.didichuxing.diface.biz.bioassay.self.M.compare.CompareParam;
import com.didichuxing.diface.biz.bioassay.self.M.compare.CompareResult;
import com.didichuxing.diface.biz.guide.M.GuideResult;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.diface.core.MVP.DiFaceBaseActivity;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.sdk.alphaface.core.liveness.ILivenessCallback;
import com.didichuxing.sdk.alphaface.core.liveness.LivenessResult;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * After the liveness check passed: sends its best frames (JPEG) to the compare service and ends
 * the page with the answer: code 100000 is a pass, any other code a failed bioassay, and no
 * answer a network error.
 */
public class CompareHelper {

    /**
     * The only data.code counted as a match; any other value, including the -1 used for a missing
     * body, is a failure.
     */
    public static final int CODE_PASS = 100000;

    /**
     * roundMask and guideResult may be null; compare checks both before using them.
     */
    public final Activity activity;
    public final GuideResult.Result guideResult;
    public final RoundMask roundMask;
    public final RecordHelper recordHelper;

    public CompareHelper(Activity activity, GuideResult.Result guideResult, RoundMask roundMask,
                         RecordHelper recordHelper) {
        this.activity = activity;
        this.guideResult = guideResult;
        this.roundMask = roundMask;
        this.recordHelper = recordHelper;
    }

    public void compare(LivenessResult livenessResult) {
        if (roundMask != null) {
            roundMask.setHintMessage(R.string.df_bio_act_comparing);
        }
        CompareParam param = new CompareParam();
        // With no guide result, the session comes from the facade, so the compare still carries a
        // session id.
        param.sessionId = guideResult != null ? guideResult.getSessionId() : DiFaceFacade.getInstance().getSessionId();
        if (DiFaceFacade.getInstance().getParam() != null) {
            param.bizCode = DiFaceFacade.getInstance().getParam().getBizCode();
        }
        List<String> keys = new ArrayList<>();
        List<byte[]> files = new ArrayList<>();
        List<ILivenessCallback.PicWithScore> best = livenessResult.bestImages;
        // A part keeps the index of its frame, so keys and files stay paired by position. If frame
        // 1 of three cannot be converted, the parts are bestPic0 and bestPic2.
        for (int i = 0; i < best.size(); i++) {
            byte[] jpg = toJpeg(best.get(i));
            if (jpg != null) {
                keys.add("bestPic" + i);
                files.add(jpg);
            }
        }
        new CompareModel(activity.getApplicationContext()).compareFaces(param, keys, files,
                new AbsHttpCallback<CompareResult>() {
                    @Override
                    public void onSuccess(CompareResult response) {
                        // A null response or null data gives code -1 and a null message, which
                        // fails the check below rather than passing it.
                        int code = response != null && response.data != null ? response.data.code : -1;
                        String message = response != null && response.data != null ? response.data.message : null;
                        HashMap<String, Object> extra = new HashMap<>();
                        extra.put("code", code);
                        extra.put("message", message);
                        // Both outcomes carry the same extra map, so whoever receives the result
                        // can read the service's code and message.
                        if (code == CODE_PASS) {
                            finish(new DiFaceResult(extra, DiFaceResult.ResultCode.SUCCESS));
                        } else {
                            // A failed compare does not end the page here; the bus event hands the
                            // FAILED_BIOASSAY_FAILED result to whichever subscriber ends it.
                            BusUtils.post(new BioassayFailedDoneEvent(
                                    new DiFaceResult(extra, DiFaceResult.ResultCode.FAILED_BIOASSAY_FAILED)));
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // The transport's code and message are dropped; every transport failure
                        // maps to FAILED_IO_EXCEPTION.
                        finish(new DiFaceResult(DiFaceResult.ResultCode.FAILED_IO_EXCEPTION));
                    }
                });
    }

    /**
     * Face pages end through their own finishWithResult. Any other activity gets the same result
     * through the facade's notifyResult and is then finished.
     */
    private void finish(DiFaceResult result) {
        if (activity instanceof DiFaceBaseActivity) {
            ((DiFaceBaseActivity) activity).finishWithResult(result);
        } else {
            DiFaceFacade.getInstance().notifyResult(result);
            activity.finish();
        }
    }

    /** The NV21 frame as a JPEG; null for an empty frame. */
    public static byte[] toJpeg(ILivenessCallback.PicWithScore pic) {
        // These frames yield no part and are skipped in compare, so an empty best list sends a
        // request with no pictures.
        if (pic == null || pic.data == null || pic.width <= 0 || pic.height <= 0) {
            return null;
        }
        // NV21 holds width × height × 3/2 bytes, so a 640×480 frame needs 460800 bytes of data.
        YuvImage image = new YuvImage(pic.data, ImageFormat.NV21, pic.width, pic.height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compresses the whole frame at JPEG quality 90 into the in-memory stream.
        image.compressToJpeg(new Rect(0, 0, pic.width, pic.height), 90, out);
        return out.toByteArray();
    }
}
