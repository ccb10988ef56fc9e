/*
 * Pickup-point real-picture helpers. They build bubble and marker bitmaps by inflating a layout,
 * rendering it with BitmapUtil.convertViewToBitmap and optionally clipping it to a circle or
 * rounded rectangle. They open the pickup guide URL or the photo gallery from an RpcPoi's
 * extend_info.pickupGuideInfo. They report picture click and show events through Omega. Show
 * events are throttled by the static lastActionTime, which isRapidAction updates on every call.
 */
package com.sdk.address.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.didi.common.map.util.CollectionUtil;
import com.didi.hawaii.utils.BitmapUtil;
import com.didi.map.element.utils.MapElementCommonUtil;
import com.didi.map.outer.model.LatLng;
import com.didi.sdk.app.navigation.OneNavigation;
import com.didi.sdk.keyreport.LiveViewParams;
import com.didi.sdk.keyreport.ui.widge.LiveViewGalleryActivity;
import com.didi.sdk.map.common.base.newbubble.NewCommonBubbleRealPicLabelType;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.omega.sdk.Omega;
import com.sdk.address.R;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.scene.PicsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealPicUtil {
    /**
     * Places the bitmap into the inflated bubble layout and renders the whole view, so the
     * layout's background becomes part of the image. The result is then clipped to a circle.
     * Returns null when either input is null or rendering fails.
     */
    public static Bitmap createBubbleBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null || context == null) {
            return null;
        }

        View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.real_picture_bubble_back, null);
        ImageView imageView = v.findViewById(R.id.real_pic_bubble_image);
        imageView.setImageBitmap(bitmap);
        Bitmap realPicBitmap = BitmapUtil.convertViewToBitmap(v);
        if (realPicBitmap == null) {
            return null;
        }
        return toCircleBitmap(realPicBitmap);
    }

    /**
     * Returns a 34dp square bitmap with the loading drawable stretched to fill it. A null context
     * returns null.
     */
    public static Bitmap createLoadingBitmap(Context context) {
        if (context == null) {
            return null;
        }
        Drawable drawable = context.getResources().getDrawable(R.drawable.real_pic_loading_back);
        Bitmap output = Bitmap.createBitmap(PoiSelectUtils.dpToPx(context, 34f),PoiSelectUtils.dpToPx(context, 34f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return output;
    }

    /**
     * The circle is drawn first as a mask, and SRC_IN then keeps only the source pixels inside it.
     * The diameter is the shorter side and the source is drawn at (0,0). For example, a 200x100
     * input yields a 100x100 output that keeps the leftmost 100 columns inside a circle of radius
     * 50 centred at (50,50).
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width  = bitmap.getWidth();
        int height = bitmap.getHeight();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int size = Math.min(width,height);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawCircle(size/2,size/2,size/2,paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * Output has the input's size and its corners are rounded with radius pixels. The grey fill
     * only forms the mask: with SRC_IN the final colours come from the source bitmap, restricted
     * to the rounded shape. drawARGB(0,0,0,0) clears the canvas to transparent first.
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectf = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectf, pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Caller-supplied values that openPickupGallery copies into LiveViewParams. The last page id,
     * driver id, token and requester type are taken from here.
     */
    public static class ImageDetailPageParam {
        public String lastPageId;
        public String driverId;
        public String token;
        public String requesterType;
    }

    /**
     * 打开上车点指南页
     */
    public static void openPickupGuide(Context context, View view, RpcPoi rpcPoi) {
        openPickupGuideUrl(context, view, rpcPoi, false);
    }

    /**
     * 打开上车点指南页
     *
     * @param refuseOneLineApp true 时通过 OneNavigation 跳转，false 时由 view 所在的 Activity 打开
     */
    public static void openPickupGuideUrl(Context context, View view, RpcPoi rpcPoi, boolean refuseOneLineApp) {
        if (context == null || view == null || rpcPoi == null) {
            return;
        }

        // This branch never needs an Activity and returns whether or not a jump URL exists, so the
        // web-intent path below runs only when refuseOneLineApp is false.
        if (refuseOneLineApp) {
            if (rpcPoi.extend_info != null && rpcPoi.extend_info.pickupGuideInfo != null
                    && !TextUtils.isEmpty(rpcPoi.extend_info.pickupGuideInfo.jumpUrl)) {
                OneNavigation.navigate(Uri.parse(rpcPoi.extend_info.pickupGuideInfo.jumpUrl));
            }
            return;
        }

        // The Activity is resolved from the view. Without one nothing opens, and the web intent is
        // built with the view's own context.
        Activity activity = MapElementCommonUtil.getActivity(view);
        if (activity == null) {
            return;
        }

        if (rpcPoi.extend_info != null && rpcPoi.extend_info.pickupGuideInfo != null
                && !TextUtils.isEmpty(rpcPoi.extend_info.pickupGuideInfo.jumpUrl)) {
            activity.startActivity(MapElementCommonUtil.buildWebIntent(Uri.parse(rpcPoi.extend_info.pickupGuideInfo.jumpUrl), view.getContext()));
        }
    }

    /**
     * Nothing happens unless pickupGuideInfo has at least one picture. param is dereferenced
     * without a check, so callers must pass one.
     */
    public static void openPickupGallery(Context context, RpcPoi rpcPoi, ImageDetailPageParam param) {
        if (context == null || rpcPoi == null ||
                rpcPoi.extend_info == null || rpcPoi.extend_info.pickupGuideInfo == null) {
            return;
        }

        if (CollectionUtil.isEmpty(rpcPoi.extend_info.pickupGuideInfo.pics)) {
            return;
        }

        LiveViewParams liveViewParams = new LiveViewParams();

        // isNight is set only when a last known location exists; otherwise LiveViewParams keeps
        // its own default.
        DIDILocation lastLocation = DIDILocationManager.getInstance(context).getLastKnownLocation();
        if (lastLocation != null) {
            // 图片日夜
            boolean isNight = DayNightManager.isNightTime(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
            liveViewParams.isNight = isNight;
        }

        liveViewParams.mDriverId = param.driverId;
        liveViewParams.mToken = param.token;
        liveViewParams.mRequesterType = param.requesterType;
        liveViewParams.mOrderId = "";
        liveViewParams.mStartPointName = rpcPoi.base_info.displayname;
        // The remind message is filled only when the bubble-bottom content exists, so it may stay
        // unset.
        if (rpcPoi.extend_info.startBubbleInfo != null &&
                rpcPoi.extend_info.startBubbleInfo.bubbleBottom != null) {
            liveViewParams.mRemindMsg = rpcPoi.extend_info.startBubbleInfo.bubbleBottom.content;
        }

        // One URL is added per picture, in the order the pictures arrive.
        List<String> picUrls = new ArrayList<>();
        for (PicsInfo picsInfo : rpcPoi.extend_info.pickupGuideInfo.pics) {
            picUrls.add(picsInfo.uri);
        }

        liveViewParams.lastPageId = param.lastPageId;
        liveViewParams.mRequestScene = "pickup_guide_pic";
        liveViewParams.mProductId = "260";
        liveViewParams.mAccKey = "YOUR_ACC_KEY";
        liveViewParams.mPhotoUrls = picUrls;
        liveViewParams.mPicPoiId = rpcPoi.base_info.poi_id;

        Intent intent = new Intent(context, LiveViewGalleryActivity.class);
        intent.putExtra("LiveViewParams", liveViewParams);
        // NEW_TASK is needed because context may not be an Activity, and Android requires this
        // flag to start an Activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public enum BubbleIconType {
        DEFAULT,
        PARKING,
        REAL_PICS
    }

    /**
     * 生成带标签的上车点实景图标
     */
    public static Bitmap createPickupMarkerBitmap(Context context, Bitmap bubbleBitmap, NewCommonBubbleRealPicLabelType realPicLabelType) {
        // The label gets a background only for PIC_GUIDE or REAL_PIC. Any other label type keeps
        // the layout's default. context must be non-null because it is used to inflate directly.
        View newBubbleBackContentView = LayoutInflater.from(context).inflate(R.layout.real_picture_pickup_marker, null);
        ImageView imageView =newBubbleBackContentView.findViewById(R.id.real_picture_pickup_guide_zoomed_pic);
        ImageView realPicLabel = newBubbleBackContentView.findViewById(R.id.iv_real_picture_label);
        imageView.setImageBitmap(bubbleBitmap);
        if (realPicLabelType == NewCommonBubbleRealPicLabelType.PIC_GUIDE) {
            realPicLabel.setBackgroundResource(R.drawable.poi_real_pic_guide_label);
        } else if (realPicLabelType == NewCommonBubbleRealPicLabelType.REAL_PIC) {
            realPicLabel.setBackgroundResource(R.drawable.poi_real_real_pic_label);
        }
        Bitmap bitmap = BitmapUtil.convertViewToBitmap(newBubbleBackContentView);
        return bitmap;
    }

    /**
     * Empty page, POI and URL values are left out of the event. pickpic_type is always sent.
     */
    public static void trackPicClick(String pageId, String poiId, String picUrl, int mPickPicType) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(pageId)) {
            params.put("page_id", pageId);
        }
        if (!TextUtils.isEmpty(poiId)) {
            params.put("poi_id", poiId);
        }
        if (!TextUtils.isEmpty(picUrl)) {
            params.put("pic_url", picUrl);
        }
        params.put("pickpic_type", mPickPicType);
        Omega.trackEvent("map_starting_bub_pic_ck", params);
    }

    /**
     * The event is dropped when it comes within clickIntervalMs of the previous show.
     * isRapidAction updates the timestamp either way, so a steady stream of shows closer than the
     * interval sends only the first.
     */
    public static void trackPicShow(String pageId, String poiId, int mPickPicType) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(pageId)) {
            params.put("page_id", pageId);
        }
        if (!TextUtils.isEmpty(poiId)) {
            params.put("poi_id", poiId);
        }
        params.put("pickpic_type", mPickPicType);
        if (!isRapidAction()) {
            Omega.trackEvent("map_starting_bub_pic_sw", params);
        }
    }

    /**
     * Used only by isRapidAction. Shows at 0, 300 and 900 ms send the first event, drop the second
     * (gap 300 < 500) and send the third (gap 600).
     */
    public static long lastActionTime = 0;
    public static long clickIntervalMs = 500;

    public static boolean isRapidAction() {
        long currentTime = System.currentTimeMillis();
        boolean result = (currentTime - lastActionTime < clickIntervalMs);
        lastActionTime = currentTime;
        return result;
    }
}
