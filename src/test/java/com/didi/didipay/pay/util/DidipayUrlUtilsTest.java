/*
 * Checks how url2Map splits a URL query into a map, including a bare flag and an empty pair.
 */
package com.didi.didipay.pay.util;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DidipayUrlUtilsTest {

    @Test
    public void url2MapReadsAQueryWithAFlagAndAnEmptyPair() {
        Map<String, Object> expected = new HashMap<>();
        expected.put("a", "1");
        expected.put("flag", "");
        expected.put("b", "x=y");
        // Expected: a bare name maps to "", the empty pair between "&&" is dropped, and a value
        // splits only at its first "=", so "b=x=y" gives "x=y".
        assertEquals(expected, DidipayUrlUtils.url2Map("https://pay.example/sign?a=1&flag&&b=x=y"));
    }
}
