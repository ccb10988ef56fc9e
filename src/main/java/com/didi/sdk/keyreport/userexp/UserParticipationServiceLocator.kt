package com.didi.sdk.keyreport.userexp

import android.content.Context
import com.didi.sdk.keyreport.userexp.repository.UserEXPRepository

abstract class UserParticipationServiceLocator {


    abstract fun getUserParticipationServiceLocator(context: Context): UserEXPRepository

    /**
     * Returns an instance of the [DefaultServiceLocator], creating one if it does not yet exist.
     */

    companion object {

        private var instance: UserParticipationServiceLocator? = null

        /**
         * Created on the first call and reused afterwards. Only this method assigns the private
         * field, so callers always get the same DefaultServiceLocator.
         */
        fun instance(): UserParticipationServiceLocator {
            if (instance == null) {
                instance = DefaultServiceLocator()
            }
            return instance!!
        }



    }

}
