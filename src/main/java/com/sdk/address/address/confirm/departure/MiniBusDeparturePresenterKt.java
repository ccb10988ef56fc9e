/*
 * Holds the TAG constant naming the minibus departure presenter.
 */
package com.sdk.address.address.confirm.departure;

import org.jetbrains.annotations.NotNull;

public final class MiniBusDeparturePresenterKt {
    @NotNull
    public static final String TAG = "MiniBusDeparturePresenter";
}
