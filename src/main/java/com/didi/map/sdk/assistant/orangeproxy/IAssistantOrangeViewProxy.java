/*
 * View abstraction a presenter drives: status display, visibility, click handling and binding back
 * to the presenter.
 */
package com.didi.map.sdk.assistant.orangeproxy;

import android.view.View;

public interface IAssistantOrangeViewProxy {
    void setStatus(int statusStandBy);

    void setVisibility(int gone);

    void setOnClickListener(View.OnClickListener clickListener);

    void bindPresenter(IOrangeAssistantPresenterProxy presenter);
}
