/*
 * Adds close callbacks to PrivacyClickListener that default to doing nothing.
 */
package com.didi.express.ps_foundation.privacy.ui;

import org.jetbrains.annotations.NotNull;

public interface PrivacyCloseClickListener extends PrivacyClickListener{

    /**
     * No-op defaults, so implementers need only supply the two inherited methods.
     */
    default void onClose() {
    }

    default void onCloseClick() {
    }

    /**
     * Empty default bodies for {@link PrivacyCloseClickListener}.
     */
    final class DefaultImpls {
        public static void onCloseDefault(@NotNull PrivacyCloseClickListener receiver) {
        }

        public static void onDealClickDefault(@NotNull PrivacyCloseClickListener receiver) {
        }

    }
}
