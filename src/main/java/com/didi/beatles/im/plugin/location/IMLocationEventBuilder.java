/*
 * Callback contract for location actions: one method handles a send-location tab click with its
 * tab context, and the other receives a card's raw JSON when the card is tapped.
 */
package com.didi.beatles.im.plugin.location;

import android.content.Context;

import com.didi.beatles.im.protocol.other.WrapBottomBarTopData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IMLocationEventBuilder {
    void clickSendLocationMessage(@Nullable Context context, @Nullable WrapBottomBarTopData barTopData, int position, @Nullable String panelOpenSource);

    void clickCardLocationMessage(@NotNull String data);
}
