package com.didi.drouter.loader.paytest;

import android.app.Activity;
import android.net.Uri;

import com.didi.drouter.store.MetaLoader;
import com.didi.drouter.store.RouterMeta;
import com.didi.drouter.utils.TextUtils;

import java.util.Map;

/**
 * Route table of the test module "paytest": the cashier dispatch route leads to a plain Activity.
 */
public class RouterLoader extends MetaLoader {

    public static final String DISPATCH = "/cashier/universalpay/dispatch";

    public static class CashierActivity extends Activity {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void load(Map map) {
        map.put(TextUtils.normalizeUri(Uri.parse(DISPATCH)).toString(),
                RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter("", "", DISPATCH,
                        CashierActivity.class, null, null, 0, 0, false));
    }
}
