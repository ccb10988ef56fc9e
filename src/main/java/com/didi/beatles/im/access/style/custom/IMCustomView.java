package com.didi.beatles.im.access.style.custom;

/**
 * A part of the chat's look a business provides itself.
 */
public abstract class IMCustomView {
}
