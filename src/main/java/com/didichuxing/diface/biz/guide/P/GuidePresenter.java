/*
 * Presenter for the guide screen. It keeps the latest guide response, turns its code into view
 * calls, and exposes a GuideHelper built from the view's context.
 */
package com.didichuxing.diface.biz.guide.P;

import com.didichuxing.diface.biz.guide.GuideHelper;
import com.didichuxing.diface.biz.guide.IGuideView;
import com.didichuxing.diface.biz.guide.M.GuideResult;
import com.didichuxing.diface.core.MVP.BasePresenter;

import java.util.List;

public class GuidePresenter extends BasePresenter<IGuideView> {

    public final GuideHelper guideHelper;
    public GuideResult guideResult;

    public GuidePresenter(IGuideView view) {
        super(view);
        guideHelper = new GuideHelper(view.getContext());
    }

    public GuideHelper getGuideHelper() {
        return guideHelper;
    }

    public GuideResult getGuideResult() {
        return guideResult;
    }

    /**
     * Stores the response first, so getGuideResult returns it whatever the code. Code 100000 shows
     * result.user_name. Code 100006 shows a dialog with the message, the appeal offline link and
     * the highlight keys, then the appeal name. Any other code only stores the response.
     */
    public void handleResult(GuideResult resultBody) {
        guideResult = resultBody;
        int code = resultBody.data.code;
        String msg = resultBody.data.message;
        GuideResult.Result result = resultBody.data.result;
        if (code == 100000) {
            List<String> validModelList = result.flipCameraType;
            String userName = result.user_name;
            getView().showUserName(userName);
        } else if (code == 100006) {
            GuideResult.Result.AppealInfo appealInfo = result.getAppealInfo();
            getView().showErrorDialog(msg, appealInfo.offlineLink, result.highlightKeys);
            getView().showUserName(appealInfo.name);
        }
    }

    public void dismissLoading() {
        getView().hideLoading();
    }

}
