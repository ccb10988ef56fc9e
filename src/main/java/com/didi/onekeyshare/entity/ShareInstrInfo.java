package com.didi.onekeyshare.entity;

import java.io.Serializable;

/** A hint line shown above the share panel. */
public class ShareInstrInfo implements Serializable {
    public String title;
    public String content;
}
