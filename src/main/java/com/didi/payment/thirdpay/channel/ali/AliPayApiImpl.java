package com.didi.payment.thirdpay.channel.ali;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.didi.payment.thirdpay.openapi.IAliPayApi;

/** Alipay through its app: installed or not, and its bind page opened in it. */
public class AliPayApiImpl implements IAliPayApi {
    public static final String PACKAGE = "com.eg.android.AlipayGphone";

    private final Context context;

    public AliPayApiImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void startBind(Activity activity, String bindUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bindUrl));
        intent.setPackage(PACKAGE);
        activity.startActivity(intent);
    }
}
