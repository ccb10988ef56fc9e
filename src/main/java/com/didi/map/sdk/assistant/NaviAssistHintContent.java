package com.didi.map.sdk.assistant;

import android.text.TextUtils;

import com.didi.map.sdk.assistant.net.bubble.TextContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Keeps the tips the assistant service sent: the bubble tips, and the listening hints of each
 * page. A page whose hints have arrived counts as requested successfully.
 */
public class NaviAssistHintContent {

    public static final String DEFAULT_HINT = "请说出您要去的地方";

    public static NaviAssistHintContent instance;

    public List<TextContent> bubbleTexts;

    public final Map<String, List<String>> listeningTexts = new HashMap<>();

    public final Random random = new Random();

    public static synchronized NaviAssistHintContent getInstance() {
        if (instance == null) {
            instance = new NaviAssistHintContent();
        }
        return instance;
    }

    public void setBubbleTexts(List<TextContent> texts) {
        bubbleTexts = texts;
    }

    /**
     * One of the cached bubble tips, picked at random; null while none is cached.
     */
    public TextContent getBubbleText() {
        List<TextContent> texts = bubbleTexts;
        if (texts == null || texts.isEmpty()) {
            return null;
        }
        return texts.get(random.nextInt(texts.size()));
    }

    public synchronized void setListeningTexts(String page, List<String> texts) {
        if (page != null && texts != null) {
            listeningTexts.put(page, texts);
        }
    }

    /**
     * One of the page's listening hints, picked at random; "" while the page has none.
     */
    public synchronized String getListeningText(String page) {
        List<String> texts = listeningTexts.get(page);
        if (texts == null || texts.isEmpty()) {
            return "";
        }
        String text = texts.get(random.nextInt(texts.size()));
        return TextUtils.isEmpty(text) ? "" : text;
    }

    public synchronized boolean isLastRequestSuccess(String page) {
        return listeningTexts.containsKey(page);
    }

    public String getDefaultHint() {
        return DEFAULT_HINT;
    }
}
