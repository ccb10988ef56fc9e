/*
 * A frame layout that shows either a message panel or a list of addresses, and keeps the current
 * mode in mViewType. showEmpty and showNoSearch show the panel with different text. setStartItems
 * and setEndItems fill the list, and fall back to showEmpty when given no addresses. Panel taps
 * reach the click listener only in error mode. List taps are routed by each row's own type to the
 * click listener or the address listener. The mode survives instance-state saving through
 * SavedState.
 */
package com.didi.sdk.address.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.sdk.address.R;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.fastframe.util.CollectionUtil;

import java.util.ArrayList;

public class EmptyView extends FrameLayout {
    /**
     * Carries the mode through view-state saving. The parcel holds the superclass state followed
     * by one int, so the Parcel constructor must read in the same order that writeToParcel writes.
     */
    public static class SavedState extends BaseSavedState {
        int savedViewType = TYPE_ERROR;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            savedViewType = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(savedViewType);
        }

        /**
         * Parcelable requires this public static CREATOR so the framework can rebuild SavedState
         * from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    private View mErrorView = null;
    private TextView mErrorTitleText = null;
    private ListView mErrorList = null;

    private OnClickListener mErrorClickListener = null;
    private OnSelectAddressListener mSelectAddressListener = null;

    private ArrayList<EmptyViewItem> mContentes = null;

    private static final int TYPE_ERROR     = 1;
    private static final int TYPE_NO_SEARCH = 2;
    private static final int TYPE_LIST      = 3;

    /**
     * This mode flag is read by the panel click handler and written by showEmpty, showNoSearch and
     * both list setters.
     */
    private int mViewType = TYPE_ERROR; // 1: 出错 ; 2:无数据 ; 3: 列表页

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.one_address_view_empty, this);

        mErrorView = findViewById(R.id.layout_error);
        // The panel is tappable in every mode, but it forwards only in error mode, so in no-search
        // mode a tap on it does nothing.
        mErrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if( TYPE_ERROR == mViewType ) {
                    if( null != mErrorClickListener ) {
                        mErrorClickListener.onClick(v);
                    }
                }
            }
        });

        mErrorTitleText = (TextView) findViewById(R.id.text_error_title);

        mErrorList = (ListView) findViewById(R.id.list_error);
        mErrorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception from the adapter lookup or from either listener is logged and
                // swallowed, so a failing listener does not end the click dispatch with a crash.
                try {
                    Object obj = parent.getAdapter().getItem(position);
                    if (obj != null) {
                        if (obj instanceof EmptyViewItem) {
                            EmptyViewItem emptyViewItem = (EmptyViewItem)obj;
                            // The route depends on the row's emptyViewType, not on mViewType. Type
                            // 2 calls the click listener with the row view. Types 1 and 3 hand the
                            // row's address to the select listener. Rows of any other type are
                            // ignored.
                            if (TYPE_NO_SEARCH == emptyViewItem.emptyViewType) {
                                if (null != mErrorClickListener) {
                                    mErrorClickListener.onClick(view);
                                }
                            }  else if (TYPE_ERROR == emptyViewItem.emptyViewType) {
                                if (null != mSelectAddressListener) {
                                    mSelectAddressListener.onSelect(emptyViewItem.address);
                                }
                            } else if (TYPE_LIST == emptyViewItem.emptyViewType) {
                                if (null != mSelectAddressListener) {
                                    mSelectAddressListener.onSelect(emptyViewItem.address);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("EmptyView", "onItemClick failed", e);
                }
            }
        });
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State that is not a SavedState, for example from a different view, goes straight to the
        // superclass and leaves the mode unchanged.
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState)state;
            super.onRestoreInstanceState(savedState.getSuperState());
            // Only the mode flag is restored here. Panel and list visibility, and the adapter, are
            // not rebuilt in this method.
            mViewType = savedState.savedViewType;
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.savedViewType = mViewType;
        return savedState;
    }
    
    /**
     * set click listener
     * 
     * @param l
     */
    public void setEmptyClickListener(OnClickListener l) {
        mErrorClickListener = l;
    }

    public void setEndItems(ArrayList<Address> items) {
        // An empty item list shows the retry panel instead of an empty list.
        if (!CollectionUtil.isEmpty(items)) {
            mViewType = TYPE_LIST;

            mErrorView.setVisibility(View.GONE);
            mErrorList.setVisibility(View.VISIBLE);

            // Rows are one tip row followed by one row per address, so three addresses give four
            // rows.
            ArrayList<EmptyViewItem> emptyViewItems = new ArrayList<EmptyViewItem>();
            // 2: tip item
            emptyViewItems.add(new EmptyViewItem(2));
            for ( Address addressItem : items ) {
                emptyViewItems.add(new EmptyViewItem(addressItem));
            }

            // Each call installs a new adapter, which replaces any rows from an earlier call.
            mErrorList.setAdapter(new EmptyViewItemAdapter(emptyViewItems));
        } else {
            showEmpty();
        }
    }

    public void setSelectAddressListener(OnSelectAddressListener l) {
        mSelectAddressListener = l;
    }

    public void setStartItems(ArrayList<Address> items, Address currentAddr) {
        if (!CollectionUtil.isEmpty(items)) {
            mViewType = TYPE_LIST;

            mErrorView.setVisibility(View.GONE);
            mErrorList.setVisibility(View.VISIBLE);

            ArrayList<EmptyViewItem> emptyViewItems = new ArrayList<EmptyViewItem>();
            // 2: tip item, 1: current location item
            emptyViewItems.add(new EmptyViewItem(2));
            // The current-location row comes right after the tip row, so three addresses give five
            // rows. currentAddr is wrapped as given, with no null check here.
            emptyViewItems.add(new EmptyViewItem(1, currentAddr));
            for ( Address addressItem : items ) {
                emptyViewItems.add(new EmptyViewItem(addressItem));
            }

            mErrorList.setAdapter(new EmptyViewItemAdapter(emptyViewItems));
        } else {
            showEmpty();
        }
    }

    public void showEmpty() {
        // Error mode is the one mode in which a panel tap reaches the click listener, which makes
        // the panel act as a retry button.
        mViewType = TYPE_ERROR;

        mErrorView.setVisibility(View.VISIBLE);
        mErrorTitleText.setText(getResources().getText(R.string.one_fastframe_clickme_retry));
        mErrorList.setVisibility(View.GONE);
    }

    public void showNoSearch() {
        // In no-search mode the panel shows the change-keyword text, but the handler ignores taps
        // on it.
        mViewType = TYPE_NO_SEARCH;

        mErrorView.setVisibility(View.VISIBLE);
        mErrorTitleText.setText(getResources().getText(R.string.one_address_error_search_change_keyword));
        mErrorList.setVisibility(View.GONE);
    }

    public interface OnSelectAddressListener {
        void onSelect(Address address);
    }
}
