/*
 * Checks that getCardData builds exactly one row per listed card when the pay info carries no bind
 * card info.
 */
package com.didi.didipay.pay.view;

import static org.junit.Assert.assertEquals;

import com.didi.didipay.pay.model.DidipayCardInfo;
import com.didi.didipay.pay.model.DidipayCardItem;
import com.didi.didipay.pay.model.DidipayGetPayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DidipayCardListViewTest {

    @Test
    public void noBindCardInfoGivesNoBlankRow() {
        // The card sets only display_type "1" and card_id; no bind card info is added to the pay
        // info.
        DidipayCardInfo card = new DidipayCardInfo();
        card.display_type = "1";
        card.card_id = "c1";
        DidipayGetPayInfo info = new DidipayGetPayInfo();
        info.bank_card_list = new ArrayList<>();
        info.bank_card_list.add(card);

        List<DidipayCardItem> rows = new DidipayCardListView(RuntimeEnvironment.getApplication()).getCardData(info);

        // One row for the one card, with its id, shows no blank row was added for the missing bind
        // card info.
        assertEquals(1, rows.size());
        assertEquals("c1", rows.get(0).card_id);
    }
}
