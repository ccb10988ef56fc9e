package com.didi.sdk.keyreport.permission;

/**
 * The kinds of device permission that the key-report code refers to.
 */
public enum Permisssion {

    LOCTION, CAMERA, CONTACT, EXTERNAL_STORAGE, RECORD_AUDIO
}
