/*
 * A DoKit tool entry, shown with the launcher icon and the test_privacy_env label in category 0,
 * that opens TestPrivacyActivity when tapped and needs no setup at app init.
 */
package com.didi.express.ps_foundation.dokit;

import android.content.Context;

import com.didi.express.ps_foundation.R;
import com.didichuxing.doraemonkit.kit.AbstractKit;

public class TestPrivacyKit extends AbstractKit {
    @Override
    public int getIcon() {
        return R.drawable.ic_launcher;
    }

    @Override
    public int getName() {
        return R.string.test_privacy_env;
    }

    @Override
    public int getCategory() {
        return 0;
    }

    @Override
    public void onAppInit(Context context) {

    }

    @Override
    public void onClick(Context context) {
        TestPrivacyActivity.Companion.start(context);
    }
}
