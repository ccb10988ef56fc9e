package com.didi.beatles.im.access.style.customRes.chatpageRes;

/**
 * A business's background for the message list.
 */
public interface IBaseCusMessagePageBgSkin {
    /** The colour resource of the list background, or null for the chat's own. */
    Integer getRecyclerViewBgColorRes();
}
