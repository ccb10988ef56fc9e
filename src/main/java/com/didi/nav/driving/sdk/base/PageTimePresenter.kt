/*
 * Measures how long a page stays visible and reports that duration through
 * DrivingOmega.reportPageEvent. resume and markStart record a start timestamp, while pause, stop
 * and setPaused(true) call report. report reads elapsedMillis and sends it only when at least
 * THRESHOLD_MS have passed and the state is not paused. The paused flag set by setPaused gates
 * startIfNotPaused and stopIfNotPaused, and state is changed only by resume and pause.
 */
package com.didi.nav.driving.sdk.base

import com.didi.nav.driving.sdk.base.utils.DrivingOmega
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented

class PageTimePresenter(private var ability: IPageTimeAbility?) {

    companion object {
        /**
         * Marks that no start has been recorded, and is also what elapsedMillis returns when no
         * duration can be measured.
         */
        private const val INVALID_TIME = -1L
        const val TAG = "PageTimePresenter"
        const val THRESHOLD_MS = 500
    }

    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
    @MustBeDocumented
    annotation class State {
        companion object {
            const val initialState = 0
            const val resumedState = 1
            const val pausedState = 2
        }
    }

    private var state = State.initialState
    private var startTime = INVALID_TIME
    private var paused = false

    val elapsedMillis: Long
        get() {
            val current = System.currentTimeMillis()
            // A missing start or a clock that moved backwards both give -1, which is below
            // THRESHOLD_MS, so report sends nothing.
            if (current >= startTime && startTime != INVALID_TIME) {
                return current - startTime
            }
            return INVALID_TIME
        }

    fun resume() {
        markStart()
        state = State.resumedState
    }

    fun pause() {
        // stop runs before the state switch, so the report checks the state from before pause;
        // after resume with 600 ms elapsed, the report is still sent.
        stop()
        state = State.pausedState
    }

    fun detach() {
        ability = null
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
        if (paused) stop() else markStart()
    }

    fun markStart() {
        // report does not clear startTime, so a second stop without a new markStart measures again
        // from this same start.
        startTime = System.currentTimeMillis()
    }

    fun stop() {
        report()
    }

    fun startIfNotPaused() {
        if (!paused) markStart()
    }

    fun stopIfNotPaused() {
        if (!paused) stop()
    }

    // Reports the time spent on the page once it reaches the threshold, unless the page is paused.
    private fun report() {
        val elapsedMillis = elapsedMillis
        if (state != State.pausedState && elapsedMillis >= THRESHOLD_MS) {
            // With no ability attached, for example after detach, reporting is not gated, and
            // empty page id and name are sent.
            if (ability == null || ability?.isTimeRecordEnabled() == true) {
                val id = hashCode().toString()
                val pageId = ability?.pageId ?: ""
                val pageName = ability?.getPageName() ?: ""
                DrivingOmega.reportPageEvent(id, pageId, pageName, elapsedMillis, ability?.getPageExtras())
            }
        }
    }
}
