/*
 * Wraps a WebView console message behind IConsoleMessage. Each getter reads the platform message
 * when present and otherwise returns null, or -1 for the line number. The message level is
 * converted between the two enum types by constant name.
 */
package com.didi.onehybrid.android.wrapper;

import android.webkit.ConsoleMessage;

import com.didi.onehybrid.api.wrapper.IConsoleMessage;

import org.jetbrains.annotations.Nullable;

public final class ConsoleMessageImpl implements IConsoleMessage {

    @Nullable
    public final ConsoleMessage message;
    public ConsoleMessageImpl(@Nullable ConsoleMessage nativeMessage) {
        this.message = nativeMessage;
    }

    @Override
    public int getLineNumber() {
        // -1 stands for "no message", since real line numbers are not negative.
        return message != null ? message.lineNumber() : -1;
    }

    @Override
    @Nullable
    public MessageLevel getMessageLevel() {
        ConsoleMessage.MessageLevel level = null;
        // The assignment inside the condition keeps the level so name() runs only on a non-null
        // value. For example, a platform level of ERROR gives the name "ERROR", which valueOf maps
        // to the wrapper constant of the same name. A name absent from the wrapper enum would make
        // valueOf throw IllegalArgumentException.
        String msgLevel = message != null && (level = message.messageLevel()) != null ? level.name() : null;

        return (msgLevel == null || msgLevel.length() == 0) ? null : MessageLevel.valueOf(msgLevel);
    }

    @Nullable
    public final ConsoleMessage getNativeMessage() {
        return message;
    }

    @Override
    @Nullable
    public String getSourceId() {
        return message != null ? message.sourceId() : null;
    }

    @Override
    @Nullable
    public String message() {
        return message != null ? message.message() : null;
    }

    @Override
    @Nullable
    public Object getTag() {
        return message;
    }
}
