/*
 * Shows a safety-center panel with three parts: a check-result header, a news card grid and a
 * tools grid, all filled from one SafetyCenter object by setData. On a first visit setData passes
 * the check rows to initCheckResult. That method queues them in tvStacks and starts
 * startCheckAnimation, which highlights each row in turn and then calls showCheckResult. On later
 * visits showCheckResult builds the finished rows at once. showIpAnimByStatus loads an animated
 * WebP into ivWebpLoading for the loading or result state. The animator sets are kept in fields so
 * destroyAnim can cancel them.
 */
package com.didi.sdk.safetyguard.ui.v2.widet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.SafetyEventListener;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.SafetyCenter;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.SafetyColumn;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.SafetyDiCheckResult;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.SafetyTools;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.v3.GridAdapter;
import com.didi.sdk.safetyguard.util.GlideUtils;
import com.didi.sdk.safetyguard.util.OmegaUtil;
import com.didi.sdk.safetyguard.util.UiUtil;
import com.didi.sdk.safetyguard.v3.IOmegaClick;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.WindowUtil;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * 行前版安全中心气泡界面
 */
public class V3ContentBfOrderView extends LinearLayout {
    /**
     * Upper bound on check rows; initCheckResult trims longer lists to their first four entries
     * with subList.
     */
    private static final int MAX_ITEM_COUNT = 4;
    /**
     * Column count for the GridLayoutManager of the tools RecyclerView.
     */
    private static final int MAX_GRID_COL = 4;
    /**
     * Start delay in milliseconds used by every chained AnimatorSet, so each step begins 100 ms
     * after the step before it.
     */
    private final long mDelayTime = 100;
    private Context mContext;
    private GridLayoutManager mLayoutManager;
    private GridAdapter mAdapter;
    /**
     * Header text from the last setData. A part wrapped in braces is shown larger by
     * showCheckResult, and an empty value leaves tvCheckState unchanged.
     */
    private String mCheckResult = "";
    private View mNewsDivider;
    private ViewGroup mNewsLayout;
    private GridLayout mNewsGridLayout;
    private ViewGroup mNewsTitleLayout;
    private TextView mNewsTitle;
    private ViewGroup mNewsMoreLayout;
    private TextView mNewsMore;
    private ViewGroup mToolsLayout;
    private ViewGroup mToolsTitleLayout;
    private TextView mToolsTitle;
    private ViewGroup mToolsMoreLayout;
    private TextView mToolsMore;
    private View mToolsMoreArrow;
    private View mNewMoreArrow;

    private RecyclerView mToolsRecyclerView;

    private LinearLayout mLlAnimal;

    /**
     * FIFO of inflated check rows still waiting for their highlight. initCheckResult fills it, and
     * each finished row polls the next one. Once it is empty and isNeedShowResult is set, the
     * result is shown.
     */
    private final Queue<View> tvStacks = new LinkedList<>();

    private TextView tvCheckState;

    private RelativeLayout mHeaderLayout;

    private SafetyEventListener mSafetyEventListener;
    /**
     * Set only when the last row's shrink set starts. Earlier rows' shrink listeners also see an
     * empty queue once the last row has been polled. This flag keeps them from showing the result
     * early. It is cleared before showCheckResult so the result is shown once.
     */
    private boolean isNeedShowResult = false;

    private IOmegaClick iOmegaClick;

    private TextView tvMultiDetail;

    private ImageView mShield;

    private RelativeLayout rlFake;

    private ImageView ivWebpLoading;

    /**
     * Result kept from setData. Animation callbacks read it when they finish, because they do not
     * receive it as a parameter.
     */
    private SafetyDiCheckResult mSafetyDiCheckResult;

    /**
     * The latest instance of each set is kept so destroyAnim can cancel it. Each new chain step
     * replaces the previous reference.
     */
    AnimatorSet animSet;
    AnimatorSet loadingSet;
    AnimatorSet combineAnimatorSet;
    AnimatorSet lastAnimatorSet;

    /**
     * Tracking parameters passed in by the caller. May be null, and it is never written by this
     * view.
     */
    private Map<String, Object> mOmegaMap;

    /**
     * Returns a new HashMap filled from mOmegaMap, or an empty map when it is null. Click handlers
     * can then put cktime or position without changing the caller's map.
     */
    private Map<String, Object> getOmegaMap() {
        Map<String, Object> result = new HashMap<>();
        if (mOmegaMap != null) {
            result.putAll(mOmegaMap);
        }
        return result;
    }

    /**
     * All three constructors go through initView, so the child views are cached whichever
     * constructor inflation uses.
     */
    public V3ContentBfOrderView(Context context) {
        super(context);
        initView(context);
    }

