/*
 * Bottom bar with a cancel and a next button for picking messages. Each button sends its click to
 * a ComplainBottomBarListener of its own, not to the base BottomBarListener.
 */
package com.didi.beatles.im.views.bottombar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.didi.beatles.im.R;

/**
 * 投诉底部栏: shown while messages are being picked for a complaint; cancel leaves the picking,
 * next goes on to the complaint form.
 */
public class IMComplainBottomBar extends IMBaseBottomBar {
    /**
     * Null until set, so clicks before then do nothing.
     */
    private ComplainBottomBarListener mComplainListener;

    public IMComplainBottomBar(Context context) {
        super(context);
    }

    public interface ComplainBottomBarListener {
        void doCancel();

        void doNext();
    }

    public void setComplainBottomBarListener(ComplainBottomBarListener listener) {
        mComplainListener = listener;
    }

    @Override
    protected View onCreateView(Context context) {
        // Inflated against this bar for its layout params but not attached (false), because the
        // base getBottomView adds the view exactly once.
        View root = LayoutInflater.from(context).inflate(R.layout.im_complain_bottom_bar, this, false);
        root.findViewById(R.id.im_complain_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read on each click, so it can be set or swapped after the view
                // is built.
                if (mComplainListener != null) {
                    mComplainListener.doCancel();
                }
            }
        });
        root.findViewById(R.id.im_complain_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mComplainListener != null) {
                    mComplainListener.doNext();
                }
            }
        });
        return root;
    }
}
