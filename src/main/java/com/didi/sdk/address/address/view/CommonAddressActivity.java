/*
 * Screen for viewing, setting and deleting two saved addresses, home and company, driven through a
 * presenter. onCreate reads the address parameter and theme from the intent, sets up both item
 * rows and then calls loadContentView, which asks the presenter for the addresses;
 * updateCommonAddress is the view method that redraws the rows from a list. Tapping a row that is
 * not in delete state starts address selection with a request code, and a successful result makes
 * the presenter reload from its cache. A toolbar menu toggles both rows into and out of delete
 * state through two listeners that install each other.
 */
package com.didi.sdk.address.address.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.didi.sdk.address.AddressBaseActivity;
import com.sdk.address.address.AddressException;
import com.didi.sdk.address.DidiAddressApiFactory;
import com.sdk.address.address.DidiAddressTheme;
import com.didi.sdk.address.R;
import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.entity.CommonAddress;
import com.didi.sdk.address.address.presenter.CommonAddressPresenter;
import com.didi.sdk.address.address.presenter.ICommonAddressPresenter;
import com.didi.sdk.address.address.widget.CommonAddressItemView;
import com.didi.sdk.fastframe.util.CollectionUtil;

import java.util.ArrayList;

public class CommonAddressActivity extends AddressBaseActivity implements ICommonAddressView{

    /**
     * The two request codes tell which row started a selection; onActivityResult reacts only to
     * these two values.
     */
    private static final int REQUEST_COMPANY_ADDRESS = 102;
    private static final int REQUEST_HOME_ADDRESS = 101;

    private ViewGroup mContentLayout = null;

    private CommonAddressItemView mHomeCommonAddress = null;
    private CommonAddressItemView mCompanyCommonAddress = null;

    private ICommonAddressPresenter mSelectAddressPresenter = null;
    private DidiAddressTheme mTheme = null;

    private AddressParam mAddressParam = null;
    /**
     * Holds the last list given to updateCommonAddress, so that loadContentView can redraw from it
     * when a saved state is present.
     */
    private ArrayList<CommonAddress> mCommonAddresses = null;

