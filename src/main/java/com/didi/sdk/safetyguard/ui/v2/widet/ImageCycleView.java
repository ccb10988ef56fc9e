/*
 * Shows a list of banners as an endlessly swipeable carousel that advances by itself, with a row
 * of indicator dots. setImageResources stores the banners and listener, rebuilds the dots,
 * installs a fresh ImageCycleAdapter and jumps to a start page. The adapter reports a huge page
 * count, maps every page to a banner by modulo and recycles detached ImageViews. A Handler-posted
 * Runnable advances one page every mLoopTime milliseconds; touch, scroll-idle and
 * stopImageTimerTask switch it on and off through the shared mStop flag. Image loading and clicks
 * go to the ImageCycleViewListener, and GuidePageChangeListener keeps the selected dot in step
 * with the page.
 */
package com.didi.sdk.safetyguard.ui.v2.widet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.ui.view.ControlSlideViewPager;
import com.didi.sdk.safetyguard.util.UiUtil;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图
 *
 */
public class ImageCycleView extends LinearLayout {
    private Context mContext;
    private ViewGroup mDotGroup;
    /**
     * One dot per banner, indexed like mBannerList; no dot views are created when only one banner
     * is loaded.
     */
    private ImageView[] mDotsViews;

    /**
     * Data holder for one carousel item; this view only passes it on to the listener.
     */
    public static class Banner {
        public String displayUrl;
        public String jumpUrl;
        public boolean isLoaded;

        public Banner(String displayUrl, String jumpUrl, boolean isLoaded) {
            this.displayUrl = displayUrl;
            this.jumpUrl = jumpUrl;
            this.isLoaded = isLoaded;
        }
    }

    /**
     * 填充ViewPager的页面适配器
     */
    public class ImageCycleAdapter extends PagerAdapter {

        private Context mContext;
        /**
         * ImageViews removed by destroyItem wait here until instantiateItem reuses them, so
         * scrolling does not create a new view for every page.
         */
        private ArrayList<ImageView> mImageViewCacheList;

        public ImageCycleAdapter(Context context) {
            this.mContext = context;
            mImageViewCacheList = new ArrayList<ImageView>();
        }

