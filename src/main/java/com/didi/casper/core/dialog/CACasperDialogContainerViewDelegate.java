/*
 * Lets a dialog container supply the view it should show, or null if it has none.
 */
package com.didi.casper.core.dialog;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.jetbrains.annotations.Nullable;

public interface CACasperDialogContainerViewDelegate {
    /**
     * 容器具体的展示View
     */
    @Nullable
    ConstraintLayout getContainerView();

    /**
     * Static fallback that implementors can forward to; it ignores the delegate it is given and
     * always returns null.
     */
    final class DefaultImpls {
        @Nullable
        public static ConstraintLayout getContainerView(CACasperDialogContainerViewDelegate delegate) {
            return null;
        }
    }
}
