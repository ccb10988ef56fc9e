package com.sdk.address.address;

/**
 * The outcome of checking an address request: 1 when it is complete, otherwise the code of the
 * first part that is missing (2 the request, 5 the current place, 8 the target place).
 */
public class AddressParamCheckInfo {

    public final int code;

    public AddressParamCheckInfo(int code) {
        this.code = code;
    }

    public boolean isValid() {
        return code == 1;
    }
}
