/*
 * Shows up to six addresses as two rows of three text cells inflated from a layout. fillData binds
 * each address to a cell in order, hides the whole view for a null or empty list and shows the
 * bottom row only when more than three addresses are given. A tap on a filled cell passes its
 * Address and position to the listener. Saved state stores the bound list and restoring it runs
 * fillData again.
 */
package com.didi.sdk.address.address.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.address.R;
import com.didi.sdk.address.address.entity.Address;

import java.util.ArrayList;

public class SubPoiView extends LinearLayout {
    /**
     * Cells per row; the bottom row appears only when the address count is above this.
     */
    private final int LINE_CONUNT = 3;
    private TextView mTopLeftText;
    private TextView mTopMiddleText;
    private TextView mTopRightText;
    private TextView mBottomLeftText;
    private TextView mBottomMiddleText;
    private TextView mBottomRightText;
    private ViewGroup mBottomLayout;
    private OnItemClickListener mListener;
    
    /**
     * Last list given to fillData, possibly null, kept so onSaveInstanceState can save it.
     */
    private ArrayList<Address> mAddresses;

    public SubPoiView(Context context) {
        this(context, null);
    }

    public SubPoiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.one_address_sub_poi, this);
        
        mBottomLayout = (ViewGroup) view.findViewById(R.id.layout_bottom);
        mTopLeftText = (TextView) view.findViewById(R.id.tv_top_left);
        mTopMiddleText = (TextView) view.findViewById(R.id.tv_top_middle);
        mTopRightText = (TextView) view.findViewById(R.id.tv_top_right);
        mBottomLeftText = (TextView) view.findViewById(R.id.tv_bottom_left);
        mBottomMiddleText = (TextView) view.findViewById(R.id.tv_bottom_middle);
        mBottomRightText = (TextView) view.findViewById(R.id.tv_bottom_right);
    }
    
    public void fillData(final ArrayList<Address> _addresses) {
        mAddresses = _addresses;
        if (_addresses == null || _addresses.size() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Order here sets display order: top row left to right, then bottom row; addresses
            // past the sixth are ignored.
            final ArrayList<TextView> textViews = new ArrayList<TextView>();
            textViews.add(mTopLeftText);
            textViews.add(mTopMiddleText);
            textViews.add(mTopRightText);
            textViews.add(mBottomLeftText);
            textViews.add(mBottomMiddleText);
            textViews.add(mBottomRightText);
            final int textViewCount = textViews.size();
            final int addressSize = _addresses.size();
            for (int i = 0; i < textViewCount; i++) {
                TextView textView = textViews.get(i);
                // True for the first addressSize cells. With 4 addresses, the top row and
                // bottom-left are filled while bottom-middle and bottom-right are hidden.
                if (i <= addressSize - 1) {
                    final int index = i;
                    final Address address = _addresses.get(i);
                    String text = "";
                    // A null entry shows empty text but stays clickable and hands null to the
                    // listener.
                    if (address != null) {
                        text = address.getDisplayName();
                    }
                    textView.setText(text);
                    textView.setVisibility(VISIBLE);
                    textView.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            // The listener is read at click time, so one set after fillData still
                            // receives clicks.
                            if (mListener != null) {
                                mListener.onItemClick(address, index);
                            }
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the cell's space so filled cells keep their
                    // column; the listener is dropped so a cell left over from a longer list does
                    // not report old data.
                    textView.setVisibility(INVISIBLE);
                    textView.setOnClickListener(null);
                }
            }
            // With 2 addresses this is GONE; with 4 it is VISIBLE.
            mBottomLayout.setVisibility(addressSize > LINE_CONUNT ? VISIBLE : GONE);
        }
    }
    
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only this class's SavedState carries addresses; fillData also resets every visibility
        // and click listener.
        if (state instanceof SavedState) {
            SavedState savedstate = (SavedState) state;
            super.onRestoreInstanceState(savedstate.getSuperState());
            fillData(savedstate.addresses);
        } else {
            super.onRestoreInstanceState(state);
        }
    }
    
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // The list itself is stored; writeToParcel serializes it, so every Address in it must be
        // Serializable.
        savedState.addresses = mAddresses;
        return savedState;
    }

    public static class SavedState extends BaseSavedState {
        ArrayList<Address> addresses;
        
        public SavedState(Parcelable superState) {
            super(superState);
        }
        
        private SavedState(Parcel in) {
            super(in);
            addresses = (ArrayList<Address>) in.readSerializable();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeSerializable(addresses);
        }
        
        /**
         * Parcelable needs this static CREATOR to rebuild SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
    
    
    public interface OnItemClickListener {
        void onItemClick(Address addressData, int index);
    }
    
    public void setOnItemClickLister(OnItemClickListener listener) {
        mListener = listener;
    }
}