        @Override
        public int getCount() {
            // Reporting Integer.MAX_VALUE pages lets the pager keep moving forward; each page
            // index is folded back onto a banner with position % mBannerList.size().
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup view, int position, @NonNull Object object) {
            ImageView imageView = (ImageView) object;
            mAdvPager.removeView(imageView);
            // The removed view is cached rather than dropped; its click listener is replaced when
            // it is reused.
            mImageViewCacheList.add(imageView);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup view, final int position) {
            // Page indices cycle over the banners: with 3 banners, page 19 shows index 19 % 3 = 1.
            final Banner banner = mBannerList.get(position % mBannerList.size());
            ImageView imageView;
            if (mImageViewCacheList.isEmpty()) {
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                imageView = mImageViewCacheList.remove(0);
            }

            // A fresh listener is set each time because a recycled view would otherwise report the
            // banner and position of its previous page.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mImageCycleViewListener != null) {
                        mImageCycleViewListener.onImageClick(banner, v, position % mBannerList.size());
                    }
                }
            });

            // Drawing the picture is left to the listener; without one, nothing is put into the
            // view here.
            if (mImageCycleViewListener != null) {
                mImageCycleViewListener.displayImage(banner, imageView, position % mBannerList.size());
            }
            view.addView(imageView);
            return imageView;
        }
    }

    // 滚动图片监听器
    private ImageCycleViewListener mImageCycleViewListener;
    private List<Banner> mBannerList;
    /**
     * Delay in milliseconds between automatic advances; 3000 unless set by the loop_time attribute
     * or the three-argument setImageResources.
     */
    private int mLoopTime;
    private ControlSlideViewPager mAdvPager;
    /**
     * True when auto-advance is off; the timer Runnable checks it before posting itself again.
     */
    private boolean mStop;
    /**
     * True when only one banner is loaded; it disables auto-advance and dot updates.
     */
    private boolean mIsOnePic;

    /**
     * Dot size and gap in pixels, read from attributes in the three-argument constructor.
     */
    private float mDotDiameter;
    private float mDotSpacing;


    public ImageCycleView(Context context) {
        this(context, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
        mContext = context;
        // The layout is attached to this view, so findViewById below finds the pager and the dot
        // row inside it.
        LayoutInflater.from(context).inflate(R.layout.cycle_view, this);
        mAdvPager = findViewById(R.id.adv_pager);
        mAdvPager.addOnPageChangeListener(new GuidePageChangeListener());
        // 触摸时停止滚动，手指抬起后恢复滚动
        mAdvPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch event other than ACTION_UP pauses the carousel, and lifting the finger
                // restarts the full delay.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        startImageTimerTask();
                        break;
                    default:
                        stopImageTimerTask();
                        break;
                }

                // Returning false leaves the event to the pager, so swiping still works.
                return false;
            }
        });

        mDotGroup = findViewById(R.id.dots);
    }

    /**
     * 停止轮播
     */
    public void stopImageTimerTask() {
        // Setting mStop as well as removing callbacks keeps a Runnable that is already running
        // from posting itself again.
        mStop = true;
        mHandler.removeCallbacks(mImageTimerTask);
    }

    /**
     * 开始轮播
     */
    private void startImageTimerTask() {
        // A single banner never advances automatically.
        if (mIsOnePic) {
            return;
        }
        // Clearing any pending post first keeps only one timer chain alive, since this is called
        // from touch, scroll-idle and setImageResources.
        stopImageTimerTask();
        mStop = false;
        // 图片滚动
        mHandler.postDelayed(mImageTimerTask, mLoopTime);
    }

    public void setImageResources(int loopTime, List<Banner> bannerList, ImageCycleViewListener imageCycleViewListener) {
        mLoopTime = loopTime;
        setImageResources(bannerList, imageCycleViewListener);
    }

    /**
     * 轮播控制
     */
    private Handler mHandler = new Handler();
    private Runnable mImageTimerTask = new Runnable() {

        @Override
        public void run() {
            // When this move animates, it ends in SCROLL_STATE_IDLE, whose handler calls
            // startImageTimerTask and so replaces the post made below with a fresh one.
            mAdvPager.setCurrentItem(mAdvPager.getCurrentItem() + 1);
            if (!mStop) {// 如果开启
                mHandler.postDelayed(mImageTimerTask, mLoopTime); // 图片滚动
            }
        }
    };



    public ImageCycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCycleView(Context context,
                          AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The fallbacks are dp2px(context, 5) for diameter, dp2px(context, 6) for spacing and 3000
        // ms for the loop time.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageCycleView);
        mDotDiameter = ta.getDimension(R.styleable.ImageCycleView_dot_diameter, UiUtil.dp2px(context, 5));
        mDotSpacing = ta.getDimension(R.styleable.ImageCycleView_dot_spacing, UiUtil.dp2px(context, 6));
        mLoopTime = ta.getInt(R.styleable.ImageCycleView_loop_time, 3000);

        ta.recycle();

        init(context);
    }

    /**
     * 装载图片资源
     */
    public void setImageResources(List<Banner> bannerList, ImageCycleViewListener imageCycleViewListener) {
        // An empty or missing list only hides the view; the earlier banners, adapter and listener
        // stay as they were.
        if (CollectionUtil.isEmpty(bannerList)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mBannerList = bannerList;
        mImageCycleViewListener = imageCycleViewListener;
        // 清除所有子视图
        mDotGroup.removeAllViews();
        int count = bannerList.size();
        mIsOnePic = count <= 1;
        mAdvPager.setCanScroll(!mIsOnePic);
        mDotsViews = new ImageView[count];
        // Dots are built only for two or more banners; the first starts selected to match the
        // start page chosen below.
        for (int i = 0; i < count && !mIsOnePic; i++) {
            ImageView imageView = new ImageView(mContext);
            LayoutParams params = new LayoutParams((int) mDotDiameter, (int) mDotDiameter);
            // Half the spacing on each side gives mDotSpacing between neighbours: with 6 px
            // spacing, each dot gets 3 px on the left and right.
            params.setMargins((int) (mDotSpacing / 2), 0, (int) (mDotSpacing / 2), 0);
            imageView.setLayoutParams(params);
            mDotsViews[i] = imageView;
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.banner_dot_selected);
            } else {
                imageView.setBackgroundResource(R.drawable.banner_dot_unselected);
            }

            mDotGroup.addView(mDotsViews[i]);
        }
        // A new adapter on each call, so pages and cached views from an earlier list are not
        // reused.
        mAdvPager.setAdapter(new ImageCycleAdapter(mContext));

        // Starts at the largest multiple of the banner count not above 20, so the first page is
        // banner 0 with room to swipe backwards: 3 banners give 20 - 2 = 18, and 18 % 3 = 0; 25
        // banners give page 0.
        mAdvPager.setCurrentItem(20 - 20 % bannerList.size());
        startImageTimerTask();
    }

    /**
     * 轮播图片状态监听器
     */
    public interface ImageCycleViewListener {

        void onPageSelected(Banner banner, int position);

        void displayImage(Banner banner, ImageView imageView, int position);

        void onImageClick(Banner banner, View view, int position);
    }


    public final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        private GuidePageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Each time scrolling settles, after a swipe or an automatic advance, the countdown
            // starts again from the full delay.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                startImageTimerTask();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The listener hears about every selection, even for a single banner, before the dot
            // logic returns early.
            if (mImageCycleViewListener != null && !CollectionUtil.isEmpty(mBannerList)) {
                mImageCycleViewListener.onPageSelected(mBannerList.get(position % mBannerList.size()), position % mBannerList.size());
            }
            if (mIsOnePic) {
                return;
            }
            // mDotsViews has one entry per banner, so this is the same index the listener
            // received.
            position = position % mDotsViews.length;
            mDotsViews[position].setBackgroundResource(R.drawable.banner_dot_selected);

            // Every other dot is reset, so exactly one stays highlighted.
            for (int i = 0; i < mDotsViews.length; i++) {
                if (position != i) {
                    mDotsViews[i].setBackgroundResource(R.drawable.banner_dot_unselected);
                }
            }
        }
    }
}
