// Stands in for the share SDK's app-key registry: reads a platform's app id from the app's
// manifest meta-data "share_app_key_<platform name lower-case>"; null when there is none.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import java.util.Locale;

public class AppKeyManager {
    private static final AppKeyManager MANAGER = new AppKeyManager();

    public static AppKeyManager getManager() {
        return MANAGER;
    }

    public String getKey(Context context, Enum<?> platform) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            return info.metaData.getString("share_app_key_" + platform.name().toLowerCase(Locale.ROOT));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
