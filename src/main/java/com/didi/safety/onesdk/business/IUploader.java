package com.didi.safety.onesdk.business;

/** Uploads what a detect page collected (the compare request of the business). */
public interface IUploader {

    void upload(int pageType);
}
