/*
 * Exposes one virtual view, with id 1, that is listed only while an icon was given and the field
 * has text. Its bounds cover the host's full height and the icon's width, ending at the host's
 * right padding. Touches there are reported as that node, and a click action on it calls the
 * listener. The text is read on every query, so the node follows the clear icon without being told
 * when the text changes.
 */
package com.sdk.address.widget.accessHelper;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import java.util.List;

/**
 * Makes the clear icon drawn at the end of an erasable text field a node of its own for
 * accessibility services, so it can be found by touch and activated: activating it clears the
 * text through the listener.
 */
public class EditTextAccessHelper extends ExploreByTouchHelper {

    private static final int CLEAR_ICON_ID = 1;

    private final View host;
    private final EditText editText;
    private final Drawable clearIcon;
    private final EditTextAccessHelperListener listener;

    public EditTextAccessHelper(View host, EditText editText, Drawable clearIcon, EditTextAccessHelperListener listener) {
        super(host);
        this.host = host;
        this.editText = editText;
        this.clearIcon = clearIcon;
        this.listener = listener;
    }

    private boolean isClearIconShown() {
        return clearIcon != null && editText != null && editText.getText() != null && editText.getText().length() > 0;
    }

    /**
     * E.g. a 48 px wide icon in a 400 px host with 16 px right padding gives left 336 and right
     * 384, over the whole height.
     */
    private Rect clearIconBounds() {
        int width = clearIcon.getBounds().width();
        int right = host.getWidth() - host.getPaddingRight();
        return new Rect(right - width, 0, right, host.getHeight());
    }

    @Override
    protected int getVirtualViewAt(float x, float y) {
        if (isClearIconShown() && clearIconBounds().contains((int) x, (int) y)) {
            return CLEAR_ICON_ID;
        }
        return INVALID_ID;
    }

    @Override
    protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        if (isClearIconShown()) {
            virtualViewIds.add(CLEAR_ICON_ID);
        }
    }

    @Override
    protected void onPopulateNodeForVirtualView(int virtualViewId, @NonNull AccessibilityNodeInfoCompat node) {
        node.setContentDescription("clear");
        node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
        // When the icon is hidden, the node gets a 1 by 1 rect at the top left corner.
        node.setBoundsInParent(isClearIconShown() ? clearIconBounds() : new Rect(0, 0, 1, 1));
    }

    @Override
    protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
        if (virtualViewId == CLEAR_ICON_ID && action == AccessibilityNodeInfoCompat.ACTION_CLICK) {
            if (listener != null) {
                listener.onClearClick();
            }
            // Returns true even without a listener, so the click counts as handled.
            return true;
        }
        return false;
    }
}
