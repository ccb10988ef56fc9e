/*
 * Inflates one layout with three text entrances and routes their taps. The message goes to a plain
 * click listener, gated by a flag that setEnsbleErrorViewClick changes. The report and map
 * entrances go to an OnEmptyAddressListener. The report entrance also logs a tracking event with
 * the uid and query last given to setReportInfo, so that call should come before the entrance can
 * be tapped. Both entrances start hidden and are shown only through their setters. showError sets
 * the message, shows the whole view and tells the listener.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didichuxing.omega.sdk.Omega;
import com.sdk.address.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The no-result / error state of the address lists: a message (a tap on it retries while that is
 * enabled), a report entrance for a missing place and a pick-on-map entrance.
 */
public class EmptyView<T> extends FrameLayout {

    public interface OnEmptyAddressListener<T> {
        /** A place offered by the empty state was picked. */
        void onAddressClick(T address);

        /** The report-a-missing-place entrance was tapped. */
        void onReportClick();

        /** The pick-on-map entrance was tapped. */
        void onMapSelectClick();

        /** The empty state became visible. */
        default void onEmptyShow() {
        }
    }

    private final TextView errorText;
    private final TextView reportText;
    private final TextView mapSelectText;
    private OnClickListener emptyClickListener;
    private OnEmptyAddressListener<T> emptyAddressListener;
    /**
     * True from the start, so a click listener that has been set fires until the caller turns this
     * off.
     */
    private boolean errorClickable = true;
    private String reportUid;
    private String reportQuery;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.poi_one_address_empty_view, this);
        errorText = findViewById(R.id.poi_empty_error_text);
        reportText = findViewById(R.id.poi_empty_report_text);
        mapSelectText = findViewById(R.id.poi_empty_map_select_text);
        errorText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener and the flag are read at tap time, so either may change while the
                // view is shown.
                if (emptyClickListener != null && errorClickable) {
                    emptyClickListener.onClick(v);
                }
            }
        });
        reportText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> data = new HashMap<>();
                // Both values stay null until setReportInfo runs; the event is logged even when no
                // listener is set.
                data.put("uid", reportUid);
                data.put("query", reportQuery);
                Omega.trackEvent("poi_empty_report_ck", data);
                if (emptyAddressListener != null) {
                    emptyAddressListener.onReportClick();
                }
            }
        });
        mapSelectText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyAddressListener != null) {
                    emptyAddressListener.onMapSelectClick();
                }
            }
        });
        // Hidden at first, so an empty state shows only the message until the page turns these
        // entrances on.
        reportText.setVisibility(GONE);
        mapSelectText.setVisibility(GONE);
    }

    public void setEmptyClickListener(OnClickListener listener) {
        emptyClickListener = listener;
    }

    public void setEmptyAddressListener(OnEmptyAddressListener<T> listener) {
        emptyAddressListener = listener;
    }

    public void setEnsbleErrorViewClick(boolean enable) {
        errorClickable = enable;
    }

    public void setErrorText(CharSequence message) {
        errorText.setText(message);
    }

    /**
     * Unlike setErrorText, this also makes the view visible and fires onEmptyShow on every call,
     * even when the view is already shown.
     */
    public void showError(CharSequence message) {
        setErrorText(message);
        setVisibility(VISIBLE);
        if (emptyAddressListener != null) {
            emptyAddressListener.onEmptyShow();
        }
    }

    /** Shows or hides the report entrance; uid and query go with the report click. */
    public void setReportInfo(boolean show, String uid, String query) {
        // The uid and query are stored even when show is false, and they replace earlier values.
        reportUid = uid;
        reportQuery = query;
        reportText.setVisibility(show ? VISIBLE : GONE);
    }

    public void setMapSelectVisible(boolean visible) {
        mapSelectText.setVisibility(visible ? VISIBLE : GONE);
    }
}
