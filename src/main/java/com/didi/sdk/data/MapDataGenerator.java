package com.didi.sdk.data;

/** Data the app provides to the SDK modules, found with {@link DataLoadUtil#loadGenerator(Class)}. */
public interface MapDataGenerator {
    String getMapType(android.content.Context context);
}
