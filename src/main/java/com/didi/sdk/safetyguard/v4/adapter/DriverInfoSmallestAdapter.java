/*
 * Adapter for driver cards. Each DriverInfoV4 becomes an item_driver_info_node view with face,
 * badge, name, experience, vehicle, an optional card number and a two-column grid of check items.
 * On each bind, the holder sends an exposure event and fills the header. It sets a header click
 * that opens driverPage and sends a click event. It then replaces the inner grid with a new
 * DriverInfoCheckItemAdapter loaded with the card's itemList. moduleL1 and the dialog flow from
 * this adapter into the holder and on into the inner adapter.
 */
package com.didi.sdk.safetyguard.v4.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.layout.com.alibaba.android.vlayout.LayoutHelper;
import com.didi.sdk.safetyguard.ui.base.BaseViewHolder;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog;
import com.didi.sdk.safetyguard.util.OmegaUtil;
import com.didi.sdk.safetyguard.v4.TemplatedIdConstants;
import com.didi.sdk.safetyguard.v4.model.EventNodeV4;

public class DriverInfoSmallestAdapter extends BaseAdapter<EventNodeV4.DriverInfoV4, DriverInfoSmallestAdapter.ViewHolder> {

    public String moduleL1;
    public NzPsgMainDialog nzPsgMainDialog;

    public DriverInfoSmallestAdapter(Context context, String moduleL1, NzPsgMainDialog mNzPsgMainDialog) {
        super(context);
        this.moduleL1 = moduleL1;
        this.nzPsgMainDialog = mNzPsgMainDialog;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder viewHolder = new DriverInfoSmallestAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_driver_info_node, parent, false), nzPsgMainDialog);
        // moduleL1 is set after construction and must be in place before bind, which uses it for
        // events and passes it to the inner adapter.
        viewHolder.moduleL1 = moduleL1;
        return viewHolder;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return null;
    }

    public static class ViewHolder extends BaseViewHolder<EventNodeV4.DriverInfoV4> {

        public String moduleL1;
        private FrameLayout headRoot; // head 模块
        private ImageView imageViewHead; // 司机头像
        private TextView textViewName;  // 司机姓名
        private TextView textViewDriverAge; // 行业年限
        private TextView textViewCarAge; // 车龄
        private TextView textViewNumber; // 跟单号
        private ImageView imageViewBadge; // 司机标签
        private RecyclerView driverInfoRecyclerView;   // 检查项列表
        private DriverInfoCheckItemAdapter driverInfoSmallestAdapter;   //  checkitem bind

        public ViewHolder(View itemView, NzPsgMainDialog mNzPsgMainDialog) {
            super(itemView);
            headRoot = itemView.findViewById(R.id.iv_head_portrait);
            imageViewHead = itemView.findViewById(R.id.iv_head);
            textViewName = itemView.findViewById(R.id.tv_name);
            textViewDriverAge = itemView.findViewById(R.id.tv_driver_age);
            textViewCarAge = itemView.findViewById(R.id.tv_car_age);
            textViewNumber = itemView.findViewById(R.id.tv_number);
            imageViewBadge = itemView.findViewById(R.id.iv_image_driverFace);
            driverInfoRecyclerView = itemView.findViewById(R.id.rv_info);
            this.mNzPsgMainDialog = mNzPsgMainDialog;
        }

        @Override
        public void bind(EventNodeV4.DriverInfoV4 driverInfoV4, int position) {
            if (driverInfoV4 == null) {
                return;
            }

            // The event key joins position, driverPage, driverName, driverExperience and
            // cardNumber: position 1, no page, "A", "3y", "12" gives "1A3y12"; null parts appear
            // as "null".
            String templateShowId = "";
            if (!TextUtils.isEmpty(driverInfoV4.driverPage)) {
                templateShowId = driverInfoV4.driverPage;
            }
            if (mNzPsgMainDialog != null) {
                OmegaUtil.safe_security_center4_module_SW(driverInfoV4.templateId, position + templateShowId + driverInfoV4.driverName + driverInfoV4.driverExperience + driverInfoV4.cardNumber, moduleL1, "item", mNzPsgMainDialog.mSceneParametersCallback);
            }
            // bind datas to view
            RequestBuilder requestBuilder = (RequestBuilder) Glide.with(mContext).load(driverInfoV4.driverFace).error(R.drawable.default_driver_head);
            // A failed face load shows default_driver_head; the badge load below has no fallback
            // image.
            requestBuilder.into(imageViewHead);
            Glide.with(mContext).load(driverInfoV4.driverBadge).into(imageViewBadge);

            textViewName.setText(driverInfoV4.driverName);
            textViewDriverAge.setText(driverInfoV4.driverExperience);
            textViewCarAge.setText(driverInfoV4.vehicle);
            // A card number "12" is shown as "NO: 12".
            if (!TextUtils.isEmpty(driverInfoV4.cardNumber)) {
                textViewNumber.setVisibility(View.VISIBLE);
                String format = "NO: " + driverInfoV4.cardNumber;
                textViewNumber.setText(format);
            } else {
                // INVISIBLE rather than GONE keeps the number's space, so the header layout does
                // not shift between cards.
                textViewNumber.setVisibility(View.INVISIBLE);
            }

            // Two spans per row: an item with columnSpan 2 fills the row and one with 1 takes
            // half. GridLayoutManager rejects a span larger than 2, so columnSpan must stay within
            // 1 to 2.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mItemView.getContext(), 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // This position is the index within itemList, not the card's position;
                    // itemList must be non-null whenever the grid lays out.
                    return driverInfoV4.itemList.get(position).columnSpan;
                }
            });

            // The click handler captures this bind's driverInfoV4 and position, so it always
            // reports the card the view was last bound to.
            headRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The web page opens only when driverPage is non-empty and a dialog exists.
                    if (!TextUtils.isEmpty(driverInfoV4.driverPage) && mNzPsgMainDialog != null) {
                        mNzPsgMainDialog.mSafetyEventListener.onOpenWebView("", driverInfoV4.driverPage, 0);
                    }
                    String templateShowId = "";
                    if (!TextUtils.isEmpty(driverInfoV4.driverPage)) {
                        templateShowId = driverInfoV4.driverPage;
                    }
                    if (mNzPsgMainDialog != null) {
                        // The click event uses getDriverSafetyCardTemplateID (9) and "icon"
                        // instead of the item's own templateId and "item". Its key is built
                        // exactly as the exposure key, so the two events can be matched.
                        OmegaUtil.safe_security_center4_module_CK(TemplatedIdConstants.getDriverSafetyCardTemplateID(), position + templateShowId + driverInfoV4.driverName + driverInfoV4.driverExperience + driverInfoV4.cardNumber, moduleL1, "icon", mNzPsgMainDialog.mSceneParametersCallback, mNzPsgMainDialog.status);
                    }
                }
            });

            // A fresh inner adapter and layout manager replace the old ones on every bind. The
            // itemList reference is handed over through refreshData.
            driverInfoSmallestAdapter = new DriverInfoCheckItemAdapter(mItemView.getContext(), moduleL1, mNzPsgMainDialog);
            driverInfoRecyclerView.setAdapter(driverInfoSmallestAdapter);
            driverInfoRecyclerView.setLayoutManager(gridLayoutManager);
            driverInfoSmallestAdapter.refreshData(driverInfoV4.itemList);
        }
    }
}
