/*
 * Shows a swipeable gallery of photos for a pickup point and lets the user report the photo on the
 * current page. Input arrives either as a parcelable LiveViewParams that already holds photo URLs,
 * which goes straight to setViewData, or as loose intent extras, from which onCreate builds params
 * and requestLiveViewData fetches the scene pictures before calling setViewData. The gallery calls
 * selectPageChange on page changes, which records the index and enables the report button unless
 * that index is in the static reported list. A report click sends at most one request per index at
 * a time and adds the index to that list on success. Two local broadcasts let other code close
 * this screen or show a toast while it is open.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.common.map.util.CollectionUtil;
import com.didi.drouter.annotation.Router;
import com.didi.sdk.keyreport.LiveViewParams;
import com.didi.sdk.keyreport.NetworkParameter;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.OmegaUtil;
import com.didi.sdk.keyreport.tools.RpcServiceLiveViewReport;
import com.didi.sdk.keyreport.ui.widge.gallery.LiveViewGallery;
import com.didi.sdk.keyreport.unity.fromserver.LiveViewReportResult;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.ExtParamUtils;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.foundation.rpc.RpcService;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Router(scheme = "OneTravel", host = "map_common", path = "/streetView")
public class LiveViewGalleryActivity extends AppCompatActivity implements LiveViewGallery.OnGalleyChangeListener {
    private static final String TAG = "LiveViewGalleryActivity";
    /**
     * Static, so it is shared by every instance and outlives this activity; entries are page
     * indices, not URLs, and setViewData clears them whenever lastPageId is non-empty.
     */
    private static final List<Integer> mReportedPhotoList = new ArrayList<>();
    //记录正在上报中的图片的下标
    private final List<Integer> mPendingReportList = new ArrayList<>();
    /**
     * Created in setViewData, so it stays null until data is shown, and the report click checks
     * for that.
     */
    private RpcServiceLiveViewReport report;
    private TextView mGalleryTitle;
    private TextView mRemindMsgView;
    private ImageView mGalleryBackImg;
    private TextView mGalleryReportBtn;
    private LiveViewGallery mLiveViewGallery;
    private LiveViewParams mParams;
    /**
     * -1 means no page has been selected yet; omegaReport and the report click both skip any index
     * outside 0 to mPhotoUrls.size() - 1.
     */
    private int mCurrentPageIndex = -1;
    private List<String> mPhotoUrls;
    private String mDriverId;
    private String mOrderId;
    /**
     * lat and lng are set only on the extras path and are sent as the start POI coordinates; a
     * missing extra gives 0.
     */
    private double lat;
    private double lng;
    private boolean isNight;


    public static void clearReportData() {
        if (!CollectionUtil.isEmpty(mReportedPhotoList)) {
            mReportedPhotoList.clear();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent extra = getIntent();
        if (extra == null) {
            finish();
            return;
        }
        // Views must exist before setViewData runs, because it writes into them on both paths.
        initView();
        LiveViewParams liveViewParams = extra.getParcelableExtra("LiveViewParams");
        // A parcel whose photo list is empty is dropped and rebuilt from extras, so photos are
        // then fetched from the server.
        if (liveViewParams == null || CollectionUtil.isEmpty(liveViewParams.mPhotoUrls)) {
            liveViewParams = new LiveViewParams();

            liveViewParams.mProductId = extra.getStringExtra("productId");
            liveViewParams.lastPageId = extra.getStringExtra("lastPageId");
            liveViewParams.mAccKey = extra.getStringExtra("acckey");
            // decodeUrlCode turns a missing or undecodable name into "" so the title never gets
            // null.
            liveViewParams.mStartPointName = decodeUrlCode(extra.getStringExtra("from_displayName"));
            liveViewParams.mPicPoiId = extra.getStringExtra("from_poiId");
            lat = extra.getDoubleExtra("from_lat", 0);
            lng = extra.getDoubleExtra("from_lng", 0);
            liveViewParams.mDriverId = ExtParamUtils.INSTANCE.getUid();
            liveViewParams.mToken = ExtParamUtils.INSTANCE.getToken();
            liveViewParams.mRequestScene = "pickup_guide_pic";
            // mParams must be set before the request, because requestLiveViewData reads it and its
            // success callback stores the fetched URLs on it.
            mParams = liveViewParams;
            requestLiveViewData();
        } else {
            setViewData(liveViewParams);
        }

        // Registered on both paths and released in onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(liveViewBroadcastReceiverClose, new IntentFilter("live_view_broadcast_close_event"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(liveViewBroadcastReceiverToast, new IntentFilter("live_view_broadcast_toast_event"));
    }

    private void initView() {
        setContentView(R.layout.activity_live_view_gallery);
        mGalleryBackImg = findViewById(R.id.live_view_gallery_back_btn);
        mGalleryTitle = findViewById(R.id.live_view_gallery_title);
        mRemindMsgView = findViewById(R.id.live_view_gallery_remind_msg);
        mGalleryReportBtn = findViewById(R.id.live_view_gallery_report);
        mLiveViewGallery = findViewById(R.id.live_view_gallery);
        // Starts clickable, but while mCurrentPageIndex is still -1 a tap only shows the error
        // toast.
        setReportBtnClickable(true);
    }

    /**
     * Reached from onCreate or from the fetch success callback; a null argument closes the screen.
     */
    private void setViewData(LiveViewParams liveViewParams) {
        mParams = liveViewParams;
        if (liveViewParams == null) {
            finish();
            return;
        }
        mPhotoUrls = liveViewParams.mPhotoUrls;
        mDriverId = liveViewParams.mDriverId;
        mOrderId = liveViewParams.mOrderId;
        isNight = liveViewParams.isNight;
        mGalleryTitle.setText(liveViewParams.mStartPointName);
        if (TextUtils.isEmpty(liveViewParams.mRemindMsg)) {
            mRemindMsgView.setVisibility(View.GONE);
        } else {
            mRemindMsgView.setVisibility(View.VISIBLE);
            mRemindMsgView.setText(liveViewParams.mRemindMsg);
        }
        mLiveViewGallery.setOnGalleyChangeListener(this);
        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("driver_id", mDriverId);
        attrs.put("order_id", mOrderId);
        attrs.put("last_page_id", liveViewParams.lastPageId);
        attrs.put("poi_id", mParams.mPicPoiId);
        if (null != liveViewParams.lastPageId && !liveViewParams.lastPageId.isEmpty()) {
            clearReportData();
        }
        mLiveViewGallery.setOmegaAttrs(attrs);

        // The listener and analytics attributes are set first so they are in place when the
        // gallery receives its photos.
        mLiveViewGallery.setData(mPhotoUrls);

        report = NetworkParameter.getRpcLiveViewService(this, RpcServiceLiveViewReport.class, "https://poi.map.example");
        mGalleryBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "8" marks the on-screen back button and onBackPressed sends "9", so the two
                // exits can be told apart.
                omegaReport("8");
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        omegaReport("9");
        super.onBackPressed();
    }

    @Override
    public void onCloseGallery() {
        finish();
    }

    @Override
    public void selectPageChange(int index) {
        mCurrentPageIndex = index;
        // Re-evaluated on every page change, so returning to a reported page keeps its button
        // disabled.
        setReportBtnClickable(!mReportedPhotoList.contains(index));
    }

    /**
     * Both the color and the listener are swapped; removing the listener is what actually stops
     * taps, the color only signals it.
     */
    private void setReportBtnClickable(boolean isClickable) {
        if (isClickable) {
            mGalleryReportBtn.setTextColor(getResources().getColor(R.color.live_view_report_btn_clickable_color));
            mGalleryReportBtn.setOnClickListener(mReportBtnClickListener);
        } else {
            mGalleryReportBtn.setTextColor(getResources().getColor(R.color.live_view_report_btn_unclickable_color));
            mGalleryReportBtn.setOnClickListener(null);
        }
    }

    private void omegaReport(String type) {
        // Nothing is logged until a valid page is selected, which also keeps get() from going out
        // of range.
        if (!CollectionUtil.isEmpty(mPhotoUrls) && mCurrentPageIndex >= 0 && mCurrentPageIndex < mPhotoUrls.size()) {
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("driver_id", mDriverId);
            eventParams.put("order_id", mOrderId);
            eventParams.put("pic_url", mPhotoUrls.get(mCurrentPageIndex));
            eventParams.put("interact_type", type);
            OmegaUtil.mapLiveViewPhotoClick(eventParams, false);
        }
    }

    private final View.OnClickListener mReportBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any missing piece shows the same network error toast instead of sending a partial
            // request.
            if (mParams == null || CollectionUtil.isEmpty(mPhotoUrls) || mCurrentPageIndex < 0 || mCurrentPageIndex >= mPhotoUrls.size()
                    || report == null) {
                PoiBaseBamaiLog.log(TAG, "reportLiveView:  params wrong");
                UglyToast.showShortInfo(LiveViewGalleryActivity.this, "网络异常，请稍后再试！", true);
                return;
            }
            DIDILocation location = CommonUtil.getLocation(LiveViewGalleryActivity.this);
            String coordinate_type;
            // A device location whose coordinate type is 0 is labeled wgs84; any other type, or no
            // location at all, is labeled gcj02.
            if (location != null && location.getCoordinateType() == 0) {
                coordinate_type = "wgs84";
            } else {
                coordinate_type = "gcj02";
            }
            // The service takes two maps: the first carries caller and session fields, the second
            // the scene and the picture being reported.
            Map<String, Object> requestParams1 = new HashMap<>();
            Map<String, Object> requestParams2 = new HashMap<>();
            requestParams1.put("product_id", mParams.mProductId);
            requestParams1.put("acc_key", mParams.mAccKey);
            requestParams1.put("app_version", mParams.mAppVersion);
            requestParams1.put("platform", "2");
            requestParams1.put("app_id", mParams.mAppId);
            requestParams1.put("map_type", "dmap");
            requestParams1.put("coordinate_type", coordinate_type);
            requestParams1.put("requester_type", mParams.mRequesterType);
            requestParams1.put("lang", "zh-CN");
            requestParams1.put("caller_id", "map_default");
            requestParams1.put("token", mParams.mToken);
            requestParams1.put("user_id", mDriverId);

            requestParams2.put("request_scene", mParams.mRequestScene);
            JSONObject requestParams2_pics = new JSONObject();
            // put with String values fails only on a null key, which cannot happen here; the
            // exception is only printed.
            try {
                requestParams2_pics.put("poi_id", mParams.mPicPoiId);
                requestParams2_pics.put("uri", mPhotoUrls.get(mCurrentPageIndex));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            requestParams2.put("pics", requestParams2_pics);
            // The index is captured because the user may swipe before the callback arrives, and
            // the callback must act on the page that was reported.
            final int reportedIndex = mCurrentPageIndex;
            // Guards against double taps: tapping twice on page 2 sends one request, and the
            // second tap returns here until that request finishes.
            if (mPendingReportList.contains(reportedIndex)) {
                return;
            }
            mPendingReportList.add(reportedIndex);

            report.reportLiveView(requestParams1, requestParams2, new RpcService.Callback<LiveViewReportResult>() {
                @Override
                public void onSuccess(LiveViewReportResult result) {
                    PoiBaseBamaiLog.log(TAG, "reportLiveView onSuccess: result");
                    // Integer.valueOf selects remove(Object); remove(int) would treat the index as
                    // a position, so with a list of [5] it would throw instead of removing 5.
                    mPendingReportList.remove(Integer.valueOf(reportedIndex));
                    // Only errNo 0 counts as accepted; a null result or any other code leaves the
                    // index reportable.
                    if (result != null && result.errNo == 0) {
                        mReportedPhotoList.add(reportedIndex);
                        // The button is disabled only if the user is still on the reported page;
                        // otherwise selectPageChange picks it up later from the static list.
                        if (mCurrentPageIndex == reportedIndex) {
                            setReportBtnClickable(false);
                        }
                        UglyToast.showShortCompleted(LiveViewGalleryActivity.this, "感谢您的反馈", true);
                    } else {
                        UglyToast.showShortInfo(LiveViewGalleryActivity.this, "网络异常，请稍后再试！", true);
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    PoiBaseBamaiLog.log(TAG, "reportLiveView onFailure");
                    // Removing the pending entry lets the user retry the same page after a
                    // failure.
                    mPendingReportList.remove(Integer.valueOf(reportedIndex));
                    UglyToast.showShortInfo(LiveViewGalleryActivity.this, "网络异常，请稍后再试！", true);
                }
            });
        }
    };

    private void requestLiveViewData() {
        SceneInfoParam sceneInfoParam = new SceneInfoParam();
        // 260 is the fallback value handed to CommonUtil.convertToInt for the product id.
        sceneInfoParam.productid = CommonUtil.convertToInt(mParams.mProductId, 260);
        sceneInfoParam.callerId = "map_default";
        sceneInfoParam.accKey = mParams.mAccKey;
        sceneInfoParam.passengerId = mParams.mDriverId;
        sceneInfoParam.token = mParams.mToken;
        sceneInfoParam.requesterType = "1";
        sceneInfoParam.requestScene = "pickup_guide_pic";
        sceneInfoParam.mapType = "dmap";
        sceneInfoParam.coordinateType = "gcj02";
        // The last known location may be null; then neither currentAddress nor the user location
        // fields are set.
        final DIDILocation location = DIDILocationManager.getInstance(this).getLastKnownLocation();
        if (location != null) {
            RpcPoiBaseInfo rpcPoiBaseInfo = new RpcPoiBaseInfo();
            rpcPoiBaseInfo.lat = location.getLatitude();
            rpcPoiBaseInfo.lng = location.getLongitude();
            sceneInfoParam.currentAddress = rpcPoiBaseInfo;
        }
        sceneInfoParam.lang = LocaleCodeHolder.getInstance().getCurrentLang();
        sceneInfoParam.startPoiId = mParams.mPicPoiId;
        sceneInfoParam.startPoiLat = lat;
        sceneInfoParam.startPoiLng = lng;
        if (location != null) {
            sceneInfoParam.userLocLat = location.getLatitude();
            sceneInfoParam.userLocLng = location.getLongitude();
        }

        IHttpListener<SceneDataInfo> iHttpListener = new IHttpListener<SceneDataInfo>() {

            @Override
            public void onFail(IOException e) {
                UglyToast.showShortInfo(
                        LiveViewGalleryActivity.this, "网络异常，请稍后再试！", true);
                // Without photos the screen has nothing to show, so a failed fetch closes it.
                finish();
            }

            @Override
            public void onSuccess(SceneDataInfo sceneDataInfo) {
                PoiBaseBamaiLog.log("LiveViewGalleryActivity", "getSceneInfo success-searchId=" + (null == sceneDataInfo ? "" : sceneDataInfo.searchId));

                // A reply with no pictures is treated the same as a network failure.
                if (null == sceneDataInfo || CollectionUtil.isEmpty(sceneDataInfo.pics)) {
                    UglyToast.showShortInfo(
                            LiveViewGalleryActivity.this, "网络异常，请稍后再试！", true);
                    finish();
                    return;
                }

                // This local list shadows the field; the field gets its value when setViewData
                // reads mParams.mPhotoUrls.
                List<String> mPhotoUrls = new ArrayList<>();
                for (PicsInfo picsInfo : sceneDataInfo.pics) {
                    mPhotoUrls.add(picsInfo.uri);
                }
                mParams.mPhotoUrls = mPhotoUrls;

                setViewData(mParams);
            }
        };
        // The result arrives through iHttpListener, which either closes the screen or calls
        // setViewData.
        PoiBaseApiFactory.create(this).fetchSceneData(sceneInfoParam, iHttpListener);
    }

    /**
     * Empty or null input returns "", and so does an unsupported charset or malformed input. For example, "A%20B"
     * becomes "A B", and "+" also decodes to a space.
     */
    private String decodeUrlCode(String string) {
        // Empty or null input returns "", and so does an unsupported charset or malformed input.
        // For example, "A%20B" becomes "A B", and "+" also decodes to a space.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        String result = "";
        try {
            result = URLDecoder.decode(string, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            result = "";
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onCreate so finished instances stop receiving close and
        // toast events.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(liveViewBroadcastReceiverClose);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(liveViewBroadcastReceiverToast);
    }

    private final BroadcastReceiver liveViewBroadcastReceiverClose = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The action is checked again although the filter already matches it, so only the
                // close event finishes the screen.
                if ("live_view_broadcast_close_event".equals(intent.getAction())) {
                    finish();
                }
            }
        }
    };

    private final BroadcastReceiver liveViewBroadcastReceiverToast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("live_view_broadcast_toast_event".equals(intent.getAction())) {
                    // An empty or missing message is ignored; the toast uses the application
                    // context, not this activity.
                    String message = intent.getStringExtra("live_view_broadcast_toast_content");
                    if (!TextUtils.isEmpty(message)) {
                        UglyToast.showShortInfo(getApplicationContext(), message, false);
                    }
                }
            }
        }
    };
}
