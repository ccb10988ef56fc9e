/*
 * Binds a fixed array of ActivityInfo to RecyclerView rows. Each row loads activity_img into its
 * image, and a tap opens activity_url through IMCommonUtil. The array is not changed after
 * construction.
 */
package com.didi.beatles.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.beatles.im.R;
import com.didi.beatles.im.api.entity.IMNewstandResponse;
import com.didi.beatles.im.utils.IMCommonUtil;
import com.didi.beatles.im.utils.imageloader.BtsImageLoader;

/**
 * The pictures of a profile's activities, side by side; tapping one opens the activity.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.Holder> {
    private final Context context;
    private final IMNewstandResponse.ActivityInfo[] infos;

    public GalleryAdapter(Context context, IMNewstandResponse.ActivityInfo[] infos) {
        this.context = context;
        // A null array becomes an empty one, so getItemCount and onBindViewHolder never touch
        // null.
        this.infos = infos != null ? infos : new IMNewstandResponse.ActivityInfo[0];
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.im_gallery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final IMNewstandResponse.ActivityInfo info = infos[position];
        // The drawable is passed to the loader as the row's default image.
        BtsImageLoader.getInstance().loadInto(info.activity_img, holder.image, R.drawable.im_picture_ic_image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pictures without a link stay tappable but do nothing.
                if (!TextUtils.isEmpty(info.activity_url)) {
                    IMCommonUtil.startUriActivity(context, info.activity_url);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return infos.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.im_gallery_image);
        }
    }
}
