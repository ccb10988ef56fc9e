package com.didi.sdk.app.delegate;

import android.app.Application;

/**
 * A business module's part in the application's onCreate. menuID is the business key it was
 * registered under.
 */
public abstract class ApplicationDelegate {

    private String menuID;

    public abstract void onCreate(Application application);

    public String getMenuID() {
        return menuID;
    }

    public void setMenuID(String menuID) {
        this.menuID = menuID;
    }
}
