package com.didi.express.ps_foundation.webview.tool;

import androidx.fragment.app.FragmentActivity;

import com.didi.onekeyshare.ShareBuilder;
import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.util.ShareConvertCompat;
import com.didi.onekeyshare.view.fragment.ShareFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The share panel of a web page: one entry per channel the page offers.
 */
public class WebViewToolDialog {

    private ShareFragment fragment;
    private FragmentActivity activity;
    private List<WebViewToolModel> tools;
    private ICallback.IH5ShareCallback callback;

    public void show(FragmentActivity activity, List<WebViewToolModel> tools, ICallback.IH5ShareCallback callback) {
        this.activity = activity;
        this.tools = tools;
        this.callback = callback;
        ArrayList<OneKeyShareInfo> infoList = new ArrayList<>();
        for (WebViewToolModel tool : tools) {
            OneKeyShareInfo info = ShareConvertCompat.toShareInfo(tool.shareModel);
            if (info != null) {
                infoList.add(info);
            }
        }
        fragment = ShareBuilder.showShareList(activity, infoList, callback);
    }

    public void dismissDialog() {
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
            fragment = null;
        }
    }

    /** The screen turned: a panel on screen is shown again, laid out for the new size. */
    public void onConfigurationChanged() {
        if (fragment != null && activity != null) {
            dismissDialog();
            show(activity, tools, callback);
        }
    }
}
