/*
 * Shows one share target as an icon with a label, inflated from the item layout. setShareInfo
 * drives it: for a known platform it loads the icon through Glide, sets the localized name,
 * overlays a mark on global platforms and sets the view id to the key ShareFragmentView stores the
 * item under, so taps are looked up by id.
 */
package com.didi.onekeyshare.view.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.R;

import com.bumptech.glide.Glide;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;

public class ShareFragmentItemView extends RelativeLayout {
    public ImageView icon;
    public TextView nameText;
    public OneKeyShareInfo shareInfo;

    public ShareFragmentItemView(Context context) {
        super(context);
        initView();
    }

    public ShareFragmentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShareFragmentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs in every constructor, so icon and nameText exist before any bind call.
     */
    public final void initView() {
        View.inflate(getContext(), R.layout.fragment_share_item, this);
        icon = (ImageView) findViewById(R.id.share_item_icon);
        nameText = (TextView) findViewById(R.id.share_item_name);
    }

    public void bindItem(String resUrl, String name) {
        // The default icon shows while the image loads and stays if the URL fails to load.
        Glide.with(getContext()).load(resUrl).placeholder(R.drawable.tone_share_btn_defatult_icon).error(R.drawable.tone_share_btn_defatult_icon).into(icon);
        nameText.setText(name);
    }

    public SharePlatform getPlatform() {
        if (null != shareInfo) {
            return shareInfo.platform;
        }
        return null;
    }

    public OneKeyShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(OneKeyShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        // shareInfo must be non-null; a null or UNKNOWN platform leaves the view unbound and its
        // id unset, and ShareFragmentView then hides it.
        if (null != shareInfo.platform && shareInfo.platform != SharePlatform.UNKNOWN) {
            if (shareInfo.platform.isGlobal()) {
                icon.setForeground(getContext().getDrawable(R.drawable.tone_share_btn_icon_global));
            }
            bindItem(shareInfo.platform.getIconUrl(), getContext().getString(shareInfo.platform.getNameResId()));
            // customName must be non-null here or hashCode throws.
            setId(shareInfo.platform.getPlatformId() + shareInfo.customName.hashCode());
        }
    }
}
