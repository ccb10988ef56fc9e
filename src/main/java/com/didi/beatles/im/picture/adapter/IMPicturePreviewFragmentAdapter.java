/*
 * Gives a ViewPager one page for each picture in the list, loading each one with Glide from its
 * path. A tap on a picture calls the activity's callback, which closes the preview. Pages are
 * inflated when the pager asks for them and removed when it drops them.
 */
package com.didi.beatles.im.picture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.didi.beatles.im.R;
import com.didi.beatles.im.picture.entity.IMLocalMedia;

import java.util.List;

/**
 * One page per picture; tapping a picture closes the preview.
 */
public class IMPicturePreviewFragmentAdapter extends PagerAdapter {
    private final List<IMLocalMedia> images;
    private final Context context;
    private final OnCallBackActivity onBackPressed;

    public interface OnCallBackActivity {
        void onActivityBackPressed();
    }

    public IMPicturePreviewFragmentAdapter(List<IMLocalMedia> images, Context context, OnCallBackActivity onBackPressed) {
        this.images = images;
        this.context = context;
        this.onBackPressed = onBackPressed;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return images != null ? images.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page view itself is the key returned by instantiateItem, so comparing identity is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page is inflated without attaching it to the container, then added explicitly below,
        // as PagerAdapter expects.
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.im_picture_image_preview, container, false);
        ImageView imageView = page.findViewById(R.id.preview_image);
        IMLocalMedia media = images.get(position);
        // Loads with the adapter's context and shows the placeholder until the picture arrives.
        Glide.with(context).load(media.getPath()).placeholder(R.drawable.im_picture_ic_image).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback makes taps do nothing.
                if (onBackPressed != null) {
                    onBackPressed.onActivityBackPressed();
                }
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the page view that instantiateItem returned as its key.
        container.removeView((View) object);
    }
}
