/*
 * Holds a reverse geocoding answer: an error number, -1 until it is set, and a list of addresses,
 * each with an id, a display name and an address. Both classes give a readable toString.
 */
package com.didi.sdk.keyreport.unity;

import java.util.ArrayList;

/** Reverse geocoding answer: the places at a position, nearest first. */
public class ReverseResult {
    public int errno = -1;
    public ArrayList<Address> result;

    public static class Address {
        public String uid;
        public String displayName;
        public String address;

        @Override
        public String toString() {
            return "Address{uid='" + uid + "', displayName='" + displayName + "', address='" + address + "'}";
        }
    }

    @Override
    public String toString() {
        return "ReverseResult{errno=" + errno + ", result=" + result + '}';
    }
}
