/*
 * Exposes a "launchNav" JS bridge call that hands a destination to a map app. launchNav clears the
 * previous pick, initData turns the JSON payload into the list of navigation choices, and initView
 * either launches a lone choice directly or shows a bottom single-choice popup. The popup's click
 * listener stores the picked entry in mSelectItem and starts it. On dismissal, the result is
 * reported to JS through the callback, whether or not anything was chosen. mData and mSelectItem
 * are shared across calls, so each launchNav rebuilds both.
 */
package com.didi.express.ps_foundation.fusionbridge.module;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.didi.express.ps_foundation.R;
import com.didi.express.ps_foundation.webview.other.sdk.navigation.NavigationModel;
import com.didi.express.ps_foundation.webview.other.view.BottomSingleChoicePopup;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.onekeyshare.util.Utils;
import com.didi.sdk.log.Logger;
import com.didi.sdk.view.SingleChoicePopup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 导航能力
 */
public class NavModule extends BaseHybridModule {
    /**
     * Host activity taken from the web view in init; launchNav returns without doing anything
     * while it is null.
     */
    private Activity mActivity;

    private static final String PACKAGE_NAME_GAODE = "com.autonavi.minimap";
    private static final String PACKAGE_NAME_BAIDU = "com.baidu.BaiduMap";

    /**
     * Choices rebuilt by every initData call; popup positions index straight into this list, so
     * its order is the order shown to the user.
     */
    private List<NavigationModel> mData;
    /**
     * Entry picked in the popup. It is reset to null at the start of each launchNav, and the
     * dismiss listener reads it to decide between success and failure.
     */
    private NavigationModel mSelectItem;

    @Override
    public void init(IWebView webview) {
        super.init(webview);
        mActivity = webview.getActivity();
    }

    /**
     * Builds mData from the payload's toLat, toLng and toName. It asks the package manager which
     * activities handle a geo: view intent. If exactly one does, the list holds only the entry
     * matching that package, or the internal entry for any other package. Otherwise it holds each
     * installed map package from the two constants plus the internal entry. A parse failure is
     * caught, leaving mData as filled so far, possibly empty.
     */
    private void initData(String data) {
        try {
            mData = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(data);
            String lat = jsonObject.optString("toLat");
            String lng = jsonObject.optString("toLng");
            String toName = jsonObject.optString("toName");
            //分别是纬度、经度、名字
            Uri uri = Uri.parse(String.format("geo:%s,%s?q=%s", lat, lng, toName));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
            mapIntent.addCategory(Intent.CATEGORY_DEFAULT);
            List<ResolveInfo> resolveInfoList = mActivity.getPackageManager().queryIntentActivities(mapIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // Zero or several resolvers mean no single handler can be assumed, so every installed
            // candidate is offered. The internal entry is always appended here, so this branch
            // never leaves the list empty.
            if (resolveInfoList == null || resolveInfoList.size() != 1) {
                if (Utils.isPackageInstalled(mActivity.getBaseContext(), PACKAGE_NAME_GAODE)) {
                    mData.add(new NavigationModel.GaodeNavigation());
                }
                if (Utils.isPackageInstalled(mActivity.getBaseContext(), PACKAGE_NAME_BAIDU)) {
                    mData.add(new NavigationModel.BaiduNavigation());
                }
                mData.add(new NavigationModel.InternalNavigation());
            } else {
                // A single resolver becomes the only choice, so initView launches it without
                // showing a popup.
                String startPackageName = resolveInfoList.get(0).activityInfo.packageName;
                if (PACKAGE_NAME_GAODE.equals(startPackageName)) {
                    mData.add(new NavigationModel.GaodeNavigation());
                } else if (PACKAGE_NAME_BAIDU.equals(startPackageName)) {
                    mData.add(new NavigationModel.BaiduNavigation());
                } else {
                    mData.add(new NavigationModel.InternalNavigation());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no choices, nothing happens and the callback is never invoked. With one choice, it is
     * started at once, and again no callback is sent. With more, a popup lists each choice's
     * string resource name in mData order.
     */
    private void initView(final String data, final CallbackFunction callbackFunction) {
        if (mData == null || mData.size() == 0) {
            return;
        }
        if (mData.size() == 1) {
            mData.get(0).onSelect(mActivity, data);
            return;
        }
        List<SingleChoicePopup.SingleChoiceItem> singleChoiceItems = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            SingleChoicePopup.SingleChoiceItem item = new SingleChoicePopup.SingleChoiceItem();
            item.mItemName = mActivity.getString(mData.get(i).getNameResId());
            singleChoiceItems.add(item);
        }
        BottomSingleChoicePopup bottomPopUp = new BottomSingleChoicePopup();
        bottomPopUp.setContentAdapter(new SingleChoicePopup.SingleChoiceAdapter(mActivity, singleChoiceItems));
        bottomPopUp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position maps directly to mData, which stays unchanged while the
                // popup is open.
                if (data == null || mData == null || mData.get(position) == null) {
                    return;
                }
                try {
                    mSelectItem = mData.get(position);
                    if (mSelectItem == null) {
                        return;
                    }
                    mSelectItem.onSelect(mActivity, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        bottomPopUp.setTitle(mActivity.getString(R.string.navigation_select_title));
        // Dismissal reports {"success":false} when nothing was clicked. Otherwise it reports
        // success true plus the entry's type and, when the activity is present, its display name
        // as mapName.
        bottomPopUp.setDismissListener(new BottomSingleChoicePopup.IOnDismissListener() {
            @Override
            public void onDismiss() {
                if (callbackFunction != null) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        if (mSelectItem == null) {
                            jsonObject.put("success", false);
                        } else {
                            jsonObject.put("success", true);
                            jsonObject.put("type", mSelectItem.getNavigationType());
                            if (mActivity != null) {
                                jsonObject.put("mapName", mActivity.getString(mSelectItem.getNameResId()));
                            }
                        }
                        callbackFunction.onCallBack(jsonObject);
                        Logger.d("onDismiss:" + jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The popup is a fragment shown through the support fragment manager. Other activity types
        // get no popup and therefore no callback.
        if (null != mActivity && mActivity instanceof FragmentActivity) {
            bottomPopUp.show(((FragmentActivity) mActivity).getSupportFragmentManager(), "navigation");
        }
    }

    @JsInterface(value = "launchNav")
    public void launchNav(Object data, final CallbackFunction callbackFunction) {
        if (data == null || mActivity == null) {
            return;
        }
        try {
            // Cleared first so that a pick from an earlier popup cannot be reported as this call's
            // result.
            mSelectItem = null;
            initData(data.toString());
            initView(data.toString(), callbackFunction);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NavModule(IWebView webView) {
        super(webView);
    }

    public NavModule(HybridableContainer container) {
        super(container);
    }
}
