/*
 * Holds one shared locator that hands out a UserExpCommentRepository for a Context. The instance
 * is created lazily on first access and reused afterwards.
 */
package com.didi.sdk.keyreport.userexp

import android.content.Context
import com.didi.sdk.keyreport.userexp.repository.UserExpCommentRepository

abstract class UserExpCommentServiceLocator {

    abstract fun getCommentServiceLocator(context: Context): UserExpCommentRepository

    companion object {

        private var instance: UserExpCommentServiceLocator? = null

        /**
         * The first call creates a CommentServiceLocator; every later call returns that same
         * object.
         */
        fun instance():UserExpCommentServiceLocator  {
            if (instance == null) {
                instance = CommentServiceLocator()
            }
            return instance!!
        }
    }
}
