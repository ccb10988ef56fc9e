package com.didi.sdk.keyreport.tools;

import java.util.UUID;

/** Makes the id that ties a report's start event to its page; a given prefix is put in front. */
public class KeyReportIdGenerator {
    public static String generate(String prefix) {
        String id = UUID.randomUUID().toString().replace("-", "");
        return prefix == null ? id : prefix + id;
    }
}
