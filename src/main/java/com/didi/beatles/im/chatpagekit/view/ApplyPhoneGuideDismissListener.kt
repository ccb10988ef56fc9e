package com.didi.beatles.im.chatpagekit.view

import com.didi.beatles.im.IMContextInfoHelper
import com.didi.beatles.im.pref.IMPreference
import com.didi.beatles.im.views.widget.IMSimpleGuideView

/**
 * Once the phone guide on the title bar is closed, it is recorded for the user so it isn't shown
 * again.
 */
object ApplyPhoneGuideDismissListener : IMSimpleGuideView.OnDismissListener {
    override fun onDismiss() {
        IMPreference.getInstance(IMContextInfoHelper.getContext()).setPhoneGuideShow(IMContextInfoHelper.getUid())
    }
}
