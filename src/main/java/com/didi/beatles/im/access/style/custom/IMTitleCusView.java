package com.didi.beatles.im.access.style.custom;

/**
 * A business's own title bar for the chat page.
 */
public abstract class IMTitleCusView extends IMCustomView {
}
