/*
 * Shows a trip summary card at the top of the chat. setData accepts only data whose body is an
 * IMTopShowBodyOne. Any other body, or null data, hides the card. The time, the start and end
 * points joined by " - " and the info text fill three text views. A tap on the card opens one of
 * the body's links.
 */
package com.didi.beatles.im.views.buttonView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.beatles.im.R;
import com.didi.beatles.im.api.entity.IMTopShowBodyOne;
import com.didi.beatles.im.api.entity.IMTopShowData;
import com.didi.beatles.im.utils.IMCommonUtil;

/**
 * The trip card at the top of the chat (top show style 1): time, start and end point and trip
 * info; tapping it opens the trip's detail link.
 */
public class IMTopShowGroup extends LinearLayout {
    private TextView mTime;
    private TextView mRoute;
    private TextView mInfo;

    public IMTopShowGroup(Context context) {
        this(context, null);
    }

    public IMTopShowGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.im_top_show_group, this, true);
        mTime = findViewById(R.id.im_top_show_time);
        mRoute = findViewById(R.id.im_top_show_route);
        mInfo = findViewById(R.id.im_top_show_info);
    }

    public void setData(IMTopShowData data) {
        // The instanceof check also rejects a null body, so the cast below cannot fail.
        if (data == null || !(data.body instanceof IMTopShowBodyOne)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        final IMTopShowBodyOne body = (IMTopShowBodyOne) data.body;
        mTime.setText(body.getTime());
        mRoute.setText(body.getStartPoint() + " - " + body.getEndPoint());
        mInfo.setText(body.getInfo());
        // The listener is set on the whole card and is replaced on each setData call. A card that
        // was hidden keeps its old listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The native link is preferred and the web link is the fallback. When both are
                // empty, the tap does nothing.
                String link = !TextUtils.isEmpty(body.getLinkNative()) ? body.getLinkNative() : body.getLinkWebapp();
                if (!TextUtils.isEmpty(link)) {
                    IMCommonUtil.startUriActivity(getContext(), link);
                }
            }
        });
    }
}
