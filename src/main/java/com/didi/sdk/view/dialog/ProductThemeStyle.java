/*
 * Plain holder of a product's theme values, read through getters. The int fields start at 0, the
 * "not set" value. The title bar style is created together with the object, while the toast style
 * stays null until assigned.
 */
package com.didi.sdk.view.dialog;

/**
 * Theme values of a product. A colour or resource of 0 means "not set": views keep the value of
 * their own layout. A null toast style means the default toast layout.
 */
public class ProductThemeStyle {

    private int productBasicColor;
    private int commonSwitchSelector;
    /**
     * Final and created up front, so getTitleBarStyle never returns null, unlike getToastStyle.
     */
    private final TitleBarStyle titleBarStyle = new TitleBarStyle();
    private ToastStyle toastStyle;

    public int getProductBasicColor() {
        return productBasicColor;
    }

    public int getCommonSwitchSelector() {
        return commonSwitchSelector;
    }

    public TitleBarStyle getTitleBarStyle() {
        return titleBarStyle;
    }

    public ToastStyle getToastStyle() {
        return toastStyle;
    }

    public static class TitleBarStyle {
        /**
         * Both values start at 0, so a title bar keeps its layout's colours until they are
         * assigned.
         */
        private int commonTitleBarTextSelecter;
        private int titleColor;

        public int getCommonTitleBarTextSelecter() {
            return commonTitleBarTextSelecter;
        }

        public int getTitleColor() {
            return titleColor;
        }
    }

    /**
     * Immutable toast placement: layout resource, gravity and x/y offsets, all fixed at
     * construction.
     */
    public static class ToastStyle {
        private final int layout;
        private final int gravity;
        private final int xOffset;
        private final int yOffset;

        public ToastStyle(int layout, int gravity, int xOffset, int yOffset) {
            this.layout = layout;
            this.gravity = gravity;
            this.xOffset = xOffset;
            this.yOffset = yOffset;
        }

        public int getLayout() {
            return layout;
        }

        public int getGravity() {
            return gravity;
        }

        public int getxOffset() {
            return xOffset;
        }

        public int getyOffset() {
            return yOffset;
        }
    }
}
