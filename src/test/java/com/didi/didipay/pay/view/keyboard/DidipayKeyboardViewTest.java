/*
 * Checks that taps on the keyboard's digit cells and on its delete cell reach the click listener
 * in tap order. Digits arrive through onclick with their label and delete arrives through onBack.
 * Cells are found by walking the view tree rather than by id.
 */
package com.didi.didipay.pay.view.keyboard;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DidipayKeyboardViewTest {

    @Test
    public void tappedDigitsAndDeleteReachTheListener() {
        DidipayKeyboardView keyboard = new DidipayKeyboardView(RuntimeEnvironment.getApplication());
        final List<String> keys = new ArrayList<>();
        keyboard.setOnKeyboardClickListener(new DidipayKeyboardView.OnKeyboardClickListener() {
            @Override
            public void onclick(String value) {
                keys.add(value);
            }

            @Override
            public void onBack() {
                keys.add("del");
            }
        });

        // The 0 between two other digits shows that a zero label is found and passed on like any
        // other, and the expected list keeps the tap order.
        cellShowing(keyboard, "1").performClick();
        cellShowing(keyboard, "0").performClick();
        cellShowing(keyboard, "7").performClick();
        deleteCell(keyboard).performClick();

        assertEquals(List.of("1", "0", "7", "del"), keys);
    }

    /** The clickable cell holding the label. */
    private static View cellShowing(View view, String label) {
        // The label is a TextView inside the cell, so its parent is what gets clicked;
        // contentEquals compares the characters whatever CharSequence type the view holds.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = cellShowing(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing in this subtree shows the label, which makes the caller's performClick
        // throw a NullPointerException.
        return null;
    }

    /** The last cell of the last row. */
    private static View deleteCell(DidipayKeyboardView keyboard) {
        // Relies on layout only: the keyboard's first child holds the rows, and delete is the last
        // child of the last row.
        ViewGroup rows = (ViewGroup) keyboard.getChildAt(0);
        ViewGroup lastRow = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
        return lastRow.getChildAt(lastRow.getChildCount() - 1);
    }
}
