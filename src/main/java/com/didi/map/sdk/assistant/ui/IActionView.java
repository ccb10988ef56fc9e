package com.didi.map.sdk.assistant.ui;

/**
 * A view that sends phrases to the assistant.
 */
public interface IActionView {
}
