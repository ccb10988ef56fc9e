/*
 * Callback that receives a PushOption and returns the option to use.
 */
package com.didi.sdk.push;

public interface IPushOptionCallback {

    PushOption getOption(PushOption pushOption);
}