    @Override
    public void finish() {
        super.finish();
        // Passing 0 gives no enter animation for the screen below, so only the right-out exit
        // animation plays on close.
        overridePendingTransition(0, R.anim.one_address_right_out);
    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            mSelectAddressPresenter.getCommonAdderss(mAddressParam);
        } else {
            // Redrawing from the held list before fetching lets the rows show content right away,
            // while the fetch updates them afterwards.
            updateCommonAddress(mCommonAddresses);
            mSelectAddressPresenter.getCommonAdderss(mAddressParam);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data cause a reload, so a cancelled selection leaves
        // the rows unchanged.
        if (data != null && RESULT_OK == resultCode) {
            if (REQUEST_COMPANY_ADDRESS == requestCode
                    || REQUEST_HOME_ADDRESS == requestCode) {
                // A selection for either row reloads through the cache call instead of the full
                // fetch used in loadContentView.
                mSelectAddressPresenter.getCommonAdderssCache(mAddressParam);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.one_address_activity_common_address);
        setToolbarVisibility(View.VISIBLE);
        setTitle(getString(R.string.one_address_setting));

        Intent intent = getIntent();
        if (intent != null) {
            // Both click listeners clone mAddressParam, so they depend on this extra being present
            // in the intent.
            mAddressParam = (AddressParam) intent.getSerializableExtra("ExtraAddressParam");
            mTheme = (DidiAddressTheme) intent.getSerializableExtra("extraTheme");
        }

        mSelectAddressPresenter = new CommonAddressPresenter(this, this);

        mContentLayout = (ViewGroup) findViewById(R.id.layout_content);
        if (mTheme != null) {
            mContentLayout.setBackgroundColor(mTheme.defaultBackgroundColor);
        }

        mHomeCommonAddress = (CommonAddressItemView) findViewById(R.id.commonaddress_home);
        mHomeCommonAddress.setExpandable(false);
        mHomeCommonAddress.setDeleteState(false);
        mHomeCommonAddress.setDragClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an expanded row closes it. In delete state, a tap on a closed row
                // expands it to show the delete action. Otherwise, the tap opens address
                // selection.
                if (mHomeCommonAddress.isExpanded()) {
                    mHomeCommonAddress.close();
                } else if (mHomeCommonAddress.getDeleteState()){
                    mHomeCommonAddress.expand();
                } else {
                    // The clone lets addressType change for this request without altering the
                    // shared mAddressParam used by the presenter calls.
                    AddressParam param = mAddressParam.clone();
                    // home address type
                    param.addressType = 3;
                    try {
                        DidiAddressApiFactory.createDidiAddress(CommonAddressActivity.this)
                                .selectAddress(CommonAddressActivity.this, param, REQUEST_HOME_ADDRESS);
                    } catch (AddressException e) {
                        // A failure to open selection is only logged, and the row stays as it was.
                        e.printStackTrace();
                    }
                }
            }
        });
        mHomeCommonAddress.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is keyed by the home parameter string, which is the same string
                // updateCommonAddress matches against address names.
                mSelectAddressPresenter.deleteCommonAdderss(mAddressParam, getString(R.string.one_address_home_param));
            }
        });

        mCompanyCommonAddress = (CommonAddressItemView) findViewById(R.id.commonaddress_company);
        mCompanyCommonAddress.setExpandable(false);
        mCompanyCommonAddress.setDeleteState(false);
        mCompanyCommonAddress.setDragClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the same three-way tap handling as the home row, but it opens
                // selection with the company request code.
                if (mCompanyCommonAddress.isExpanded()) {
                    mCompanyCommonAddress.close();
                } else if (mCompanyCommonAddress.getDeleteState()){
                    mCompanyCommonAddress.expand();
                } else {
                    AddressParam param = mAddressParam.clone();
                    // company address type
                    param.addressType = 4;
                    try {
                        DidiAddressApiFactory.createDidiAddress(CommonAddressActivity.this)
                                .selectAddress(CommonAddressActivity.this, param, REQUEST_COMPANY_ADDRESS);
                    } catch (AddressException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mCompanyCommonAddress.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectAddressPresenter.deleteCommonAdderss(mAddressParam, getString(R.string.one_address_company_param));
            }
        });

        // This runs last because it uses the presenter and both item views created above. On a
        // fresh start it fetches the addresses; on re-creation it redraws and fetches them again.
        loadContentView(savedInstanceState);
    }

    @Override
    public void updateCommonAddress(ArrayList<CommonAddress> commonAddresss) {
        // The menu is cleared first and comes back only if at least one address in the list
        // matches home or company.
        setSingleMenu(null, null);
        mCommonAddresses = commonAddresss;

        // Both rows are reset to placeholder entries on every call, so an address missing from the
        // new list, for example after a delete, no longer shows.
        CommonAddress homeCommonAddress = new CommonAddress();
        homeCommonAddress.name = getString(R.string.one_address_home);
        homeCommonAddress.displayName = getString(R.string.one_address_set_home);
        mHomeCommonAddress.setCommonAddress(homeCommonAddress);
        mHomeCommonAddress.setExpandable(false);
        mHomeCommonAddress.setDeleteState(false);

        CommonAddress companyCommonAddress = new CommonAddress();
        companyCommonAddress.name = getString(R.string.one_address_company);
        companyCommonAddress.displayName = getString(R.string.one_address_set_company);
        mCompanyCommonAddress.setCommonAddress(companyCommonAddress);
        mCompanyCommonAddress.setExpandable(false);
        mCompanyCommonAddress.setDeleteState(false);

        if (!CollectionUtil.isEmpty(commonAddresss)) {
            for (CommonAddress address : commonAddresss) {
                // An entry is matched by comparing its name with the parameter key strings. For
                // example, an entry named with the home key fills the home row. Entries that match
                // neither key, and null entries, are skipped. If two entries match the same key,
                // the later one wins.
                if (address != null && getString(R.string.one_address_home_param).equals(address.name)) {
                    // The entry's name is overwritten in place with the display label, and this
                    // entry is also an element of the list held in mCommonAddresses.
                    address.name = getString(R.string.one_address_home);
                    mHomeCommonAddress.setCommonAddress(address);
                    mHomeCommonAddress.setExpandable(true);
                    setSingleMenu(getString(R.string.one_address_delete), mDeleteListener);
                } else if (address != null && getString(R.string.one_address_company_param).equals(address.name)) {
                    address.name = getString(R.string.one_address_company);
                    mCompanyCommonAddress.setCommonAddress(address);
                    mCompanyCommonAddress.setExpandable(true);
                    setSingleMenu(getString(R.string.one_address_delete), mDeleteListener);
                }
            }
        }
    }

    /**
     * This enters delete mode by putting both rows into delete state and swapping the menu to the
     * finish label, whose listener is mCancelListener.
     */
    private View.OnClickListener mDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setSingleMenu(getString(R.string.one_address_finish), mCancelListener);
            mHomeCommonAddress.setDeleteState(true);
            mCompanyCommonAddress.setDeleteState(true);
        }
    };

    /**
     * This leaves delete mode by clearing delete state on both rows and restoring the delete menu,
     * so the two listeners alternate.
     */
    private View.OnClickListener mCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setSingleMenu(getString(R.string.one_address_delete), mDeleteListener);
            mHomeCommonAddress.setDeleteState(false);
            mCompanyCommonAddress.setDeleteState(false);
        }
    };
}
