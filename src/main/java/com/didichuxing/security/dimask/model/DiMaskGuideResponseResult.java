package com.didichuxing.security.dimask.model;

/**
 * The mask-check guide answer: whether to show the guide page, and the texts and sample picture of
 * the guide and detect pages.
 */
public class DiMaskGuideResponseResult {
    public boolean showGuidePage;
    public GuidePage guidePage;
    public DetectPage detectPage;

    public static class GuidePage {
        public String title;
        public String text;
        public String notice;
        public String samplePicUrl;
    }

    public static class DetectPage {
        public String title;
        public String text;
    }
}
