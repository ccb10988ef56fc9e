/*
 * Hosts a web-page title bar with a close icon, a "more" icon paired with a divider, and a
 * background layout, all reached through the IBusinessWebTitleBar contract. Every constructor runs
 * initViews, which inflates the layout into this view and stores the child views in public fields
 * that all later methods use. Callers address parts by integer ids, 18 for close and 19 for more,
 * and every method that changes the more icon's visibility changes the divider's too. Title and
 * transparency queries return fixed values, while the whole bar's visibility is this view's own
 * visibility.
 */
package com.didi.express.ps_foundation.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.didi.express.ps_foundation.R;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

import org.jetbrains.annotations.NotNull;

public class ImmersiveWebTitleBar extends LinearLayout implements IBusinessWebTitleBar {

    public ImageView closeImage;
    public ImageView moreImage;
    public View divider;
    public LinearLayout titleBarLayout;
    /**
     * Used only to report part ids that the id-based methods do not handle.
     */
    public Logger logger = LoggerFactory.getLogger("ImmersiveWebTitleBar");

    public ImmersiveWebTitleBar(Context context) {
        super(context);
        initViews();
    }

    public ImmersiveWebTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ImmersiveWebTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public ImmersiveWebTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this bar. It must
     * run before any other method, because they all use the fields set here.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.v_immersive_web_title_bar, this, true);
        moreImage = findViewById(R.id.immersive_web_title_bar_more_img);
        closeImage = findViewById(R.id.immersive_web_title_bar_cancle_img);
        divider = findViewById(R.id.immersive_web_title_bar_div_line);
        titleBarLayout = findViewById(R.id.immersive_web_title_bar_layout);
    }

    /**
     * Accepts only the three View visibility constants. Any other value makes setPartVisibility
     * return without changing a view.
     */
    private boolean isValidVisibility(int visibility) {
        return visibility == View.VISIBLE || visibility == View.GONE || visibility == View.INVISIBLE;
    }

    public void applyActivityStyle(Activity activity, boolean z) {

    }

    @NotNull
    @Override
    public View getWebTitleBar() {
        return this;
    }

    @Override
    public void setTitleName(@Nullable String titleName) {

    }

    @NotNull
    @Override
    public String getTitleName() {
        // Returns an empty string to meet the NotNull contract. setTitleName keeps nothing, so
        // this never reflects a title that was set.
        return "";
    }

    @Override
    public void setWebTitleBarVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public int getWebTitleBarVisibility() {
        return getVisibility();
    }

    @Override
    public boolean isHidden() {
        // True for both GONE and INVISIBLE, not just GONE.
        return getVisibility() != View.VISIBLE;
    }

    public boolean isTransparent() {
        return false;
    }

    // Part ids: 18 is the close button, 19 is the more button
    @Override
    public void setPartVisibility(int id, int visibility) {
        // For example, a visibility of 5 returns here before any view is touched.
        if (!isValidVisibility(visibility)) {
            return;
        }
        switch (id) {
            // The more icon and its divider switch together, so the divider never stays visible
            // next to a hidden icon through this path.
            case 19:
                moreImage.setVisibility(visibility);
                divider.setVisibility(visibility);
                break;
            case 18:
                closeImage.setVisibility(visibility);
                break;
            default:
                // An unknown id is only logged, and no view changes.
                logger.error("setPartVisibility is not support");
                return;
        }
    }

    @Override
    public int getPartVisibility(int id) {

        // For id 19 only the icon's visibility is reported, not the divider's. An unknown id is
        // logged and reported as GONE, so a caller cannot tell an unsupported id from a hidden
        // part.
        switch (id) {
            case 19:
                return moreImage.getVisibility();
            case 18:
                return closeImage.getVisibility();
            default:
                logger.error("getPartVisibility is not support");
                return View.GONE;
        }
    }

    @Override
    public void hideMoreButton() {
        moreImage.setVisibility(GONE);
        divider.setVisibility(GONE);
    }

    @Override
    public void setPartOnClickListener(int id, @NotNull View.OnClickListener listener) {
        switch (id) {
            case 19:
                moreImage.setOnClickListener(listener);
                break;
            case 18:
                closeImage.setOnClickListener(listener);
                break;
            default:
                logger.error("setOnclickListener is not support");
                return;
        }
    }

    /**
     * Shows the icon and divider and replaces any earlier click listener on the icon.
     */
    @Override
    public void showMoreButton(@NotNull View.OnClickListener listener) {
        moreImage.setVisibility(VISIBLE);
        divider.setVisibility(VISIBLE);
        moreImage.setOnClickListener(listener);
    }

    public void setBackground(@DrawableRes int res) {
        // A resource id of 0 is skipped, so passing 0 keeps the current background instead of
        // clearing it. The two image setters below follow the same rule.
        if (res != 0) {
            titleBarLayout.setBackgroundResource(res);
        }
    }

    public void setMoreImage(@DrawableRes int res) {
        if (res != 0) {
            moreImage.setImageResource(res);
        }
    }

    public void setCloseImage(@DrawableRes int res) {
        if (res != 0) {
            closeImage.setImageResource(res);
        }
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        closeImage.setOnClickListener(listener);
    }

    public void setOnMoreClickListener(OnClickListener listener) {
        moreImage.setOnClickListener(listener);
    }

    /**
     * Unlike setPartVisibility, the value is applied without the validity check.
     */
    public void setCloseIvVisibility(int visibility) {
        closeImage.setVisibility(visibility);
    }

    /**
     * Keeps the divider in step with the icon, with no validity check.
     */
    public void setMoreIvVisibility(int visibility) {
        moreImage.setVisibility(visibility);
        divider.setVisibility(visibility);
    }
}
