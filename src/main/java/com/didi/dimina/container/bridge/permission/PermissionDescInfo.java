package com.didi.dimina.container.bridge.permission;

/**
 * Why a permission is asked for: the title and text shown next to the system request.
 */
public class PermissionDescInfo {
    public final String title;
    public final String desc;

    public PermissionDescInfo(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }
}
