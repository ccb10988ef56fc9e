package com.sdk.address.address;

/**
 * A request to an address page or to the address service that lacks what it needs.
 */
public class AddressException extends Exception {

    public AddressException(String message) {
        super(message);
    }
}
