/*
 * Shared constants for the feedback feature: an extra key, a log tag and a 5000 ms delay.
 */
package com.didi.express.ps_foundation.feedback.util

class FeedbackConstants {
    companion object {
        const val startFeedbackParamKey = "key_start_feedback_activity_param"
        const val feedbackTag = "Feedback"
        const val delayMillis = 5000L
    }
}
