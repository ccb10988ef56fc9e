/*
 * Fetches a string from ApolloUtils by namespace and key and turns it into a typed value through
 * the given parser. It falls back to the parser's default when the string is null, blank or fails
 * to parse, and a null parser yields null.
 */
package com.didi.security.wireless.apollo.json.parser;

import com.didi.security.LogUtils;
import com.didi.security.utils.ApolloUtils;

public final class ApolloConfigLoader {

    public static <T> T loadConfig(String namespace,
                                   String key,
                                   ApolloConfigParser<T> parser) {
        if (parser == null) {
            return null;
        }

        String content = ApolloUtils.getApolloString(namespace, key, null);

        if (content == null || content.trim().isEmpty()) {
            return parser.getDefault();
        }

        try {
            return parser.parse(content);
        } catch (Throwable e) {
            LogUtils.logError("loadByParser error, namespace=" + namespace
                    + ", key=" + key
                    + ", msg=" + e.getMessage());
            return parser.getDefault();
        }
    }
}
