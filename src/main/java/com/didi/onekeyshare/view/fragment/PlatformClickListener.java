package com.didi.onekeyshare.view.fragment;

import com.didi.onekeyshare.entity.OneKeyShareInfo;

/** Told which item the user tapped on the share panel, before it shares. */
public interface PlatformClickListener {
    void onPlatformClick(OneKeyShareInfo info);
}
