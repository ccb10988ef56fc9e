/*
 * Shows the passenger safety shield entry and switches its layout, texts, colours and animations
 * to match the latest server model. update() accepts the model, keeps it in mMode, applies colours
 * through ShieldBgColorSwitcher, picks the panel container, and then hands off to
 * updateActionArea, which switches on infoBean.uiType, and to updateAnimation. Clicks either open
 * the dashboard through openDashboard, which first records tracking in uploadOmega, or ask the
 * host's event listener to open a web page. Marquee display callbacks come back through the
 * OnItemViewShowListener methods. mMode, the countdown mTimer and mLoadingAnimator persist between
 * updates and are cancelled or released when the view detaches from the window.
 */
package com.didi.sdk.safetyguard.ui.v2.psg.shield;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.SafetyGuardView;
import com.didi.sdk.safetyguard.api.SceneRichEventListener;
import com.didi.sdk.safetyguard.business.SafetyGuardCore;
import com.didi.sdk.safetyguard.business.SafetyGuardViewInterface;
import com.didi.sdk.safetyguard.business.v2.NzSgPsgPresenter;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.NzPsgShieldInfoBean;
import com.didi.sdk.safetyguard.ui.v2.ShieldBgColorSwitcher;
import com.didi.sdk.safetyguard.ui.v2.psg.marquee.MarqueeHorizontalAnim;
import com.didi.sdk.safetyguard.ui.v2.psg.marquee.MarqueeViewsHolder;
import com.didi.sdk.safetyguard.ui.v2.psg.marquee.VerticalMarquee;
import com.didi.sdk.safetyguard.ui.v2.widet.Nz110Animation;
import com.didi.sdk.safetyguard.ui.v2.widet.NzVideoAnimation;
import com.didi.sdk.safetyguard.util.OmegaUtil;
import com.didi.sdk.safetyguard.util.SgConstants;
import com.didi.sdk.safetyguard.util.SgLog;
import com.didi.sdk.safetyguard.util.UiUtil;
import com.didi.sdk.safetyguard.v4.guard.V4BaseSafetyGuardView;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 安全中心的页面展示
 * 并可以定时更换展示内容
 */
public class NzPsgSafetyGuardView extends V4BaseSafetyGuardView implements MarqueeHorizontalAnim.OnItemViewShowListener {

    /**
     * The last model accepted by update(). It stays null until an update arrives with a non-null
     * infoBean, and setVisibility, onMeasure and uploadOmega each check it before reading from it.
     */
    private SafetyGuardViewInterface.NzViewModel mMode;
    private ViewGroup mSafetyCenter;
    private TextView mDefaultText;

    private ViewGroup mPanelContainer;
    private ViewGroup mActionContainer;
    private LinearLayout mBtnPanelTitleContainer;
    private LinearLayout mTitleContainer;
    private TextView mTitle;
    private TextView mSubTitle;
    private VerticalMarquee mVerticalMarquee;
    private MarqueeHorizontalAnim mMarqueeHorizontalAnim;
    private ViewGroup mShieldVideo;
    private ImageView mImgShieldIcon;
    private ViewGroup mShieldIcon110;
    private ViewGroup mBtnPanelContainer;
    private TextView mBtnTitle;
    private TextView mBtnSubTitle;
    private Button mBtnLf;
    private Button mBtnRt;
    private ImageView mImgEnter;
    private ImageView mImgLoading;
    /**
     * Only one countdown runs at a time. update() and onDetachedFromWindow cancel it and set it to
     * null, so a later safety-day update builds a fresh timer.
     */
    private CountDownTimer mTimer;
    /**
     * The spinner animator kept from the last loading-type update, so it can be cancelled on
     * detach and restarted on attach.
     */
    private ObjectAnimator mLoadingAnimator;

    private MarqueeViewsHolder mMarqueeViewsHolder;

    private FrameLayout mSafetyDayContainer;
    private FrameLayout mNewLinkActionContainer;
    private FrameLayout mSuperAppContainer;
    /**
     * A stub for the two extra buttons. Making it VISIBLE the first time inflates its layout;
     * later visibility changes apply to the inflated layout.
     */
    private ViewStub mBtnsVs;
    /**
     * Looked up only after the stub has been inflated, then cached along with mBtnRtSuper for
     * later updates.
     */
    private TextView mBtnLftSuper;
    private TextView mBtnRtSuper;

    /**
     * Makes sure the shield exposure event is sent only once for this instance, however many
     * updates arrive.
     */
    private boolean mFirstShowGuard;
    /**
     * Makes sure the panel-text exposure event is sent only once for this instance, and only for
     * uiTypes that actually show a text panel.
     */
    private boolean mFirstRefreshPanelText;

    private static final String TAG = "NzPsgSafetyGuardView";

    /**
     * Map keys shared by getTimer and the code that reads its result. onTick looks them up with
     * the same literal strings.
     */
    private final String HOUR = "hour";
    private final String MINUTE = "minute";
    private final String SECOND = "second";

