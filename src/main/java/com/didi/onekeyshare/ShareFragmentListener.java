/*
 * Receives show and dismiss notices of a share fragment, together with its host activity.
 */
package com.didi.onekeyshare;

import androidx.fragment.app.FragmentActivity;

public interface ShareFragmentListener {

    /**
     * ShareFragment开始展示
     */
    void onShow(FragmentActivity activity);

    /**
     * ShareFragment销毁
     */
    void onDismiss(FragmentActivity activity);

}
