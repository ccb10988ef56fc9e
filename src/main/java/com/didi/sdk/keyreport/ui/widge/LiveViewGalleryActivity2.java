/*
 * Shows a gallery of pickup-guide photos for a start point and animates a photo view in from a
 * small on-screen rectangle. onCreate builds the view from the Intent's parcelable params. When
 * those params already carry photo URLs it applies them at once; otherwise it assembles params
 * from single extras and fetches scene data, then rebuilds the view and applies the params on
 * success, or shows a toast and finishes on failure or an empty result. Local broadcasts
 * registered in onCreate and removed in onDestroy let other components close the screen or show a
 * toast over it.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.common.map.util.CollectionUtil;
import com.didi.sdk.keyreport.LiveViewParams;
import com.didi.sdk.keyreport.NetworkParameter;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.RpcServiceLiveViewReport;
import com.didi.sdk.keyreport.ui.widge.gallery.LiveViewGallery;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.ExtParamUtils;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.scene.PicsInfo;
import com.sdk.poibase.model.scene.SceneDataInfo;
import com.sdk.poibase.model.scene.SceneInfoParam;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Gets page-change and close callbacks from the gallery through OnGalleyChangeListener.
 */
public class LiveViewGalleryActivity2 extends AppCompatActivity implements LiveViewGallery.OnGalleyChangeListener {

    private static final String TAG = "LiveViewGalleryActivity";

    private boolean isNight;

    /**
     * Current params: either set directly in onCreate before a fetch or copied in by setViewData;
     * a successful fetch writes the loaded photo URLs back into it.
     */
    private LiveViewParams mParams;
    private List<String> mPhotoUrls;
    private String mOrderId;
    private String mDriverId;

    private RpcServiceLiveViewReport report;

    //当前展示图片索引
    private int mCurrentPageIndex = -1;
    //已上报图片索引
    private static final List<Integer> mReportedPhotoList = new ArrayList<>();
    /**
     * Replaced each time initView runs, so setViewData has to run after the matching initView to
     * attach attributes to the view that is on screen.
     */
    private ParkingSpotPhotoView parkingSpotView;

    /**
     * Start point coordinates from the from_lat and from_lng extras, 0.0 when absent; only the
     * fetch path sets them, and they are sent as the start POI position.
     */
    private double lat;
    private double lng;

    /**
     * Static, so it empties the reported indices for every instance; setViewData calls it when a
     * non-empty lastPageId shows the screen was entered again.
     */
    public static void clearReportData(){
        if(!CollectionUtil.isEmpty(mReportedPhotoList)){
            mReportedPhotoList.clear();
        }
    }