    public V3ContentBfOrderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public V3ContentBfOrderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Builds the check rows in mLlAnimal. With isFirst true it inflates the rows in loading style,
     * queues them and starts the animation on the first one. With false it clears any existing
     * rows and adds rows that already show their pass or fail icon. An empty check list goes
     * straight to showCheckResult with the stored field instead of the parameter.
     */
    private void initCheckResult(boolean isFirst, SafetyDiCheckResult safetyDiCheckResult) {
        if (safetyDiCheckResult == null) {
            return;
        }

        if (mContext == null) {
            return;
        }

        //单项检测
        List<SafetyDiCheckResult.SafetyDiCheck> safetyDiChecks = safetyDiCheckResult.getSafetyDiCheck();
        //空
        if (CollectionUtil.isEmpty(safetyDiChecks)) {
            showCheckResult(false, mSafetyDiCheckResult);
            return;
        }

        //多余4条的
        if (safetyDiChecks.size() > MAX_ITEM_COUNT) {
            // subList returns a view of the first four entries. Only the order is read here, so no
            // copy is needed.
            safetyDiChecks = safetyDiChecks.subList(0, MAX_ITEM_COUNT);
        }

        SafetyDiCheckResult.SafetyDiCheck safetyDiCheck;
        if (isFirst) {
            //后台返回的数据
            for (int i = 0; i < safetyDiChecks.size(); i++) {

                //inflate
                View view = View.inflate(mContext, R.layout.item_check_loading, null);
                TextView tvPopUp = view.findViewById(R.id.tv_anim);
                safetyDiCheck = safetyDiChecks.get(i);
                if (safetyDiCheck == null) {
                    continue;
                }
                if (TextUtils.isEmpty(safetyDiCheck.getTitle())) {
                    continue;
                }
                tvPopUp.setText(safetyDiChecks.get(i).title);
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The first row is the prominent one: white, 16 sp, 3 dp below it. Middle rows are
                // tran_white, 10 sp, with 8 dp below. The last row has no bottom margin. For three
                // items, index 0 gets 3 dp, index 1 gets 8 dp and index 2 gets 0 dp.
                if (i == 0) {
                    tvPopUp.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    layoutParams.bottomMargin = (int) WindowUtil.dip2px(mContext, 3);
                } else if (i != safetyDiChecks.size() - 1) {
                    tvPopUp.setTextColor(ContextCompat.getColor(mContext, R.color.tran_white));
                    layoutParams.bottomMargin = (int) WindowUtil.dip2px(mContext, 8);
                } else {
                    tvPopUp.setTextColor(ContextCompat.getColor(mContext, R.color.tran_white));
                    layoutParams.bottomMargin = (int) WindowUtil.dip2px(mContext, 0);
                }
                // The tag stores checkStatus as an Integer. Animation and result code read it
                // later to choose the icon: 1 gives check_success and any other value gives
                // check_fail.
                view.setTag(safetyDiCheck.checkStatus);

                if (i != 0) {
                    tvPopUp.setTextSize(10);
                } else {
                    tvPopUp.setTextSize(16);
                }

                //添加
                mLlAnimal.addView(view, layoutParams);

                //加到队列
                tvStacks.offer(view);

            }

            // Removes the first row from the queue, so the queue holds only the rows after it.
            // That row is made bold and its status icon is set to 11 dp with a 5 dp left margin
            // before the loading fade.
            View view = tvStacks.poll();
            if (view != null) {
                //取出第一个开始检测
                TextView tvPopUp = view.findViewById(R.id.tv_anim);
                tvPopUp.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ImageView ivCheckStatus = view.findViewById(R.id.iv_status);
                LayoutParams layoutParamsIv = (LayoutParams) ivCheckStatus.getLayoutParams();
                layoutParamsIv.width = (int) WindowUtil.dip2px(mContext, 11);
                layoutParamsIv.height = (int) WindowUtil.dip2px(mContext, 11);
                layoutParamsIv.leftMargin = (int) WindowUtil.dip2px(mContext, 5);
                ivCheckStatus.setLayoutParams(layoutParamsIv);
                List<Animator> animators = new ArrayList<>();
                // isFirst true makes startCheckAnimation run the 500 ms loading fade on this row.
                // The empty list is filled with this row's grow animators.
                startCheckAnimation(view, true, animators);
                //转动画
                showIpAnimByStatus(true, safetyDiCheckResult);
            }
        } else {
            // Clears earlier rows so that calling this again does not stack duplicate rows.
            if (mLlAnimal.getChildCount() > 0) {
                mLlAnimal.removeAllViews();
            }
            for (int i = 0; i < safetyDiChecks.size(); i++) {
                View view = View.inflate(mContext, R.layout.item_check_loading, null);
                safetyDiCheck = safetyDiChecks.get(i);
                if (safetyDiCheck == null) {
                    continue;
                }
                view.setTag(safetyDiCheck.checkStatus);
                TextView tvTitle = view.findViewById(R.id.tv_anim);
                ImageView ivCheckStatus = view.findViewById(R.id.iv_status);
                // The icon is made visible before the title check. A row with an empty title is
                // still dropped and never added.
                ivCheckStatus.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(safetyDiCheck.getTitle())) {
                    continue;
                }

                // Only status 1 counts as passed. Every other value shows the fail icon.
                if (safetyDiCheck.checkStatus == 1) {
                    ivCheckStatus.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_success));
                } else {
                    ivCheckStatus.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_fail));
                }
                tvTitle.setText(safetyDiCheck.title);
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                // Finished rows use a uniform 12 sp white text with 6 dp between rows and no
                // margin after the last.
                if (i != safetyDiChecks.size() - 1) {
                    layoutParams.bottomMargin = (int) WindowUtil.dip2px(mContext, 6);
                } else {
                    layoutParams.bottomMargin = (int) WindowUtil.dip2px(mContext, 0);
                }
                view.setTag(safetyDiCheck.checkStatus);
                tvTitle.setTextSize(12);
                mLlAnimal.addView(view, layoutParams);
            }
            // Loads the result WebP right away, because no row animation runs on this path.
            showIpAnimByStatus(false, safetyDiCheckResult);
        }
    }

    /**
     * Inflates the panel layout as the only child of this LinearLayout and caches its views.
     * ivWebpLoading is found through this view rather than the inflated child. That still works
     * because addView has already attached the child.
     */
    private void initView(final Context context) {
        mContext = context;
        View view = LayoutInflater.from(context)
                .inflate(R.layout.v3_psg_panel_content_bf_order, null);
        addView(view);
        mHeaderLayout = view.findViewById(R.id.v3_header_layout);
        mLlAnimal = view.findViewById(R.id.ll_anim);
        tvMultiDetail = view.findViewById(R.id.tv_multi_detail);
        mShield = view.findViewById(R.id.iv_shield);
        ivWebpLoading = findViewById(R.id.iv_webp_loading);

        mNewsLayout = view.findViewById(R.id.news_layout);
        mNewsTitleLayout = view.findViewById(R.id.news_title_layout);
        mNewsTitle = view.findViewById(R.id.news_title);
        mNewsMoreLayout = view.findViewById(R.id.news_title_more_layout);
        mNewsMore = view.findViewById(R.id.news_title_more);
        mNewMoreArrow = view.findViewById(R.id.news_title_more_arrow);
        mNewsGridLayout = view.findViewById(R.id.news_grid_layout);
        mNewsDivider = view.findViewById(R.id.news_divider);

        mToolsLayout = view.findViewById(R.id.tools_layout);
        mToolsTitleLayout = view.findViewById(R.id.tools_title_layout);
        mToolsTitle = view.findViewById(R.id.tools_title);
        mToolsMoreLayout = view.findViewById(R.id.tools_title_more_layout);
        mToolsMore = view.findViewById(R.id.tools_title_more);
        mToolsMoreArrow = view.findViewById(R.id.tools_title_more_arrow);

        mToolsRecyclerView = view.findViewById(R.id.tools_recycler_view);

        tvCheckState = view.findViewById(R.id.tv_check_state);
        rlFake = view.findViewById(R.id.rl_fake);
    }

    /**
     * 显示检测结果
     *
     * @param isShowFromAnim 显示检测结果，是不是从动画结束时候显示
     */
    private void showCheckResult(boolean isShowFromAnim, SafetyDiCheckResult safetyDiCheckResult) {
        if (safetyDiCheckResult == null) {
            return;
        }

        int type = safetyDiCheckResult.getType();
        //检测的文案
        if (!TextUtils.isEmpty(mCheckResult)) {
            // The first "{" and "}" mark the enlarged part. For "Found {3} risks", startIndex is 6
            // and endIndex is 8. The text becomes "Found 3 risks", and a span over 6 to 7 shows
            // "3" at 30 dp.
            int startIndex = mCheckResult.indexOf("{");
            int endIndex = mCheckResult.indexOf("}");
            try {
                String checkText = mCheckResult.replace("{", "").replace("}", "");
                SpannableString spannableString = new SpannableString(checkText);
                // The size span is applied only when "{" comes before "}". Otherwise the raw text
                // is shown with its braces.
                if (startIndex >= 0 && endIndex > 0 && startIndex < endIndex) {
                    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(30, true);
                    spannableString.setSpan(absoluteSizeSpan, startIndex, endIndex - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tvCheckState.setText(spannableString);
                } else {
                    tvCheckState.setText(mCheckResult);
                }
            } catch (Exception e) {
                tvCheckState.setText(mCheckResult);
            }
        }


        //检测的结果，气泡的动画移除
        mShield.setVisibility(GONE);

        if (type == 0) {
            //多项检测
            tvMultiDetail.setVisibility(VISIBLE);
            // When called from the end of the animation the rows already exist. Only their
            // progress bars are hidden and their icons set from the tag. Otherwise
            // initCheckResult(false) rebuilds the rows with final icons.
            if (isShowFromAnim) {
                int totalChild = mLlAnimal.getChildCount();


                //检测结果调整
                for (int i = 0; i < totalChild; i++) {
                    View childView = mLlAnimal.getChildAt(i);
                    ImageView ivCheckStatus = childView.findViewById(R.id.iv_status);
                    ProgressBar cp = childView.findViewById(R.id.pb_check);
                    cp.setVisibility(GONE);
                    ivCheckStatus.setVisibility(VISIBLE);
                    Object object = childView.getTag();
                    // Rows without an Integer tag keep whatever icon they had.
                    if (object instanceof Integer) {
                        int status = (int) object;
                        if (status == 1) {
                            ivCheckStatus.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_success));
                        } else {
                            ivCheckStatus.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_fail));
                        }
                    }
                }

            } else {
                initCheckResult(false, safetyDiCheckResult);
            }

        } else if (type == 1) {
            //单项检测
            //检测结果调整
            mLlAnimal.removeAllViews();
            findViewById(R.id.rl_bottom).setBackgroundResource(R.drawable.bg_anim_small);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlFake.getLayoutParams();
            params.height = (int) WindowUtil.dip2px(mContext, 86);
            rlFake.setLayoutParams(params);
            tvMultiDetail.setVisibility(View.GONE);
            View viewSingle = View.inflate(mContext, R.layout.item_check_result, null);
            mLlAnimal.addView(viewSingle);
            TextView tvSingleTitle = viewSingle.findViewById(R.id.tv_exception_title);
            TextView tvSingleTips = viewSingle.findViewById(R.id.tv_exception_content);
            TextView tvSingleAim = viewSingle.findViewById(R.id.tv_exception_purpose);
            TextView tvSingleButton = viewSingle.findViewById(R.id.tv_check_button);
            SafetyDiCheckResult.SafetyDiCheckDetail singleData = safetyDiCheckResult.safetyDiCheckDetail;
            if (singleData != null) {
                if (!TextUtils.isEmpty(singleData.title)) {
                    if (tvSingleTitle != null) {
                        tvSingleTitle.setText(singleData.title);
                    }
                }
                if (!TextUtils.isEmpty(singleData.settings)) {
                    if (tvSingleTips != null) {
                        tvSingleTips.setText(singleData.settings);
                    }
                }
                if (!TextUtils.isEmpty(singleData.mean)) {
                    if (tvSingleAim != null) {
                        tvSingleAim.setText(singleData.mean);
                    }
                }

                // The card button gets the same label and link handling as the detail button, but
                // only when detail data is present.
                fillJump(tvSingleButton, safetyDiCheckResult);
            }
        }
        // After the result is in place the result WebP replaces the loading one.
        showIpAnimByStatus(false, safetyDiCheckResult);

    }

    /**
     * Binds a result button. buttonName becomes the label when non-empty. A click handler is
     * attached only when buttonLink is non-empty. A click opens the link under the sg_main_title
     * string and reports the button name to iOmegaClick.
     */
    private void fillJump(TextView tvJump, SafetyDiCheckResult safetyDiCheckResult) {
        if (safetyDiCheckResult == null) {
            return;
        }
        final String url = safetyDiCheckResult.buttonLink;
        final String command = safetyDiCheckResult.buttonName;

        if (tvJump != null) {
            if (!TextUtil.isEmpty(command)) {
                tvJump.setText(command);
            }

            if (!TextUtils.isEmpty(url)) {
                tvJump.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSafetyEventListener != null) {
                            mSafetyEventListener.onOpenWebView(mContext.getString(R.string.sg_main_title), url, 0);
                        }
                        if (iOmegaClick != null) {
                            iOmegaClick.click(command);
                        }
                    }
                });
            }
        }

    }

    /**
     * Chooses the WebP for the header. On entry it uses loadingMv with loopCount left at 0. For a
     * result, a safetyCheckStatus above 1 picks hasSafetyDangerMv and 0 or 1 picks
     * noSafetyDangerMv. Nothing loads when the URL is empty or GlideUtils rejects the context.
     */
    private void showIpAnimByStatus(boolean isEntry, SafetyDiCheckResult safetyDiCheckResult) {
        if (safetyDiCheckResult == null) {
            return;
        }
        String mvUrl;
        int safetyCheckStatus = safetyDiCheckResult.getSafetyCheckStatus();
        int loopCount = 0;
        if (isEntry) {
            mvUrl = safetyDiCheckResult.loadingMv;
        } else {
            if (safetyCheckStatus > 1) {
                mvUrl = safetyDiCheckResult.hasSafetyDangerMv;
            } else {
                mvUrl = safetyDiCheckResult.noSafetyDangerMv;
            }
            // A loop count of 1 makes the result animation play once. The loading animation keeps
            // the drawable's own loop setting, because 0 is never applied.
            loopCount = 1;
        }

        if (!TextUtils.isEmpty(mvUrl)) {
            if (GlideUtils.Companion.isValidContext(mContext)) {
                FitCenter fitCenter = new FitCenter();
                final int finalLoopCount = loopCount;
                // The memory cache is skipped for these requests. FitCenter is applied to static
                // frames, and WebpDrawableTransformation applies it to animated WebP frames.
                Glide.with(mContext).load(mvUrl).transform(fitCenter).skipMemoryCache(true).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its normal failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The loop count can only be set on a WebpDrawable. Other drawable types
                        // are shown unchanged. Returning false lets Glide put the resource into
                        // ivWebpLoading.
                        if (resource instanceof WebpDrawable) {
                            WebpDrawable webpDrawable = (WebpDrawable) resource;
                            if (finalLoopCount != 0) {
                                webpDrawable.setLoopCount(finalLoopCount);
                            }
                        }
                        return false;
                    }
                }).transform(WebpDrawable.class, new WebpDrawableTransformation(fitCenter)).into(ivWebpLoading);
            }
        }
    }


    /**
     * Alpha endpoints used by the cross-fades: 0 is hidden and 1 is fully shown.
     */
    float smallRatio = 0f;
    float bigRation = 1f;

    /**
     * 检测项动画依次播放，最后一项播放结束后显示检测结果
     */
    private void startCheckAnimation(final View view, boolean isFirst, final List<Animator> animators) {
        final TextView tvInfo = view.findViewById(R.id.tv_anim);
        tvInfo.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        final ProgressBar pb = view.findViewById(R.id.pb_check);
        final ImageView ivCheckStatus = view.findViewById(R.id.iv_status);
        pb.setVisibility(VISIBLE);
        // The pivot is the left edge, 5.5 dp down, so rows grow to the right and stay aligned on
        // the left.
        view.setPivotX(0);
        view.setPivotY(WindowUtil.dip2px(mContext, 5.5f));
        ObjectAnimator animatorBigX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.5f).setDuration(600);
        ObjectAnimator animatorBigY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.5f).setDuration(600);
        // This row's shrink to 1.2x is not started here. It is handed to the next row's
        // combineAnimatorSet, or to lastAnimatorSet when this row is last.
        final ObjectAnimator animatorSmallX = ObjectAnimator.ofFloat(view, "scaleX", 1.5f, 1.2f).setDuration(600);
        animatorSmallX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tvInfo.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvInfo.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                //最后一个检测项结束后显示结果
                if (tvStacks.isEmpty() && isNeedShowResult) {
                    isNeedShowResult = false;
                    showCheckResult(true, mSafetyDiCheckResult);
                }
            }
        });
        final ObjectAnimator animatorSmallY = ObjectAnimator.ofFloat(view, "scaleY", 1.5f, 1.2f).setDuration(600);

        // The set is built for every row but started only in the non-first branch. The first row
        // uses loadingSet instead.
        combineAnimatorSet = new AnimatorSet();
        animators.add(animatorBigX);
        animators.add(animatorBigY);
        combineAnimatorSet.setStartDelay(mDelayTime);
        combineAnimatorSet.playTogether(animators);

        animatorBigX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tvInfo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                animSet = new AnimatorSet();
                if (pb != null && ivCheckStatus != null) {
                    // Despite their names, animatorGone fades the status icon in and animatorShow
                    // fades the progress bar out.
                    ObjectAnimator animatorGone = ObjectAnimator.ofFloat(ivCheckStatus, "alpha", smallRatio, bigRation).setDuration(100);
                    ObjectAnimator animatorShow = ObjectAnimator.ofFloat(pb, "alpha", bigRation, smallRatio).setDuration(100);
                    animSet.playTogether(animatorGone, animatorShow);
                    animSet.setStartDelay(mDelayTime);
                    animSet.start();

                    // Runs once the icon is fully visible. It fixes the final icon from the tag
                    // and then passes this row's shrink animators to the next queued row.
                    animatorGone.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (pb != null && ivCheckStatus != null) {
                                pb.setVisibility(GONE);
                                ivCheckStatus.setVisibility(VISIBLE);
                                Object object = view.getTag();
                                if (object instanceof Integer) {
                                    int status = (int) object;
                                    if (status == 1) {
                                        ivCheckStatus.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_success));
                                    } else {
                                        ivCheckStatus.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_fail));
                                    }
                                }

                                List<Animator> animators = new ArrayList<>();
                                animators.add(animatorSmallX);
                                animators.add(animatorSmallY);
                                View nextView = tvStacks.poll();
                                if (nextView != null) {
                                    //下一个检测项
                                    startCheckAnimation(nextView, false, animators);
                                } else {
                                    // No rows are left: the flag is set before the last shrink
                                    // starts, so its end listener knows to show the result.
                                    isNeedShowResult = true;
                                    lastAnimatorSet = new AnimatorSet();
                                    lastAnimatorSet.playTogether(animatorSmallX, animatorSmallY);
                                    lastAnimatorSet.setStartDelay(mDelayTime);
                                    lastAnimatorSet.start();
                                }
                            }

                        }
                    });
                }
            }
        });
        // The first row gets a longer 500 ms loading fade. When it ends, its icon is set to 12 dp
        // and it shrinks to 0.8x instead of growing.
        if (isFirst) {
            final ObjectAnimator animatorShow = ObjectAnimator.ofFloat(pb, "alpha", bigRation, smallRatio).setDuration(500);
            final ObjectAnimator animatorGone = ObjectAnimator.ofFloat(ivCheckStatus, "alpha", smallRatio, bigRation).setDuration(500);

            animatorShow.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    if (view != null && ivCheckStatus != null && pb != null) {
                        Object object = view.getTag();
                        if (object instanceof Integer) {
                            int status = (int) object;
                            if (status == 1) {
                                ivCheckStatus.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_success));
                            } else {
                                ivCheckStatus.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_fail));
                            }
                        }
                        LayoutParams layoutParamsIv = (LayoutParams) ivCheckStatus.getLayoutParams();
                        layoutParamsIv.width = (int) WindowUtil.dip2px(mContext, 12);
                        layoutParamsIv.height = (int) WindowUtil.dip2px(mContext, 12);
                        ivCheckStatus.setLayoutParams(layoutParamsIv);
                        ivCheckStatus.setVisibility(VISIBLE);
                        pb.setVisibility(GONE);
                        // These shrink animators have no duration set, so they run for the
                        // ObjectAnimator default. They play together with the next row's grow.
                        final ObjectAnimator animatorSmallY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.8f);
                        final Animator animatorSmallX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.8f);
                        animatorSmallX.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                tvInfo.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                            }
                        });

                        List<Animator> animators = new ArrayList<>();
                        animators.add(animatorSmallX);
                        animators.add(animatorSmallY);
                        // When the queue is already empty here, the result is shown directly.
                        if (!tvStacks.isEmpty()) {
                            View nextView = tvStacks.poll();
                            if (nextView != null) {
                                //下一个检测项
                                startCheckAnimation(nextView, false, animators);
                            }
                        } else {
                            showCheckResult(true, mSafetyDiCheckResult);
                        }
                    }


                }
            });

            loadingSet = new AnimatorSet();
            loadingSet.playTogether(animatorGone, animatorShow);
            loadingSet.start();
        } else {
            combineAnimatorSet.start();
        }

    }

    /**
     * Receives the button name whenever a result button with a link is clicked.
     */
    public void setOmegaClick(IOmegaClick iOmegaClick) {
        this.iOmegaClick = iOmegaClick;
    }

    /**
     * Cancels whichever of the four stored sets were created. Sets started earlier and since
     * replaced in these fields are not reached.
     */
    public void destroyAnim() {
        if (animSet != null) {
            animSet.cancel();
        }
        if (loadingSet != null) {
            loadingSet.cancel();
        }
        if (combineAnimatorSet != null) {
            combineAnimatorSet.cancel();
        }
        if (lastAnimatorSet != null) {
            lastAnimatorSet.cancel();
        }
    }

    /**
     * 构建气泡界面数据
     *
     * @param eventListener listener
     * @param center        安全信息
     * @param omegaMap      omega 统计数据
     */
    public V3ContentBfOrderView setData(SafetyEventListener eventListener, final SafetyCenter center
            , Map<String, Object> omegaMap) {
        // The listener and tracking map are stored before the null checks. A null center still
        // updates them but leaves every section unchanged.
        mSafetyEventListener = eventListener;
        mOmegaMap = omegaMap;

        if (center == null) {
            return this;
        }

        if (mContext == null) {
            return this;
        }

        SafetyDiCheckResult safetyDiCheckResult = center.safetyDiCheckResult;
        if (safetyDiCheckResult != null) {
            mSafetyDiCheckResult = safetyDiCheckResult;
            // firstStart 0 marks the first visit. Only then are the processing text and the row
            // animation shown. Any other value shows the result right away.
            int firstStart = center.firstStart;

            //检测结果，不转了
            mCheckResult = safetyDiCheckResult.checkResult;


            int type = safetyDiCheckResult.getType();

            // The detail button is bound whenever a result exists, before the type decides whether
            // it stays visible.
            fillJump(tvMultiDetail, safetyDiCheckResult);
            // The header is hidden when the data its type needs is missing. Type 0 needs a
            // non-empty check list, and other types need the detail object.
            if (type == 0) {
                if (CollectionUtil.isEmpty(safetyDiCheckResult.getSafetyDiCheck())) {
                    mHeaderLayout.setVisibility(GONE);
                } else {
                    mHeaderLayout.setVisibility(VISIBLE);
                }
            } else {
                if (safetyDiCheckResult.getSafetyDiCheckDetail() == null) {
                    mHeaderLayout.setVisibility(GONE);
                } else {
                    mHeaderLayout.setVisibility(VISIBLE);
                }
            }

            if (firstStart == 0) {
                String checkProcessing = safetyDiCheckResult.checkProcessing;
                if (!TextUtils.isEmpty(checkProcessing)) {
                    tvCheckState.setText(checkProcessing);
                }
                //第一次进入安全中心的逻辑
                if (mHeaderLayout.getVisibility() == VISIBLE) {
                    initCheckResult(true, safetyDiCheckResult);
                }
            } else {
                //非第一次进入安全中心
                if (mHeaderLayout.getVisibility() == VISIBLE) {
                    showCheckResult(false, safetyDiCheckResult);
                }
            }
        } else {

            //header 全部隐藏
            mHeaderLayout.setVisibility(GONE);
        }
        SafetyColumn safetyColumn = center.safetyColumn;
        // The news section is shown only when the column has content. Its title and items below
        // are still filled whenever the column is non-null.
        if (safetyColumn != null && !CollectionUtil.isEmpty(safetyColumn.safetyContent)) {
            mNewsLayout.setVisibility(VISIBLE);
        } else {
            mNewsLayout.setVisibility(GONE);
        }
        if (mNewsGridLayout != null && center.safetyColumn != null) {
            // safety column title
            if (!TextUtil.isEmpty(center.safetyColumn.title)) {
                mNewsTitle.setText(center.safetyColumn.title);
            }

            // safety column more
            if (!TextUtil.isEmpty(center.safetyColumn.linkName)
                    || center.safetyColumn.showArrow == 1) {
                mNewsMoreLayout.setVisibility(VISIBLE);
                if (!TextUtil.isEmpty(center.safetyColumn.linkName)) {
                    mNewsMore.setVisibility(VISIBLE);
                    mNewsMore.setText(center.safetyColumn.linkName);
                } else {
                    mNewsMore.setVisibility(GONE);
                }

                if (center.safetyColumn.showArrow == 1) {
                    mNewMoreArrow.setVisibility(VISIBLE);
                } else {
                    mNewMoreArrow.setVisibility(GONE);
                }

                // The whole title row is clickable. It opens the column link titled by linkName
                // with id -1 and sends a content-more click event with the click time.
                mNewsTitleLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSafetyEventListener != null) {
                            mSafetyEventListener.onOpenWebView(center.safetyColumn.linkName, center.safetyColumn.link, -1);
                        }
                        Map<String, Object> map = getOmegaMap();
                        map.put("cktime", System.currentTimeMillis());
                        OmegaUtil.track("safe_center3_home_content_more_ck", map);
                    }
                });
            } else {
                mNewsMoreLayout.setVisibility(GONE);
            }

            // safety column content
            if (mNewsGridLayout.getChildCount() > 0) {
                mNewsGridLayout.removeAllViews();
            }

            final List<SafetyColumn.SafetyColumnContent> items = center.safetyColumn.safetyContent;
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    // Inflating with the grid as parent but not attached gives the card GridLayout
                    // parameters before it is added.
                    ViewGroup itemView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.v3_news_card, mNewsGridLayout, false);
                    ImageView newsPic = itemView.findViewById(R.id.news_pic);
                    TextView newsName = itemView.findViewById(R.id.news_name);
                    final SafetyColumn.SafetyColumnContent newsItem = items.get(i);
                    // position is the index in safetyContent, counting items that are later
                    // skipped for an empty title. A tracked position can therefore be larger than
                    // the card's place in the grid.
                    final int position = i;
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mSafetyEventListener != null) {
                                mSafetyEventListener.onOpenWebView(newsItem.title, newsItem.link, newsItem.id);
                            }

                            Map<String, Object> map = getOmegaMap();
                            map.put("cktime", System.currentTimeMillis());
                            map.put("position", position);
                            map.put("title", items.get(position).title);
                            OmegaUtil.track("safe_center3_home_content_picture_ck", map);
                        }
                    });

                    // Cards with an empty title are never added. The icon is loaded only when its
                    // URL is non-empty, with the default news icon passed for both fallback
                    // drawables.
                    if (!TextUtil.isEmpty(items.get(i).title)) {
                        if (!TextUtil.isEmpty(items.get(i).icon)) {
                            UiUtil.setImg(mContext,
                                    newsPic, items.get(i).icon, ContextCompat.getDrawable(getContext(), R.drawable.nz_news_default_icon),
                                    ContextCompat.getDrawable(getContext(), R.drawable.nz_news_default_icon));
                        }

                        newsName.setText(items.get(i).title);
                        mNewsGridLayout.addView(itemView);
                    }
                }
            }
        }

        final SafetyTools tools = center.safetyTools;
        // The divider above the tools and the tools section are shown or hidden together, based
        // only on whether tools content exists.
        if (tools != null && !CollectionUtil.isEmpty(tools.safetyContent)) {
            mNewsDivider.setVisibility(VISIBLE);
            mToolsLayout.setVisibility(VISIBLE);
        } else {
            mNewsDivider.setVisibility(GONE);
            mToolsLayout.setVisibility(GONE);
        }

        if (mToolsRecyclerView != null && center.safetyTools != null) {
            // safety tools title
            if (!TextUtil.isEmpty(center.safetyTools.title)) {
                mToolsTitle.setText(center.safetyTools.title);
            }

            // safety tools more
            if (!TextUtil.isEmpty(center.safetyTools.linkName)
                    || center.safetyTools.showArrow == 1) {
                mToolsMoreLayout.setVisibility(VISIBLE);
                if (!TextUtil.isEmpty(center.safetyTools.linkName)) {
                    mToolsMore.setVisibility(VISIBLE);
                    mToolsMore.setText(center.safetyTools.linkName);
                } else {
                    mToolsMore.setVisibility(GONE);
                }
                if (center.safetyTools.showArrow == 1) {
                    mToolsMoreArrow.setVisibility(VISIBLE);
                } else {
                    mToolsMoreArrow.setVisibility(GONE);
                }

                mToolsTitleLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSafetyEventListener != null) {
                            mSafetyEventListener.onOpenWebView(center.safetyTools.linkName, center.safetyTools.link, -1);
                        }
                        Map<String, Object> map = getOmegaMap();
                        map.put("cktime", System.currentTimeMillis());
                        OmegaUtil.track("safe_center3_home_tool_more_ck", map);
                    }
                });
            } else {
                mToolsMoreLayout.setVisibility(GONE);
            }


            // A new four-column layout manager and adapter are created on every call. The listener
            // and tracking map go to the adapter before updateData fills it.
            mLayoutManager = new GridLayoutManager(mContext, MAX_GRID_COL);
            mToolsRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new ToolsAdapter();
            mAdapter.setClickListener(mSafetyEventListener);
            mAdapter.setOmegaMap(mOmegaMap);
            mToolsRecyclerView.setAdapter(mAdapter);
            // tools content
            mAdapter.updateData(center.safetyTools.safetyContent);

        }

        return this;
    }

    /**
     * Fills the tools grid by giving GridAdapter the tool item layout and the ids of its icon, red
     * dot, title and click area. The constructor is private, so only this view creates it.
     */
    public class ToolsAdapter extends GridAdapter {

        private ToolsAdapter() {
        }

        @Override
        public int getItemLayout() {
            return R.layout.v3_safety_tools_item;
        }

        @Override
        public int getImageId() {
            return R.id.tools_icon;
        }

        @Override
        public int getRedDotId() {
            return R.id.tools_tip;
        }

        @Override
        public int getTextId() {
            return R.id.tools_title;
        }

        @Override
        public int getClickViewId() {
            return R.id.gride_item_layout;
        }
    }
}
