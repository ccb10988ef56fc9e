/*
 * Checks DensityUtils' two dp-to-px conversions at xhdpi, a density of 2.0, where 10.3 dp is 20.6
 * px: dp2px rounds this to 21, and dp2pxByTypedValue truncates it to 20.
 */
package com.garvilix.ui.titlebar.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class DensityUtilsTest {
    @Test
    public void dpToPxRoundsWhileTypedValueTruncates() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(21, DensityUtils.dp2px(context, 10.3f));
        assertEquals(20, DensityUtils.dp2pxByTypedValue(context, 10.3f));
    }
}
