package com.didi.express.ps_foundation.privacy

import android.content.Context
import com.didi.express.ps_foundation.core.PulsarContext
import com.didi.express.ps_foundation.privacy.store.PrivacyStore
import com.didi.express.ps_foundation.utils.PSLog
import com.didiglobal.privacy.OkPrivacy

/**
 * The app's side of OkPrivacy, on its launch consent: until the consent page is answered, the tasks
 * submitted to OkPrivacy wait for the answer (OkPrivacy.onPrivacySigned).
 */
object PrivacyAppApi : OkPrivacy.AppApi {

    override fun isEnabled(): Boolean {
        return !PrivacyStore.isPrivacyDialogShown(PulsarContext.getApplicationContext())
    }

    override fun onAppContext(context: Context) {
        // The consent state is read through PulsarContext, which holds the application context.
    }

    override fun onClick(agreed: Boolean) {
        PSLog.logMessage("launch privacy answered, agreed=$agreed")
    }
}
