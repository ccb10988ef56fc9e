/*
 * Builds a bottom-tab view whose icon is an animated image loaded from the network while
 * unselected and a static drawable while selected. Selection changes go through setSelected, which
 * swaps between the two, and the load callbacks check the icon's selected state so a late result
 * does not replace the selected icon. The theme flag, fixed at construction, picks which of two
 * icon sets is used.
 */
package com.didi.beatles.im.plugin.robot.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.beatles.im.plugin.robot.R;
import com.didi.beatles.im.protocol.host.IMTabInvokeEnv;
import com.didi.beatles.im.utils.imageloader.BtsImageLoader;
import com.didi.beatles.im.utils.imageloader.Callback;

/**
 * 写一个View 修改底部Tab样式
 */
public class IMRobotBtmTabContentView extends RelativeLayout {
    private static final String TAG = "IMRobotBtmTabContentView";
    /**
     * Final and set once in the constructor, so the icon set cannot change for the life of the
     * view.
     */
    private final boolean isHelperTheme;
    private ImageView ivIcon;
    private TextView tvText;

    public IMRobotBtmTabContentView(Context context, AttributeSet attrs) {
        // Passing a null environment always gives the default, non-helper theme.
        this(context, attrs, null);

    }

    private void initGif() {
        if (isHelperTheme) {
            loadGif("https://static.cdn.example/pinche/gift/a28608abc76d94aa2ec351e380f8992d-6ecf5d0d49c09c3e337014806c4e9ba0", R.drawable.im_plugin_robot_tab_icon_helper_nor);
        } else {
            loadGif("https://static.cdn.example/pinche/gift/3c21c5b2a57e8850f665b7748b410fbe-ffdaf6f2219ac559bd75dd3e0866fe99", R.drawable.im_plugin_robot_tab_icon_nor);

        }
    }

    private void initSelectRes() {
        if (isHelperTheme) {
            ivIcon.setImageResource(R.drawable.im_plugin_robot_tab_icon_helper_sel);
        } else {
            ivIcon.setImageResource(R.drawable.im_plugin_robot_tab_icon_sel);
        }
    }

    private void loadGif(@NonNull String url, @DrawableRes int resId) {
        // The result is handled asynchronously, so by the time a callback runs the tab may have
        // been selected since the load began.
        BtsImageLoader.getInstance().loadIntoAsGif(url, ivIcon, resId, new Callback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                if (ivIcon != null && ivIcon.isSelected())//已选中时恢复选中图标
                {
                    initSelectRes();
                }
            }

            @Override
            public void onFailed() {
                // On a failed load, the theme's static normal icon is shown instead unless the tab is selected.
                if (ivIcon != null && ivIcon.isSelected()) {
                    initSelectRes();
                } else {
                    ivIcon.setImageResource(resId);
                }
            }
        });
    }

    @Override
    public void setSelected(boolean selected) {
        // The super call comes first because ViewGroup passes the selected state on to its
        // children, which is what ivIcon.isSelected() in the load callbacks reads.
        super.setSelected(selected);
        if (selected) {
            initSelectRes();
        } else {
            // Every deselection starts a fresh network load rather than reusing an earlier one.
            initGif();
        }
    }


    public IMRobotBtmTabContentView(Context context, AttributeSet attrs, @Nullable IMTabInvokeEnv tabInvokeEnv) {
        super(context, attrs);
        // A theme of 1 gives the helper icons; a null environment or any other value, such as 0 or
        // 2, gives the default icons.
        isHelperTheme = tabInvokeEnv != null && tabInvokeEnv.getPluginTheme() == 1;//主题为1时使用助手样式
        View.inflate(context, R.layout.im_plugin_robot_btm_tab_content_view, this);
        ivIcon = findViewById(R.id.im_tab_icon);
        tvText = findViewById(R.id.im_tab_text);
        // Runs last because it needs both the theme flag and ivIcon to be set already.
        initGif();
    }
}
