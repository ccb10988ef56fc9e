package com.didi.sdk.audiorecorder.model;

/**
 * The upload server's answer: errno 0 means the audio file was accepted.
 */
public class UploadResponse {
    public int errno;
    public String errmsg;
}
