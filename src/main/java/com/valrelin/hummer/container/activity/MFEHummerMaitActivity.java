/*
 * Mait container variant. createHummerFragment builds an MFEHummerMaitFragment from an
 * MFEMaitNavPage read out of the launching intent.
 */
package com.valrelin.hummer.container.activity;

import com.valrelin.hummer.bean.MFEMaitNavPage;
import com.valrelin.hummer.container.fragment.MFEHummerBaseFragment;
import com.valrelin.hummer.container.fragment.MFEHummerMaitFragment;
import com.valrelin.hummer.inter.IHummer;
import com.valrelin.hummer.inter.IMFEAppId;
import com.valrelin.hummer.inter.IMFEConfig;
import com.valrelin.hummer.inter.IMFENetClient;
import com.valrelin.hummer.inter.IMFEPage;
import com.valrelin.hummer.inter.IMFERegist;

public abstract class MFEHummerMaitActivity extends MFEHummerBaseActivity implements
        IHummer,
        IMFEPage,
        IMFEConfig,
        IMFERegist,
        IMFENetClient,
        IMFEAppId {
    /**
     * Holds the page from the latest getNavPage call; each call replaces it.
     */
    private MFEMaitNavPage navPage;

    @Override
    public MFEHummerBaseFragment createHummerFragment() {
        return MFEHummerMaitFragment.newInstance(getNavPage());
    }

    public MFEMaitNavPage getNavPage() {
        // Reads "mfe_navpage" from the intent and sets isTestPage when either the page or this
        // activity's isTestPage says so.
        navPage = (MFEMaitNavPage) getIntent().getSerializableExtra("mfe_navpage");
        navPage.isTestPage = navPage.isTestPage || isTestPage();
        return navPage;
    }


}
