/*
 * Builds and refreshes the passenger safety panel held by NzPsgMainDialog: a bottom sheet with a
 * top board (banner carousel or title block, up to two buttons, up to three data cells, a pulsing
 * video reminder) above a scrollable content area. initViews must run before data arrives, because
 * it binds the views through findViews and sets up the BottomSheetBehavior, whose callback
 * dismisses the dialog when the sheet collapses or hides. setNewData then splits an
 * NzDashboardResponse into its top board and main board and hands each to its own update method.
 * Button taps report to the server, send a tracking event, call the dialog listeners chosen by
 * clickAction and then close the dialog; dismiss stops the carousel timer and the animation.
 */
package com.didi.sdk.safetyguard.ui.v2.psg.dashboard.nz;

import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.ISceneParameters;
import com.didi.sdk.safetyguard.api.SceneRichEventListener;
import com.didi.sdk.safetyguard.business.SafetyGuardCore;
import com.didi.sdk.safetyguard.business.SafetyGuardViewParameters;
import com.didi.sdk.safetyguard.net.BaseResponse;
import com.didi.sdk.safetyguard.net.passenger.NzPsgServerApi;
import com.didi.sdk.safetyguard.net.passenger.respone.ReportResponse;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.MainBoard;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.NzButton;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.NzDashboardResponse;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.TopBoard;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.MainView;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog;
import com.didi.sdk.safetyguard.ui.v2.widet.ImageCycleView;
import com.didi.sdk.safetyguard.ui.v2.widet.NzContentBfOrderView;
import com.didi.sdk.safetyguard.ui.v2.widet.NzContentDuringOrder;
import com.didi.sdk.safetyguard.util.OmegaUtil;
import com.didi.sdk.safetyguard.util.SgLog;
import com.didi.sdk.safetyguard.util.SgUtil;
import com.didi.sdk.safetyguard.util.UiUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NzPsgMainView extends MainView {

    private static final String TAG = "NzPsgMainView";
    /**
     * Number of data cell and description views bound in findViews; updateTopData shows at most
     * this many entries and reads both lists up to this index, so it must match the views that are
     * added.
     */
    private static final int TOP_DATA_NUM = 3;

    /**
     * The content view now inside mContentContainer, kept so updateMainBoard can remove it before
     * adding its replacement.
     */
    private View mContent;
    private ConstraintLayout mTopBannerGroup;
    private ImageCycleView mTopBannerOperation;
    private FrameLayout mArrowOnBanner;
    private ViewGroup mTopBg;
    private ViewGroup mArrow;
    private NestedScrollView mContentContainer;

    private TextView mTopTitle;
    private TextView mTopSubtitle;
    private TextView mTopBtn1;
    private TextView mTopBtn2;
    private TextView mVideoStatus;
    private ViewGroup mVideoReminder;
    private ImageView mTopBgImg;
    private ViewGroup mTopDataContainer;

    /**
     * Parallel lists: index i of mTopData and mTopDataDesc are the value and caption of the same
     * data cell, filled in the same order in findViews.
     */
    private List<TextView> mTopData = new ArrayList<>();
    private List<TextView> mTopDataDesc = new ArrayList<>();
    private TextView mDivider1;
    private TextView mDivider2;
    /**
     * Last sheet state from the sheet callback, seeded by onShow; button clicks read it to choose
     * the half-height or full-height tracking event.
     */
    private int mCurSheetBehaviorStatus;
    /**
     * Looping alpha animation on the video reminder icon; it is held so it can be cancelled before
     * a new one starts and when the panel is dismissed.
     */
    private ObjectAnimator mVideoIconAnimator;

    public NzPsgMainView(NzPsgMainDialog dialog, View customView, int safetyBtnStatus, boolean halfScreen) {
        super(dialog, customView, safetyBtnStatus, halfScreen);
    }

    /**
     * Sends the tapped button's report to the server without waiting. Nothing is sent when v is
     * null. The parameter map is signed with SgUtil.getSign, and the same values go to
     * reportDrinkStatus as separate arguments, so any value added to one must also be added to the
     * other. The result is only logged.
     */
    private void btnReport(View v, int reportResult, String reportKey) {
        SgLog.d(TAG, "btnReport");
        ISceneParameters sceneParameters = mDialog.mSceneParametersCallback;
        if (v != null) {
            String orderId = sceneParameters.getOrderId();
            // A missing order id is sent as an empty string so the map and the signature never
            // hold null for "oid".
            if (orderId == null) {
                orderId = "";
            }
            final int orderStatus = sceneParameters.getOrderStatus().value();
            final String token = SafetyGuardCore.getInstance().getToken();
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("token", token);
            paramMap.put("oid", orderId);
            paramMap.put("report_result", String.valueOf(reportResult));
            paramMap.put("order_status", String.valueOf(orderStatus));
            paramMap.put("caller", "safetyGuard");
            paramMap.put("report_key", reportKey);
            String sign = SgUtil.getSign(paramMap);
            final String oid = orderId;
            NzPsgServerApi psgV2 = (NzPsgServerApi)SafetyGuardCore.getInstance().getReportServerApiV2();
            psgV2.reportDrinkStatus(token, oid, sign, reportResult, orderStatus, "safetyGuard", reportKey, new RpcService.Callback<ReportResponse>() {
                public void onSuccess(ReportResponse responseData) {
                    SgLog.d(TAG, "handlePsgReport  onSuccess: errorno:" + responseData.errno + ", errmsg:" + responseData.errmsg);
                }

                public void onFailure(IOException e) {
                    SgLog.e(TAG, "handlePsgReport onFailure: exception:" + e);
                }
            });
        }
    }

    /**
     * Binds every view the update methods use, so it must run before setNewData. Both arrow areas
     * close the dialog.
     */
    private void findViews(View customView) {
        mTopBannerOperation =  customView.findViewById(R.id.top_banner_operation);
        mTopBannerGroup = customView.findViewById(R.id.top_banner);
        mArrowOnBanner = customView.findViewById(R.id.arrow_on_banner);
        mTopBg = customView.findViewById(R.id.bottomSheet);
        mArrow = customView.findViewById(R.id.arrow_area);
        mArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NzPsgMainView.this.mDialog.dismiss();
            }
        });
        mArrowOnBanner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NzPsgMainView.this.mDialog.dismiss();
            }
        });
        mContentContainer = customView.findViewById(R.id.content_container);
        mVideoReminder = customView.findViewById(R.id.video_audio_reminder);
        mVideoStatus = customView.findViewById(R.id.video_audio_txt);

        mTopTitle = customView.findViewById(R.id.top_banner_title);
        mTopSubtitle = customView.findViewById(R.id.top_banner_subtitle);
        mTopBtn1 = customView.findViewById(R.id.top_btn_1);
        mTopBtn2 = customView.findViewById(R.id.top_btn_2);
        mTopBgImg = customView.findViewById(R.id.top_bg_img);

        mTopDataContainer = customView.findViewById(R.id.top_data_container);
        TextView data1 = customView.findViewById(R.id.top_data_1);
        TextView dataDesc1 = customView.findViewById(R.id.top_data_1_desc);
        TextView data2 = customView.findViewById(R.id.top_data_2);
        TextView dataDesc2= customView.findViewById(R.id.top_data_2_desc);
        TextView data3 = customView.findViewById(R.id.top_data_3);
        TextView dataDesc3 = customView.findViewById(R.id.top_data_3_desc);
        mDivider1 = customView.findViewById(R.id.divider1);
        mDivider2 = customView.findViewById(R.id.divider2);

        // The lists are rebuilt here so that calling findViews again cannot add a second set of
        // cells; their order sets which cell gets which data item.
        mTopData = new ArrayList<>();
        mTopDataDesc = new ArrayList<>();
        mTopData.add(data1);
        mTopData.add(data2);
        mTopData.add(data3);
        mTopDataDesc.add(dataDesc1);
        mTopDataDesc.add(dataDesc2);
        mTopDataDesc.add(dataDesc3);

        // Sets the first background from the safety level; updateTopBoard sets it again from the
        // top board colour once data arrives.
        setBgColor(mDialog.mSafetyGuardViewParameters);
    }

    /**
     * 滚动到指定位置
     */
    private void scrollByDistance(int currentNodeViewTop) {
        int[] location1 = new int[2];
        mContentContainer.getLocationOnScreen(location1);
        int scrollViewTop = location1[1];
        // A top of 0 is taken to mean the position was not ready yet, so it is read one more time.
        if(scrollViewTop == 0){
            int[] location2 = new int[2];
            mContentContainer.getLocationOnScreen(location2);
            scrollViewTop = location2[1];
        }

        SgLog.d(TAG, "*** currentNodeView posTop = " +  currentNodeViewTop + ", " + "*** nestedScrollViewTop = " + scrollViewTop);
        int disToScroll = currentNodeViewTop - scrollViewTop - 24;
        mContentContainer.fling(disToScroll);

        try {
            mContentContainer.smoothScrollBy(0, disToScroll);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 滚动到当前激活的节点
     */
    private void scrollToActiveNode(final NzContentDuringOrder contentView) {
        //延时500毫秒后执行
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(contentView.getCurrentNodeView() != null){
                    View currentNodeView = contentView.getCurrentNodeView();
                    int[] currentNodeLocation = new int[2];
                    currentNodeView.getLocationOnScreen(currentNodeLocation);
                    int posTop = currentNodeLocation[1];
                    scrollByDistance(posTop);
                    mDialog.OmegaTrackNz("safeguard_all_slide_ck");
                }
            }
        }, 500);
    }

    /**
     * Attaches the click handler for one server button; nothing is attached when either argument
     * is null. Each click sends one tracking event, reports through btnReport, runs the listener
     * call chosen by clickAction and then always dismisses the dialog.
     */
    private void setActonForBtn(final View btnView, final NzButton btn) {
        if (btnView != null && btn != null) {
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, Object> attrs = mDialog.getOmegaAttrs();
                    // Collapsed means the half-height sheet: the button text goes under "text" for
                    // the half-screen event; in any other state it goes under "secondary_entrance"
                    // for the full-screen event.
                    if (mCurSheetBehaviorStatus == BottomSheetBehavior.STATE_COLLAPSED) {
                        //半高
                        if (view instanceof TextView) {
                            attrs.put("text", ((TextView) view).getText());
                        }
                        OmegaUtil.trackNz("safeguard_half_ck", attrs);
                    } else {
                        //全高
                        if (view instanceof TextView) {
                            attrs.put("secondary_entrance", ((TextView) view).getText());
                        }
                        OmegaUtil.trackNz("safeguard_all_secondary_entrance_ck", attrs);
                    }

                    btnReport(view, btn.buttonValue, btn.reportKey);
                    // The clickAction checks below are separate ifs, not an else chain: an http or
                    // https URL opens a web view and each keyword calls its own listener. A value
                    // that matches none of them still reports and dismisses.
                    if (URLUtil.isHttpUrl(btn.clickAction) || URLUtil.isHttpsUrl(btn.clickAction)) {
                        if (mDialog.mSafetyEventListener != null) {
                            mDialog.mSafetyEventListener.onOpenWebView("", btn.clickAction, 0);
                        }
                    }
                    if("alarm".equals(btn.clickAction)){
                        if(mDialog.mSafetyEventListener != null && mDialog.mSceneParametersCallback != null){
                            mDialog.mSafetyEventListener.onEmergencyClickEvent(mDialog.mSceneParametersCallback.getOrderId());
                        }
                    }
                    // 行程分享
                    if("trip_share".equals(btn.clickAction)){
                        if (mDialog.mSceneEventListener != null && mDialog.mSceneParametersCallback != null) {
                            mDialog.mSceneEventListener.onRouteShareClickEvent(mDialog.mSceneParametersCallback.getOrderId());
                        }
                    }
                    // 联系客服
                    if("contact_customer".equals(btn.clickAction)){
                        // Contacting service and adding an order contact are only offered by the
                        // richer SceneRichEventListener, so the instanceof check decides whether
                        // anything happens.
                        if (mDialog.mSceneEventListener != null && (mDialog.mSceneEventListener instanceof SceneRichEventListener)) {
                            ((SceneRichEventListener)mDialog.mSceneEventListener).onSafetyServiceClickEvent();
                        }
                    }
                    // 添加联系人
                    if("add_contact".equals(btn.clickAction)){
                        if(mDialog.mSafetyEventListener != null){
                            mDialog.mSafetyEventListener.onContactClickEvent();
                        }
                    }
                    // 新增行程联系人
                    if("add_order_contact".equals(btn.clickAction) && (mDialog.mSceneEventListener instanceof SceneRichEventListener)){
                        ((SceneRichEventListener) mDialog.mSceneEventListener).onAddOrderContact();
                    }

                    mDialog.dismiss();
                }
            });
        }
    }

    /**
     * Dragging the sheet down to collapsed or hidden closes the dialog and tracks a drop-down
     * event for the current screen mode. In half-screen mode, reaching expanded tracks a pull-up.
     * The new state is stored last so button clicks see it.
     */
    private BottomSheetBehavior.BottomSheetCallback mSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            SgLog.d(TAG, " onStateChanged,newState=" + newState + ", " + bottomSheet.getClass().getSimpleName());
            if (BottomSheetBehavior.STATE_HIDDEN == newState
                    || BottomSheetBehavior.STATE_COLLAPSED == newState) {
                mDialog.dismiss();

                if(mIsHalfScreen){
                    mDialog.OmegaTrackNz("safeguard_half_drop_down_ck");
                }else {
                    mDialog.OmegaTrackNz("safeguard_all_drop_down_ck");
                }
            }
            if(mIsHalfScreen && BottomSheetBehavior.STATE_EXPANDED == newState){
                mDialog.OmegaTrackNz("safeguard_half_pull_up_ck");
            }
            mCurSheetBehaviorStatus = newState;
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            SgLog.d(TAG, " onSlide, slideOffset=" + slideOffset + ", " + bottomSheet.getClass().getSimpleName());
        }
    };

    /**
     * Only safety levels 604 and 605 change the background here, to the red drawable; any other
     * level or a null parameter object keeps the layout's background.
     */
    private void setBgColor(SafetyGuardViewParameters safetyGuardViewParameters) {
        if (safetyGuardViewParameters != null) {
            if (604 == safetyGuardViewParameters.getSafetyLevel() || 605 == safetyGuardViewParameters.getSafetyLevel()) {
                Drawable topBgDrawableRed = ContextCompat.getDrawable(mContext, R.drawable.nz_panel_top_bg_red);
                ViewCompat.setBackground(mTopBg, topBgDrawableRed);
            }
        }
    }

    /**
     * A null button view is ignored and null button data hides the view. Otherwise the text,
     * colour, background and click action are applied.
     */
    private void setTopButtonData(TextView btn, NzButton btnData) {
        if (btn == null) {
            return;
        }
        if (btnData == null) {
            btn.setVisibility(View.GONE);
            return;
        }

        Drawable topBtnBgDrawableWhite = ContextCompat.getDrawable(mContext, R.drawable.nz_panel_btn_white);
        Drawable topBtnBgDrawableRed = ContextCompat.getDrawable(mContext, R.drawable.nz_panel_btn_red);

        // Padding is saved first and restored after setBackground, because setting a background
        // drawable can replace the view's padding with the drawable's own.
        int l = btn.getPaddingLeft();
        int t = btn.getPaddingTop();
        int r = btn.getPaddingRight();
        int b = btn.getPaddingBottom();

        btn.setVisibility(View.VISIBLE);
        btn.setText(btnData.text);
        // UiUtil.transformColor gets R.color.dark_gray as the fallback colour for the server's
        // textColor value.
        btn.setTextColor(UiUtil.transformColor(mContext, btnData.textColor, R.color.dark_gray));
        // Only the exact value "red" picks the red background; anything else, null included, gets
        // white.
        ViewCompat.setBackground(btn, "red".equals(btnData.bgColor) ? topBtnBgDrawableRed : topBtnBgDrawableWhite);
        btn.setPadding(l,t,r,b);
        setActonForBtn(btn, btnData);
    }

    /**
     * Callback shape used by showBannerOperation to build the carousel from a list of banners.
     */
    private interface ProcessBannerData {
        void OnBannerProcess(List<TopBoard.Banner> datas);
    }

    /**
     * Returns true only when the top board has at least one carousel picture, after it has filled
     * the carousel; on false the carousel is left untouched and updateTopBoard shows the title
     * block instead.
     */
    private boolean showBannerOperation(TopBoard topBoard) {
        ProcessBannerData processBannerData = new ProcessBannerData() {
            @Override
            public void OnBannerProcess(List<TopBoard.Banner> datas) {
                if (CollectionUtil.isEmpty(datas)) {
                    return;
                }
                List<ImageCycleView.Banner> mBannerList = new ArrayList<>();
                for (TopBoard.Banner topBannerEntiries: datas) {
                    // Each carousel entry starts with its loaded flag false, so onPageSelected
                    // tracks its first display once.
                    mBannerList.add(new ImageCycleView.Banner(topBannerEntiries.picturelink, topBannerEntiries.jumpLink, false));
                }
                // Banner height keeps a 148:375 ratio to the window width, using integer division.
                // Example: a 1080 px wide window gives 1080 * 148 / 375 = 426 px.
                int topRate = 148;
                int width =UiUtil.getWindowWidth(mContext);
                int imageHeight = width * topRate / 375;

                ViewGroup.LayoutParams layoutParams = mTopBannerOperation.getLayoutParams();
                layoutParams.height = imageHeight;
                mTopBannerOperation.setLayoutParams(layoutParams);
                mTopBannerOperation.setImageResources(mBannerList, new ImageCycleView.ImageCycleViewListener() {
                    @Override
                    public void displayImage(ImageCycleView.Banner imageUrl, ImageView imageView, int index) {
                        Glide.with(mDialog).load(imageUrl.displayUrl)
                                .placeholder(R.drawable.banner_place_holer)
                                .error(R.drawable.banner_place_holer)
                                .into(imageView);
                    }

                    @Override
                    public void onImageClick(ImageCycleView.Banner imageInfo, View imageView, int index) {
                        if (mDialog.mSafetyEventListener != null) {
                            mDialog.mSafetyEventListener.onOpenWebView(null, imageInfo.jumpUrl, 0);
                        }
                        // 轮播图点击埋点上报
                        if (mDialog.mSceneParametersCallback != null) {
                            Map<String, Object> attrs = new HashMap<>();
                            // Positions sent to tracking are 1-based, so the first banner is
                            // reported as position 1.
                            attrs.put("orderId", mDialog.mSceneParametersCallback.getOrderId());
                            attrs.put("orderStatus", mDialog.mSceneParametersCallback.getOrderStatus().value());
                            attrs.put("position", (index + 1));
                            OmegaUtil.trackNz("safeguard_all_oplocaion_ck", attrs);
                        }
                    }

                    @Override
                    public void onPageSelected(ImageCycleView.Banner imageInfo, int page){
                        // 轮播图展示埋点上报，不重复上报
                        if(!imageInfo.isLoaded && mDialog.mSceneParametersCallback != null){
                            imageInfo.isLoaded = true;

                            Map<String, Object> attrs = new HashMap<>();
                            attrs.put("orderId", mDialog.mSceneParametersCallback.getOrderId());
                            attrs.put("orderStatus", mDialog.mSceneParametersCallback.getOrderStatus().value());
                            attrs.put("position", (page + 1));
                            OmegaUtil.trackNz("safeguard_all_oplocaion_sw", attrs);
                        }
                    }
                });
            }
        };

        List<TopBoard.Banner> datas = topBoard.getCarouselPictures();
        if (!CollectionUtil.isEmpty(datas)) {
            processBannerData.OnBannerProcess(datas);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Turns text such as "a{12}b" into "a12b", with the part inside the braces at 1.5 times size
     * and bold and the rest at normal size. It works on the first "{" and the first "}" and
     * expects "{" to come before "}".
     */
    private Spanned textSizeHandle(String inputNum) {
        float small_ratio = 1.0f;
        float large_ratio = 1.5f;

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(inputNum);

        // 设置字体大小（相对值,相对于其余的字体）
        spanBuilder.setSpan(new RelativeSizeSpan(small_ratio), 0, inputNum.indexOf("{") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Span ends are indexOf + 1 on the string with braces still in it, so each span covers its
        // brace as well; the brace characters are removed below.
        spanBuilder.setSpan(new RelativeSizeSpan(large_ratio), inputNum.indexOf("{") + 1, inputNum.indexOf("}") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // 设置字体（正常，粗体，斜体等）
        spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), inputNum.indexOf("{") + 1, inputNum.indexOf("}") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new RelativeSizeSpan(small_ratio), inputNum.indexOf("}") + 1, inputNum.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Deleting the "{" first moves every later character one place left, which is why the "}"
        // is then deleted at its original index minus one. Example: in "a{12}b" the "}" at 4 is at
        // 3 after the first delete, and the result is "a12b".
        spanBuilder.replace(inputNum.indexOf("{"), inputNum.indexOf("{") + 1, "");
        spanBuilder.replace(inputNum.indexOf("}") - 1, inputNum.indexOf("}"), "");

        return spanBuilder;
    }

    /**
     * An empty or null list hides the whole data row. Otherwise every cell and both dividers are
     * hidden first, so cells from an earlier, longer list do not remain, and the first three items
     * are shown.
     */
    private void updateTopData(List<TopBoard.DriverData> topData) {
        if (CollectionUtil.isEmpty(topData)) {
            mTopDataContainer.setVisibility(View.GONE);
        } else {
            mTopDataContainer.setVisibility(View.VISIBLE);
            for (int j = 0; j < TOP_DATA_NUM; ++j) {
                mTopData.get(j).setVisibility(View.GONE);
                mTopDataDesc.get(j).setVisibility(View.GONE);
            }
            mDivider1.setVisibility(View.GONE);
            mDivider2.setVisibility(View.GONE);
            //最多显示3个
            for (int i = 0; i < topData.size() && i < TOP_DATA_NUM; ++i) {
                TopBoard.DriverData datum = topData.get(i);
                // A null item leaves its cell hidden, and the dividers then follow the last item
                // that was shown.
                if (datum != null) {
                    mTopData.get(i).setVisibility(View.VISIBLE);
                    /**
                     * 富文本，字体大小等
                     */
                    if(datum.data != null && datum.data.indexOf("{") >=0 && datum.data.indexOf("}") >= 0){
                        mTopData.get(i).setText(textSizeHandle(datum.data));
                    }else{
                        mTopData.get(i).setText(datum.data);
                    }

                    mTopDataDesc.get(i).setVisibility(View.VISIBLE);
                    mTopDataDesc.get(i).setText(datum.title);

                    // Divider 1 sits before cell 2 and divider 2 before cell 3: with two items, i
                    // reaches 1, so divider 1 shows and divider 2 stays hidden.
                    mDivider1.setVisibility(i > 0 ? View.VISIBLE : View.GONE);
                    mDivider2.setVisibility(i > 1 ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * An empty or null reminder hides the row. Any earlier animator is cancelled first, so
     * repeated updates never stack infinite animations on the icon.
     */
    private void updateVideoReminder(String reminder) {
        mVideoStatus.setText(reminder);
        if (mVideoIconAnimator != null) {
            mVideoIconAnimator.cancel();
            mVideoIconAnimator = null;
        }
        if(TextUtils.isEmpty(reminder)){
            mVideoReminder.setVisibility(View.GONE);
        }else{
            mVideoReminder.setVisibility(View.VISIBLE);
            ImageView mVideoIcon = mVideoReminder.findViewById(R.id.video_audio_reminder_icon);
            // 透明度动画效果
            ObjectAnimator a1 = ObjectAnimator.ofFloat(mVideoIcon, "alpha", 0f, 1f, 0f);
            a1.setDuration(2000);
            a1.setInterpolator(new LinearInterpolator()); //设置相同速率
            a1.setRepeatCount(ObjectAnimator.INFINITE); //设置重复次数
            a1.start();
            mVideoIconAnimator = a1;
        }
    }

    /**
     * The first list item fills btn1 and the second fills btn2; items after the second are ignored
     * and an empty list hides both.
     */
    private void updateTopButtons(TextView btn1, TextView btn2, List<NzButton> btnList) {
        if (CollectionUtil.isEmpty(btnList)) {
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
            return;
        }

        if (btnList.size() > 0) {
            setTopButtonData(btn1, btnList.get(0));

            if (btnList.size() > 1) {
                setTopButtonData(btn2, btnList.get(1));
            } else {
                btn2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null top board leaves the top area as it was. The carousel and the title block are
     * exclusive: each one has its own arrow area, and showing one hides the other.
     */
    private void updateTopBoard(TopBoard topBoard) {
        if (topBoard == null) {
            return;
        }

        if (showBannerOperation(topBoard)) {
            mTopBannerOperation.setVisibility(View.VISIBLE);
            mArrowOnBanner.setVisibility(View.VISIBLE);
            mTopBannerGroup.setVisibility(View.GONE);
            mArrow.setVisibility(View.GONE);
        } else {
            mTopBannerOperation.setVisibility(View.GONE);
            mArrowOnBanner.setVisibility(View.GONE);
            mTopBannerGroup.setVisibility(View.VISIBLE);
            mArrow.setVisibility(View.VISIBLE);
        }

        Drawable topBgDrawableBlue = ContextCompat.getDrawable(mContext, R.drawable.nz_panel_top_bg_blue);
        Drawable topBgDrawableRed = ContextCompat.getDrawable(mContext, R.drawable.nz_panel_top_bg_red);
        // Only the exact colour "red" gives the red background; any other value gives blue,
        // replacing whatever setBgColor chose.
        ViewCompat.setBackground(mTopBg, "red".equals(topBoard.color) ? topBgDrawableRed : topBgDrawableBlue);

        updateVideoReminder(topBoard.getSafetyStatus());
        mTopSubtitle.setText(topBoard.getSubTitle());
        // Text comes from getSubTitle() but visibility is decided by the subTitle field.
        mTopSubtitle.setVisibility(TextUtils.isEmpty(topBoard.subTitle) ? View.GONE : View.VISIBLE);
        mTopTitle.setText(topBoard.getTitle());

        if (!TextUtils.isEmpty(topBoard.icon)) {
            mTopBgImg.setVisibility(View.VISIBLE);
            UiUtil.setImg(mContext, mTopBgImg, topBoard.icon, null, null);
        } else {
            mTopBgImg.setVisibility(View.GONE);
        }
        updateTopButtons(mTopBtn1, mTopBtn2, topBoard.buttons);
        updateTopData(topBoard.driverData);
    }

    /***
     * 更新内容区域的数据，根据 eventNodes 判断是行程中还是行程前
     */
    private void updateMainBoard(MainBoard mainBoard) {
        if (mainBoard == null) {
            mainBoard = new MainBoard();
        }

        // The previous content is removed first because NestedScrollView accepts only one direct
        // child, and adding a second would throw.
        if (mContent != null) {
            mContentContainer.removeView(mContent);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        if (CollectionUtil.isEmpty(mainBoard.eventNodes)) {     // 行程前多卡片展示
            NzContentBfOrderView contentBfOrderView = new NzContentBfOrderView(mContext);
            mContent = contentBfOrderView.setData(mDialog.mSafetyEventListener, mainBoard, mDialog.getOmegaAttrs());
            mContent.setLayoutParams(lp);
            mContentContainer.addView(mContent);
        }
        else{          // 行程中多卡片展示
            NzContentDuringOrder contentDuringOrder = new NzContentDuringOrder(mContext)
                    .setData(mDialog.mSafetyEventListener, mainBoard, new NzContentDuringOrder.ProtectItemEventLister() {
                @Override
                public void onClick() {
                    // Marks the dialog so it will load fresh data, since tapping a protection item
                    // can change the panel's contents.
                    mDialog.mNeedRefreshData = true;
                }
            }, mDialog.getOmegaAttrs());
            mContent = contentDuringOrder;
            mContent.setLayoutParams(lp);
            mContentContainer.addView(mContent);
            // Runs only for the during-trip view, the one with an active node to scroll to.
            scrollToActiveNode(contentDuringOrder);
        }
    }

    /**
     * panel dialog消失
     */
    @Override
    public void dismiss(){
        super.dismiss();
        if(mTopBannerOperation != null){
            //停止轮播图
            mTopBannerOperation.stopImageTimerTask();
        }
        if (mVideoIconAnimator != null) {
            mVideoIconAnimator.cancel();
            mVideoIconAnimator = null;
        }
    }

    /**
     * Binds the views, then sets the sheet's start state: full screen opens expanded with a peek
     * height of 0, half screen opens collapsed.
     */
    @Override
    public void initViews(View customView) {
        findViews(customView);
        BottomSheetBehavior<View> mSheetBehavior = BottomSheetBehavior.from(customView.findViewById(R.id.bottomSheet));

        if (!mIsHalfScreen) {
            mSheetBehavior.setPeekHeight(0);
            mSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        // The callback is attached after the start state is set; because it dismisses on
        // COLLAPSED, attaching it first could turn the half-screen start state into a dismissal.
        mSheetBehavior.setBottomSheetCallback(mSheetCallback);
    }

    /**
     * panel dialog展示
     */
    @Override
    public void onShow(){
        super.onShow();
        if(mIsHalfScreen){
            mCurSheetBehaviorStatus = BottomSheetBehavior.STATE_COLLAPSED;
        }else{
            mCurSheetBehaviorStatus = BottomSheetBehavior.STATE_EXPANDED;
        }
    }

    @Override
    public void setNewData(BaseResponse baseData) {
        super.setNewData(baseData);
        if (baseData == null) {
            return;
        }

        if (baseData instanceof NzDashboardResponse) {
            NzDashboardResponse dashboardResponse = (NzDashboardResponse) baseData;
            updateTopBoard(dashboardResponse.topBoard);
            updateMainBoard(dashboardResponse.mainBoard);
        }
    }
}
