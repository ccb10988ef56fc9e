/*
 * Shows the same ShareFragmentView as a bottom-aligned dialog. On cancel the view's listener
 * closes the dialog. On a pick it closes the dialog and passes the item, with the stored callback,
 * to ShareWrapper.share. The callback is read only when a pick happens, so it may be set after
 * construction.
 */
package com.didi.onekeyshare.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.view.fragment.ShareFragmentView;
import com.didi.onekeyshare.wrapper.ShareWrapper;
import java.util.List;

/** The share panel as a plain dialog, for hosts that are not FragmentActivities. */
public class ShareDialog extends Dialog {
    private final Activity activity;
    private final ShareFragmentView shareView;
    private ICallback.IPlatformShareCallback callback;

    public ShareDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        shareView = new ShareFragmentView(activity);
        shareView.setShareListener(new ShareFragmentView.IShareListener() {
            @Override
            public void onCancel() {
                dismiss();
            }

            @Override
            public void onShare(OneKeyShareInfo info) {
                // Dismissing first means the panel is already gone when the platform's screen
                // opens; the share starts from the host activity.
                dismiss();
                ShareWrapper.share(ShareDialog.this.activity, info, callback);
            }
        });
        setContentView(shareView);
        // getWindow can return null, in which case the gravity is not set.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Both setters return the dialog so calls can be chained.
     */
    public ShareDialog setShareInfo(List<OneKeyShareInfo> list) {
        shareView.setShareInfo(list);
        return this;
    }

    public ShareDialog setCallback(ICallback.IPlatformShareCallback callback) {
        this.callback = callback;
        return this;
    }
}