    /**
     * Called by MarqueeHorizontalAnim each time a marquee item comes into view. It reports layout
     * changes on every call but tracks each item view only once.
     */
    @Override
    public void onLoopViewShow(int position, View nextView) {
        // A new item can change the shield's size, so the presenter gets the new size and content
        // margin before anything else happens.
        getPresenter().onViewSizeChanged(mRootView, mMode.infoBean.level);
        getPresenter().onViewChanged(mRootView, getContentViewMargin());

        // A tag on the view means its exposure has already been tracked. Returning here limits the
        // copywriting event to one per item view.
        if (nextView.getTag() != null) { //都返回已展示过
            return;
        }

        // The position is stored as the tag, which marks the view as tracked for every later call.
        nextView.setTag(position);

        // 上传滚动内容展示埋点
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            if (mView.getParametersCallback() != null) {
                map = OmegaUtil.generalValues(mView.getParametersCallback());
                map.put("text", ((TextView) nextView.findViewById(R.id.loop_title)).getText());
                // The level comes from the marquee item at the currently displayed child index, so
                // the two lists have to stay in the same order.
                map.put("level", mMode.infoBean.repeat.verticalMarquee.get(mVerticalMarquee.getDisplayedChild()).level);
                map.put("time", System.currentTimeMillis());
            }

            OmegaUtil.trackNz("safeguard_entrance_copywriting_sw", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs as soon as an item is shown. The item's ui-type tag, set when the views were built,
     * decides whether the video area or the static shield icon is visible.
     */
    @Override
    public void onLoopViewShowImmediately(int position, View nextView) {
        if ((Integer) nextView.getTag(R.id.loop_item_view_ui_type_tag) == SgConstants.UI_TYPE_VIDEO_RECORDING) {
            mShieldVideo.setVisibility(View.VISIBLE);
            mImgShieldIcon.setVisibility(View.GONE);
        } else {
            mShieldVideo.setVisibility(View.GONE);
            mImgShieldIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Views are inflated and bound in the constructor, so every field read by update() is ready
     * before the first model arrives.
     */
    public NzPsgSafetyGuardView(@NonNull final SafetyGuardView view) {
        super(view);
        initView(view);
    }

    /**
     * Every dashboard opening from this view records the entry-click events before the base class
     * opens it.
     */
    @Override
    public boolean openDashboard(int fromLevel, int mode) {
        uploadOmega(fromLevel);
        return super.openDashboard(fromLevel, mode);
    }

    /**
     * Shortcut used by click handlers: from is 1 for shield-icon clicks and 2 for panel or text
     * clicks. If mMode or infoBean is still null, the NullPointerException is caught and mode
     * falls back to 0.
     */
    private void openDashboard(int from) {
        int mode;
        try {
            mode = mMode.infoBean.mode;
        } catch (NullPointerException e) {
            e.printStackTrace();
            mode = 0;
        }
        openDashboard(from, mode);
    }

    @Override
    public void closeDashboard() {
        super.closeDashboard();
    }

    /**
     * 添加打开仪表盘回调，由于每个页面可能不一样
     *
     * @param view
     */
    private void addOpenDashboardAction(View view) {
        // The whole view becomes the click target and opens the dashboard as source 2. Setting it
        // again on a later update replaces the previous listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDashboard(2);
            }
        });
    }

    @Override
    public View getShieldView() {
        return mSafetyCenter;
    }

    /**
     * Hides the button panel, titles, arrow, spinner and marquee first, so that only one of the
     * two branches below decides what is shown.
     */
    private void handleMarquee(SafetyGuardViewInterface.NzViewModel viewModel) {
        mBtnPanelContainer.setVisibility(View.GONE);
        mTitle.setVisibility(View.GONE);
        mSubTitle.setVisibility(View.GONE);
        mImgEnter.setVisibility(View.GONE);
        mImgLoading.setVisibility(View.GONE);
        mVerticalMarquee.setVisibility(View.GONE);
        NzPsgShieldInfoBean.VerticalMarquee verticalMarquee = viewModel.infoBean.repeat;
        if (verticalMarquee != null && !CollectionUtil.isEmpty(verticalMarquee.verticalMarquee)) {
            verticalMarquee = viewModel.infoBean.repeat;
            // INVISIBLE rather than GONE keeps the panel's space in the layout while the marquee
            // runs on top of it.
            mPanelContainer.setVisibility(View.INVISIBLE);
            mVerticalMarquee.setVisibility(View.VISIBLE);
            mMarqueeHorizontalAnim.resetValue();
            // showTime is in seconds, so showTime 3 gives a 3000 ms loop. Only isLoop == 1 turns
            // auto-looping on, and the horizontal animation is reset just before so it starts from
            // a clean state.
            mVerticalMarquee.setViewList(mMarqueeViewsHolder.createVerticalMarqueeViews(viewModel.infoBean, verticalMarquee.verticalMarquee))
                    .setLoopDuration(verticalMarquee.showTime * 1000)
                    .setAutoLoop(verticalMarquee.isLoop == 1)
                    .setOnViewShowListener(mMarqueeHorizontalAnim)
                    .start();
        } else {
            // With no marquee items, the panel falls back to the default main title string.
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(mContext.getResources().getString(R.string.sg_main_title));
        }
    }

    private void initView(SafetyGuardView view) {
        // The layout is inflated straight into the SafetyGuardView that was passed in, so each
        // lookup below searches that view tree.
        View.inflate(mContext, R.layout.nz_psg_sg_shield_layout, view);
        mRootView = view.findViewById(R.id.layout_root);
        mPanelContainer = view.findViewById(R.id.panel_container);
        mSafetyCenter = view.findViewById(R.id.default_safety_center);
        mTitleContainer = view.findViewById(R.id.title_container);
        mTitle = view.findViewById(R.id.title);
        mSubTitle = view.findViewById(R.id.subTitle);
        mDefaultText = view.findViewById(R.id.default_safety_center_txt);

        mActionContainer = view.findViewById(R.id.action_container);
        mBtnPanelContainer = view.findViewById(R.id.btn_panel_container);
        mBtnTitle = view.findViewById(R.id.btn_container_title);
        mBtnSubTitle = view.findViewById(R.id.btn_container_subTitle);
        mBtnLf = view.findViewById(R.id.btn_lft);
        mBtnRt = view.findViewById(R.id.btn_rt);
        mImgShieldIcon = view.findViewById(R.id.shield_icon);
        mImgEnter = view.findViewById(R.id.enter);
        mImgLoading = view.findViewById(R.id.loading);
        mBtnPanelTitleContainer = view.findViewById(R.id.btn_panel_title_container);
        mVerticalMarquee = view.findViewById(R.id.vertical_marquee);
        // This instance is passed as the listener, which is why onLoopViewShow and
        // onLoopViewShowImmediately get called back here.
        mMarqueeHorizontalAnim = new MarqueeHorizontalAnim(mVerticalMarquee, mPanelContainer, this);
        mShieldIcon110 = view.findViewById(R.id.shield_110);
        mShieldVideo = view.findViewById(R.id.shield_video);
        mSafetyDayContainer = view.findViewById(R.id.safety_day_container);
        mNewLinkActionContainer = view.findViewById(R.id.new_link_action_container);
        mBtnsVs = view.findViewById(R.id.btns_vs);
        mSuperAppContainer = view.findViewById(R.id.super_app_container);

        // A tap on the round shield counts as source 1 in tracking.
        mSafetyCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDashboard(1);
            }
        });

        // Built last because it needs both the marquee and the horizontal animation created above.
        mMarqueeViewsHolder = new MarqueeViewsHolder(this, mMarqueeHorizontalAnim, mVerticalMarquee, mPanelContainer, mContext);
    }

    /**
     * 数据变化时更新UI
     *
     * @param viewModel 仪表盘UI关心的数据
     */
    @Override
    public void update(SafetyGuardViewInterface.BaseViewModel viewModel) {
        // A null model, or one without infoBean, is ignored and the previous UI stays as it is.
        if (viewModel == null) {
            return;
        }
        // The cast expects an NzViewModel. Any other BaseViewModel subtype throws
        // ClassCastException here.
        SafetyGuardViewInterface.NzViewModel model = (SafetyGuardViewInterface.NzViewModel) viewModel;
        if (model.infoBean == null) {
            return;
        }

        mMode = model;

        // The colours have to be set first, because every configure call below and in
        // updateTextViews reads them.
        ShieldBgColorSwitcher.initShieldColor(model.infoBean.shieldColor);
        ShieldBgColorSwitcher.initBgColor(mMode.infoBean.bgColor);
        ShieldBgColorSwitcher.configShieldIcon(mImgShieldIcon);
        mSafetyCenter.setVisibility(View.VISIBLE);
        ShieldBgColorSwitcher.configShieldIconBgParams(mSafetyCenter, 0);
        ShieldBgColorSwitcher.configShieldIconBg(mSafetyCenter);
        // The entrance exposure is tracked on the first accepted update only.
        if (!mFirstShowGuard) {
            mFirstShowGuard = true;
            OmegaUtil.trackNz("safe_guard_entrance_btn_sw", OmegaUtil.generalValues(mView.getParametersCallback()));
        }

        // uiTypes 1 to 6 (other than default) use a panel: the button type gets the button panel
        // and the rest get the text panel. Every other value shows only the default text. Types
        // handled later in updateActionArea override some of these choices.
        if (mMode.infoBean.uiType != SgConstants.UI_TYPE_DEFAULT && isValidUiType(mMode.infoBean.uiType)) {
            if (mMode.infoBean.uiType == SgConstants.UI_TYPE_BG_TXT_BTN) {
                mDefaultText.setVisibility(View.GONE);
                mPanelContainer.setVisibility(View.GONE);
                mBtnPanelContainer.setVisibility(View.VISIBLE);
                ShieldBgColorSwitcher.configShieldBg(mBtnPanelContainer);
            } else {
                mDefaultText.setVisibility(View.GONE);
                mBtnPanelContainer.setVisibility(View.GONE);
                mPanelContainer.setVisibility(View.VISIBLE);
                ShieldBgColorSwitcher.configShieldBg(mPanelContainer);
            }

        } else {
            // An empty title keeps whatever text the default label already had.
            if (!TextUtils.isEmpty(mMode.infoBean.title)) {
                mDefaultText.setText(mMode.infoBean.title);
            }
            mDefaultText.setVisibility(View.VISIBLE);
            mBtnPanelContainer.setVisibility(View.GONE);
            mPanelContainer.setVisibility(View.GONE);
        }

        // The special-style containers start hidden on every update. updateActionArea shows only
        // the ones the current uiType needs.
        mSafetyDayContainer.setVisibility(View.GONE);
        mNewLinkActionContainer.setVisibility(View.GONE);
        mBtnsVs.setVisibility(View.GONE);
        mSuperAppContainer.setVisibility(View.GONE);

        // Any countdown left from an earlier model is stopped, so a safety-day update always
        // starts a new timer.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // The marquee holder is notified before new texts and marquee views are built.
        mMarqueeViewsHolder.onUiTypeUpdate();
        updateTextViews();
        mMarqueeHorizontalAnim.resetValue();
        updateActionArea(mMode);
        // This must run after updateActionArea, because the subtitle visibility it reads is set
        // there. A missing subtitle changes the title container's layout params.
        boolean vis = mBtnSubTitle.getVisibility() == View.GONE;
        ShieldBgColorSwitcher.configBtnPanelContainerParam(vis, mBtnPanelTitleContainer);
        boolean isSubTitle = mSubTitle.getVisibility() == View.GONE ? true : false;
        ShieldBgColorSwitcher.configBtnPanelContainerParam(isSubTitle, mTitleContainer);

        // The shield animation depends on mMode, so it is applied after the model has been stored
        // and the layout chosen.
        updateAnimation(mMode.infoBean.animationType);

        if (!TextUtils.isEmpty(mMode.infoBean.highRiskId)) {
            //存储相同riskId，避免重复弹出
            synchronized (NzPsgSafetyGuardView.class) {
                // The lock and the shared core's stored id make each high-risk id pop the half
                // dashboard only once. A repeated id returns early and also skips the size report
                // posted below.
                if (SafetyGuardCore.getInstance().getHighRiskId().equals(mMode.infoBean.highRiskId)) {
                    SgLog.e(TAG, " popAfterGetData, don't pop due to the same risk scene id.");
                    return;
                }
                SafetyGuardCore.getInstance().setHighRiskId(mMode.infoBean.highRiskId);
            }

            // The half dashboard opens with the model's own mode.
            getPresenter().popHalfDashboard(mMode.infoBean.mode);
        }
        // Posting waits until the new layout has been measured, so the presenter gets the real
        // size and margin for the new content.
        mView.post(new Runnable() {
            @Override
            public void run() {
                getPresenter().onViewSizeChanged(mView, mMode.infoBean.level);
                getPresenter().onViewChanged(mView, getContentViewMargin());
            }
        });

    }

    // 只有1到6的uiType使用文本面板
    private boolean isValidUiType(int uiType) {
        // For example, 0 and 7 both return false, and 1 to 6 return true.
        return uiType > 0 && uiType <= 6;
    }

    /**
     * The shield cannot be dragged.
     */
    @Override
    public boolean canDrag() {
        return false;
    }

    @Override
    public void setRippleAnimationPadding(boolean enable) {

    }

    @Override
    public ViewGroup getRootView() {
        return mRootView;
    }

    @Override
    public SafetyGuardView getSafetyGuardView() {
        return mView;
    }

    @Override
    @NonNull
    public SafetyGuardViewInterface.Presenter getPresenter() {
        // A new presenter wrapping mView and mContext is created on every call, so callers get no
        // shared presenter state from this method.
        return new NzSgPsgPresenter<>(mView, mContext);
    }

    /**
     * Restarts the spinner after a reattach, but only if a loading animator exists and the spinner
     * is still visible.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLoadingAnimator != null && !mLoadingAnimator.isStarted()
                && mImgLoading != null && mImgLoading.getVisibility() == View.VISIBLE) {
            mLoadingAnimator.start();
        }
    }

    /**
     * Stops everything that keeps running on its own: the marquee loop, the horizontal animation,
     * the marquee views, the spinner and the countdown.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mVerticalMarquee != null) {
            mVerticalMarquee.stopLoop();
        }
        if (mMarqueeHorizontalAnim != null) {
            mMarqueeHorizontalAnim.onRelease();
        }
        if (mMarqueeViewsHolder != null) {
            mMarqueeViewsHolder.release();
        }
        if (mLoadingAnimator != null) {
            mLoadingAnimator.cancel();
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Only logs the requested visibility when a model is present and does not change any view.
     */
    @Override
    public void setVisibility(int visibility) {
        if (mMode == null) {
            return;
        }
        int animationType = mMode.infoBean.animationType;
        SgLog.e(TAG, "setVisibility, visibility=" + visibility);
    }

    @Override
    public void refresh() {
        mPresenter.refresh();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMode != null && mMode.infoBean.uiType == SgConstants.UI_TYPE_BG_TXT_BTN) {
            //计算文本框的最大宽度，需要确定左右按钮的宽度，否则当右按钮文案长度大时会被遮住
            int btnsWidth = mBtnPanelContainer.getMeasuredWidth() - mActionContainer.getMeasuredWidth();
            // The text gets the width left over after the action buttons, less 55dp. For example,
            // a 1000 px panel with 400 px of buttons at density 3 gives 1000 - 400 - 165 = 435 px
            // as the max width.
            mBtnTitle.setMaxWidth(btnsWidth - UiUtil.dp2px(mContext, 55f));
            mBtnSubTitle.setMaxWidth(btnsWidth - UiUtil.dp2px(mContext, 55f));
        }
    }

    @Override
    public void sizeChanged(int w, int h, int oldw, int oldh) {
        super.sizeChanged(w, h, oldw, oldh);
    }

    /**
     * Fills the normal-size safety-day card. A positive countdown shows a ticking timer with the
     * "before" image, and otherwise the red-packet image is shown straight away.
     */
    public void showNormalStyle(View container, final SafetyGuardViewInterface.NzViewModel model) {
        LinearLayout normalLayout = container.findViewById(R.id.safety_day_normal);
        FrameLayout mainIconContainer = container.findViewById(R.id.safety_day_main_icon_container);
        LinearLayout timeContainer = container.findViewById(R.id.time_tv_container);
        TextView timeSecond = container.findViewById(R.id.safety_day_time_second);
        TextView timeMinute = container.findViewById(R.id.safety_day_time_minute);
        TextView timeHour = container.findViewById(R.id.safety_day_time_hour);
        ImageView redPackets = container.findViewById(R.id.safety_day_red_packets);
        ImageView icon = container.findViewById(R.id.safety_day_time_icon);
        LinearLayout contentContainer = container.findViewById(R.id.safety_day_content_container);
        TextView titleTv = container.findViewById(R.id.safety_day_title);
        TextView subTitleTv = container.findViewById(R.id.safety_day_sub_title);

        // updateActionArea hides both safety-day layouts first, so only this one becomes visible.
        normalLayout.setVisibility(View.VISIBLE);

        mainIconContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDashboard(1);
                OmegaUtil.track("wyc_safeguard_shield_ck", mView.getParametersCallback());
            }
        });

        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.infoBean.linkAction != null) {
                    mView.getSafetyEventListener().onOpenWebView(model.infoBean.linkAction.h5Title,
                            model.infoBean.linkAction.linkUrl, model.infoBean.linkAction.linkId);
                }
                OmegaUtil.track("wyc_safeguard_redpacket_ck", mView.getParametersCallback());
            }
        });

        updateSafetyDayTextArea(titleTv, subTitleTv, model);

        // countdown is in seconds. For example, 90 shows 00:01:30 and starts a 90000 ms timer.
        if (model.infoBean.countdown > 0) {
            timeContainer.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
            redPackets.setVisibility(View.GONE);
            HashMap<String, String> countDownTimer = getTimer(model.infoBean.countdown);
            timeHour.setText(countDownTimer.get(HOUR));
            timeMinute.setText(countDownTimer.get(MINUTE));
            timeSecond.setText(countDownTimer.get(SECOND));
            // The timer swaps the before-image for the red-packet image when it ends, so the views
            // that change are passed in.
            startTimer(timeContainer, timeHour, timeMinute, timeSecond, icon, redPackets, model.infoBean.countdown * 1000, model);

            // Glide shows the built-in drawable while loading and if the image URL fails.
            Glide.with(mContext).load(model.infoBean.beforeImage).placeholder(R.drawable.nz_safety_day_time)
                    .error(R.drawable.nz_safety_day_time).into(icon);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (model.infoBean.linkAction != null) {
                        mView.getSafetyEventListener().onOpenWebView(model.infoBean.linkAction.h5Title,
                                model.infoBean.linkAction.linkUrl, model.infoBean.linkAction.linkId);
                    }
                }
            });
        } else {
            // With no countdown left, the red-packet state is shown at once, the same state the
            // timer's onFinish switches to.
            timeContainer.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            redPackets.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(model.infoBean.afterImage).placeholder(R.drawable.nz_safety_day_red_packet)
                    .error(R.drawable.nz_safety_day_red_packet).into(redPackets);
            redPackets.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (model.infoBean.linkAction != null) {
                        mView.getSafetyEventListener().onOpenWebView(model.infoBean.linkAction.h5Title,
                                model.infoBean.linkAction.linkUrl, model.infoBean.linkAction.linkId);
                    }
                    OmegaUtil.track("wyc_safeguard_picture_ck", mView.getParametersCallback());
                }
            });
        }
    }

    /**
     * A compact safety-day card: it has no countdown or images, only the shield click, the texts
     * and a link on the content area.
     */
    public void showSmallScreenStyle(View container, final SafetyGuardViewInterface.NzViewModel model) {
        LinearLayout smallScreenLayout = container.findViewById(R.id.safety_day_small_screen);
        FrameLayout mainIconContainer = container.findViewById(R.id.safety_day_small_screen_main_icon_container);
        LinearLayout contentContainer = container.findViewById(R.id.safety_day_small_screen_content);
        TextView titleTv = container.findViewById(R.id.safety_day_small_screen_title);
        TextView subTitleTv = container.findViewById(R.id.safety_day_small_screen_sub_title);

        smallScreenLayout.setVisibility(View.VISIBLE);

        mainIconContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDashboard(1);
                OmegaUtil.track("wyc_safeguard_shield_ck", mView.getParametersCallback());
            }
        });

        updateSafetyDayTextArea(titleTv, subTitleTv, model);

        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.infoBean.linkAction != null) {
                    mView.getSafetyEventListener().onOpenWebView(model.infoBean.linkAction.h5Title,
                            model.infoBean.linkAction.linkUrl, model.infoBean.linkAction.linkId);
                }
            }
        });
    }

    /**
     * Splits a number of seconds into zero-padded parts. For example, 3725 gives 01, 02 and 05;
     * hours above 99 keep all their digits, such as 100.
     */
    public HashMap<String, String> getTimer(long second) {
        HashMap<String, String> countDownTimer = new HashMap<>();
        long hourN = second / 3600;
        long minuteN = second % 3600 / 60;
        // second % 3600 % 60 is the same as second % 60, which is the seconds left over within the
        // minute.
        long secondN = second % 3600 % 60;
        countDownTimer.put(HOUR, String.format("%02d", hourN));
        countDownTimer.put(MINUTE, String.format("%02d", minuteN));
        countDownTimer.put(SECOND, String.format("%02d", secondN));
        return countDownTimer;
    }

    /**
     * mItl is the total time in milliseconds, and the timer ticks once per second.
     */
    public void startTimer(final LinearLayout timeContainer, final TextView tvHour, final TextView tvMinute,
                           final TextView tvSecond, final ImageView beforePackage, final ImageView postPackage,
                           long mItl, final SafetyGuardViewInterface.NzViewModel model) {

        // If a timer already exists, it is restarted with the duration, views and model it was
        // built with, and the arguments here are ignored.
        if (mTimer == null) {
            mTimer = new CountDownTimer(mItl, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the part of a second. For example, 89999 ms left
                    // shows 00:01:29.
                    HashMap<String, String> countDownTimer = getTimer(millisUntilFinished / 1000);
                    tvHour.setText(countDownTimer.get("hour"));
                    tvMinute.setText(countDownTimer.get("minute"));
                    tvSecond.setText(countDownTimer.get("second"));
                }

                // When the countdown ends, the timer text and before-image are hidden, and the
                // red-packet image is loaded and given the link click.
                @Override
                public void onFinish() {
                    timeContainer.setVisibility(View.GONE);
                    beforePackage.setVisibility(View.GONE);
                    postPackage.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(model.infoBean.afterImage).placeholder(R.drawable.nz_safety_day_red_packet)
                            .error(R.drawable.nz_safety_day_red_packet).into(postPackage);
                    postPackage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (model.infoBean.linkAction != null) {
                                mView.getSafetyEventListener().onOpenWebView(model.infoBean.linkAction.h5Title,
                                        model.infoBean.linkAction.linkUrl, model.infoBean.linkAction.linkId);
                            }
                            OmegaUtil.track("wyc_safeguard_picture_ck", mView.getParametersCallback());
                        }
                    });
                }
            }.start();
        } else {
            mTimer.cancel();
            mTimer.start();
        }
    }

    /**
     * Empty title or subtitle views are hidden instead of showing blank space.
     */
    private void updateSafetyDayTextArea(TextView titleTv, TextView subTitleTv, SafetyGuardViewInterface.NzViewModel model) {
        titleTv.setText(model.infoBean.title);
        titleTv.setVisibility(TextUtils.isEmpty(model.infoBean.title) ? View.GONE : View.VISIBLE);
        subTitleTv.setText(model.infoBean.subTitle);
        subTitleTv.setVisibility(TextUtils.isEmpty(model.infoBean.subTitle) ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets up the uiType-specific part of the UI. Each case makes its own views visible and sets
     * click handlers, and two cases fall through so their containers add up.
     */
    private void updateActionArea(final SafetyGuardViewInterface.NzViewModel model) {
        if (model == null || model.infoBean == null) {
            return;
        }
        int uiType = model.infoBean.uiType;
        // The panel-text exposure is tracked once, and skipped for types that show no text panel:
        // the default, the shield alone and the super-app style.
        if (!mFirstRefreshPanelText && uiType != SgConstants.UI_TYPE_DEFAULT && uiType != SgConstants.UI_TYPE_ICON_SHIELD_ALONE && uiType != SgConstants.UI_TYPE_SUPER_APP) {
            mFirstRefreshPanelText = true;
            OmegaUtil.trackNz("safe_bluebar_entrance_btn_sw", OmegaUtil.generalValues(mView.getParametersCallback()));
        }

        switch (uiType) {
            case SgConstants.UI_TYPE_BG_TXT:
                mVerticalMarquee.setVisibility(View.GONE);
                mImgEnter.setVisibility(View.VISIBLE);
                mImgLoading.setVisibility(View.GONE);
                updateTextArea(model);
                // Plain text panel: the arrow is shown, and a tap opens the dashboard as source 2.
                addOpenDashboardAction(mTitleContainer);
                return;
            case SgConstants.UI_TYPE_BG_MARQUEE:
                // 跑马灯文本
                handleMarquee(model);
                addOpenDashboardAction(mTitleContainer);
                return;
            // Text with a link: a missing link or empty URL falls back to opening the dashboard,
            // and otherwise the host listener opens the page, with click tracking first.
            case SgConstants.UI_TYPE_BG_TXT_LINK:
                updateTextArea(model);
                final NzPsgShieldInfoBean.LinkAction linkModel = model.infoBean.linkAction;
                //不展示动画
                mVerticalMarquee.setVisibility(View.GONE);
                mImgEnter.setVisibility(View.VISIBLE);
                mImgLoading.setVisibility(View.GONE);
                mTitleContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (linkModel == null || TextUtils.isEmpty(linkModel.linkUrl)) {
                            openDashboard(2);
                            return;
                        }

                        // With no event listener, the tap does nothing at all, not even tracking.
                        if (mView.getSafetyEventListener() != null) {
                            uploadOmega(2);
                            mView.getSafetyEventListener().onOpenWebView(linkModel.h5Title,
                                    linkModel.linkUrl, linkModel.linkId);
                        }
                    }
                });
                return;
            case SgConstants.UI_TYPE_BG_TXT_BTN:
                /////////////////// btn相关
                mActionContainer.setVisibility(View.VISIBLE);
                // 显示文本
                if (TextUtils.isEmpty(model.infoBean.subTitle)) {
                    // A title on its own uses the small title size, and a title with a subtitle
                    // uses the big size.
                    mBtnTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sg_v2_shield_small_title));
                } else {
                    mBtnTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sg_v2_shield_big_title));
                }
                mBtnTitle.setText(model.infoBean.title);
                mBtnTitle.setVisibility(TextUtils.isEmpty(model.infoBean.title) ? View.GONE : View.VISIBLE);
                mBtnSubTitle.setText(model.infoBean.subTitle);
                mBtnSubTitle.setVisibility(TextUtils.isEmpty(model.infoBean.subTitle) ? View.GONE : View.VISIBLE);

                // With no buttons the action area is hidden. One button fills the left slot, and
                // two or more fill both slots with the first two.
                if (model.infoBean.buttons == null || model.infoBean.buttons.size() == 0) {
                    mActionContainer.setVisibility(View.GONE);
                } else {
                    if (model.infoBean.buttons.size() == 1) {
                        mBtnLf.setVisibility(View.VISIBLE);
                        mBtnRt.setVisibility(View.GONE);
                        NzPsgShieldInfoBean bean = model.infoBean;
                        handleButtonAction(bean, mBtnLf, bean.buttons.get(0), model.infoBean.title, model.infoBean.level);
                    } else if (model.infoBean.buttons.size() >= 2) { //超过2个按钮时仅展示前2个
                        mBtnLf.setVisibility(View.VISIBLE);
                        mBtnRt.setVisibility(View.VISIBLE);
                        NzPsgShieldInfoBean bean = model.infoBean;
                        handleButtonAction(bean, mBtnLf, bean.buttons.get(0), model.infoBean.title, model.infoBean.level);
                        bean = model.infoBean;
                        handleButtonAction(bean, mBtnRt, bean.buttons.get(1), model.infoBean.title, model.infoBean.level);
                    }
                }
                // Taps outside the buttons open the dashboard from the whole button panel.
                addOpenDashboardAction(mBtnPanelContainer);
                return;
            // Loading style: the spinner takes the place of the arrow.
            case SgConstants.UI_TYPE_BG_TXT_LOADING:
                // 加载中旋转动画
                updateTextArea(model);
                mVerticalMarquee.setVisibility(View.GONE);
                mImgEnter.setVisibility(View.GONE);
                mImgLoading.setVisibility(View.VISIBLE);
                // Full turns from 360 to 0 every 4000 ms at constant speed, repeated forever. Each
                // update of type 6 replaces the previous animator.
                if (mLoadingAnimator != null) {
                    mLoadingAnimator.cancel();
                }
                ObjectAnimator animator = ObjectAnimator.ofFloat(mImgLoading, "rotation", 360, 0);
                animator.setDuration(4000);
                animator.setInterpolator(new LinearInterpolator());
                animator.setRepeatCount(ValueAnimator.INFINITE);
                mLoadingAnimator = animator;
                animator.start();
                addOpenDashboardAction(mTitleContainer);
                return;
            // Shows only the shield. The panels are hidden again, and the icon background gets a
            // 5dp border in place of the 0 set in update().
            case SgConstants.UI_TYPE_ICON_SHIELD_ALONE:
                mDefaultText.setVisibility(View.GONE);
                mBtnPanelContainer.setVisibility(View.GONE);
                mPanelContainer.setVisibility(View.GONE);
                int borderWidth = UiUtil.dp2px(mContext, 5f);
                ShieldBgColorSwitcher.configShieldIconBgParams(mSafetyCenter, borderWidth);
                return;
            // Safety day replaces the round shield with its own container. phoneType decides
            // between the small-screen and the normal card.
            case SgConstants.UI_TYPE_SAFE_DAY:
                mVerticalMarquee.setVisibility(View.GONE);
                mImgEnter.setVisibility(View.GONE);
                mImgLoading.setVisibility(View.GONE);
                mSafetyCenter.setVisibility(View.GONE);
                mSafetyDayContainer.setVisibility(View.VISIBLE);

                View safetyDayNormal = mSafetyDayContainer.findViewById(R.id.safety_day_normal);
                View safetyDaySmallScreen = mSafetyDayContainer.findViewById(R.id.safety_day_small_screen);
                safetyDayNormal.setVisibility(View.GONE);
                safetyDaySmallScreen.setVisibility(View.GONE);

                if (model.infoBean.phoneType == SgConstants.SMALL_SCREEN_TYPE) { // 小屏样式
                    showSmallScreenStyle(mSafetyDayContainer, model);
                } else {
                    showNormalStyle(mSafetyDayContainer, model);
                }
                return;
            // The richer link style with extra buttons. Its buttons use the same one-or-two rule
            // as the button panel.
            case SgConstants.UI_TYPE_NEW_BG_TEXT_LINK_TWO:
                List<NzPsgShieldInfoBean.Button> btns = model.infoBean.buttons;
                if (btns == null || btns.size() == 0) {
                    mBtnsVs.setVisibility(View.GONE);
                } else {
                    // The stub has to be visible, and so inflated, before the button lookups below
                    // can find their views.
                    mBtnsVs.setVisibility(View.VISIBLE);

                    if (mBtnLftSuper == null) {
                        try {
                            mBtnLftSuper = mView.findViewById(R.id.btn_lft_super);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (mBtnRtSuper == null) {
                        mBtnRtSuper = mView.findViewById(R.id.btn_rt_super);
                    }
                    // Colours come from the switcher state that update() has just configured.
                    ShieldBgColorSwitcher.configBtnDrawableBg6(mBtnLftSuper);
                    ShieldBgColorSwitcher.configBtnDrawableBg6(mBtnRtSuper);
                    ShieldBgColorSwitcher.configTextColor(mBtnLftSuper);
                    ShieldBgColorSwitcher.configTextColor(mBtnRtSuper);
                    if (model.infoBean.buttons.size() == 1) {
                        mBtnLftSuper.setVisibility(View.VISIBLE);
                        mBtnRtSuper.setVisibility(View.GONE);
                        NzPsgShieldInfoBean bean = model.infoBean;
                        handleButtonAction(bean, mBtnLftSuper, bean.buttons.get(0), model.infoBean.title, model.infoBean.level);
                    } else if (model.infoBean.buttons.size() >= 2) {
                        //超过2个按钮时仅展示前2个
                        mBtnLftSuper.setVisibility(View.VISIBLE);
                        mBtnRtSuper.setVisibility(View.VISIBLE);
                        NzPsgShieldInfoBean bean = model.infoBean;
                        handleButtonAction(bean, mBtnLftSuper, bean.buttons.get(0), model.infoBean.title, model.infoBean.level);
                        bean = model.infoBean;
                        handleButtonAction(bean, mBtnRtSuper, bean.buttons.get(1), model.infoBean.title, model.infoBean.level);
                    }
                }

                // A right inset in the range 1 to 9999 is applied as a dp right margin, with a
                // fixed 3dp left margin. For example, 12 gives a 12dp right margin. Zero or
                // out-of-range values leave the layout params unchanged.
                if (SafetyGuardCore.getInstance().getSafetyGuardRight() > 0 && SafetyGuardCore.getInstance().getSafetyGuardRight() < 10000) {
                    try {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mNewLinkActionContainer.getLayoutParams();
                        layoutParams.setMargins(UiUtil.dp2px(mContext, 3f), 0, UiUtil.dp2px(mContext, SafetyGuardCore.getInstance().getSafetyGuardRight()), 0);
                        mNewLinkActionContainer.setLayoutParams(layoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // fall through
            case SgConstants.UI_TYPE_NEW_BG_TEXT_LINK:
                // Reached directly and also by fall-through from the case above. The link
                // container replaces the round shield, and the code then falls through to the
                // super-app case.
                mVerticalMarquee.setVisibility(View.GONE);
                mImgEnter.setVisibility(View.GONE);
                mImgLoading.setVisibility(View.GONE);
                mSafetyCenter.setVisibility(View.GONE);
                mNewLinkActionContainer.setVisibility(View.VISIBLE);
                updateNewStyleViews(mNewLinkActionContainer);

                // The link is captured now, so later model updates do not change what this
                // listener opens.
                final NzPsgShieldInfoBean.LinkAction lAction = model.infoBean.linkAction;
                LinearLayout newLinkActionContent = mNewLinkActionContainer.findViewById(R.id.new_link_action_content);
                final ImageView newLinkActionShieldIcon = mNewLinkActionContainer.findViewById(R.id.new_link_action_shield_icon);
                final ImageView newLinkActionIcon = mNewLinkActionContainer.findViewById(R.id.new_link_action_icon);
                final TextView newLinkActionText = mNewLinkActionContainer.findViewById(R.id.new_link_action_text);

                if (!TextUtils.isEmpty(model.infoBean.title)) {
                    newLinkActionText.setText(model.infoBean.title);
                } else {
                    newLinkActionText.setText(mContext.getResources().getString(R.string.sg_main_title));
                }
                // The arrow appears only when there is a link URL to follow.
                newLinkActionIcon.setVisibility(lAction != null && !TextUtils.isEmpty(lAction.linkUrl) ? View.VISIBLE : View.GONE);
                newLinkActionContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a URL, the content opens the dashboard as source 2. With one,
                        // the page opens through the host listener after tracking.
                        if (lAction == null || TextUtils.isEmpty(lAction.linkUrl)) {
                            openDashboard(2);
                            return;
                        }
                        if (mView.getSafetyEventListener() != null) {
                            uploadOmega(2);
                            mView.getSafetyEventListener().onOpenWebView(lAction.h5Title, lAction.linkUrl, lAction.linkId);
                        }
                    }
                });
                newLinkActionShieldIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDashboard(1);
                    }
                });
                // fall through
            case SgConstants.UI_TYPE_SUPER_APP:
                // Reached directly and by fall-through from both link styles, so those styles show
                // the super-app container as well.
                mVerticalMarquee.setVisibility(View.GONE);
                mImgEnter.setVisibility(View.GONE);
                mImgLoading.setVisibility(View.GONE);
                mSafetyCenter.setVisibility(View.GONE);
                mSuperAppContainer.setVisibility(View.VISIBLE);

                // The super-app shield icon opens the dashboard as source 1.
                ImageView shieldIcon = mSuperAppContainer.findViewById(R.id.super_app_shield_icon);
                shieldIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDashboard(1);
                    }
                });
                return;
            default:
                return;
        }
    }

    /**
     * Gives the link arrow and the text the colours configured for the current model.
     */
    public void updateNewStyleViews(View container) {
        ImageView arrow = container.findViewById(R.id.new_link_action_icon);
        TextView title = container.findViewById(R.id.new_link_action_text);
        ShieldBgColorSwitcher.configEnterImg(arrow);
        ShieldBgColorSwitcher.configTextColor(title);
    }

    /**
     * Binds one server button to a text view. A null button leaves the view untouched. On click it
     * stops the marquee, pushes any follow-up info list to the presenter, notifies the host,
     * reports, and tracks.
     */
    @Override
    public void handleButtonAction(final NzPsgShieldInfoBean bean, final TextView btn,
                                   final NzPsgShieldInfoBean.Button button, final String title, final int level) {
        if (button == null) {
            return;
        }

        final String str = button.text;
        btn.setText(str);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVerticalMarquee != null) {
                    mVerticalMarquee.stopLoop(); // 停止跑马灯轮播
                }

                //循环展示内容
                if (!CollectionUtil.isEmpty(button.NzPsgShieldInfoBeanList)) {
                    // A copy of the button's list is handed over, so the presenter does not hold
                    // the bean's own list.
                    mPresenter.updateShieldInfoList(new ArrayList<>(button.NzPsgShieldInfoBeanList));
                }

                // The listener is cast to SceneRichEventListener. A failed cast, a null callback
                // or a listener error is logged and does not stop the report or tracking below.
                try {
                    SceneRichEventListener listener = (SceneRichEventListener) mView.getSceneEventListener();
                    String orderID = mView.getParametersCallback().getOrderId();
                    int actionKey = button.buttonValue;
                    String actionValue = button.clickAction;
                    int safetyLevel = bean.level;
                    listener.onSafetyGuardViewBtnClickEvent(orderID, actionKey, actionValue, safetyLevel);
                } catch (Exception e) {
                    SgLog.e(TAG, e.toString());
                }

                // The report uses the bean's level together with the button's value and report
                // key.
                mPresenter.handlePsgReport(bean.level, v, button.buttonValue, button.reportKey);

                // level and title are the values captured when the button was bound, not the
                // values of any later model.
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("level", level);
                param.put("show_text", title);
                param.put("time", System.currentTimeMillis());
                OmegaUtil.trackNz("safeguard_entrance_btn_operating_ck", mView.getParametersCallback(), param);
            }
        });
    }

    /**
     * Fills the text panel's title and subtitle and hides empty ones.
     */
    private void updateTextArea(SafetyGuardViewInterface.NzViewModel viewModel) {
        mTitle.setText(viewModel.infoBean.title);
        mTitle.setVisibility(TextUtils.isEmpty(viewModel.infoBean.title) ? View.GONE : View.VISIBLE);
        mSubTitle.setText(viewModel.infoBean.subTitle);
        mSubTitle.setVisibility(TextUtils.isEmpty(viewModel.infoBean.subTitle) ? View.GONE : View.VISIBLE);

        if (TextUtils.isEmpty(viewModel.infoBean.subTitle)) {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sg_v2_shield_small_title));
        } else {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sg_v2_shield_big_title));
        }
    }

    /**
     * Applies the current switcher colours to every panel text and button. These are the colours
     * update() sets up at the start.
     */
    private void updateTextViews() {
        ShieldBgColorSwitcher.configBtnDrawableBg(mBtnLf);
        ShieldBgColorSwitcher.configBtnDrawableBg(mBtnRt);
        ShieldBgColorSwitcher.configEnterImg(mImgEnter);
        ShieldBgColorSwitcher.configTextColor(mBtnTitle);
        ShieldBgColorSwitcher.configTextColor(mBtnSubTitle);
        ShieldBgColorSwitcher.configTextColor(mBtnLf);
        ShieldBgColorSwitcher.configTextColor(mBtnRt);
        ShieldBgColorSwitcher.configTextColor(mTitle);
        ShieldBgColorSwitcher.configTextColor(mSubTitle);
    }

    /**
     * Records the entry click. When a model is present, its colour, level and uiType are tracked,
     * and otherwise fixed blue, level 1 and default values are used.
     */
    private void uploadOmega(int from) {
        Map<String, Object> map = OmegaUtil.generalValues(mView.getParametersCallback());
        map.put("scene_id", 0);
        map.put("time", System.currentTimeMillis());
        if (mMode != null && mMode.infoBean != null) {
            map.put("sfstatus", mMode.infoBean.shieldColor);
            map.put("level", mMode.infoBean.level);
            map.put("ui_type", mMode.infoBean.uiType);
            // For marquee models, level and text come from the item on screen now and overwrite
            // the model-level values above. An index error is only printed.
            if (SgConstants.UI_TYPE_BG_MARQUEE == mMode.infoBean.uiType) {
                NzPsgShieldInfoBean.VerticalMarquee verticalMarquee = mMode.infoBean.repeat;
                if (verticalMarquee != null && !CollectionUtil.isEmpty(verticalMarquee.verticalMarquee)) {
                    try {
                        map.put("level", mMode.infoBean.repeat.verticalMarquee.get(mVerticalMarquee.getDisplayedChild()).level);
                        map.put("text", mMode.infoBean.repeat.verticalMarquee.get(mVerticalMarquee.getDisplayedChild()).title);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (!TextUtils.isEmpty(mMode.infoBean.title)) {
                    map.put("text", mMode.infoBean.title);
                } else if (SafetyGuardCore.getInstance().getContext() != null) {
                    map.put("text", SafetyGuardCore.getInstance().getContext().getString(R.string.sg_main_title));
                }
            }
        } else {
            map.put("sfstatus", "blue");
            map.put("level", SgConstants.DANGEROUS_LEVEL_1);
            map.put("ui_type", SgConstants.UI_TYPE_DEFAULT);
            if (SafetyGuardCore.getInstance().getContext() != null) {
                map.put("text", SafetyGuardCore.getInstance().getContext().getString(R.string.sg_main_title));
            }
        }
        // The general click event is always sent. Source 1 also sends the shield event and source
        // 2 the bar event, and any other source sends only the general one.
        OmegaUtil.trackNz("safeguard_entrance_btn_ck", map);
        if (from == 1) {
            OmegaUtil.trackNz("safe_guard_entrance_btn_ck", map);
        } else if (from == 2) {
            OmegaUtil.trackNz("safe_bluebar_entrance_btn_ck", map);
        }
    }

    /**
     * animationType 8 starts the video animation and 2 starts the 110 animation. Any other value
     * shows the static shield icon.
     */
    private void updateAnimation(int animationType) {
        if (animationType == 8) {
            mShieldVideo.setVisibility(View.VISIBLE);
            NzVideoAnimation animation = new NzVideoAnimation(mShieldVideo);
            animation.start();
            mShieldIcon110.setVisibility(View.GONE);
            mImgShieldIcon.setVisibility(View.GONE);
        } else if (animationType == 2) {
            mShieldIcon110.setVisibility(View.VISIBLE);
            Nz110Animation animation = new Nz110Animation(mShieldIcon110);
            animation.start();
            mShieldVideo.setVisibility(View.GONE);
            mImgShieldIcon.setVisibility(View.GONE);
        } else {
            mImgShieldIcon.setVisibility(View.VISIBLE);
            mShieldIcon110.setVisibility(View.GONE);
            mShieldVideo.setVisibility(View.GONE);
        }

        try {
            // A marquee whose repeat is null throws here and the exception is only printed, so the
            // animation chosen above stays.
            if (mMode.infoBean.uiType == SgConstants.UI_TYPE_BG_MARQUEE) {
                List<NzPsgShieldInfoBean> todoList = mMode.infoBean.repeat.verticalMarquee;
                //轮播文案中有type_8时先启动视频动画，当前仍展示盾牌图标
                for (NzPsgShieldInfoBean item : todoList) {
                    // For marquee models, the video animation is started ahead of time but kept
                    // hidden behind the static icon. onLoopViewShowImmediately shows it when a
                    // video-recording item appears. Only the first such item matters.
                    if (item.uiType == SgConstants.UI_TYPE_VIDEO_RECORDING) {
                        NzVideoAnimation videoAnimationAnimation = new NzVideoAnimation(mShieldVideo);
                        videoAnimationAnimation.start();
                        mShieldIcon110.setVisibility(View.GONE);
                        mShieldVideo.setVisibility(View.GONE);
                        mImgShieldIcon.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
