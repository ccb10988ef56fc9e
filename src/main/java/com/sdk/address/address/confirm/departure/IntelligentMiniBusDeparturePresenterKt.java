/*
 * Holds the TAG constant naming the intelligent minibus departure presenter.
 */
package com.sdk.address.address.confirm.departure;

import org.jetbrains.annotations.NotNull;

public final class IntelligentMiniBusDeparturePresenterKt {
    @NotNull
    public static final String TAG = "IntelligentMiniBusDeparturePresenter";
}
