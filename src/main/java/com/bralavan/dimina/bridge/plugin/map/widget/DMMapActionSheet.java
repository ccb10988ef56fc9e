/*
 * Bottom sheet that shows the destination name and builds a deep-link URL from the latitude,
 * longitude, destination and referer read out of options. Each app button checks
 * PackageUtil.canOpenUrl, then either starts an ACTION_VIEW intent and reports success or shows a
 * toast and reports failure. It then closes the sheet after clearing the dismiss listener, so a
 * choice never also reports a cancel. The callback gets one result for each time the sheet closes.
 */
package com.bralavan.dimina.bridge.plugin.map.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.secondparty.util.PackageUtil;
import com.didi.dimina.container.util.CallBackUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.bralavan.dimina.plugin.bridge.map.R;

import org.json.JSONObject;

/**
 * Bottom sheet that offers three external navigation apps for one destination. A dismiss
 * without an app choice runs onCancelDismiss.
 */
public class DMMapActionSheet extends BottomSheetDialog {
    public final String longitude;
    public final String latitude;
    public final String destination;
    public final String referer;
    public final CallbackFunction callback;


    public DMMapActionSheet(@NonNull Context context, JSONObject options, CallbackFunction callback) {
        super(context);

        // optString returns an empty string for a missing key, so a missing value leaves that part
        // of the URL empty.
        this.longitude = options.optString("longitude");
        this.latitude = options.optString("latitude");
        this.destination = options.optString("destination");
        this.referer = options.optString("referer");
        this.callback = callback;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dimina_map_sheet_layout);
        // The close button dismisses with the cancel listener still set, so it reports "取消选择".
        findViewById(R.id.dimina_map_sheet_close).setOnClickListener(this::onCloseClick);
        ((TextView) findViewById(R.id.dimina_map_sheet_destination)).setText("导航到 " + destination);
        findViewById(R.id.dimina_open_gaode).setOnClickListener(this::onGaodeClick);
        findViewById(R.id.dimina_open_baidu).setOnClickListener(this::onBaiduClick);
        findViewById(R.id.dimina_open_tencent).setOnClickListener(this::onTencentClick);
        // Any dismiss not started by an app button, such as close or back, fails the callback.
        setOnDismissListener(this::onCancelDismiss);
    }

    public final void onCloseClick(View view) {
        dismiss();
    }

    public final void onGaodeClick(View view) {
        // Latitude is formatted before longitude here and in the second button. The third button
        // puts the destination first and adds referer.
        String url = String.format(
                "androidamap://route/plan/?dlat=%s&dlon=%s&dname=%s&dev=0&t=3&rideType=elebike",
                latitude, longitude, destination
        );
        // When PackageUtil.canOpenUrl returns false, no activity is started. The user gets a toast and
        // callback gets the failure message.
        if (!PackageUtil.canOpenUrl(getContext(), url)) {
            Toast.makeText(getContext(), "手机未安装高德地图，请安装后使用", Toast.LENGTH_SHORT).show();
            CallBackUtil.onFail("未安装高德地图", callback);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            getContext().startActivity(intent);
            CallBackUtil.onSuccess(callback);
        }
        // Cleared before dismiss so onCancelDismiss does not send a second, failing result after
        // this one.
        setOnDismissListener(null);
        dismiss();
    }

    public final void onBaiduClick(View view) {
        String url = String.format(
                "baidumap://map/direction?destination=latlng:%s,%s|name:%s&coord_type=bd09ll&mode=riding",
                latitude, longitude, destination
        );
        if (!PackageUtil.canOpenUrl(getContext(), url)) {
            Toast.makeText(getContext(), "手机未安装百度地图，请安装后使用", Toast.LENGTH_SHORT).show();
            CallBackUtil.onFail("未安装百度地图", callback);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            getContext().startActivity(intent);
            CallBackUtil.onSuccess(callback);
        }
        setOnDismissListener(null);
        dismiss();
    }

    public final void onTencentClick(View view) {
        String url = String.format(
                "qqmap://map/routeplan?type=bike&fromcoord=CurrentLocation&to=%s&tocoord=%s,%s&referer=%s",
                destination, latitude, longitude, referer
        );
        if (!PackageUtil.canOpenUrl(getContext(), url)) {
            Toast.makeText(getContext(), "手机未安装腾讯地图，请安装后使用", Toast.LENGTH_SHORT).show();
            CallBackUtil.onFail("未安装腾讯地图", callback);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            getContext().startActivity(intent);
            CallBackUtil.onSuccess(callback);
        }
        setOnDismissListener(null);
        dismiss();
    }

    public final void onCancelDismiss(DialogInterface dialog) {
        CallBackUtil.onFail("取消选择", callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tap outside no longer closes the sheet; the close button and back still do.
        setCanceledOnTouchOutside(false);

        // Both ids come from the material bottom sheet layout, so each lookup is null-checked
        // before styling.
        View bottomSheet = findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundResource(R.drawable.dimina_map_sheet_background);
        }
        View divView = findViewById(com.google.android.material.R.id.touch_outside);
        if (divView != null) {
            divView.setBackgroundColor(Color.parseColor("#80FFFFFF"));
        }
    }
}
