/*
 * Reads the JSON rule list once, when the rule is created, and returns an ICardBinRule whose three
 * answers each re-run the same longest-prefix match on the card number with whitespace removed.
 * With no rules, or none matching, the answers fall back to type 0, the number's own length and
 * ACTION_NONE.
 */
package com.didi.payment.creditcard.base.binrule;

import android.content.Context;
import android.text.TextUtils;

import com.didi.payment.base.utils.ApolloUtil;
import com.didi.payment.creditcard.base.utils.PaymentTextUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the BIN rule of the add-card form from the toggle the server names: its experiment
 * parameter "rules" is a JSON list of {"bin", "card_type", "digit_count", "action"}; the longest
 * matching bin wins. Without rules every card is of unknown type and needs no choice.
 */
public final class CardBinRuleFactory {

    private CardBinRuleFactory() {
    }

    public static ICardBinRule createRule(Context context, String apolloName) {
        List<JSONObject> rules = new ArrayList<>();
        if (!TextUtils.isEmpty(apolloName)) {
            try {
                // If an entry is not an object, reading stops there and the rules read before it
                // stay.
                JSONArray array = new JSONArray(ApolloUtil.getApolloExperimentParam(apolloName, "rules", "[]"));
                for (int i = 0; i < array.length(); i++) {
                    rules.add(array.getJSONObject(i));
                }
            } catch (Exception ignore) {
            }
        }
        return new ICardBinRule() {
            private JSONObject match(String cardNo) {
                String number = PaymentTextUtil.replaceAllSpace(cardNo);
                JSONObject best = null;
                for (JSONObject rule : rules) {
                    String bin = rule.optString("bin");
                    // A longer bin replaces a shorter match: with bins "4" and "45", the number
                    // "4512..." picks "45". On equal length the earlier rule stays.
                    if (number != null && !bin.isEmpty() && number.startsWith(bin)
                            && (best == null || bin.length() > best.optString("bin").length())) {
                        best = rule;
                    }
                }
                return best;
            }

            @Override
            public int getCardType(String cardNo) {
                JSONObject rule = match(cardNo);
                return rule == null ? 0 : rule.optInt("card_type");
            }

            @Override
            public int getDigitCount(String cardNo) {
                JSONObject rule = match(cardNo);
                String number = PaymentTextUtil.replaceAllSpace(cardNo);
                // Without a matching rule that sets digit_count, the count is the digits typed so
                // far, so "1234 56" yields 6.
                return rule != null && rule.has("digit_count") ? rule.optInt("digit_count")
                        : number == null ? 0 : number.length();
            }

            @Override
            public int getBinAction(String cardNo) {
                JSONObject rule = match(cardNo);
                return rule == null ? ACTION_NONE : rule.optInt("action", ACTION_NONE);
            }
        };
    }
}
