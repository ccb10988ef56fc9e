package com.didi.express.ps_foundation.fusionbridge;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages one web container showed (url and title, in order), and whether the login token was
 * written into its url.
 */
public class FusionUrlRecorder {

    /** One finished page. */
    public static final class Entry {
        public final String url;
        public final String title;

        Entry(String url, String title) {
            this.url = url;
            this.title = title;
        }
    }

    private Context context;
    private final List<Entry> entries = new ArrayList<>();
    private boolean tokenAppended;

    public FusionUrlRecorder(Context context) {
        this.context = context;
    }

    public void markTokenAppended() {
        tokenAppended = true;
    }

    /** Records a finished page; reloading the page last recorded adds nothing. */
    public void record(String url, String title) {
        if (url == null) {
            return;
        }
        if (!entries.isEmpty() && url.equals(entries.get(entries.size() - 1).url)) {
            return;
        }
        entries.add(new Entry(url, title));
    }

    public void release() {
        entries.clear();
        context = null;
    }
}
