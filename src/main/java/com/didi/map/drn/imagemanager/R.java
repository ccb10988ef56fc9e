package com.didi.map.drn.imagemanager;

public final class R {
    public static final class drawable{
        public static int drn_image_default_transport = 0x7f0804b2;
    }
}
