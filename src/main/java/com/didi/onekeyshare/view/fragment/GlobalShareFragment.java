/*
 * A ShareFragment variant that differs only in the view it builds. Both factories go through the
 * base fill with no hint info. newGlobalInstance splits a ShareInfo first, while
 * newGlobalListInstance copies the list it is given.
 */
package com.didi.onekeyshare.view.fragment;

import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.ShareInfo;
import com.didi.onekeyshare.util.ShareConvertCompat;
import java.util.ArrayList;

/** The share panel of the global app: three rows of up to four platforms. */
public class GlobalShareFragment extends ShareFragment {
    public static GlobalShareFragment newGlobalInstance(ShareInfo info) {
        return fill(new GlobalShareFragment(), ShareConvertCompat.splitByPlatform(info), null);
    }

    public static GlobalShareFragment newGlobalListInstance(ArrayList<OneKeyShareInfo> infoList) {
        return fill(new GlobalShareFragment(), infoList, null);
    }

    @Override
    protected ShareFragmentView createShareView() {
        return new ShareFragmentView(getContext(), false, 0, 12, 4);
    }
}
