/*
 * Declares the view and presenter sides of a commute trip-reminder settings screen. The presenter
 * loads settings, toggles the daily taxi and abnormal reminders, and changes the to-work and
 * to-home times given the old time. It also closes the reminders, reporting back through a Boolean
 * callback. The view shows each result as a switch state, a CharSequence summary or time text, or
 * a change in container, remind or loading visibility.
 */
package com.sdk.address.commute.presenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ITripRemindContract {

    public interface IView {
        void updateDailyTaxiSummary(@NotNull CharSequence summary);

        boolean isEditMode();

        void showLoadingView(boolean cancelable);

        void updateAbnormalRemindSwitch(boolean isOn);

        void showContainer(boolean isTripRemindAlive);

        void updateDailyTaxiSwitch(boolean isOn);

        void hideLoadingView();

        void updateHomeTime(@NotNull CharSequence time);

        void updateWorkTime(@NotNull CharSequence time);

        void updateAbnormalRemindSummary(@NotNull CharSequence summary);

        void updateRemindVisible(boolean isVisible);
    }

    public interface IPresenter {
        void updateDailyTaxiSwitch(boolean isOn);

        void updateAbnormalRemindSwitch(boolean isOn);

        /**
         * toWorkTime may be null; implementations must handle null.
         */
        void updateWorkTime(@NotNull String oldTime, @Nullable String toWorkTime);

        void loadRemindSettings();

        void closeCommuteRemind(boolean abnormalRemindSwitch, boolean dailyTaxiSwitch, @NotNull Function1<? super Boolean, Unit> callback);

        /**
         * toHomeTime may be null; implementations must handle null.
         */
        void updateHomeTime(@NotNull String oldTime, @Nullable String toHomeTime);
    }
}
