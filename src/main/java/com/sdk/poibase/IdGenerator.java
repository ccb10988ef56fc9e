package com.sdk.poibase;

import java.util.UUID;

/** Makes the ids that tie a page's requests and tracking together (search session, station trace). */
public class IdGenerator {

    /** A new unique id; a non-null prefix is put in front of it. */
    public static String generateId(String prefix) {
        String id = UUID.randomUUID().toString().replace("-", "");
        return prefix == null ? id : prefix + id;
    }

    public static String generate(String prefix) {
        return generateId(prefix);
    }
}
