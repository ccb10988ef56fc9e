/*
 * Picks the loading animation for this progress dialog. The constructor reads a theme number from
 * DiFaceGauze and falls back to the DiFaceFacade theme when that is 0. It maps the number to a
 * drawable and applies it only when one exists.
 */
package com.didichuxing.diface.act;

import androidx.annotation.DrawableRes;

import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didichuxing.diface.R;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.gauze.DiFaceGauze;

/**
 * 进度弹窗
 */
public class DiFaceProgressFragment extends ProgressDialogFragment {

    public DiFaceProgressFragment() {
        int animatorTheme = DiFaceGauze.getLoadingTheme();
        // 未设置时取 DiFaceFacade 的主题
        if (animatorTheme == 0) {
            animatorTheme = DiFaceFacade.getInstance().getLoadingTheme();
        }
        // Themes 1 to 3 each map to a drawable. Any other value, such as 5, maps to 0, so
        // setIndeterminateDrawable is skipped.
        int loadingDrawable = getLoadingDrawable(animatorTheme);
        if (loadingDrawable > 0) {
            setIndeterminateDrawable(loadingDrawable);
        }
    }

    @DrawableRes
    public int getLoadingDrawable(int animatorTheme) {
        if (animatorTheme == 1) {
            return R.drawable.df_loading_hxz;
        }
        if (animatorTheme == 2) {
            return R.drawable.df_loading_hxz_rider;
        }
        if (animatorTheme == 3) {
            return R.drawable.df_loading_honghu;
        }

        // 其他主题不设置 drawable
        return 0;
    }
}
