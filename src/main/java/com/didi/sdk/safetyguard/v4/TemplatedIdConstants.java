/*
 * Maps each kind of template node to a fixed integer id and exposes it through static getters, so
 * other code can compare a node's templateId against them. The fields are written only in the
 * static initializer and have no setters, so every getter returns the same number for the life of
 * the process. For example, getButtonTemplateID returns 12, the id that generateButton puts on its
 * default buttons. The private constructor and the single INSTANCE leave no other way to create
 * the object.
 */
package com.didi.sdk.safetyguard.v4;

import kotlin.jvm.JvmStatic;

public final class TemplatedIdConstants {
    /**
     * Assigned inside the static block; the constructor does nothing, so its place among the field
     * assignments has no effect on the values.
     */
    public static final TemplatedIdConstants INSTANCE;
    private static int buttonListTemplateID;
    private static int buttonTemplateID;
    private static int driverSafetyCardTemplateID;
    private static int headBannerTemplatedID;
    private static int normalBannerTemplatedID;
    private static int safetyColumnBannerTemplatedID;
    private static int safetyColumnParentTemplatedID;
    private static int safetyColumnTemplatedID;
    private static int safetyFooterTemplatedID;
    private static int safetyOutBannerTemplatedId;
    private static int safetyToolAndSafetyColumnSubNodeTemplateID;
    private static int safetyToolChildTemplateID;
    private static int safetyToolParentTemplateID;
    private static int smallestCheckNodeTemplateID;
    private static int specialBannerTemplateID;

    private TemplatedIdConstants() {
    }

    @JvmStatic
    public static final int getButtonListTemplateID() {
        return buttonListTemplateID;
    }

    @JvmStatic
    public static final int getButtonTemplateID() {
        return buttonTemplateID;
    }

    @JvmStatic
    public static final int getDriverSafetyCardTemplateID() {
        return driverSafetyCardTemplateID;
    }

    @JvmStatic
    public static final int getHeadBannerTemplatedID() {
        return headBannerTemplatedID;
    }

    @JvmStatic
    public static final int getNormalBannerTemplatedID() {
        return normalBannerTemplatedID;
    }

    @JvmStatic
    public static final int getSafetyColumnBannerTemplatedID() {
        return safetyColumnBannerTemplatedID;
    }

    @JvmStatic
    public static final int getSafetyColumnParentTemplatedID() {
        return safetyColumnParentTemplatedID;
    }

    @JvmStatic
    public static final int getSafetyColumnTemplatedID() {
        return safetyColumnTemplatedID;
    }

    @JvmStatic
    public static final int getSafetyFooterTemplatedID() {
        return safetyFooterTemplatedID;
    }

    @JvmStatic
    public static final int getSafetyOutBannerTemplatedId() {
        return safetyOutBannerTemplatedId;
    }

    @JvmStatic
    public static final int getSafetyToolAndSafetyColumnSubNodeTemplateID() {
        return safetyToolAndSafetyColumnSubNodeTemplateID;
    }

    @JvmStatic
    public static final int getSafetyToolChildTemplateID() {
        return safetyToolChildTemplateID;
    }

    @JvmStatic
    public static final int getSafetyToolParentTemplateID() {
        return safetyToolParentTemplateID;
    }

    @JvmStatic
    public static final int getSmallestCheckNodeTemplateID() {
        return smallestCheckNodeTemplateID;
    }

    @JvmStatic
    public static final int getSpecialBannerTemplateID() {
        return specialBannerTemplateID;
    }

    static {
        // The ids set here are 1, 2, 3, 4, 6, 9 through 17, and -1; no two fields share a value.
        buttonListTemplateID = 11;
        buttonTemplateID = 12;
        driverSafetyCardTemplateID = 9;
        headBannerTemplatedID = 1;
        normalBannerTemplatedID = 4;
        safetyColumnBannerTemplatedID = 10;
        safetyColumnParentTemplatedID = 14;
        safetyColumnTemplatedID = 17;
        // The footer id is -1, outside the positive range of the other ids, so it cannot equal any
        // of them.
        safetyFooterTemplatedID = -1;
        safetyOutBannerTemplatedId = 15;
        safetyToolAndSafetyColumnSubNodeTemplateID = 2;
        safetyToolChildTemplateID = 16;
        safetyToolParentTemplateID = 3;
        smallestCheckNodeTemplateID = 6;
        specialBannerTemplateID = 13;
        INSTANCE = new TemplatedIdConstants();
        // This second round writes every field again and runs last, so its numbers are what the
        // getters return. An id changed only in the first round would have no effect; change both
        // rounds together.
        headBannerTemplatedID = 1;
        safetyToolAndSafetyColumnSubNodeTemplateID = 2;
        safetyToolParentTemplateID = 3;
        normalBannerTemplatedID = 4;
        smallestCheckNodeTemplateID = 6;
        driverSafetyCardTemplateID = 9;
        safetyColumnBannerTemplatedID = 10;
        buttonListTemplateID = 11;
        buttonTemplateID = 12;
        specialBannerTemplateID = 13;
        safetyColumnParentTemplatedID = 14;
        safetyOutBannerTemplatedId = 15;
        safetyToolChildTemplateID = 16;
        safetyColumnTemplatedID = 17;
        safetyFooterTemplatedID = -1;
    }
}
