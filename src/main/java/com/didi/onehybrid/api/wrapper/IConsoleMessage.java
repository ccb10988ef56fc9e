/*
 * Wraps one console message with its text, level, source id and line number, plus the tag from
 * IOrigin.
 */
package com.didi.onehybrid.api.wrapper;

import org.jetbrains.annotations.Nullable;

public interface IConsoleMessage extends IOrigin {
    public int getLineNumber();

    @Nullable
    public String getSourceId();

    /**
     * DEBUG is declared last, so its ordinal comes after ERROR.
     */
    public enum MessageLevel {
        TIP,
        LOG,
        WARNING,
        ERROR
        ,DEBUG
    }

    @Nullable
    public MessageLevel getMessageLevel();
    @Nullable
    public String message();
}
