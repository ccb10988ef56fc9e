package com.didi.map.sdk.assistant.business;

/**
 * One prompt of the assistant: a text to speak, or a sound file (an asset path such as
 * "navi/voiceassist_quit.wav") to play, with its priority and the source that asks for it.
 */
public class VATtsText {

    public int priority;
    public String text;
    public String filePath;
    public String source;
    /** Play even while navigation speaks. */
    public boolean forcePlay;
    /** filePath names a file bundled with the app. */
    public boolean localFile;

    public VATtsText(int priority, String text, String filePath, String source) {
        this.priority = priority;
        this.text = text;
        this.filePath = filePath;
        this.source = source;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setForcePlay(boolean forcePlay) {
        this.forcePlay = forcePlay;
    }

    public void setLocalFile(boolean localFile) {
        this.localFile = localFile;
    }

    @Override
    public String toString() {
        return "VATtsText{text=" + text + ", filePath=" + filePath + "}";
    }
}
