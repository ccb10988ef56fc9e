package com.didi.map.sdk.assistant.net.asr;

import java.util.List;

/**
 * A recognition result as the speech client hands it on: the n-best texts, the recogniser's own
 * understanding (backend) and the session id.
 */
public class ASRResult {

    public Content content;

    public AsrParam asr_param;

    public static class Content {
        public List<String> nbest;
        public String backend;
    }

    public static class AsrParam {
        public String sid;
    }
}
