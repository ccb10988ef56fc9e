/*
 * Builds a header with a back button and a container of PoiSelectCityAndAddressContainer rows,
 * each created by addCityAddressItem, which wires focus, clear and text listeners into the new
 * row. Text edits and focus changes in a row are forwarded to the IHeaderViewListener, after the
 * row's search target city and address are copied into the shared PoiSelectParam. bindParam must
 * run before any row is added, since rows and callbacks read param; it stores the param, adds the
 * first row and may schedule focusing the first empty row. A row counts as empty while its poi is
 * null, and that drives isFull and the focus helpers.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sdk.address.IHeaderViewListener;
import com.sdk.address.R;
import com.sdk.address.util.PoiSelectApollo;
import com.sdk.address.util.PoiSelectorAddressTrack;
import com.sdk.poibase.PoiSelectParam;

public class PoiSelectHeaderView extends ConstraintLayout {
    public static final String TAG = "PoiSelectHeaderView";
    public ViewGroup addressContainer = null;
    public PoiSelectParam param = null;
    /**
     * Set by addCityAddressItem to each new row; the focus listeners here do not change it, so it
     * tracks the last row added rather than the row holding focus.
     */
    public PoiSelectCityAndAddressContainer currentFocusItem = null;
    /**
     * Must be set before rows gain focus or address text, since those callbacks call it directly;
     * only city text changes and callbackListener check it for null.
     */
    public IHeaderViewListener listener = null;
    public ImageButton backButton;

    public PoiSelectHeaderView(Context context) {
        super(context);
        initView();
    }

    public PoiSelectHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PoiSelectHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflates the header layout into this view itself, so addressContainer and backButton are
     * looked up among this view's own children; every constructor calls it.
     */
    private void initView() {
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.poi_select_city_address_header, this);
        addressContainer = (ViewGroup) this.findViewById(R.id.poi_select_address_container);
        backButton = (ImageButton) findViewById(R.id.poi_select_back_view);
    }

    public PoiSelectCityAndAddressContainer getCurrentFocusCityAddressItem() {
        return currentFocusItem;
    }


    /**
     * Scans rows in order and returns the index of the first whose poi is null, or -1 when every
     * row has a poi or there are no rows; e.g. rows [filled, empty, empty] give 1. Each child is
     * cast to PoiSelectCityAndAddressContainer, so the container must hold only such rows.
     */
    public int getFirstEmptyChildIndex() {
        for (int i = 0; i < addressContainer.getChildCount(); i++) {
            PoiSelectCityAndAddressContainer view = (PoiSelectCityAndAddressContainer) addressContainer.getChildAt(i);
            if (view.poi == null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * One listener instance is shared by all rows; the thiz argument is ignored, so events carry
     * param.addressType rather than any index of the row that changed.
     */
    public PoiSelectCityAndAddressContainer.CityandAddressItemListener cityAddressItemListener = new PoiSelectCityAndAddressContainer.CityandAddressItemListener
            () {
        @Override
        public void onCityTextChanged(Editable s, PoiSelectCityAndAddressContainer thiz) {
            if (listener != null) {
                // A null Editable is reported as an empty string.
                listener.onCityTextChanged(param.addressType, s == null ? "" : s.toString());
            }
        }

        @Override
        public void onAddressTextChanged(Editable s, PoiSelectCityAndAddressContainer thiz) {
            // Copies the current row's target address and its city_id into param before notifying,
            // so the listener gets a param that matches that address.
            if (getCurrentFocusCityAddressItem().getSearchTargetAddress() != null) {
                param.city_id = getCurrentFocusCityAddressItem().getSearchTargetAddress().city_id;
                param.searchTargetAddress = getCurrentFocusCityAddressItem().getSearchTargetAddress();
            }

            listener.onAddressTextChanged(param.addressType, param, s == null ? "" : s.toString());
        }
    };

    /**
     * Creates the row with the shared param, makes it currentFocusItem and attaches every listener
     * before initData and addView, so callbacks are in place when the row joins the hierarchy;
     * updateHint runs only after the row is attached.
     */
    public PoiSelectCityAndAddressContainer addCityAddressItem() {

        final PoiSelectCityAndAddressContainer newContainer = new PoiSelectCityAndAddressContainer(getContext(), param);

        currentFocusItem = newContainer;


        newContainer.setCityandAddressItemListener(cityAddressItemListener);

        newContainer.getSearchCityEditTextErasable().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining city focus notifies the listener twice, first with the field and then as
                // a plain focused event; losing it lets the row redraw through refreshViews.
                if (hasFocus) {
                    listener.onCityEditTextFocus(true, newContainer.getSearchCityEditTextErasable());
                    listener.onCityFocused();
                } else {
                    newContainer.refreshViews();
                }
            }
        });
        newContainer.getSearchAddressEditTextErasable().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    listener.onAddressFocused();

                    // Address focus refreshes param from the row's target address, as address text
                    // changes do, and shows the clear icon only when there is text; losing focus
                    // always hides the icon.
                    if (newContainer.getSearchTargetAddress() != null) {
                        param.city_id = newContainer.getSearchTargetAddress().city_id;
                        param.searchTargetAddress = newContainer.getSearchTargetAddress();
                    }
                    Editable text = newContainer.getSearchAddressEditTextErasable().getText();
                    newContainer.getSearchAddressEditTextErasable().setClearIconVisible(
                            !TextUtils.isEmpty(text));
                } else {
                    newContainer.getSearchAddressEditTextErasable().setClearIconVisible(false);
                }
            }
        });

        newContainer.getSearchAddressEditTextErasable().setClearListener(new PoiSelectEditTextErasable.ClearListener() {
            @Override
            public void onClear() {
                Editable text = newContainer.getSearchAddressEditTextErasable().getText();
                // Reports the clear tap with the text present at that moment, or an empty string
                // if there is none.
                PoiSelectorAddressTrack.trackClearQueryClick(param, TextUtils.isEmpty(text) ? "" : text.toString());
            }
        });

        newContainer.initData();
        addressContainer.addView(newContainer);

        newContainer.updateHint();
        return newContainer;
    }

    public final PoiSelectCityAndAddressContainer addNewItem() {
        return addCityAddressItem();
    }

    /**
     * Stores the param first because the new row's constructor and callbacks read it. Only outside
     * city search mode and with a positive city_id is a delayed task posted, which focuses the
     * first empty row and then hides the keyboard on the current row; e.g. city_id 0 skips the
     * delayed focus.
     */
    public void bindParam(PoiSelectParam p) {
        param = p;
        addNewItem();
        if (!p.isSearchCityMode && p.city_id > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusFirstEmptyChild();
                    refreshCurrentItem();
                }
            }, PoiSelectApollo.getKeyboardDelay(100));
        }
    }

    /**
     * True when no row is empty, which includes a container with no rows.
     */
    public boolean isFull() {
        return getFirstEmptyChildIndex() == -1;
    }

    public void focusFirstEmptyChild() {
        int index = getFirstEmptyChildIndex();
        if (index != -1) {
            ((PoiSelectCityAndAddressContainer) addressContainer.getChildAt(index)).requestAddressFocus();
        }
    }

    /**
     * Opens the city edit of the first row, but only while at least one row is still empty.
     */
    public void focusFirstChild() {
        if (getFirstEmptyChildIndex() != -1) {
            ((PoiSelectCityAndAddressContainer) addressContainer.getChildAt(0)).showCityEdit();
        }
    }

    public void setMargins(int left, int top, int right, int bottom) {
        // Changes the margins on the container's existing layout params object in place, without
        // calling setLayoutParams.
        MarginLayoutParams layoutParams = (MarginLayoutParams) addressContainer.getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
    }

    public void refreshCurrentItem() {
        if (currentFocusItem != null) {
            currentFocusItem.hideKeyboard();
        }
    }

    /**
     * Lets callers push a text-change event with their own type, param and text; it is dropped
     * when no listener is set.
     */
    public void callbackListener(int addressType, PoiSelectParam dataParam, String inputCache) {
        if (listener != null) {
            listener.onAddressTextChanged(addressType, dataParam, inputCache);
        }
    }

    /**
     * Requires a current row; sets its query text and then selects the whole address text.
     */
    public void updateCurrentItem(String poiName, boolean isInputMode) {

        currentFocusItem.setQueryText(poiName, isInputMode);
        currentFocusItem.selectAllAddress();
    }

    /**
     * Applies only to the first row, which must exist.
     */
    public void setAddressEditIsEditable(boolean isEditable) {
        ((PoiSelectCityAndAddressContainer) addressContainer.getChildAt(0)).setAddressEditIsEditable(isEditable);
    }

    public void setBackButtonVisible(boolean isShow) {
        backButton.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setBackOnClickListener(OnClickListener clickListener) {
        backButton.setOnClickListener(clickListener);
    }

    public void setLeftMarkIconVisible(boolean visible) {
        if (currentFocusItem != null) {
            currentFocusItem.setLeftMarkIconVisible(visible);
        }
    }

    public void setPoiSelectHeaderViewListener(IHeaderViewListener l) {
        listener = l;
    }
}
