package com.didi.beatles.im.protocol.other;

import android.content.Context;

/**
 * What a tab above the chat's bottom bar does, registered under the tab's id.
 */
public interface IMBottomBarTopTabService {
    String getBarTopTabIdStr();

    void onClickBottomBarTopTab(Context context, WrapBottomBarTopData data, int position, String panelOpenSource);
}
