/*
 * Adapter for the check items of one driver card: each ProtectItemV4 becomes a row from
 * item_driver_info_small_node with an icon, a title and a subtitle. The adapter passes its
 * moduleL1 label and dialog to every holder it creates. On each bind, the holder reports an
 * exposure event through OmegaUtil before filling its views. DriverInfoSmallestAdapter builds a
 * new instance for every driver card it binds and feeds it that card's itemList.
 */
package com.didi.sdk.safetyguard.v4.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.layout.com.alibaba.android.vlayout.LayoutHelper;
import com.didi.sdk.safetyguard.ui.base.BaseViewHolder;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog;
import com.didi.sdk.safetyguard.util.OmegaUtil;
import com.didi.sdk.safetyguard.v4.model.EventNodeV4;

public class DriverInfoCheckItemAdapter extends BaseAdapter<EventNodeV4.ProtectItemV4, DriverInfoCheckItemAdapter.ViewHolder> {


    String moduleL1;
    public NzPsgMainDialog nzPsgMainDialog;

    public DriverInfoCheckItemAdapter(Context context, String moduleL1, NzPsgMainDialog mNzPsgMainDialog) {
        super(context);
        this.moduleL1 = moduleL1;
        this.nzPsgMainDialog = mNzPsgMainDialog;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against parent for layout params without attaching, since the RecyclerView adds
        // the view itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_driver_info_small_node, parent, false), moduleL1, nzPsgMainDialog);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return null;
    }

    public static class ViewHolder extends BaseViewHolder<EventNodeV4.ProtectItemV4> {
        private ImageView imageView;
        private TextView textViewCheckName;
        private TextView textViewSubTitle;
        String moduleL1;


        public ViewHolder(View itemView, String moduleL1, NzPsgMainDialog mNzPsgMainDialog) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_main_icon);
            textViewCheckName = itemView.findViewById(R.id.tv_check_name);
            textViewSubTitle = itemView.findViewById(R.id.tv_sub_title);
            this.moduleL1 = moduleL1;
            this.mNzPsgMainDialog = mNzPsgMainDialog;
        }

        @Override
        public void bind(EventNodeV4.ProtectItemV4 protectItemV4, int position) {
            if (protectItemV4 == null) {
                return;
            }
            // The event key joins position, link, title and subTitle as strings: position 0, no
            // link, title "A", subtitle "B" gives "0AB". Java string concatenation writes a null
            // title or subtitle as "null".
            String templateShowId = "";
            if (!TextUtils.isEmpty(protectItemV4.link)) {
                templateShowId = protectItemV4.link;
            }
            // With a null dialog the exposure event is skipped, but the views below are still
            // filled.
            if (mNzPsgMainDialog != null) {
                OmegaUtil.safe_security_center4_module_SW(protectItemV4.templateId, position + templateShowId + protectItemV4.title + protectItemV4.subTitle, moduleL1, "item", mNzPsgMainDialog.mSceneParametersCallback);
            }
            // iconData is read without a null check, so every item must carry it.
            Glide.with(mContext).load(protectItemV4.iconData.url).into(imageView);
            textViewCheckName.setText(protectItemV4.title);
            textViewSubTitle.setText(protectItemV4.subTitle);
        }
    }
}
