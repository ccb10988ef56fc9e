/*
 * Interface exposing a namespace string and a map of AB-test values.
 */
package com.didi.sdk.apollo;

import java.util.Map;

public interface ApolloDataGenerator {
  String  getNameSpace();
  Map<String, String> getABTest();
}
