package com.valrelin.hummer.container.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.valrelin.hummer.bean.MFEMaitNavPage;

/**
 * Renders a Hummer page shipped as a package: its script is maitUrl inside the package kept at
 * assetsPath in the app's assets. A test page loads from its url on the development host instead.
 */
public class MFEHummerMaitFragment extends MFEHummerBaseFragment {

    public static MFEHummerMaitFragment newInstance(MFEMaitNavPage page) {
        MFEHummerMaitFragment fragment = new MFEHummerMaitFragment();
        Bundle args = new Bundle();
        args.putSerializable("mfe_navpage", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void renderPage() {
        MFEMaitNavPage page = getArguments() == null ? null : (MFEMaitNavPage) getArguments().getSerializable("mfe_navpage");
        if (page == null || TextUtils.isEmpty(page.maitUrl)) {
            onParamError(new IllegalArgumentException("no page package"));
            return;
        }
        if (page.isTestPage && !TextUtils.isEmpty(page.url)) {
            renderUrl(page.url);
            return;
        }
        String path = TextUtils.isEmpty(page.assetsPath) ? page.maitUrl : page.assetsPath + "/" + page.maitUrl;
        renderScript(readAsset(path), page.maitUrl);
    }
}
