/*
 * Shows an image-only message card that opens the message's action when tapped. The constructors
 * inflate the layout and keep its image view. bindViewData sets the driver_line view's visibility
 * from the list position, passes the message image to the loader and installs the click listener.
 */
package com.didi.beatles.im.views.messageCard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.didi.beatles.im.R;
import com.didi.beatles.im.api.entity.IMNewstandResponse;
import com.didi.beatles.im.utils.IMCommonUtil;
import com.didi.beatles.im.utils.imageloader.BtsImageLoader;

/**
 * 图片 card
 */
public class IMOneMessageCard3 extends LinearLayout {

    private ImageView image;

    private Context context;

    public IMOneMessageCard3(Context context) {
        super(context);
        // Assigned before initView because the inflate call there reads this field.
        this.context = context;
        initView();
    }

    public IMOneMessageCard3(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View parent = View.inflate(context, R.layout.onemessage_profile_card_template3, this);
        image = parent.findViewById(R.id.onemessage_image);
    }

    public void bindViewData(final IMNewstandResponse.NewStandMessage message, int position) {
        if (message == null) {
            return;
        }
        // At position 2 the driver_line view is hidden. Other positions show it again, so a reused
        // card does not keep it hidden.
        View v = findViewById(R.id.driver_line);
        if (position == 2) {
            v.setVisibility(GONE);
        } else {
            v.setVisibility(VISIBLE);
        }
        BtsImageLoader.getInstance().loadRoundInto(message.image, image);

        //action呼起deeplink
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IMCommonUtil.startUriActivity(context, message.action);
            }
        });
    }
}
