/*
 * Bottom popup whose title, adapter and item listener must be set before the view is created,
 * because initView reads them once when onCreateView runs. SingleChoiceAdapter renders a list of
 * SingleChoiceItem names, each as a TextView from the item layout. Tapping a row forwards the tap
 * to the listener and then dismisses; the cancel view dismisses without calling the listener.
 */
package com.didi.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;

import java.util.List;

/**
 * Bottom popup listing choices; a tap tells the item listener and closes the popup.
 */
public class SingleChoicePopup extends SimplePopupBase {

    public static class SingleChoiceItem {
        public String mItemName;
    }

    public static class SingleChoiceAdapter extends BaseAdapter {
        private final Context mContext;
        private final List<SingleChoiceItem> mItems;

        public SingleChoiceAdapter(Context context, List<SingleChoiceItem> items) {
            mContext = context;
            mItems = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows.
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public SingleChoiceItem getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when it is a TextView and inflates a new row otherwise; the item
            // layout's root must be a TextView for the cast to hold.
            TextView view = convertView instanceof TextView ? (TextView) convertView
                    : (TextView) LayoutInflater.from(mContext).inflate(R.layout.common_single_choice_item, parent, false);
            view.setText(getItem(position).mItemName);
            return view;
        }
    }

    private String mTitle;
    private BaseAdapter mAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setContentAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getLayout() {
        return R.layout.common_single_choice_popup;
    }

    @Override
    public void initView() {
        TextView title = mRootView.findViewById(R.id.single_choice_title);
        // With no title, the title view keeps the visibility its layout gives it.
        if (!TextUtils.isEmpty(mTitle)) {
            title.setText(mTitle);
            title.setVisibility(View.VISIBLE);
        }
        ListView list = mRootView.findViewById(R.id.single_choice_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(parent, view, position, id);
            }
            // dismissAllowingStateLoss avoids an IllegalStateException when the tap arrives after
            // the host's state has been saved.
            dismissAllowingStateLoss();
        });
        mRootView.findViewById(R.id.single_choice_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
    }
}
