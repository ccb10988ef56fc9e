/*
 * Fills the escort board's driver card: a header icon, a title and an optional link tip, then the
 * driver's photo, name, plate and driving-age line. A two-column grid of check items, run by a
 * nested adapter, follows. In the driving-age text, curly braces mark the parts to emphasise.
 * handleSpanned doubles the size of each braced part and then strips the braces, and
 * handleDriverAge falls back to the raw text if that fails.
 */
package com.didi.sdk.safetyguard.ui.v2.psg.dashboard.holder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.SafetyEventListener;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.DriverInfo;
import com.didi.sdk.safetyguard.ui.base.BaseViewHolder;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.escort.EscortDriverInfoAdapter;

import java.util.ArrayList;
import java.util.List;

public class EscortBoardBodyDriverInfoHolder extends BaseViewHolder<BaseItem<DriverInfo>> {

    private ImageView mIcon;
    private TextView mTitle;
    private ImageView mDriverHeadIcon;
    private TextView mDriverName;
    private TextView mDriverCarNum;

    private TextView mDriverDriveAge;

    private TextView mTips;

    private EscortDriverInfoAdapter mDriverInfoAdapter;

    private SafetyEventListener mSafetyEventListener;

    public EscortBoardBodyDriverInfoHolder(View itemView, SafetyEventListener safetyEventListener) {
        super(itemView);
        mSafetyEventListener = safetyEventListener;
        findViews(itemView);
    }

    private void findViews(View itemView) {
        mIcon = itemView.findViewById(R.id.icon);
        mTitle = itemView.findViewById(R.id.title);
        mTips = itemView.findViewById(R.id.tips);

        mDriverHeadIcon = itemView.findViewById(R.id.driver_head_icon);
        mDriverName = itemView.findViewById(R.id.driver_name);
        mDriverCarNum = itemView.findViewById(R.id.driver_car_num);
        mDriverDriveAge = itemView.findViewById(R.id.driver_drive_age);

        RecyclerView driverInfoContent = itemView.findViewById(R.id.driver_info_content);
        // The nested grid is built once per holder; each bind only replaces its data.
        driverInfoContent.setLayoutManager(new GridLayoutManager(mContext, 2));
        mDriverInfoAdapter = new EscortDriverInfoAdapter(mContext);
        driverInfoContent.setAdapter(mDriverInfoAdapter);
        // Nested scrolling is turned off so the inner grid does not take part in the outer list's
        // scroll.
        driverInfoContent.setNestedScrollingEnabled(false);
    }

    @Override
    public void bind(BaseItem<DriverInfo> item, int position) {
        final DriverInfo item1 = item.getItem();
        if (item1 == null) {
            setRootViewVisibility(false);
            return;
        }
        setRootViewVisibility(true);
        Glide.with(mContext).load(item1.icon).placeholder(R.drawable.nz_escort_icon_item_icon_default).error(R.drawable.nz_escort_icon_item_icon_default).into(mIcon);
        mTitle.setText(item1.title);
        // The tip appears only when it has both text and a link. Tapping it opens the link through
        // the safety listener.
        if (!TextUtils.isEmpty(item1.introduceText) && !TextUtils.isEmpty(item1.introduceLink)) {
            mTips.setVisibility(View.VISIBLE);
            mTips.setText(item1.introduceText);
            mTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSafetyEventListener.onOpenWebView(null, item1.introduceLink, 0);
                }
            });
        } else {
            mTips.setVisibility(View.GONE);
        }


        // The default head image covers both the loading state and a failed load.
        Glide.with(mContext).load(item1.photo).placeholder(R.drawable.default_driver_head).error(R.drawable.default_driver_head).into(mDriverHeadIcon);
        mDriverName.setText(item1.name);
        mDriverCarNum.setText(item1.carNum);
        handleDriverAge(item1.age);

        mDriverInfoAdapter.refreshData(item1.driverCheckItems);
    }

    /*
     *  {} 中的文字放大处理
     */
    private void handleDriverAge(String age) {
        // Empty text returns early and leaves the age view as it was.
        if (TextUtils.isEmpty(age)) {
            return;
        }
        // Any exception while building the spans falls back to the unstyled text, braces included.
        try {
            Spanned span = handleSpanned(age);
            mDriverDriveAge.setText(span);
        } catch (Exception e) {
            mDriverDriveAge.setText(age);
        }
    }

    /**
     * Example: for "age {12} yr" the first pass finds braces at 4 and 7 and enlarges indices 5 to
     * 8. Removing both braces leaves "age 12 yr" with only "12" enlarged.
     */
    private Spanned handleSpanned(String source) {
        Spannable spannable = new SpannableStringBuilder(source);
        List<Integer> integersNum = new ArrayList<>();
        String differ = source;
        for (int i = 0; i < source.length(); i++) {
            if (!differ.contains("{") || !differ.contains("}")) {
                break;
            }
            // differ is the unsearched tail of source, so adding the length difference turns its
            // indices into indices of the whole string.
            int begin = differ.indexOf("{") + source.length() - differ.length();
            int end = differ.indexOf("}") + source.length() - differ.length();
            integersNum.add(begin);
            integersNum.add(end);
            // The search continues after this closing brace; the loop bound only caps the number
            // of passes.
            differ = source.substring(end + 1);
        }

        for (int i = 0; i < integersNum.size(); i++) {
            if (i + 1 < integersNum.size()) {
                // Offsets are read as begin/end pairs. The span starts just after the opening
                // brace and ends just past the closing one, which is removed later.
                spannable.setSpan(new RelativeSizeSpan(2f), integersNum.get(i) + 1, integersNum.get(i + 1) + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                i++;
            } else {
                break;
            }
        }

        // Each pass removes one opening and one closing brace. A lone unmatched brace stays in the
        // text.
        while (spannable.toString().contains("{") && spannable.toString().contains("}")) {
            //如果存在{或者},则将这些符号去掉
            removeBracket(spannable);
        }

        return spannable;
    }

    /**
     * Both indices come from the text as it was before the first delete. When the opening brace
     * comes first, the closing brace has shifted left by one, hence the minus one.
     */
    private void removeBracket(Spannable spannable) {
        String s = spannable.toString();
        ((SpannableStringBuilder) spannable).replace(s.indexOf("{"), s.indexOf("{") + 1, "");
        ((SpannableStringBuilder) spannable).replace(s.indexOf("}") - 1, s.indexOf("}"), "");
    }

}
