package com.didi.ph.foundation.service.vibrate;

/**
 * Vibrate service provides methods for vibration.
 */
public interface VibrateService {

    /**
     * This is a special number you can use in the {@link #vibrate(long[], int)} method as repeat
     * parameter. If you wish to not repeat the vibration, you must provide {@code -1} as the index
     * parameter.
     */
    int REPEAT_COUNT_NO_REPEAT = -1;

    /**
     * This is a special number you can use in the {@link #vibrate(long[], int)} method as repeat
     * parameter. If you wish the vibration to repeat indefinitely, you need to provide
     * {@code 0} as the index parameter.
     */
    int REPEAT_COUNT_ALWAYS_REPEAT = 0;


    /**
     * Vibrate with default pattern
     *
     * @param cycle vibration value
     */
    void vibrate(long cycle);

    /**
     * Vibrate with given effects:
     *
     * @param pattern Specifying the pattern on/off you with to apply
     * @param repeat the repeat index, see {@link #REPEAT_COUNT_NO_REPEAT} and {@link #REPEAT_COUNT_ALWAYS_REPEAT}
     */
    void vibrate(long[] pattern, int repeat);

    /**
     * Cancel current task
     */
    void cancel();
}
