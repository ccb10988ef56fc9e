/*
 * Contract that fills a holder from an int type code and optional data.
 */
package com.sdk.address.address.bottom.holder;

import org.jetbrains.annotations.Nullable;

public interface IHolderInflater {

    void inflate(int type, @Nullable Object data);
}
