/*
 * Checks that translateAmount turns an amount in yuan, with its unit sign, into fen with two
 * decimals.
 */
package com.didi.didipay.pay.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DidipayMoneyTextUtilTest {

    @Test
    public void translateAmountGivesFenWithTwoDecimals() {
        // 12.5 yuan times 100 gives 1250 fen, written with two decimals as "1250.00".
        assertEquals("1250.00", DidipayMoneyTextUtil.translateAmount("12.5元"));
    }
}
