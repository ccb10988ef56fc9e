package com.sdk.poibase;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The product categories (business types) that the user has confirmed on the order check page.
 * The departure pin asks it whether a page opened from the check page counts as a confirm-page
 * entrance. The tree has no code that records a confirmation, so the set stays empty and the
 * answer is false.
 */
public class ConfirmedProductCategory {

    private static final ConfirmedProductCategory INSTANCE = new ConfirmedProductCategory();

    private final Set<String> categories = Collections.synchronizedSet(new HashSet<String>());

    public static ConfirmedProductCategory getInstance() {
        return INSTANCE;
    }

    public boolean isConfirmedCategory(String businessType) {
        return businessType != null && categories.contains(businessType);
    }
}
