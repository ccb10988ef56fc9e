/*
 * Binds the adapter's own copy of a place list to the recycled rows of a list view. updateAddress
 * replaces that copy and refreshes the view. getView then fills each row's title, address line and
 * inner places. It also sets fresh tap listeners that report the place, its row position and a
 * sub-index to the one registered listener.
 */
package com.didi.sdk.address.address.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.didi.sdk.address.R;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.widget.SubPoiView;

import java.util.ArrayList;

/**
 * The places of the address page: name and address of each, with the places inside it under it.
 * A tap on a row picks the place (subPosition -1), a tap on one of its inner places picks that
 * one (subPosition its index).
 */
public class AddressAdapter extends BaseAdapter {

    public interface OnItemSelectedListener {
        void onItemSelected(Address address, int position, int subPosition);
    }

    /**
     * updateAddress copies the entries in, so later changes to the caller's list don't reach the
     * adapter until the next update.
     */
    private final ArrayList<Address> mAddresses = new ArrayList<>();
    private OnItemSelectedListener mListener;

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * A null list empties the adapter, and notifyDataSetChanged makes the list view redraw with
     * the new rows.
     */
    public void updateAddress(ArrayList<Address> addresses) {
        mAddresses.clear();
        if (addresses != null) {
            mAddresses.addAll(addresses);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAddresses.size();
    }

    @Override
    public Address getItem(int position) {
        return mAddresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a missing convertView is inflated, and a reused row keeps its old content and
        // listeners, which is why every text, visibility and listener below is set again on each
        // call.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.one_address_address_item, parent, false);
        }
        final Address address = getItem(position);
        TextView title = view.findViewById(R.id.text_title);
        TextView content = view.findViewById(R.id.text_content);
        title.setText(address == null ? null : address.getDisplayName());
        String text = address == null ? null : address.getAddress();
        content.setText(text);
        // An empty or null address text hides the second line instead of leaving a blank one.
        content.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        SubPoiView subPoiView = view.findViewById(R.id.sub_poi_view);
        subPoiView.fillData(address == null ? null : address.subPoiList);
        // The listeners capture this call's position and address and replace the ones from the
        // row's last use, so a recycled row never reports its previous place.
        subPoiView.setOnItemClickLister(new SubPoiView.OnItemClickListener() {
            @Override
            public void onItemClick(Address addressData, int index) {
                if (mListener != null) {
                    // The inner place is reported, not the row's place; for example, tapping the
                    // third inner place of row 2 gives (that place, 2, 2).
                    mListener.onItemSelected(addressData, position, index);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemSelected(address, position, -1);
                }
            }
        });
        return view;
    }
}
