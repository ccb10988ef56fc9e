package com.didi.sdk.keyreport.userexp

import android.content.Context
import com.didi.sdk.keyreport.userexp.repository.UserEXPRepository

/** Hands out the event-detail repository on the report server. */
class DefaultServiceLocator : UserParticipationServiceLocator() {
    override fun getUserParticipationServiceLocator(context: Context): UserEXPRepository =
        UserEXPRepository(context.applicationContext)
}
