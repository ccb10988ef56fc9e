/*
 * Declares an empty public class in the api package, with no members.
 */
package com.didi.sdk.numsecurity.api;

public class NumSecurityFactory {
}
