/*
 * Checks `BottomPopupDialog` with a subclass whose content is a popup title bar with one title and
 * a confirm action. The dialog is shown through the activity's fragment manager, and the main
 * looper is idled so the fragment transaction commits. The test then checks the dialog's tag, the
 * title text and the visible confirm button. Clicking confirm runs the subclass callback, and
 * clicking close removes the fragment.
 */
package com.didi.sdk.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.titlebar.CommonPopupTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomPopupDialogTest {

    public static class TitleDialog extends BottomPopupDialog {
        /**
         * Package-private, so the test can read how many times the confirm action ran.
         */
        int confirmed;

        @Override
        public View getContentView(LayoutInflater inflater, ViewGroup container) {
            CommonPopupTitleBar bar = new CommonPopupTitleBar(inflater.getContext());
            bar.setTitle("Departure time");
            // A click on `tv_confirm` reaches this listener; the test checks it by reading the
            // count.
            bar.setRight(v -> confirmed++);
            return bar;
        }
    }

    @Test
    public void showsTitleAndButtonsAndRunsTheCallback() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TitleDialog dialog = new TitleDialog();
        // No tag is passed; the next assertions show the dialog uses its own fixed tag instead.
        dialog.show(activity.getSupportFragmentManager(), null);
        // `show` commits its transaction asynchronously, so idling the main looper runs it before
        // the dialog is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.getDialog().isShowing());
        assertEquals("__bottom_popup_DialogFragment", dialog.getTag());
        View root = dialog.requireView();
        TextView title = root.findViewById(R.id.tv_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Departure time", title.getText().toString());
        TextView confirm = root.findViewById(R.id.tv_confirm);
        assertEquals(View.VISIBLE, confirm.getVisibility());

        confirm.performClick();
        assertEquals(1, dialog.confirmed);

        root.findViewById(R.id.btn_close).performClick();
        // Dismissal also goes through the looper, so `isAdded` is only false after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
