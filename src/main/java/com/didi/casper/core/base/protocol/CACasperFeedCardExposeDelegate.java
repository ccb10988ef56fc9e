/*
 * Declares one callback, fired with the card's wrapper view, which implementers must accept as
 * possibly null.
 */
package com.didi.casper.core.base.protocol;

import com.didi.casper.core.business.view.CAFeedCardWrapperView;

import org.jetbrains.annotations.Nullable;

public interface CACasperFeedCardExposeDelegate {
    /**
     * FEEDS卡片曝光
     *
     * @param view wrapper外壳
     */
    void onCardExposed(@Nullable CAFeedCardWrapperView view);
}
