package com.didi.beatles.im.access.style.custom.msgcard;

import com.didi.beatles.im.access.style.custom.IMCustomView;

/**
 * A business's own look for a message card.
 */
public abstract class IMMsgCardCusView extends IMCustomView {
}
