/*
 * Shows a swipeable photo gallery with a distance row, a change-start button, a close button and a
 * wrong-picture report button, all inflated from one layout. The two-argument constructor stores
 * the params, builds the report RPC service and then binds the views, loading the params' photo
 * URLs into the gallery. Tapping report sends the current photo's URI to the service. Two index
 * lists coordinate the button: one holds requests in flight, the other holds photos reported
 * successfully. A page-change listener greys the button for any reported index. startAnim fades
 * the info row and page indicator in after a short hold.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.common.map.util.CollectionUtil;
import com.didi.sdk.keyreport.LiveViewParams;
import com.didi.sdk.keyreport.NetworkParameter;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.OmegaUtil;
import com.didi.sdk.keyreport.tools.RpcServiceLiveViewReport;
import com.didi.sdk.keyreport.ui.widge.gallery.LiveViewGallery;
import com.didi.sdk.keyreport.unity.fromserver.LiveViewReportResult;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.foundation.rpc.RpcService;
import com.sdk.poibase.PoiBaseBamaiLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkingSpotPhotoView extends RelativeLayout {
    private static final String TAG = "ParkingSpotPhotoView";
    private LiveViewGallery mLiveViewGallery;
    private ImageView mPeopleWalkImg;
    private TextView mShowDist;
    private TextView mChangeStartBtn;
    private ImageView mCloseBtn;
    private ImageView mWrongPicImg;
    private TextView mWrongPicTxt;
    private LinearLayout mGalleryReportBtn;
    private RelativeLayout mInfoRow;

    /**
     * RPC client built in the two-argument constructor; the click handler checks it for null
     * before sending.
     */
    private RpcServiceLiveViewReport report;

    /**
     * Kept so startAnim can pass the same attributes that were handed to the gallery.
     */
    private HashMap<String, String> omegaAttrs;

    //当前几张图，有没有上报过
    //记录上报过的图片的下标
    private List<Integer> mReportedPhotoList = new ArrayList<>();

    //记录正在上报中的图片的下标
    private List<Integer> mPendingReportList = new ArrayList<>();

    /**
     * Neither inflates the layout nor binds views; only the two-argument constructor does, so
     * every view field stays null here.
     */
    public ParkingSpotPhotoView(Context context) {
        super(context);
    }

    public ParkingSpotPhotoView(Context context,LiveViewParams params) {
        super(context);
        // Must be assigned before initView, which reads mParams.mPhotoUrls to fill the gallery.
        mParams = params;

        report =
                NetworkParameter.getRpcLiveViewService(context, RpcServiceLiveViewReport.class, "https://poi.map.example");

        LayoutInflater.from(context).inflate(R.layout.float_bubble_pic,this,true);
        initView();
    }


    private void initView() {
        mPeopleWalkImg = findViewById(R.id.people_walk);
        mShowDist = findViewById(R.id.distance_from_people);
        mChangeStartBtn = findViewById(R.id.change_start_btn);

        mGalleryReportBtn = findViewById(R.id.wrong_picture_btn);
        mWrongPicImg = findViewById(R.id.wrong_pic);
        mWrongPicTxt = findViewById(R.id.wrong_pic_txt);

        mCloseBtn = findViewById(R.id.float_close);

        mInfoRow = findViewById(R.id.info_row);


        mLiveViewGallery = findViewById(R.id.live_view_gallery2);
        mLiveViewGallery.setBackgroundColor(Color.parseColor("#F5F8FD"));
        mLiveViewGallery.updateCenterCrop(true, false);
        mLiveViewGallery.setData(mParams.mPhotoUrls);
        // Starts with the change-start button hidden (isShowBtn false), so isChange has no effect
        // yet.
        setChangeStartBtnClickable(false, true);
        // Enabled at start because no index has been reported yet.
        setReportBtnClickable(true);


        mLiveViewGallery.setOnGalleyChangeListener(new LiveViewGallery.OnGalleyChangeListener() {
            @Override
            public void selectPageChange(int curPosition) {
                // Re-evaluated on every swipe: if index 2 was reported, returning to page 2 greys
                // the button while other pages stay active.
                setReportBtnClickable(!mReportedPhotoList.contains(curPosition));
            }

            @Override
            public void onCloseGallery() {


            }
        });

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * isShowBtn false uses INVISIBLE, so the button keeps its layout space. When shown, both
     * styles attach the same listener and differ only in colour and background.
     */
    public void setChangeStartBtnClickable(boolean isShowBtn,boolean isChange){
        if (mChangeStartBtn == null) {
            return;
        }
        if (isShowBtn) {
            mChangeStartBtn.setVisibility(VISIBLE);
            if (isChange) {
                mChangeStartBtn.setTextColor(getResources().getColor(R.color.report_white_status));
                mChangeStartBtn.setBackground(getResources().getDrawable(R.drawable.rectangle_white_border_bg));
                mChangeStartBtn.setOnClickListener(mChangeStartPointListener);
            }else{
                mChangeStartBtn.setTextColor(getResources().getColor(R.color.report_grey_status));
                mChangeStartBtn.setBackground(getResources().getDrawable(R.drawable.rectangle_white_border_grey_bg));
                mChangeStartBtn.setOnClickListener(mChangeStartPointListener);
            }
        }else{
            mChangeStartBtn.setVisibility(INVISIBLE);
        }
    }

    private LiveViewParams mParams;

    private OnClickListener mChangeStartPointListener = null;
    /**
     * The listener is stored as well as applied so later calls to setChangeStartBtnClickable can
     * reattach it. If it has not been set yet, they attach null.
     */
    public void setChangeStartPointListener(OnClickListener listener){
        mChangeStartPointListener = listener;
        if (mChangeStartBtn != null){
            mChangeStartBtn.setOnClickListener(mChangeStartPointListener);
        }
    }

    public void setCloseViewListener(OnClickListener listener) {
        if (mCloseBtn != null) {
            mCloseBtn.setOnClickListener(listener);
        }
    }

    /**
     * When dist_accurate is false, both the walking icon and the text are hidden and txt is
     * ignored.
     */
    public void setDistTxt(String txt, boolean dist_accurate) {

        if (!dist_accurate) {
            mPeopleWalkImg.setVisibility(GONE);
            mShowDist.setVisibility(GONE);
        } else {
            mPeopleWalkImg.setVisibility(VISIBLE);
            mShowDist.setVisibility(VISIBLE);
            mShowDist.setText(txt);
        }


    }

    public void setLiveViewGalleryOmegaAttrs(HashMap<String, String> attrs) {
        omegaAttrs = attrs;
        mLiveViewGallery.setOmegaAttrs(attrs);
    }

    /**
     * The disabled state also removes the click listener, so taps do nothing rather than just
     * looking grey.
     */
    public void setReportBtnClickable(boolean isClickable) {
        if (isClickable) {
            mGalleryReportBtn.setBackground(getResources().getDrawable(R.drawable.rectangle_white_border_bg));
            mWrongPicImg.setImageResource(R.drawable.wrong_pic);
            mWrongPicTxt.setTextColor(getResources().getColor(R.color.report_white_status));
            mGalleryReportBtn.setOnClickListener(mReportBtnClickListener);
        } else {
            mGalleryReportBtn.setBackground(getResources().getDrawable(R.drawable.rectangle_white_border_grey_bg));
            mWrongPicImg.setImageResource(R.drawable.wrong_pic_grey);
            mWrongPicTxt.setTextColor(getResources().getColor(R.color.report_grey_status));
            mGalleryReportBtn.setOnClickListener(null);
        }

    }

    //反馈点击事件
    private OnClickListener mReportBtnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Captured as a final local so both callbacks act on the tapped index even if the user
            // swipes before the response arrives.
            final int position = mLiveViewGallery.getCurrentPosition();
            // Drops repeated taps while a request for this same photo is still in flight.
            if (mPendingReportList.contains(position)) {
                return;
            }

            // The index must fall inside mPhotoUrls. Failing any check shows the same
            // network-error toast as a failed request.
            if (mParams != null && !CollectionUtil.isEmpty(mParams.mPhotoUrls) && mLiveViewGallery.getCurrentPosition() >= 0 && mLiveViewGallery.getCurrentPosition() < mParams.mPhotoUrls.size() && report != null) {

                String coordinate_type;
                DIDILocation location = CommonUtil.getLocation(getContext());
                // 坐标类型 0 为 WGS84
                if (location == null || location.getCoordinateType() != 0) {
                    coordinate_type  = "gcj02";
                } else {
                    coordinate_type  = "wgs84";
                }

                // hashMapPram carries the request parameters and hashMapBody carries the payload,
                // each passed separately to reportLiveView.
                Map<String, Object> hashMapPram = new HashMap<>();
                Map<String, Object> hashMapBody = new HashMap<>();
                hashMapPram.put("product_id", mParams.mProductId);
                hashMapPram.put("acc_key", mParams.mAccKey);
                hashMapPram.put("app_version", mParams.mAppVersion);
                hashMapPram.put("platform",  "2");
                hashMapPram.put("app_id", mParams.mAppId);
                hashMapPram.put("map_type", "dmap");
                hashMapPram.put("coordinate_type", coordinate_type);
                hashMapPram.put("requester_type", mParams.mRequesterType);
                hashMapPram.put("lang", "zh-CN");
                hashMapPram.put("caller_id", "map_default");

                hashMapPram.put("token",mParams.mToken);
                hashMapPram.put("user_id", mParams.mDriverId);
                hashMapBody.put("request_scene", mParams.mRequestScene);
                JSONObject pic_info = new JSONObject();
                // A JSONException is only printed, so the request still goes out with whatever
                // fields were added.
                try {
                    pic_info.put("poi_id", mParams.mPicPoiId);
                    pic_info.put("uri",mParams.mPhotoUrls.get(mLiveViewGallery.getCurrentPosition()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hashMapBody.put("pics", pic_info);

                // Marked pending before the call. Both callbacks remove the index, so a later
                // retry is possible.
                mPendingReportList.add(position);
                report.reportLiveView(hashMapPram, hashMapBody, new RpcService.Callback<LiveViewReportResult>() {

                    @Override
                    public void onSuccess(LiveViewReportResult result) {

                        PoiBaseBamaiLog.logFormat(TAG, "reportLiveView onSuccess: result");
                        // Integer.valueOf makes this List.remove(Object), which removes the value.
                        // A plain int would remove by list position instead.
                        mPendingReportList.remove(Integer.valueOf(position));

                        // Only errNo 0 counts as success. A null or other result leaves the index
                        // unreported, so the button stays usable for a retry.
                        if (result != null && result.errNo == 0) {

                            mReportedPhotoList.add(position);

                            // Greys the button only if the user is still on that page; otherwise
                            // the page-change listener applies it on return.
                            if (mLiveViewGallery.getCurrentPosition() == position) {
                                setReportBtnClickable(false);
                            }

                            UglyToast.showShortCompleted(getContext(), "感谢您的反馈", true);



                        }else{
                            UglyToast.showShortInfo(getContext(), "网络异常，请稍后再试！", true);

                        }

                    }

                    @Override
                    public void onFailure(IOException e) {
                        PoiBaseBamaiLog.logFormat(TAG, "reportLiveView onFailure");
                        mPendingReportList.remove(Integer.valueOf(position));
                        UglyToast.showShortInfo(getContext(), "网络异常，请稍后再试！", true);
                    }
                });
            }else{
                PoiBaseBamaiLog.logFormat(TAG, "reportLiveView:  params wrong");
                UglyToast.showShortInfo(getContext(), "网络异常，请稍后再试！", true);
            }



        }
    };



    /**
     * Sets the info row to transparent and turns on the gallery blur. Info row and indicator each
     * hold at alpha 0 for 200 ms, then fade to 1 over 300 ms, so both finish 500 ms after the
     * call.
     */
    public void startAnim() {
        OmegaUtil.map_starting_pic_bigview_sw(omegaAttrs);
        mInfoRow.setAlpha(0.f);
        mLiveViewGallery.updateBlur(true,  true);
        // An animator from 0 to 0 changes nothing and serves only as the 200 ms delay before the
        // fade.
        ObjectAnimator alphaInfoRowHold = ObjectAnimator.ofFloat(mInfoRow, "alpha", 0.f, 0.f);
        alphaInfoRowHold.setDuration(200);

        ObjectAnimator alphaInfoRow = ObjectAnimator.ofFloat(mInfoRow, "alpha", 0.f, 1.f);
        alphaInfoRow.setDuration(300);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(alphaInfoRowHold,alphaInfoRow);
        set.start();

        // Runs in parallel with the info-row set, so the indicator and the row fade in together.
        View v = mLiveViewGallery.getIndicator();
        v.setAlpha(0.f);
        ObjectAnimator alphaShowV = ObjectAnimator.ofFloat(v,"alpha",0.f,0.f);
        alphaShowV.setDuration(200);
        ObjectAnimator alphaShowOne = ObjectAnimator.ofFloat(v,"alpha",0.f,1.f);
        alphaShowOne.setDuration(300);

        AnimatorSet alphaSet = new AnimatorSet();
        alphaSet.playSequentially(alphaShowV,alphaShowOne);
        alphaSet.start();

    }
}
