/*
 * startActivity passes the start position, the picture urls and an origin as extras.
 * onActivityCreate wraps each url in an IMLocalMedia, clamps the position into the list, and feeds
 * the list to a pager whose page changes update the "n/total" title. Back presses from the title
 * bar and from the adapter's callback both go to onBackPressed.
 */
package com.didi.beatles.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.didi.beatles.im.R;
import com.didi.beatles.im.picture.adapter.IMPicturePreviewFragmentAdapter;
import com.didi.beatles.im.picture.entity.IMLocalMedia;
import com.didi.beatles.im.views.widget.IMViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pictures of the chat's picture messages full screen, starting at the tapped one.
 */
public class IMPictureExternalPreviewActivity extends IMPictureBaseActivity implements IMPicturePreviewFragmentAdapter.OnCallBackActivity {
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_IMAGES = "previewSelectList";
    private static final String EXTRA_ORIGIN = "origin";

    private TextView tvTitle;
    private final List<IMLocalMedia> images = new ArrayList<>();

    public static void startActivity(Context context, int position, ArrayList<String> imgList, String origin) {
        // A missing or empty list opens nothing, so a started screen normally has at least one
        // picture.
        if (context == null || imgList == null || imgList.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, IMPictureExternalPreviewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_POSITION, position);
        intent.putStringArrayListExtra(EXTRA_IMAGES, imgList);
        intent.putExtra(EXTRA_ORIGIN, origin);
        context.startActivity(intent);
    }

    @Override
    public void onActivityCreate(@Nullable Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        setContentView(R.layout.activity_im_picture_external_preview);
        ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
        if (urls != null) {
            for (String url : urls) {
                images.add(new IMLocalMedia(url));
            }
        }
        // Clamps into [0, size-1]. With 3 pictures, position 5 becomes 2 and -1 becomes 0; with no
        // pictures, min gives -1 and max lifts it to 0.
        int position = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_POSITION, 0), images.size() - 1));
        tvTitle = findViewById(R.id.picture_title);
        findViewById(R.id.common_title_bar_left_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        IMViewPager viewPager = findViewById(R.id.preview_pager);
        viewPager.setAdapter(new IMPicturePreviewFragmentAdapter(images, this, this));
        viewPager.setCurrentItem(position);
        // The listener is added after setCurrentItem, so the starting title is set directly here.
        showIndex(position);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    private void showIndex(int position) {
        // Shown 1-based, so page 0 of 4 reads "1/4".
        tvTitle.setText((position + 1) + "/" + images.size());
    }

    @Override
    public void onActivityBackPressed() {
        // The adapter calls this to leave the screen; it takes the same path as the title bar's
        // back button.
        onBackPressed();
    }
}
