/*
 * Decides once per process whether the system chooser wrapping an image pick intent resolves to an
 * activity whose class name contains "ChooserActivityForCts". The answer is cached in a static
 * Boolean, so later calls skip the PackageManager query, and any failure or unresolved intent
 * caches false.
 */
package com.didi.safety.onesdk.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

/**
 * 相册检测
 */
public class AlbumCheckUtil {
    /**
     * Null until the first canPickAlbum call finishes. It is volatile so other threads see the
     * stored value, though two threads may both compute it on first use.
     */
    public volatile static Boolean cachedResult;


    public static boolean canPickAlbum(final Activity activity) {
        if (cachedResult == null) {
            try {
                final String CHOOSER_ACTIVITY_FOR_CTS_NAME = "ChooserActivityForCts";
                Intent intent = new Intent(Intent.ACTION_CHOOSER);
                intent.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
                intent.putExtra(Intent.EXTRA_TITLE, "");

                PackageManager manager = activity.getPackageManager();
                // The chooser intent itself is resolved, not the inner pick intent. Only the name
                // of the resolved activity is inspected.
                ResolveInfo info = manager.resolveActivity(intent, 0);
                if (info != null && info.activityInfo != null) {
                    String activityInfoName = info.activityInfo.name;
                    cachedResult = activityInfoName != null && activityInfoName.contains(CHOOSER_ACTIVITY_FOR_CTS_NAME);
                } else {
                    cachedResult = Boolean.FALSE;
                }
            } catch (Throwable e) {
                cachedResult = Boolean.FALSE;
            }

        }
        // The unboxing cannot hit null here, because every branch above stores a non-null value.
        return cachedResult;

    }


}
