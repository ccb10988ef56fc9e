package com.didi.sdk.data;

/** Data the app provides to the SDK modules, found with {@link DataLoadUtil#loadGenerator(Class)}. */
public interface AppDataGenerator {
    String getVersionCode();
    String getVersion();
    String getChannelID();
    String getLang();
}
