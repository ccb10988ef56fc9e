/*
 * A frame layout that inflates an empty or error state with a title, an add button and a list, and
 * routes clicks from them to two caller-set listeners. A tap on the error layout reaches
 * emptyClickListener only while errorClickable is true. The add button records a tracking event
 * and then calls onAddClick. List rows are read as EmptyViewItem and dispatched by their type.
 * showError switches to a message-only state by hiding the list.
 */
package com.didi.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.address.R;
import com.didi.address.util.AddressTrack;

import java.util.ArrayList;

public class EmptyView<T> extends FrameLayout {

    public View errorLayout = null;
    public TextView errorTitleView = null;
    public TextView addOneView = null;
    public ListView errorListView = null;
    public View.OnClickListener emptyClickListener = null;
    public OnEmptyAddressListener emptyAddressListener = null;
    public ArrayList<EmptyViewItem> items = null;
    /**
     * Gates only the errorLayout click; list rows of TYPE_ERROR still reach emptyClickListener
     * whatever this flag holds.
     */
    public boolean errorClickable = true;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout, and the findViewById calls below
        // need these IDs to exist in it.
        LayoutInflater.from(context).inflate(R.layout.address_view_empty, this);
        errorLayout = findViewById(R.id.layout_error);
        errorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyClickListener != null && errorClickable) {
                    emptyClickListener.onClick(v);
                }
            }
        });
        errorTitleView = (TextView) findViewById(R.id.text_error_title);
        addOneView = (TextView) findViewById(R.id.text_add_one);
        addOneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking event is recorded even when no listener is set.
                AddressTrack.trackNoResultClick();
                if (emptyAddressListener != null) {
                    emptyAddressListener.onAddClick();
                }
            }
        });
        errorListView = (ListView) findViewById(R.id.list_error);
        errorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Assumes the adapter holds EmptyViewItem rows. Any exception in this block is
                    // logged, and the click is ignored.
                    EmptyViewItem item = (EmptyViewItem) parent.getAdapter().getItem(position);
                    if (item != null) {
                        // An error row passes the clicked row view to emptyClickListener, not
                        // errorLayout; both address types lead to onAddressClick with the row's
                        // address, and any other type is ignored.
                        if (item.emptyViewType == EmptyViewItem.TYPE_ERROR) {
                            if (emptyClickListener != null) {
                                emptyClickListener.onClick(view);
                            }

                        } else if (item.emptyViewType == EmptyViewItem.TYPE_ADDRESS_CLICK) {
                            if (emptyAddressListener != null) {
                                emptyAddressListener.onAddressClick(item.address);
                            }
                        } else if(item.emptyViewType == EmptyViewItem.TYPE_ADDRESS){
                            if (emptyAddressListener != null) {
                                emptyAddressListener.onAddressClick(item.address);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("EmptyView", "onItemClick failed", e);
                }
            }
        });
    }

    /**
     * Only the list is hidden; addOneView keeps its current visibility.
     */
    public void showError(CharSequence message) {
        errorLayout.setVisibility(View.VISIBLE);
        errorTitleView.setText(message);
        errorListView.setVisibility(View.GONE);
    }

    /**
     * The null check only guards a view that failed to inflate; the constructor has already
     * dereferenced it.
     */
    public void setAddAddressVisable(boolean show) {
        if (addOneView != null)
            addOneView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setEmptyAddressListener(OnEmptyAddressListener listener) {
        this.emptyAddressListener = listener;
    }

    public void setEmptyClickListener(OnClickListener listener) {
        this.emptyClickListener = listener;
    }

    public void setEnsbleErrorViewClick(boolean enble) {
        errorClickable = enble;
    }

    /**
     * onAddressClick receives the address field of the clicked EmptyViewItem row; onAddClick comes
     * from the add button.
     */
    public interface OnEmptyAddressListener<T> {
        void onAddressClick(T address);

        void onAddClick();
    }
}
