/*
 * A search header that switches between two modes: typing a city into a city edit box, or typing
 * an address while a selected-city label is shown. Tapping the city label enters city mode, and
 * the address edit gaining focus enters address mode. Each switch changes the visibility of the
 * child views and then notifies the OnChangeModeListener. Callers attach text watchers and
 * editor-action, clear and cancel listeners through setters that forward them to the inflated
 * children, which the constructor looks up once by id.
 */
package com.didi.sdk.address.address.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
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

import com.didi.sdk.address.R;

public class AddressHeaderView extends RelativeLayout {
    private ViewGroup mSearchCityLayout = null;
    private ViewGroup mSelectCityLayout = null;
    private TextView mSelectCityText = null;
    private ImageView mSelectCityImage = null;
    private EditText mSearchCityEdit = null;
    private ViewGroup mSearchAddressLayout = null;
    private EditTextErasable mSearchAddressEdit = null;
    private TextView mClearText = null;

    /**
     * Callbacks fire at the end of setSearchCity and setSearchAddress, after the views have
     * changed visibility, so a listener can read the new state.
     */
    public interface OnChangeModeListener {
        void onSearchCity();

        void onSearchAddress();
    }

    private OnChangeModeListener mChangeModeListener = null;
    private View.OnClickListener mCityClickListener = null;
    /**
     * City mode is set before the optional mCityClickListener runs, so that listener finds the
     * city edit already visible and focused.
     */
    private View.OnClickListener mSearchCityLayoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setSearchCity();

