/*
 * Shows a chat partner's profile header by inflating a fixed layout with an avatar, nickname,
 * folding intro text, an action title, a summary line and a horizontal image gallery, then filling
 * it from a newstand response. initView runs during construction and must finish before
 * bindUserInfo, because binding writes into the views initView looks up. Binding can be repeated,
 * and a later call leaves alone any view whose data is absent, so those views keep what an earlier
 * call set.
 */
package com.didi.beatles.im.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.beatles.im.R;
import com.didi.beatles.im.adapter.GalleryAdapter;
import com.didi.beatles.im.api.entity.IMNewstandResponse;
import com.didi.beatles.im.resource.IMResource;
import com.didi.beatles.im.utils.IMCommonUtil;
import com.didi.beatles.im.utils.imageloader.BtsImageLoader;
import com.didi.beatles.im.views.imageView.IMCircleImageView;

public class IMProfileHeaderView extends LinearLayout {
    private IMFolderTextView expandableText;
    private IMCircleImageView userHead;
    private TextView nickName;
    private RecyclerView recyclerView;
    private Context context;
    private TextView acitonTitle;
    private TextView summyText;
    private GalleryAdapter mAdapter;
    private ImageView mMarkIv;

    public IMProfileHeaderView(Context context) {
        super(context);
        // Stored before initView, which reads this field both to inflate and to build the layout
        // manager.
        this.context = context;
        initView();
    }

    public IMProfileHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's children to this LinearLayout, so
        // lookups through view search this header.
        View view = View.inflate(context, R.layout.bts_message_profile_header, this);
        expandableText = (IMFolderTextView) view.findViewById(R.id.expand_text_view);
        userHead = (IMCircleImageView) view.findViewById(R.id.user_portrait);
        nickName = (TextView) view.findViewById(R.id.user_nick);
        recyclerView = (RecyclerView) view.findViewById(R.id.gallery_list);
        acitonTitle = (TextView) view.findViewById(R.id.aciton_title);
        summyText = (TextView) view.findViewById(R.id.summy_txt);

        mMarkIv = (ImageView) view.findViewById(R.id.im_chat_mark);
        mMarkIv.setImageResource(IMResource.getDrawableID(R.drawable.im_chat_user_mark_icon));

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Horizontal, so the gallery scrolls sideways in a single row.
        layoutManager.setOrientation(LinearLayout.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void bindUserInfo(IMNewstandResponse.NewStandInfo info) {
        // A null info leaves every view exactly as it was.
        if (info == null) {
            return;
        }
        if (info.user != null) {
            expandableText.setText(info.user.user_info);
            nickName.setText(info.user.user_name);
            // An empty image URL skips loading, so the avatar keeps whatever it showed before.
            if (!TextUtils.isEmpty(info.user.user_img)) {
                BtsImageLoader.getInstance().loadInto(info.user.user_img, userHead, R.drawable.bts_im_general_default_avatar);
            }
        }

        // With no activity, the title and gallery are hidden, and the summary line's visibility is
        // not touched.
        if (info.activity == null) {
            acitonTitle.setVisibility(GONE);
            recyclerView.setVisibility(GONE);
            return;
        }
        acitonTitle.setVisibility(VISIBLE);

        // Type codes pick the template: 1001 is the gallery, 1002 is text and 1003 is neither. Any
        // other code keeps the current visibilities. Each bind builds a new adapter.
        if (info.activity.type == 1001) {//图片模板
            summyText.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
            mAdapter = new GalleryAdapter(context, info.activity.info);
            recyclerView.setAdapter(mAdapter);
        } else if (info.activity.type == 1002) {//文本模板
            if (info.activity.info != null && info.activity.info.length > 0) {
                // Text mode shows only the first entry's summary.
                summyText.setText(info.activity.info[0].activity_summary);
            }
            recyclerView.setVisibility(GONE);
            summyText.setVisibility(VISIBLE);
        }else if(info.activity.type == 1003){//无模板
            summyText.setVisibility(GONE);
            recyclerView.setVisibility(GONE);
        }
        // Runs after the type branch, so a 1001 activity with an empty info array is first set
        // VISIBLE and then hidden here.
        if (info.activity.info == null || info.activity.info.length == 0) {
            recyclerView.setVisibility(GONE);
        }
        // Without a link, the title's compound drawables are dropped. With a link, a tap opens
        // title_url through startUriActivity, using the info captured by the listener.
        if(TextUtils.isEmpty(info.activity.title_url)) {
            acitonTitle.setCompoundDrawables(null, null, null, null);
        } else {
            acitonTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IMCommonUtil.startUriActivity(context, info.activity.title_url);
                }
            });
        }
        acitonTitle.setText(info.activity.title);
    }

}
