package com.weltetor.didispeech.upload.model;

/** Server answer to an audio upload; err_no 0 means stored. */
public class UploadResponse {
    public int err_no;
    public String errmsg;

    @Override
    public String toString() {
        return "UploadResponse{err_no=" + err_no + ", errmsg=" + errmsg + "}";
    }
}