            if (mCityClickListener != null) {
                mCityClickListener.onClick(v);
            }
        }
    };
    /**
     * Only gaining focus switches to address mode; losing focus leaves the current mode unchanged.
     */
    private View.OnFocusChangeListener mSearchAddressEditFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                setSearchAddress();
            }
        }
    };

    public AddressHeaderView(Context context) {
        this(context, null);
    }

    public AddressHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing this as the root attaches the layout's views directly to this header, so every
        // findViewById below depends on that layout defining these ids.
        LayoutInflater.from(getContext()).inflate(R.layout.one_address_view_address_header, this);

        // search city and address
        mSearchCityLayout = (ViewGroup) findViewById(R.id.layout_search_city);
        mSearchAddressLayout = (ViewGroup) findViewById(R.id.layout_search_address);

        mSelectCityLayout = (ViewGroup) findViewById(R.id.layout_select_city);
        mSelectCityLayout.setOnClickListener(mSearchCityLayoutClickListener);
        mSelectCityText = (TextView) findViewById(R.id.text_select_city);
        mSelectCityImage = (ImageView) findViewById(R.id.image_select_city);
        mSearchCityEdit = (EditText) findViewById(R.id.edit_search_city);

        mSearchAddressEdit = (EditTextErasable) findViewById(R.id.edit_search_address);
        mSearchAddressEdit.setOnFocusChangeListener(mSearchAddressEditFocusChangeListener);
        mClearText = (TextView) findViewById(R.id.text_clear);
    }

    public void addSearchAddressTextWatcher(TextWatcher watcher) {
        if (mSearchAddressEdit != null) {
            mSearchAddressEdit.addTextChangedListener(watcher);
        }
    }

    public void addSearchCityTextWatcher(TextWatcher watcher) {
        if (mSearchCityEdit != null) {
            mSearchCityEdit.addTextChangedListener(watcher);
        }
    }

    /**
     * An Editable returned as null is turned into an empty string, so callers never receive null.
     */
    public String getSearchAddressEditText() {
        Editable editable = mSearchAddressEdit.getText();
        return editable == null ? "" : editable.toString();
    }

    public String getSearchCityEditText() {
        Editable editable = mSearchCityEdit.getText();
        return editable == null ? "" : editable.toString();
    }

    public void hideSearchAddressEditInputWindow() {
        if (mSearchAddressEdit != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mSearchAddressEdit.getWindowToken(), 0);
        }
    }

    /**
     * When focus actually moves here, the focus listener fires and switches the header to address
     * mode as a side effect.
     */
    public void searchAddressEditRequestFocus() {
        if (mSearchAddressEdit != null) {
            mSearchAddressEdit.requestFocus();
        }
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        if (mClearText != null) {
            mClearText.setOnClickListener(listener);
        }
    }

    public void setChangeModeListener(OnChangeModeListener listener) {
        mChangeModeListener = listener;
    }

    public void setCity(String city) {
        if (mSelectCityText != null) {
            mSelectCityText.setText(city);
        }
    }

    /**
     * The listener is not set on any view; it is stored and called by the city-label click handler
     * after the switch to city mode.
     */
    public void setCityClickListener(View.OnClickListener listener) {
        mCityClickListener = listener;
    }

    public void setOnSearchAddressEditActionListener(TextView.OnEditorActionListener listener) {
        if (mSearchAddressEdit != null) {
            mSearchAddressEdit.setOnEditorActionListener(listener);
        }
    }

    /**
     * The address edit is shown but not focused here, because this runs from its own focus
     * listener.
     */
    public void setSearchAddress() {
        if (mSelectCityLayout != null) {
            mSelectCityLayout.setVisibility(VISIBLE);
        }
        if (mSearchCityEdit != null) {
            mSearchCityEdit.setVisibility(GONE);
        }
        if (mSearchAddressEdit != null) {
            mSearchAddressEdit.setVisibility(VISIBLE);
        }

        if (mChangeModeListener != null) {
            mChangeModeListener.onSearchAddress();
        }
    }

    public void setSearchAddressEditClearListener(EditTextErasable.ClearListener listener) {
        if (mSearchAddressEdit != null) {
            mSearchAddressEdit.setClearListener(listener);
        }
    }

    public void setSearchAddressEditHint(String hint) {
        if (mSearchAddressEdit != null) {
            mSearchAddressEdit.setHint(hint);
        }
    }

    /**
     * setText can leave the caret at the start, so the selection is moved to the end of the text;
     * for "Main St" the caret ends at index 7.
     */
    public void setSearchAddressEditText(String text) {
        mSearchAddressEdit.setText(text);

        Editable editable = mSearchAddressEdit.getText();
        if (editable != null) {
            Selection.setSelection(editable, editable.length());
        }
    }

    public void setSearchCity() {
        if (mSelectCityLayout != null) {
            mSelectCityLayout.setVisibility(GONE);
        }
        if (mSearchCityEdit != null) {
            mSearchCityEdit.setVisibility(VISIBLE);

            // The width is half the combined width of the two layouts, minus the city layout's
            // horizontal padding. For example, 400 and 600 px wide layouts with 20 px padding on
            // each side give 1000 / 2 - 40 = 460 px, using integer division.
            LayoutParams params = (LayoutParams) mSearchCityEdit.getLayoutParams();
            params.width = (mSearchCityLayout.getWidth() + mSearchAddressLayout.getWidth()) / 2
                    - mSearchCityLayout.getPaddingLeft() - mSearchCityLayout.getPaddingRight();
            mSearchCityEdit.setLayoutParams(params);

            // Focus moves to the city edit so that typing goes straight into the city search.
            mSearchCityEdit.requestFocus();
        }

        if (mChangeModeListener != null) {
            mChangeModeListener.onSearchCity();
        }
    }

    /**
     * A disabled view does not deliver clicks, so disabling the layout stops taps from entering
     * city mode, and the arrow image is hidden instead of greyed out.
     */
    public void setSelectCityEnable(boolean enable) {
        if (mSelectCityLayout != null) {
            mSelectCityLayout.setEnabled(enable);
        }
        if (mSelectCityText != null) {
            mSelectCityText.setEnabled(enable);
        }
        if (mSelectCityImage != null) {
            mSelectCityImage.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }
}
