package com.didichuxing.security.dimask.model;

/**
 * The mask-check verify answer: its status and the result page's texts.
 */
public class DiMaskCompareResult {
    public int status;
    public ResultPage resultPage;

    public static class ResultPage {
        public String title;
        public String text;
    }
}
