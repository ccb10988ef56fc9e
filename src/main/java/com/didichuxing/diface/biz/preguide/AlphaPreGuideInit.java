/*
 * Pre-guide step that refreshes the local algorithm model files before acting on the guide
 * response. prepare calls checkModelUpdate, which reports the current model versions and asks the
 * server for an update. When a URL comes back, it downloads and unzips the update into a private
 * app directory. Each reply path ends in proceedWithResult unless the activity is finishing, and
 * proceedWithResult shows the guide page, starts recognition or opens the appeal dialog. Without a
 * network no request is made, and the activity finishes with FAILED_IO_EXCEPTION.
 */
package com.didichuxing.diface.biz.preguide;

import android.content.Context;
import android.text.TextUtils;

import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;
import com.didichuxing.dfbasesdk.utils.NetworkUtils;
import com.didichuxing.diface.act.DFBaseAct;
import com.didichuxing.diface.biz.bioassay.self.DiFaceBioassayActivity;
import com.didichuxing.diface.biz.guide.M.GuideResult;
import com.didichuxing.diface.biz.preguide.m.AlgorithmModel;
import com.didichuxing.diface.biz.preguide.m.ModelUpdateResult;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.diface.utils.DifaceApi;
import com.didichuxing.diface.utils.HttpUtils;
import com.didichuxing.diface.utils.ModelFileUpdateUtils;

import java.io.File;
import java.util.HashMap;

public class AlphaPreGuideInit  implements IPreGuideInit {

    /**
     * Activity whose finishing state gates each callback and which receives the navigation or
     * failure result.
     */
    public final DFPreGuideAct act;

    public AlphaPreGuideInit(DFPreGuideAct act) {
        this.act = act;
    }

    @Override
    public void prepare(final GuideResult resultBody) {
        checkModelUpdate(resultBody);
    }

    @Override
    public void startBioassay(DFBaseAct act, GuideResult guideResult) {
        DiFaceBioassayActivity.start(act, guideResult);
    }

    public final void checkModelUpdate(final GuideResult guideResult) {
        if (NetworkUtils.isNetworkConnected(act)) {
            final HashMap<String, Object> params = new HashMap<>();
            params.put("sdkVersion", "8.1.34.7");
            params.put("modelVersion", ModelFileUpdateUtils.getModelFilesJson());
            params.put("extra", DifaceApi.getExtraString());
            // Event 53 is reported with the same map that is then sent as the update request.
            DiFaceFacade.getInstance().reportEvent("53", params);
            new AlgorithmModel(act).requestUpdate(params, new AbsRpcCallback<NewBaseResult<ModelUpdateResult>, ModelUpdateResult>() {
                @Override
                public void onFailure(int errNo, String errMsg) {
                    // Returns early once the activity is finishing, so no navigation starts on a
                    // closing screen.
                    if (act.isFinishing()) {
                        return;
                    }
                    // A failed update check is reported with its errNo, and the flow still
                    // continues without downloading anything.
                    DiFaceFacade.getInstance().reportEventCode("54", errNo);
                    proceedWithResult(guideResult);
                }

                @Override
                public void onSuccess(ModelUpdateResult result, int errNo, String errMsg) {
                    if (act.isFinishing()) {
                        return;
                    }
                    DiFaceFacade.getInstance().reportEventCode("54", 100000);
                    // A null result or an empty newModelUrl means there is nothing to download.
                    if (result == null || TextUtils.isEmpty(result.newModelUrl)) {
                        proceedWithResult(guideResult);
                    } else {
                        downloadAndUnzip(result.newModelUrl, guideResult);
                    }
                }
            });
        } else {
            act.finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.FAILED_IO_EXCEPTION));
        }
    }

    /**
     * The zip is written as models_update.zip in the private dfalpha_models directory. onFinish
     * deletes it whether ret is true or false, and the flow proceeds in both cases.
     */
    public final void downloadAndUnzip(String zipUrl, final GuideResult guideResult) {
        final File modelZip = new File(act.getDir("dfalpha_models", Context.MODE_PRIVATE), "models_update.zip");
        HttpUtils.downloadAndUnzip(act, zipUrl, modelZip, new HttpUtils.IDownloadUnzipListener() {
            @Override
            public void onFinish(boolean ret) {
                modelZip.delete();
                proceedWithResult(guideResult);
            }
        });
    }

    /**
     * show_guide_page takes precedence over the code, so the guide page is shown even when code is
     * 100000. Otherwise code 100000 starts recognition, and any other code opens the appeal dialog
     * with type 3, the message, the offline link and the highlight keys.
     */
    public void proceedWithResult(GuideResult resultBody) {
        final String msg = resultBody.data.message;
        int code = resultBody.data.code;
        final GuideResult.Result result = resultBody.data.result;
        if (result.show_guide_page) { // 跳转到用户教育页
            act.showGuidePage(resultBody);
        } else if (code == 100000) { // 提交主识别
            act.startRecognize(resultBody);
        } else { // 人工申诉
            act.showAppealDialog(3, msg, result.getAppealInfo().offlineLink, result.highlightKeys);
        }
    }
}
