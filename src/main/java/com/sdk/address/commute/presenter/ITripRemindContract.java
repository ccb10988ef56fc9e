package com.sdk.address.commute.presenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * View/presenter pair for the trip reminder settings.
 */
public interface ITripRemindContract {

    public interface IView {
        void setTitleText(@NotNull CharSequence title);

        boolean isEditMode();

        void setSwitchChecked(boolean isChecked);

        void setTimeVisible(boolean isVisible);

        void setAllDayEnabled(boolean isEnabled);

        void setWeekdayEnabled(boolean isWeekday);

        void clearRemindTime();

        void setStartTimeText(@NotNull CharSequence time);

        void setEndTimeText(@NotNull CharSequence time);

        void setHintText(@NotNull CharSequence hint);

        void setProgressVisible(boolean isVisible);
    }

    public interface IPresenter {
        void setRepeatEnabled(boolean isEnabled);

        void setRemindEnabled(boolean isEnabled);

        /**
         * toWorkTime may be null; implementations must handle null.
         */
        void updateWorkTime(@NotNull String oldTime, @Nullable String toWorkTime);

        void loadRemindSettings();

        /**
         * The result is delivered through the callback, not as a return value.
         */
        void confirmRemindSettings(boolean isRemindEnabled, boolean isRepeatEnabled, @NotNull Function1<? super Boolean, Unit> callback);

        /**
         * ruleId is required while remindRange may be null.
         */
        void saveRemindRange(@NotNull String ruleId, @Nullable String remindRange);
    }
}
