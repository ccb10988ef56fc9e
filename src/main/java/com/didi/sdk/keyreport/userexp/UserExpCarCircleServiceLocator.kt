/*
 * Holds one shared locator that hands out a UserExpCarCircleRepository for a Context. The instance
 * is created lazily on first access and reused afterwards.
 */
package com.didi.sdk.keyreport.userexp

import android.content.Context
import com.didi.sdk.keyreport.userexp.repository.UserExpCarCircleRepository

abstract class UserExpCarCircleServiceLocator {

    abstract fun getCarCircleServiceLocator(context: Context): UserExpCarCircleRepository

    companion object {

        private var instance: UserExpCarCircleServiceLocator? = null

        /**
         * The first call creates a CarCircleServiceLocator; every later call returns that same
         * object.
         */
        fun instance(): UserExpCarCircleServiceLocator {
            if (instance == null) {
                instance = CarCircleServiceLocator()
            }
            return instance!!
        }
    }
}
