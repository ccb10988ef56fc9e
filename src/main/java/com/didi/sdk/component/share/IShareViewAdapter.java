/*
 * ShareView calls init, then setShareListener, when it adds an adapter, puts getPlatformView in
 * its row, and sends taps on that view to onClick.
 */
package com.didi.sdk.component.share;

import android.content.Context;
import android.view.View;

/** One platform button of a ShareView. */
public interface IShareViewAdapter {
    int getPlatform();
    View getPlatformView();
    void onClick(int id, Context context, ShareView.ShareModel model);
    void setShareListener(ShareView.ShareListener listener);
    void init(ShareView shareView);
}
