/*
 * Lets a page open a full-screen picture preview. showImageBrowser reads the picture list and
 * start index from the JSON and hands them to goToPicturePreview. That helper starts
 * PicturePreviewActivity with a fade transition, from the activity stored by init.
 */
package com.didi.express.ps_foundation.fusionbridge.module;

import android.app.Activity;
import android.content.Intent;

import com.didi.express.ps_foundation.R;
import com.didi.express.ps_foundation.webview.other.view.PicturePreviewActivity;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;

import org.json.JSONObject;

public class ImageBrowserModule extends BaseHybridModule {

    private Activity mActivity;

    public ImageBrowserModule(HybridableContainer hybridableContainer) {
        super(hybridableContainer);
    }

    public ImageBrowserModule(IWebView webView) {
        super(webView);
    }

    public static void goToPicturePreview(Activity activity, String pictures, int currentPosition) {
        Intent intent = new Intent(activity, PicturePreviewActivity.class);
        intent.putExtra("mCurrentPosition", currentPosition);
        // The pictures travel as one unparsed string; if imageURLs is a JSON array, optString
        // yields its JSON text.
        intent.putExtra("mPictures", pictures);
        activity.startActivity(intent);
        // Must follow startActivity so that it sets the transition used for this launch.
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void init(IWebView iWebView) {
        super.init(iWebView);
        mActivity = iWebView.getActivity();
    }

    @JsInterface("showImageBrowser")
    public void showImageBrowser(JSONObject json, CallbackFunction function) {
        // Any exception is printed and swallowed, and the callback is not called on either path,
        // so the page gets no reply. index defaults to 0.
        try {
            String pictures = json.optString("imageURLs");
            int currentPosition = json.optInt("index");
            ImageBrowserModule.goToPicturePreview(mActivity, pictures, currentPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
