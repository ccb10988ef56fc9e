/*
 * Builds a banner carousel that scrolls endlessly, advances itself on a timer and shows indicator
 * dots. setImageResources takes the banner list and a listener, rebuilds the dots and installs an
 * adapter whose huge page count maps each page to a banner by modulo. It then starts a Handler
 * timer that moves one page forward every mLoopTime milliseconds. Touching the pager stops the
 * timer, and lifting the finger or the pager settling restarts it. The page listener reports the
 * selected banner, recolours the dots and may change the delay, while image loading and click
 * handling are left to the caller's listener.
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

public class ImageCustomCycleView extends LinearLayout {
    private Context mContext;
    private Handler mHandler = new Handler();
    private int mLoopTime;
    private List<Banner> mBannerList;

    private ImageView[] mDotsViews;

    private ViewGroup mDotGroup;
    private ControlSlideViewPager mAdvPager;

    private float mDotDiameter;
    private float mDotSpacing;

    private boolean mStop;
    private boolean mIsShowDot;
    private boolean mIsOnePic;

    /**
     * Moves one page forward and reposts itself with the current mLoopTime, so a new delay set in
     * onPageSelected applies from the next tick. Setting mStop ends the chain after this run.
     */
    private Runnable mImageTimerTask = new Runnable() {
        @Override
        public void run() {
            mAdvPager.setCurrentItem(mAdvPager.getCurrentItem() + 1);
            if (!mStop) {
                mHandler.postDelayed(mImageTimerTask, mLoopTime);
            }
        }
    };

    public ImageCustomCycleView(Context context) {
        this(context, null);
    }

    public ImageCustomCycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads dot size, dot spacing and loop time from XML, defaulting to 5dp, 6dp and 3000 ms. The
     * layout is then inflated, so the pager and dot group exist before any setter runs.
     */
    public ImageCustomCycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageCycleView);
        mDotDiameter = typedArray
                .getDimension(R.styleable.ImageCycleView_dot_diameter, UiUtil.dp2px(context, 5.0F));
        mDotSpacing = typedArray
                .getDimension(R.styleable.ImageCycleView_dot_spacing, UiUtil.dp2px(context, 6.0F));
        mLoopTime = typedArray.getInt(R.styleable.ImageCycleView_loop_time, 3000);
        typedArray.recycle();

        init(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.cycle_view, this);

        mAdvPager = (ControlSlideViewPager) findViewById(R.id.adv_pager);
        mAdvPager.addOnPageChangeListener(new GuidePageChangeListener());
        // Any touch action except ACTION_UP stops auto-advance, so the carousel does not jump
        // while the user drags. ACTION_UP schedules a fresh full delay.
        mAdvPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        startImageTimerTask();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        stopImageTimerTask();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        stopImageTimerTask();
                        break;
                    default:
                        stopImageTimerTask();
                }
                // Returning false leaves the event to the pager, so swiping and clicks still work.
                return false;
            }
        });
        mDotGroup = (ViewGroup) findViewById(R.id.dots);
    }

    /**
     * Does nothing for zero or one banner. The earlier stop removes any pending run, so repeated
     * calls from touch and scroll-idle never leave two timer chains running.
     */
    private void startImageTimerTask() {
        if (mIsOnePic) {
            return;
        }
        stopImageTimerTask();
        mStop = false;
        mHandler.postDelayed(mImageTimerTask, mLoopTime);
    }

    /**
     * Sets the loop time first, but onPageSelected may replace it with a banner's own
     * showDuration.
     */
    public void setImageResources(int loopTime, List<Banner> banners,
                                  ImageCycleViewListener imageCycleViewListener) {
        mLoopTime = loopTime;
        setImageResources(banners, imageCycleViewListener);
    }

    /**
     * INVISIBLE keeps the dot row's space in the layout, unlike GONE.
     */
    public void setmIsShowDot(boolean isShowDot) {
        mIsShowDot = isShowDot;
        if (mDotGroup != null) {
            if (isShowDot) {
                mDotGroup.setVisibility(View.VISIBLE);
            } else {
                mDotGroup.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setImageResources(List<Banner> banners, ImageCycleViewListener iCycleViewListener) {
        // An empty or null list hides the whole view and returns before any earlier banners, dots
        // or adapter are touched.
        if (CollectionUtil.isEmpty(banners)) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        mBannerList = banners;
        mImageCycleViewListener = iCycleViewListener;

        mDotGroup.removeAllViews();
        int count = mBannerList.size();
        // With one banner, swiping is disabled, no dots are built and the timer never starts.
        mIsOnePic = count <= 1;

        mAdvPager.setCanScroll(!mIsOnePic);

        mDotsViews = new ImageView[count];
        for (int i = 0; i < count && !mIsOnePic; i++) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Half the spacing on each side puts one full spacing between neighbours, truncated
            // per side. For example, 15 px gives 7 + 7 = 14 px.
            layoutParams.setMargins((int) (mDotSpacing / 2), 0, (int) (mDotSpacing / 2), 0);
            imageView.setLayoutParams(layoutParams);
            mDotsViews[i] = imageView;
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.banner_dot_selected);
            } else {
                imageView.setBackgroundResource(R.drawable.banner_dot_unselected);
            }
            mDotGroup.addView(mDotsViews[i]);
        }

        mAdvPager.setAdapter(new ImageCycleAdapter(mContext));
        // Starts from a page that maps to banner 0 and leaves pages to the left to swipe back to.
        // With 3 banners: 20 - 20 % 3 = 18, and 18 % 3 = 0.
        int mid = 20;
        mAdvPager.setCurrentItem(mid - mid % mBannerList.size());
        startImageTimerTask();
    }

    /**
     * 轮播控件的监听事件
     */
    public static interface ImageCycleViewListener {
        void onImageClick(Banner adInfo, View view, int position);

        void displayImage(Banner adInfo, ImageView imageView, int position);

        void onPageSelected(Banner bannerInfo, int position);
    }

    /**
     * Reports Integer.MAX_VALUE pages and maps each one to banner position % size, which makes the
     * carousel appear endless. Views pulled out in destroyItem are kept and reused by
     * instantiateItem.
     */
    public class ImageCycleAdapter extends PagerAdapter {
        private ArrayList<ImageView> mImageViewCacheList;
        private Context mContext;

        public ImageCycleAdapter(Context context) {
            mContext = context;
            mImageViewCacheList = new ArrayList<>();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // The modulo wraps the huge page index onto the list, so page 19 with 3 banners shows
            // banner 1.
            final Banner banner = mBannerList.get(position % mBannerList.size());

            ImageView imageView;
            // Reuses a view released by destroyItem when one is available. Only an empty cache
            // creates a new ImageView.
            if (mImageViewCacheList.isEmpty()) {
                imageView = new ImageView(mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                imageView = mImageViewCacheList.remove(0);
            }

            // The listener is replaced each time because a reused view may now show a different
            // banner. The listener receives the wrapped banner index, not the raw page number.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mImageCycleViewListener != null) {
                        mImageCycleViewListener.onImageClick(banner, v, position % mBannerList.size());
                    }
                }
            });

            if (mImageCycleViewListener != null) {
                mImageCycleViewListener.displayImage(banner, imageView, position % mBannerList.size());
            }
            container.addView(imageView);

            return imageView;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * The released view is removed from the pager and cached for the next instantiateItem.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ImageView view = (ImageView) object;
            mAdvPager.removeView(view);
            mImageViewCacheList.add(view);
        }
    }

    /**
     * Connects page changes to the timer, the dot colours and the caller's listener.
     */
    public final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        private GuidePageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Restarts the timer with a full delay whenever scrolling settles, whether a timer
            // tick or a user swipe moved the page.
            if (state == ControlSlideViewPager.SCROLL_STATE_IDLE) {
                startImageTimerTask();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Also replaces mLoopTime with the selected banner's showDuration in milliseconds (4 s
         * gives 4000) when it is positive, which the next startImageTimerTask uses.
         */
        @Override
        public void onPageSelected(int position) {
            // The listener is called even for a single banner, before the one-picture early
            // return.
            if (mImageCycleViewListener != null && !CollectionUtil.isEmpty(mBannerList)) {
                int index = position % mBannerList.size();
                mImageCycleViewListener.onPageSelected(mBannerList.get(index), index);
            }

            if (mIsOnePic) {
                return;
            }

            // Dots exist only when there are two or more banners, and their count equals the
            // banner count. The modulo gives the same index as the banner. For example, page 20
            // with 3 banners selects dot 2.
            int picSelect = position % mDotsViews.length;
            mDotsViews[picSelect].setBackgroundResource(R.drawable.icon_shape_line_green);

            for (int i = 0; i < mDotsViews.length; i++) {
                if (picSelect != i) {
                    mDotsViews[i].setBackgroundResource(R.drawable.icon_shape_circle_blue);
                }
            }

            //根据轮播图停留时间，设置刷新时长
            int showDuration = mBannerList.get(picSelect % mBannerList.size()).showDuration;
            if (showDuration > 0) {
                mLoopTime = showDuration * 1000;
            }
        }
    }

    /**
     * A plain data holder. The carousel reads only showDuration itself; the other fields are
     * passed through to the listener.
     */
    public static class Banner {
        public String displayUrl; //展示图片
        public String jumpUrl;
        public boolean isLoaded;
        public int showDuration; //（s）

        public Banner(String displayUrl, String jumpUrl, boolean isLoaded, int showDuration) {
            this.displayUrl = displayUrl;
            this.jumpUrl = jumpUrl;
            this.isLoaded = isLoaded;
            this.showDuration = showDuration;
        }
    }

    private ImageCycleViewListener mImageCycleViewListener;


    /**
     * Public so a host can pause auto-advance, for example when the view is hidden. The flag also
     * stops a run that is already under way from reposting itself.
     */
    public void stopImageTimerTask() {
        mStop = true;
        mHandler.removeCallbacks(mImageTimerTask);
    }
}
