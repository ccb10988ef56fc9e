/*
 * Standard container variant. The base activity's onCreate asks createHummerFragment for its
 * fragment, and here that is an MFEHummerFragment built from the page read out of the launching
 * intent.
 */
package com.valrelin.hummer.container.activity;

import com.valrelin.hummer.bean.MFENavPage;
import com.valrelin.hummer.container.fragment.MFEHummerBaseFragment;
import com.valrelin.hummer.container.fragment.MFEHummerFragment;
import com.valrelin.hummer.inter.IHummer;
import com.valrelin.hummer.inter.IMFEAppId;
import com.valrelin.hummer.inter.IMFEConfig;
import com.valrelin.hummer.inter.IMFENetClient;
import com.valrelin.hummer.inter.IMFEPage;
import com.valrelin.hummer.inter.IMFERegist;

public abstract class MFEHummerActivity extends MFEHummerBaseActivity implements
        IHummer,
        IMFEPage,
        IMFEConfig,
        IMFERegist,
        IMFENetClient,
        IMFEAppId {

    @Override
    public MFEHummerBaseFragment createHummerFragment() {
        return MFEHummerFragment.newInstance(getNavPage());
    }

    /**
     * Reads the page from the intent extra "mfe_navpage" and marks it as a test page when either
     * the page or this activity's isTestPage says so; a page already flagged stays flagged.
     */
    public MFENavPage getNavPage() {
        MFENavPage page = (MFENavPage) getIntent().getSerializableExtra("mfe_navpage");
        page.isTestPage = page.isTestPage || isTestPage();
        return page;
    }
}
