package com.didi.sdk.data;

/** The user's location as the app provides it to the SDK modules. */
public interface UserLocationDataGenerator {
}
