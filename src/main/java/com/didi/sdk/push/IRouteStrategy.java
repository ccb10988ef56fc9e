/*
 * Strategy that chooses one string from a candidate list.
 */
package com.didi.sdk.push;

import java.util.List;

public interface IRouteStrategy {
    String select(List<String> list);
}
