/*
 * Abstract base holding a click event's long id, printed by toString as
 * BaseClickBubbleParam{eventId=N}.
 */
package com.didi.common.map.bubble;

import androidx.annotation.NonNull;

public abstract class BaseClickBubbleParam {
    // 事件id
    public long eventId;

    @NonNull
    @Override
    public String toString () {
        return "BaseClickBubbleParam{" +
                "eventId=" + eventId +
                '}';
    }
}
