/*
 * Builds one page event named pub_map_selfdriving_page_ex. The page id, previous page id,
 * duration, a fixed caller id and the hash code are added first, then each extra attribute, and
 * the event is tracked once.
 */
package com.didi.nav.driving.sdk.base.utils;

import java.util.Map;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class DrivingOmega {
    public static final void reportPageEvent(@Nullable String hashCode, @Nullable String pageId, @Nullable String lastPageId, long duration, @Nullable Map<String, ? extends Object> attributes) {
        OmegaBuilder builder = OmegaBuilder.Companion.create("pub_map_selfdriving_page_ex");

        builder.addAttribute("pub_page_id", pageId)
                .addAttribute("last_page_id", lastPageId)
                .addAttribute("pub_page_duration", duration)
                .addAttribute("pub_caller_id", "dolphin")
                .addAttribute("hash_code", hashCode);

        if(attributes != null && !attributes.isEmpty()) {
            for (Map.Entry<String, ? extends Object> entry : attributes.entrySet()) {
                String key = entry.getKey();
                Object matched = entry.getValue();
                // Entries with a null, empty or whitespace-only key are skipped; values, including
                // null, are passed through as they are.
                if(key != null && !StringsKt.isBlank(key)) {
                    builder.addAttribute(key, matched);
                }
            }
        }

        builder.track();
    }
}
