/*
 * View contract the guide presenter drives: user name, error dialog, error and loading state.
 */
package com.didichuxing.diface.biz.guide;

import com.didichuxing.diface.core.MVP.IView;

public interface IGuideView extends IView {

    void showErrorDialog(String buttonText, String url, String[] invalids);

    void showError(int resultCode, String message);

    void hideLoading();

    void showUserName(String userName);

}
