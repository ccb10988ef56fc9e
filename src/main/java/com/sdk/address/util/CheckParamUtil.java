/*
 * Validates address-selection parameters and decides whether the traffic report entry is shown.
 * checkAddressParam reports the first failing check as a numeric code. The two shouldDisplay
 * methods apply the same chain: the display flag, the global-request flag and the excluded product
 * list. The poi-select variant adds a null guard and a transnational check.
 */
package com.sdk.address.util;

import androidx.annotation.Nullable;

import com.sdk.address.address.AddressParamCheckInfo;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiSelectParam;

import java.util.Arrays;
import java.util.List;

public class CheckParamUtil {

    /**
     * Product ids for which the traffic report entry is not shown.
     */
    public static final List<String> excludedProductIds = Arrays.asList("362", "310", "272");

    /**
     * Checks run in order and only the first failure is reported: a null param gives 2, a missing
     * currentAddress gives 5, a missing targetAddress gives 8, and 1 otherwise. For example, with
     * both addresses null the result is 5.
     */
    public static AddressParamCheckInfo checkAddressParam(AddressParam addressParam) {

        if (addressParam == null) {
            return new AddressParamCheckInfo(2);
        } else if (addressParam.currentAddress == null) {
            return new AddressParamCheckInfo(5);
        } else if (addressParam.targetAddress == null) {
            return new AddressParamCheckInfo(8);
        }

        return new AddressParamCheckInfo(1);
    }

    /**
     * param is read without a null check, so it must not be null. productid goes through
     * String.valueOf, so a productid of 310 matches the entry "310".
     */
    public static boolean shouldDisplayTrafficReport(AddressParam param) {
        if (!param.isDisplayTrafficReport) {
            return false;
        }
        if (param.isGlobalRequest) {
            return false;
        }
        if (excludedProductIds.contains(String.valueOf(param.productid))) {
            return false;
        }
        return true;
    }

    /**
     * Unlike shouldDisplayTrafficReport, it accepts null and returns false for it. It also returns
     * false for transnational requests.
     */
    public static boolean shouldDisplayTrafficReportForPoiSelect(@Nullable PoiSelectParam<?, ?> param) {
        if (param == null) {
            return false;
        }
        if (!param.isDisplayTrafficReport) {
            return false;
        }
        if (param.isGlobalRequest) {
            return false;
        }
        if (excludedProductIds.contains(String.valueOf(param.productid))) {
            return false;
        }
        return !param.is_transnational;
    }

}
