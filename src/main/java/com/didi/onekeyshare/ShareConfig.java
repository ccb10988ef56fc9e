/*
 * Process-wide share settings kept on one static instance: the nation, corner style, a fragment
 * lifecycle listener and an optional fragment factory. ShareBuilder reads the nation and factory
 * each time it creates a fragment.
 */
package com.didi.onekeyshare;

import androidx.annotation.NonNull;

import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.ShareInfo;
import com.didi.onekeyshare.view.fragment.ShareFragment;

import java.util.ArrayList;

public class ShareConfig {

    /**
     * getInstance returns whatever this public, non-final field holds at call time.
     */
    public static ShareConfig INSTANCE = new ShareConfig();

    public static ShareConfig getInstance() {
        return INSTANCE;
    }

    //国内还是国际的区分
    public enum Nation {
        CHINA,
        GLOBAL;
    }

    /**
     * Defaults to CHINA, so ShareFragment variants are built until setNation changes it.
     */
    public Nation nation = Nation.CHINA;

    //两种圆角风格
    public static final int CORNER_STYLE_1 = 1;
    public static final int CORNER_STYLE_2 = 2;
    /**
     * setCornerStyle stores any int; nothing limits it to the two constants.
     */
    public int cornerStyle = CORNER_STYLE_1;

    public ShareFragmentListener fragmentListener;

    public ShareFragmentFactory fragmentFactory;

    public interface ShareFragmentFactory {
        ShareFragment createShareFragment(@NonNull ShareInfo info);
        ShareFragment createShareListFragment(@NonNull ArrayList<OneKeyShareInfo> infoList);
    }

    public void setFragmentFactory(ShareFragmentFactory fragmentFactory){
        this.fragmentFactory = fragmentFactory;
    }

    public void setFragmentListener(ShareFragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    public int getCornerStyle() {
        return cornerStyle;
    }

    public ShareFragmentListener getFragmentListener() {
        return fragmentListener;
    }

    public Nation getNation() {
        return nation;
    }

    public ShareFragmentFactory getFragmentFactory() {
        return fragmentFactory;
    }

    public void setCornerStyle(int style) {
        this.cornerStyle = style;
    }

    /**
     * Returns the shared INSTANCE, not this. A chained call such as
     * setNation(GLOBAL).setFragmentFactory(f) therefore acts on the static instance.
     */
    public ShareConfig setNation(Nation nation) {
        this.nation = nation;
        return INSTANCE;
    }

}
