/*
 * Reads a list of refused card-number prefixes once, when the object is built, from the toggle
 * named by apolloName, and tells whether a card number starts with any of them.
 */
package com.didi.payment.creditcard.base.binrule;

import android.content.Context;
import android.text.TextUtils;

import com.didi.payment.base.utils.ApolloUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Card-number prefixes the product refuses, from the experiment parameter "bins" (comma
 * separated) of the toggle the server names.
 */
public class BlackCardRule {
    private final List<String> bins = new ArrayList<>();

    public BlackCardRule(Context context, String apolloName) {
        if (!TextUtils.isEmpty(apolloName)) {
            // Entries are trimmed and blanks are dropped, so "12, ,34" yields "12" and "34"; an
            // empty toggle name leaves the list empty.
            for (String bin : ApolloUtil.getApolloExperimentParam(apolloName, "bins", "").split(",")) {
                if (!bin.trim().isEmpty()) {
                    bins.add(bin.trim());
                }
            }
        }
    }

    /**
     * Matches against the raw number, so spaces in the input can stop a prefix from matching; an
     * empty number is never refused.
     */
    public boolean isBlackCard(String cardNo) {
        if (TextUtils.isEmpty(cardNo)) {
            return false;
        }
        for (String bin : bins) {
            if (cardNo.startsWith(bin)) {
                return true;
            }
        }
        return false;
    }
}
