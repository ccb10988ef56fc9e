/*
 * Adapter for a list of third-party login entries. Each row shows a channel's icon and text, and a
 * click hands the row's position and channel to the listener.
 */
package com.didi.unifylogin.view.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.didi.one.unifylogin.login.R;
import com.didi.thirdpartylogin.base.AbsThirdPartyLoginBase;
import java.util.List;

/** One button per third-party login channel. */
public class ThirdPartyEntranceAdapter extends BaseAdapter {
    public interface ItemClickListener {
        void onItemClick(int position, AbsThirdPartyLoginBase thirdPartyLogin);
    }

    private final Context context;
    private final ItemClickListener itemClickListener;
    /**
     * The list is held as given; changes to it show only after notifyDataSetChanged.
     */
    private final List<AbsThirdPartyLoginBase> list;

    public ThirdPartyEntranceAdapter(Context context, ItemClickListener itemClickListener, List<AbsThirdPartyLoginBase> list) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.list = list;
    }

    @Override public int getCount() { return list.size(); }
    @Override public Object getItem(int position) { return list.get(position); }
    /**
     * The position doubles as the id, so ids do not stay with an entry when the list changes.
     */
    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so it must come from the same item layout.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.login_unify_item_third_party, parent, false);
        final AbsThirdPartyLoginBase login = list.get(position);
        ImageView icon = view.findViewById(R.id.iv_third_party_icon);
        TextView text = view.findViewById(R.id.tv_third_party_text);
        // An icon resource of 0 means none, and the image view is left untouched, so a recycled
        // row keeps the previous channel's icon.
        if (login.getIconRes() != 0) {
            icon.setImageResource(login.getIconRes());
        }
        text.setText(login.getText());
        // Each bind sets a new listener over the old one, so a recycled row never reports its
        // former position.
        view.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position, login);
            }
        });
        return view;
    }
}
