package com.valrelin.hummer.container.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.valrelin.hummer.bean.MFENavPage;

/**
 * Renders the Hummer page a nav page names by url: an http(s) url is fetched, anything else is a
 * path in the app's assets.
 */
public class MFEHummerFragment extends MFEHummerBaseFragment {

    public static MFEHummerFragment newInstance(MFENavPage page) {
        MFEHummerFragment fragment = new MFEHummerFragment();
        Bundle args = new Bundle();
        args.putSerializable("mfe_navpage", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void renderPage() {
        MFENavPage page = getArguments() == null ? null : (MFENavPage) getArguments().getSerializable("mfe_navpage");
        if (page == null || TextUtils.isEmpty(page.url)) {
            onParamError(new IllegalArgumentException("no page url"));
            return;
        }
        if (page.url.startsWith("http://") || page.url.startsWith("https://")) {
            renderUrl(page.url);
        } else {
            renderScript(readAsset(page.url), page.url);
        }
    }
}
