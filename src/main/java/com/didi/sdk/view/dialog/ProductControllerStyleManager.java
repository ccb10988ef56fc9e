package com.didi.sdk.view.dialog;

/**
 * Holds the product theme style that shared views read their colours and selectors from.
 */
public class ProductControllerStyleManager {

    private static final ProductControllerStyleManager INSTANCE = new ProductControllerStyleManager();

    private final ProductThemeStyle mProductThemeStyle = new ProductThemeStyle();

    private ProductControllerStyleManager() {
    }

    public static ProductControllerStyleManager getInstance() {
        return INSTANCE;
    }

    public ProductThemeStyle getProductThemeStyle() {
        return mProductThemeStyle;
    }
}
