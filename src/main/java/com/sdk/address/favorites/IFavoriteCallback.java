/*
 * Reports the result of a favorite operation: success carries the poi id, and failure carries an
 * error number and an optional message.
 */
package com.sdk.address.favorites;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IFavoriteCallback {
    final class DefaultImpls {
        public static void onError(@NotNull IFavoriteCallback callback, int errno, @Nullable String message) {
        }
    }

    void onSuccess(@NotNull String poiId);

    void onError(int errno, @Nullable String message);
}
