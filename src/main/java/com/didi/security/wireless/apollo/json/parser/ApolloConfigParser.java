/*
 * Contract pairing parsing of raw config text with a fallback default value.
 */
package com.didi.security.wireless.apollo.json.parser;

public interface ApolloConfigParser<T> {

    T parse(String content);

    T getDefault();
}
