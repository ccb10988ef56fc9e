/*
 * Shows a full-screen pager that previews pictures given as a JSON string array, with one
 * PhotoView per page loaded by Glide. A title bar shows the one-based position over the total. The
 * JSON and the current index come from saved state or intent extras and are parsed into pictures.
 * They are written back on save so the same page reappears after recreation. Tapping any picture,
 * or the title bar's back control, finishes the activity with a fade transition.
 */
package com.didi.express.ps_foundation.webview.other.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.didi.commoninterfacelib.permission.TheOneBaseActivity;
import com.didi.express.ps_foundation.R;
import com.didi.express.ps_foundation.webview.PulsarWebCommonTitleBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PicturePreviewActivity extends TheOneBaseActivity {
    /**
     * This is the gap between pages in dp. bindViews multiplies it by screen density, for example
     * 15 × 3.0 = 45 px.
     */
    public static final int PAGE_MARGIN_DP = 15;
    public PulsarWebCommonTitleBar titleBar;
    public ViewPager viewPager;

    public int currentPosition = 0;
    /**
     * The raw JSON is kept as text so it can be saved and restored as it is, while pictures holds
     * its parsed form.
     */
    public String picturesJson = "";
    public List<String> pictures = new ArrayList<>();

    public void initListeners() {
        titleBar.setLeftBackListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {}

            @Override
            public void onPageSelected(int i) {
                // The index is tracked so onSaveInstanceState can restore this page, and the title
                // shows it one-based, so index 0 of 3 reads 1/3.
                currentPosition = i;
                titleBar.setTitle((currentPosition + 1) + "/" + pictures.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });
    }

    @Override
    public void finish() {
        super.finish();
        // This runs on every finish, whether from the back control or from tapping a picture, and
        // replaces the default exit animation with the fade pair.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over intent extras so that a recreated activity reopens the page the
        // user was on. Both use the keys that onSaveInstanceState writes.
        if (null != savedInstanceState) {
            picturesJson = savedInstanceState.getString("mPictures");
            currentPosition = savedInstanceState.getInt("mCurrentPosition", 0);
        } else if (getIntent().getExtras() != null) {
            picturesJson = getIntent().getExtras().getString("mPictures");
            currentPosition = getIntent().getExtras().getInt("mCurrentPosition", 0);
        }
        // The order matters: the layout must be set before bindViews looks up the views, and both
        // views must be bound before the listeners attach and parsePictures builds the adapter.
        setContentView(getLayoutId());
        bindViews();
        initListeners();

        parsePictures();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != outState) {
            outState.putString("mPictures", picturesJson);
            outState.putInt("mCurrentPosition", currentPosition);
        }
    }

    public final void setupAdapter() {
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                PhotoView imgvPic = new PhotoView(PicturePreviewActivity.this);
                imgvPic.enable();
						if (pictures != null)
	                      Glide.with(PicturePreviewActivity.this).load(pictures.get(position)).fitCenter().into(imgvPic);

                imgvPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      finish();
                    }
                });
                // The view itself is returned as the page key, which is why isViewFromObject
                // compares by identity and destroyItem casts the key back to a View.
                container.addView(imgvPic);
                return imgvPic;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);
        titleBar.setTitle((currentPosition + 1) + "/" + pictures.size());
    }

    public final void parsePictures() {
        try {
            // Arrays.asList gives a fixed-size list backed by the parsed array. If picturesJson is
            // null, empty or not a string array, the exception is caught, pictures keeps its
            // previous value and no adapter is installed.
            pictures = Arrays.asList(new Gson().fromJson(picturesJson, String[].class));
            setupAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This can be overridden, but a replacement layout must still contain title_bar and
     * view_pager, which bindViews looks up.
     */
    public int getLayoutId() {
        return R.layout.activity_picture_preview;
    }

    public final void bindViews() {
        titleBar = findViewById(R.id.title_bar);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setPageMargin((int) (PAGE_MARGIN_DP * getResources().getDisplayMetrics().density));    }
}
