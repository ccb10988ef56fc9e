/*
 * Common fields of each request body, filled once in the constructor from app config, the login
 * store and the default locale; Gson writes them under the annotated keys.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.store.LoginStore;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** Fields every passport request carries. */
public class BaseParam implements Serializable {
    @SerializedName("appid")
    protected int appId;
    protected int role;
    protected int scene;
    @SerializedName("country_id")
    protected int countryId;
    protected String lang;

    public BaseParam(Context context, int scene) {
        this.scene = scene;
        this.role = 1;
        this.appId = LoginPreferredConfig.getAppId();
        // Taken when the object is built, so a country picked afterwards needs a new param.
        this.countryId = LoginStore.getInstance().getCountryId();
        this.lang = java.util.Locale.getDefault().toLanguageTag();
    }

    public int getScene() { return scene; }
}
