/*
 * Header bar for picking an address that switches between two modes: address search, with the city
 * selector and address field shown, and city search, where the selector is hidden and a city field
 * appears. Tapping the city selector enters city mode and then forwards the tap to
 * cityClickListener. The address field gaining focus returns the header to address mode. Each mode
 * switch updates visibility first and then notifies changeModeListener. selectCityVisible
 * remembers the caller's choice, so address mode can restore the selector that city mode hid.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didichuxing.omega.sdk.common.safe.SafetyEditTextSDK;
import com.sdk.address.R;
import com.sdk.address.util.PoiSelectUtils;

public class AddressHeaderView extends RelativeLayout {

    /**
     * Called after each mode switch, once visibility has been updated: onSearchAddress from
     * showSearchAddressMode and onSearchCity from showSearchCityMode.
     */
    public interface OnChangeModeListener {
        void onSearchAddress();
        void onSearchCity();
    }

    public ViewGroup searchCityLayout = null;
    public ViewGroup selectCityLayout = null;
    public TextView selectCityText = null;
    public ImageView selectCityImage = null;
    public EditText searchCityEdit = null;

    public ViewGroup searchAddressLayout = null;
    public EditTextErasable searchAddressEdit = null;
    public TextView clearText = null;

    public OnChangeModeListener changeModeListener = null;
    public View.OnClickListener cityClickListener = null;

    /**
     * Holds the caller's last requested selector visibility. City mode hides the selector without
     * changing this flag, and address mode reapplies it.
     */
    public boolean selectCityVisible = true;

    public AddressHeaderView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the header into this view and binds the children. The two listener fields are
     * declared further down, but as instance initializers they are assigned before this
     * constructor body runs, so they are already set when they are attached here.
     */
    public AddressHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_view_address_header, this);

        searchCityLayout = findViewById(R.id.layout_search_city);
        searchAddressLayout = findViewById(R.id.layout_search_address);
        selectCityLayout = findViewById(R.id.layout_select_city);
        selectCityLayout.setOnClickListener(selectCityClickListener);
        selectCityText = findViewById(R.id.text_select_city);
        selectCityImage = findViewById(R.id.image_select_city);
        searchCityEdit = findViewById(R.id.edit_search_city);
        searchAddressEdit = findViewById(R.id.edit_search_address);
        searchAddressEdit.setOnFocusChangeListener(searchAddressFocusListener);
        SafetyEditTextSDK.bindEditText(searchAddressEdit);
        clearText = findViewById(R.id.text_clear);
    }

    public void addSearchAddressTextWatcher(TextWatcher watcher) {
        if (null != searchAddressEdit) {
            searchAddressEdit.addTextChangedListener(watcher);
        }
    }

    public void addSearchCityTextWatcher(TextWatcher watcher) {
        if (null != searchCityEdit) {
            searchCityEdit.addTextChangedListener(watcher);
        }
    }

    public void clearSearchAddressText() {
        if (null != searchAddressEdit) {
            searchAddressEdit.setText("");
        }
    }

    public void hideSoftInput() {
        if (null != searchAddressEdit) {
            // Hides the keyboard using the address field's window token. Nothing happens when that
            // field was not found.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchAddressEdit.getWindowToken(), 0);
        }
    }

    /**
     * With false, nothing happens at all, not even a focus request. With true, the field is made
     * focusable and focused, and the keyboard is shown through PoiSelectUtils 100 ms after the
     * focus request.
     */
    public void requestSearchAddressFocus(boolean needShowInputMethod) {
        if (needShowInputMethod) {
            searchAddressEdit.setFocusable(true);
            searchAddressEdit.setFocusableInTouchMode(true);
            searchAddressEdit.requestFocus();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    PoiSelectUtils.showKeyboard(getContext(), searchAddressEdit);
                }
            }, 100);
        }
    }

    /**
     * Returns the empty string rather than null when the field holds no Editable.
     */
    public String getSearchAddressEditText() {
        Editable editable = searchAddressEdit.getText();
        return (editable == null ? "" : editable.toString());
    }

    /**
     * Same null-to-empty rule as the address getter, applied to the city field.
     */
    public String getSearchCityEditText() {
        Editable editable = searchCityEdit.getText();
        return (editable == null ? "" : editable.toString());
    }

    public void focusSearchAddressEdit() {
        if (null != searchAddressEdit) {
            searchAddressEdit.requestFocus();
        }
    }

    /**
     * Focusing the address field also leads here, through searchAddressFocusListener. The selector
     * is restored from selectCityVisible rather than forced visible, and the city field is set to
     * GONE so it takes no space.
     */
    public void showSearchAddressMode() {
        setSelectCityVisible(selectCityVisible);
        if (null != searchCityEdit) {
            searchCityEdit.setVisibility(GONE);
        }
        if (null != searchAddressEdit) {
            searchAddressEdit.setVisibility(VISIBLE);
        }
        if (null != changeModeListener) {
            changeModeListener.onSearchAddress();
        }
    }

    public void showSearchCityMode() {
        if (null != selectCityLayout) {
            selectCityLayout.setVisibility(GONE);
        }
        if (null != searchCityEdit) {
            searchCityEdit.setVisibility(VISIBLE);
            // The cast uses RelativeLayout's LayoutParams. The city field is sized to half the
            // combined width of the two layouts, minus the city layout's horizontal padding. For
            // example, widths of 300 and 700 px with 16 px padding on each side give 500 - 32 =
            // 468 px. The widths are those measured in the last layout pass.
            LayoutParams params = (LayoutParams) searchCityEdit.getLayoutParams();
            params.width = (searchCityLayout.getWidth() + searchAddressLayout.getWidth()) / 2 - searchCityLayout.getPaddingLeft() - searchCityLayout.getPaddingRight();
            searchCityEdit.setLayoutParams(params);
            searchCityEdit.requestFocus();
        }
        if (null != changeModeListener) {
            changeModeListener.onSearchCity();
        }
    }

    /**
     * Does nothing when the field is missing or empty. Otherwise it focuses the field, which
     * through the focus listener switches to address mode, and then selects the whole text.
     */
    public void selectAllSearchAddressText() {
        if (null != searchAddressEdit && !TextUtils.isEmpty(searchAddressEdit.getText())) {
            searchAddressEdit.requestFocus();
            Selection.selectAll(searchAddressEdit.getText());
        }
    }

    /**
     * Records the choice even when the selector view is absent, so a later showSearchAddressMode
     * still applies it.
     */
    public void setSelectCityVisible(boolean visible) {
        selectCityVisible = visible;
        if (null != selectCityLayout) {
            selectCityLayout.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        if (null != clearText) {
            clearText.setOnClickListener(listener);
        }
    }

    public void setChangeModeListener(OnChangeModeListener listener) {
        changeModeListener = listener;
    }

    public void setCity(String selectCity) {
        if (null != selectCityText) {
            selectCityText.setText(selectCity);
        }
    }

    public void setCityClickListener(View.OnClickListener listener) {
        cityClickListener = listener;
    }

    public void setOnSearchAddressEditActionListener(TextView.OnEditorActionListener listener) {
        if (null != searchAddressEdit) {
            searchAddressEdit.setOnEditorActionListener(listener);
        }
    }

    public void setSearchAddressEditClearListener(EditTextErasable.ClearListener listener) {
        if (null != searchAddressEdit) {
            searchAddressEdit.setClearListener(listener);
        }
    }

    public void setSearchAddressEditHint(String hint) {
        if (null != searchAddressEdit) {
            searchAddressEdit.setHint(hint);
        }
    }

    /**
     * Places the cursor at the end of the new text, so typing continues after it.
     */
    public void setSearchAddressEditText(String str) {
        searchAddressEdit.setText(str);
        Editable editable = searchAddressEdit.getText();
        if (null != editable) {
            Selection.setSelection(editable, editable.length());
        }
    }

    /**
     * Disabling sets the layout and label to their disabled state and removes the arrow image with
     * GONE, so the row shrinks. Enabling shows the image again.
     */
    public void setSelectCityEnable(boolean enable) {
        if (null != selectCityLayout) {
            selectCityLayout.setEnabled(enable);
        }
        if (null != selectCityText) {
            selectCityText.setEnabled(enable);
        }
        if (null != selectCityImage) {
            selectCityImage.setVisibility(enable ? VISIBLE : GONE);
        }
    }

    /**
     * Enters city mode first and then forwards the same view to cityClickListener if one is set,
     * so that listener sees the header already in city mode.
     */
    public OnClickListener selectCityClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showSearchCityMode();
            if (null != cityClickListener) {
                cityClickListener.onClick(v);
            }
        }
    };

    /**
     * Only gaining focus triggers a switch. Losing focus leaves the current mode unchanged.
     */
    public OnFocusChangeListener searchAddressFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                showSearchAddressMode();
            }
        }
    };
}