    /**
     * Never returns null: empty or null input, an unsupported charset and malformed input all give "". URLDecoder
     * also turns '+' into a space.
     */
    private String decodeUrlCode(String val) {
        if (TextUtils.isEmpty(val)) {
            return "";
        }
        try {
            return URLDecoder.decode(val, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Builds the scene request from mParams, lat/lng and the last known device location, then
     * fetches it asynchronously. The device location fills both currentAddress and the
     * user-location fields, and all of them stay unset when no location is known. The product id
     * passes 260 as the default to CommonUtil.convertToInt.
     */
    private void requestLiveViewData() {
        SceneInfoParam param = new SceneInfoParam();
        param.productid = CommonUtil.convertToInt(mParams.mProductId, 260);
        param.callerId = "map_default";
        param.accKey = mParams.mAccKey;
        param.passengerId = mParams.mDriverId;
        param.token = mParams.mToken;
        param.requesterType = "1";
        param.requestScene = "pickup_guide_pic";
        param.mapType = "dmap";
        param.coordinateType = "gcj02";

        DIDILocation lastLoc = DIDILocationManager.getInstance(this).getLastKnownLocation();
        if (lastLoc != null) {
            RpcPoiBaseInfo locInfo = new RpcPoiBaseInfo();
            locInfo.lat = lastLoc.getLatitude();
            locInfo.lng = lastLoc.getLongitude();
            param.currentAddress = locInfo;
        }
        param.lang = LocaleCodeHolder.getInstance().getCurrentLang();

        param.startPoiId = mParams.mPicPoiId;
        param.startPoiLat = lat;
        param.startPoiLng = lng;
        if (lastLoc != null) {
            param.userLocLat = lastLoc.getLatitude();
            param.userLocLng = lastLoc.getLongitude();
        }

        PoiBaseApiFactory.create(this).fetchSceneData(param, new IHttpListener<SceneDataInfo>() {

            // Any network failure gets the same toast as an empty result and closes the screen.
            @Override
            public void onFail(IOException e) {
                UglyToast.showShortInfo(LiveViewGalleryActivity2.this, "网络异常，请稍后再试！", true);
                finish();
            }

            @Override
            public void onSuccess(SceneDataInfo res) {
                PoiBaseBamaiLog.log(TAG, "getSceneInfo success-searchId=" + (res != null ? res.searchId : ""));
                // Keeps one URL per returned picture, in response order; a null response or an
                // empty pics list is handled like a failure.
                if (res != null && !CollectionUtil.isEmpty(res.pics)) {
                    List<String> photoUrls = new ArrayList<>();
                    for (PicsInfo picsInfo : res.pics){
                        photoUrls.add(picsInfo.uri);
                    }
                    mParams.mPhotoUrls = photoUrls;
                    // Rebuild the photo view so it is created with the fetched URLs.
                    Intent intent = getIntent();
                    // initView reads params only from this Intent extra, so the updated mParams
                    // has to be put back before the rebuild.
                    intent.putExtra("LiveViewParams", mParams);
                    initView(intent);
                    // Must follow initView so the attributes land on the newly built photo view.
                    setViewData(mParams);
                } else {
                    UglyToast.showShortInfo(LiveViewGalleryActivity2.this, "网络异常，请稍后再试！", true);
                    finish();
                }
            }
        });
    }

    /**
     * Copies the params into fields, attaches an attribute map (driver, order, last page, POI id)
     * to the photo view and creates the report service client. A null argument sets mParams to
     * null and returns before touching the view.
     */
    private void setViewData(LiveViewParams data) {
        mParams = data;
        if (data == null) {
            return;
        }
        mPhotoUrls = data.mPhotoUrls;
        mDriverId = data.mDriverId;
        mOrderId = data.mOrderId;
        isNight = data.isNight;
        HashMap<String, String> attr = new HashMap<>();
        attr.put("driver_id", mDriverId);
        attr.put("order_id", mOrderId);
        attr.put("last_page_id", data.lastPageId);
        attr.put("poi_id", mParams.mPicPoiId);
        if (data.lastPageId != null && !data.lastPageId.isEmpty()) {
            //主要处理回退重进，刷新页面的场景，需要重置上报数据
            //正向进入不做该操作
            clearReportData();
        }
        parkingSpotView.setLiveViewGalleryOmegaAttrs(attr);

        report = NetworkParameter.getRpcLiveViewService(this, RpcServiceLiveViewReport.class, "https://poi.map.example");

    }

    /**
     * Inflates the layout again on every call, which replaces the whole view tree, and adds a new
     * ParkingSpotPhotoView built from the Intent's LiveViewParams extra. The view takes the screen
     * width with a 710:500 aspect ratio; for example, width 1080 gives height (int)(1080*500/710)
     * = 760.
     */
    public void initView(Intent intent) {
        setContentView(R.layout.activity_float_view_gallery);
        RelativeLayout root = findViewById(R.id.float_view_gallery);

        LiveViewParams viewParams = intent.getParcelableExtra("LiveViewParams");

        // Fixed start rectangle the view grows from: 152 px wide and 120 px tall, with its corner
        // at (700, 300).
        Rect rect = new Rect(700, 300 ,852, 420);

        parkingSpotView = new ParkingSpotPhotoView(this, viewParams);
        // Alpha starts at 0, so the view stays hidden until the delayed set starts and the
        // constant alpha animator sets it to 1.
        parkingSpotView.setAlpha(0f);


        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Maps the view width less 40 px onto the rectangle width; on a 1080 px screen this is
        // 152/1040 ≈ 0.146.
        float startScale = (float) (rect.width()) / (float)(screenWidth - 40);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth * 500.0f / 710.0f));
        root.addView(parkingSpotView, layoutParams);

        // Translation starts at the rectangle corner less 20 px times startScale (700 - 0.146*20 ≈
        // 697.1, and 300 - 2.9 ≈ 297.1 on a 1080 px screen) and ends at x 0, y 140.
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(parkingSpotView, "translationX", rect.left - startScale * 20.0f, 0);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(parkingSpotView, "translationY", rect.top - startScale * 20.0f, 140.0f);
        ObjectAnimator scanXAnim = ObjectAnimator.ofFloat(parkingSpotView, "scaleX", (float) (rect.width()) / (float)(screenWidth - 40), 1);
        // Vertical start scale divides the rectangle height by the scaled content height plus 45
        // px: on a 1080 px screen 500*1040/710 + 45 ≈ 777.4, so 120/777.4 ≈ 0.154.
        ObjectAnimator scanYAnim = ObjectAnimator.ofFloat(parkingSpotView, "scaleY", (float) (rect.height()) / (500.0f * (float)(screenWidth - 40) / 710.0f + 45.0f), 1);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(parkingSpotView, "alpha", 1, 1);

        // Pivot at the top-left corner so scaling grows from the same corner the translation
        // starts at.
        parkingSpotView.setPivotX(0);
        parkingSpotView.setPivotY(0);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(xAnim, yAnim, scanXAnim, scanYAnim, alphaAnim);
        set.setDuration(1000);
        // The five animators run together for 1 s after a 2 s wait.
        set.setStartDelay(2000);
        set.start();

        // Starts immediately, without waiting for the delayed set.
        parkingSpotView.startAnim();
    }

    @Override
    public void onCloseGallery() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        initView(intent);

        LiveViewParams viewParams = intent.getParcelableExtra("LiveViewParams");
        // Photo URLs already supplied: show them directly
        if (viewParams != null && !CollectionUtil.isEmpty(viewParams.mPhotoUrls)) {
            setViewData(viewParams);
        } else {
            // Build the params from the intent extras and fetch the photos
            LiveViewParams data = new LiveViewParams();
            data.mProductId = intent.getStringExtra("productId");
            data.lastPageId = intent.getStringExtra("lastPageId");
            data.mAccKey = intent.getStringExtra("acckey");

            data.mStartPointName = decodeUrlCode(intent.getStringExtra("from_displayName"));
            data.mPicPoiId = intent.getStringExtra("from_poiId");
            // Only this path sets lat and lng; when the params arrive with photo URLs they stay
            // 0.0.
            lat = intent.getDoubleExtra("from_lat", 0.0d);
            lng = intent.getDoubleExtra("from_lng", 0.0d);

            ExtParamUtils utils = ExtParamUtils.INSTANCE;
            // Driver id and token come from the ExtParamUtils singleton, not from the Intent.
            data.mDriverId = utils.getUid();
            data.mToken = utils.getToken();

            data.mRequestScene = "pickup_guide_pic";

            // Must be set before requestLiveViewData, which reads its request fields from mParams.
            mParams = data;
            requestLiveViewData();
        }

        // Registered with the LocalBroadcastManager of the application context, so only broadcasts
        // sent inside the app reach them.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(liveViewBroadcastReceiverClose, new IntentFilter("live_view_broadcast_close_event"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(liveViewBroadcastReceiverToast, new IntentFilter("live_view_broadcast_toast_event"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(liveViewBroadcastReceiverClose);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(liveViewBroadcastReceiverToast);
    }

    /**
     * Finishes the screen on the close event; the action check repeats the filter.
     */
    private final BroadcastReceiver liveViewBroadcastReceiverClose = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;

            if ("live_view_broadcast_close_event".equals(intent.getAction())) {
                finish();
            }
        }
    };

    private final BroadcastReceiver liveViewBroadcastReceiverToast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;

            if ("live_view_broadcast_toast_event".equals(intent.getAction())) {
                String message = intent.getStringExtra("live_view_broadcast_toast_content");
                // Empty or missing toast text is ignored.
                if (!TextUtils.isEmpty(message)) {
                    UglyToast.showShortInfo(getApplicationContext(), message, false);
                }
            }
        }
    };

    @Override
    public void selectPageChange(final int index) {
        mCurrentPageIndex = index;
    }
}
