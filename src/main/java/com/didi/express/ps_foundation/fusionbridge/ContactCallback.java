/*
 * Result callback for a contact lookup: a name with its numbers, or a failure message.
 */
package com.didi.express.ps_foundation.fusionbridge;

import java.util.List;

public interface ContactCallback {
     void onSuccess(String name, List<String> numbers);
     void onFail(String message);
}
