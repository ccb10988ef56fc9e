/*
 * A search header made of an input field and a clear control. Callers attach text watchers, read
 * the current query, and set the clear click handler through it.
 */
package com.didi.sdk.address.city.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.address.R;

public class CityHeaderView extends RelativeLayout {

    private EditText mSearchCityEdit = null;
    private TextView mClearText = null;

    public CityHeaderView(Context context) {
        this(context, null);
    }

    public CityHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's children directly to the header.
        LayoutInflater.from(getContext()).inflate(R.layout.one_address_view_city_header, this);

        mSearchCityEdit = (EditText) this.findViewById(R.id.edit_search_city);
        mClearText = (TextView) this.findViewById(R.id.text_clear);
    }

    public void addSearchCityTextWatcher(TextWatcher watcher) {
        // Each guard skips the call when the layout lacks the expected view.
        if (mSearchCityEdit != null) {
            mSearchCityEdit.addTextChangedListener(watcher);
        }
    }

    public String getQueryMessage() {
        String query;
        if (mSearchCityEdit != null) {
            // Returns the raw text without trimming; CityFragment.filterView trims it itself.
            query = mSearchCityEdit.getText().toString();
        } else {
            query = null;
        }
        return query;
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        // Only attaches the listener; the input field is not cleared here.
        if (mClearText != null) {
            mClearText.setOnClickListener(listener);
        }
    }

}
