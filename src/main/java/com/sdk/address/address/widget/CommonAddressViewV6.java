/*
 * Horizontal row of shortcut entries for choosing an address: home, company, a common-address
 * count, drag on map, my location and favourites. The constructor inflates the layout, binds every
 * child, and picks text sizes and container margins from the system font scale. setHome and
 * setCompany store the POI and show its displayName, or a placeholder whose wording depends on
 * whether the favourites and drag-map entries are both visible, so those visibilities should be
 * set first. Home and company survive state saving through SavedState, while the common-address
 * list does not.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.poibase.favorites.FavoriteRepository;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommonPoi;

import java.util.ArrayList;

public class CommonAddressViewV6 extends LinearLayout {

    public LinearLayout containerLayout = null;
    public ViewGroup homeLayout = null;
    public LinearLayout homeRow = null;
    public TextView homeText = null;
    public ImageView homeMoreImage = null;

    public ViewGroup companyLayout = null;
    public LinearLayout companyRow = null;
    public ImageView companyImage = null;
    public TextView companyText = null;
    public ImageView companyMoreImage = null;

    public ViewGroup commonAddressLayout = null;
    public TextView commonAddressText = null;
    public TextView commonAddressTitle = null;

    public ViewGroup dragMapLayout = null;
    public RelativeLayout myLocationLayout = null;
    /**
     * Data behind the home and company rows and the common-address count. These are assigned by
     * setHome, setCompany and setCommonAddress.
     */
    public RpcCommonPoi homeAddress = null;
    public RpcCommonPoi companyAddress = null;
    public ArrayList<RpcPoi> commonAddressList = null;

    public TextView homeTitle = null;
    public TextView companyTitle = null;
    public TextView dragMapTitle = null;
    public TextView dragMapText = null;
    public TextView myLocationTitle = null;
    public TextView myLocationSubtitle = null;
    public ViewGroup favoritesLayout;
    public TextView favoritesTitle = null;
    public TextView favoritesText = null;
    public View myLocationLine;
    public ImageView dragMapImage;
    public View companyLine;
    public ImageView myLocationImage;

    public CommonAddressViewV6(Context context) {
        this(context, null);
    }

    public CommonAddressViewV6(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_common_address_view_v6, this);
        setOrientation(LinearLayout.HORIZONTAL);
        containerLayout = findViewById(R.id.layout_container);
        homeLayout = findViewById(R.id.layout_home);
        homeRow = findViewById(R.id.home);
        homeText = findViewById(R.id.text_home_content);
        homeTitle = findViewById(R.id.text_home_title);
        homeMoreImage = findViewById(R.id.more_home);

        companyLayout = findViewById(R.id.layout_company);
        companyRow = findViewById(R.id.company);
        companyImage = findViewById(R.id.image_company);
        companyText = findViewById(R.id.text_company_content);
        companyTitle = findViewById(R.id.text_company_title);
        companyMoreImage = findViewById(R.id.more_company);
        companyLine = findViewById(R.id.v_company_line);

        commonAddressLayout = findViewById(R.id.layout_common_address);
        commonAddressTitle = findViewById(R.id.text_common_address_title);
        commonAddressText = findViewById(R.id.text_common_address_content);
        dragMapLayout = findViewById(R.id.layout_drag_map);
        dragMapImage = findViewById(R.id.image_drag_map);
        dragMapTitle = findViewById(R.id.text_drag_map_title);
        dragMapText = findViewById(R.id.text_drag_map_content);
        myLocationLayout = findViewById(R.id.layout_my_location);
        myLocationLine = findViewById(R.id.v_location_line);
        myLocationImage = findViewById(R.id.image_my_location);
        myLocationTitle = findViewById(R.id.text_my_location_title);
        myLocationSubtitle = findViewById(R.id.text_my_location_subtitle);
        favoritesLayout = findViewById(R.id.layout_favorites_address);
        favoritesTitle = findViewById(R.id.text_favorites_title);
        favoritesText = findViewById(R.id.text_favorites_content);
        // The container params are edited in place with no setLayoutParams call, so the new
        // margins are picked up when the view is first laid out.
        LinearLayout.LayoutParams mContainerParams = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();

        // Only exact matches change anything. Scale 1.15 gives 15/13 dp text with a 6 dp start and
        // 2 dp end margin, and 1.30 gives 16/14 dp with 4 dp and 0 dp. Any other scale, such as
        // 1.0 or 1.5, keeps 14/12 dp and the layout's own margins.
        float fontSize = context.getResources().getConfiguration().fontScale;
        int titleSize = 14;
        int contentSize = 12;

        // Larger system font scales get tighter margins and bigger text
        if (fontSize == 1.15f) {
            mContainerParams.setMarginStart(CommonAddressViewV6.dpToPx(getContext(), 6f));
            mContainerParams.setMarginEnd(CommonAddressViewV6.dpToPx(getContext(), 2f));
            titleSize = 15;
            contentSize = 13;
        } else if (fontSize == 1.30f) {
            mContainerParams.setMarginStart(CommonAddressViewV6.dpToPx(getContext(), 4f));
            mContainerParams.setMarginEnd(CommonAddressViewV6.dpToPx(getContext(), 0f));
            titleSize = 16;
            contentSize = 14;
        }
        // Sizes are set in DIP, which unlike SP ignores the font scale, so the values chosen above
        // are final. Title views get titleSize and content views get contentSize.
        homeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        homeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentSize);
        companyTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        companyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentSize);
        commonAddressTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        commonAddressText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentSize);
        myLocationTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        myLocationSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentSize);
        dragMapTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        dragMapText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentSize);
        favoritesTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        favoritesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentSize);
    }


    /**
     * Converts density-independent pixels to pixels using the display density and truncates toward
     * zero. For example, 6 dp at density 2.75 gives 16.5, returned as 16.
     */
    public static int dpToPx(Context context, final float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                .getDisplayMetrics());
    }

    //拖点选址布局适配
    public final void applyCompactLayout() {
        // Removes the company and my-location divider lines and gives both icons 12 dp left and 6
        // dp right padding. It then sets the my-location and drag-map entries to zero width with
        // weight 1, so they split the leftover row width equally. The weight change is applied
        // only when the entry holds LinearLayout params; otherwise that entry keeps its size.
        companyLine.setVisibility(GONE);
        myLocationLine.setVisibility(GONE);
        myLocationImage.setPadding(PoiSelectUtils.dpToPx(getContext(), 12.0f), 0, PoiSelectUtils.dpToPx(getContext(), 6.0f), 0);
        if (myLocationLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) myLocationLayout.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.weight = 1;
            myLocationLayout.setLayoutParams(layoutParams);
        }
        dragMapImage.setPadding(PoiSelectUtils.dpToPx(getContext(), 12.0f), 0, PoiSelectUtils.dpToPx(getContext(), 6.0f), 0);
        if (dragMapLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dragMapLayout.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.weight = 1;
            dragMapLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * INVISIBLE is used rather than GONE so the icons keep their space and the home and company
     * rows keep the same width either way.
     */
    public void setMoreIconsVisible(boolean visible) {
        if (visible) {
            companyMoreImage.setVisibility(VISIBLE);
            homeMoreImage.setVisibility(VISIBLE);
        } else {
            companyMoreImage.setVisibility(INVISIBLE);
            homeMoreImage.setVisibility(INVISIBLE);
        }
    }

    /**
     * Applies the compact layout and then makes both the my-location and drag-map entries visible.
     */
    public void resetLayout() {
        applyCompactLayout();
        setMyLocationVisibility(VISIBLE);
        setDragMapVisibility(VISIBLE);
    }

    /**
     * Picks the label from the repository's favourite count: above zero shows the
     * common-favourites text, otherwise the prompt to set one up.
     */
    public void updateFavoritesText() {
        if (FavoriteRepository.getInstance().getFavoriteCount("") > 0) {
            favoritesText.setText(R.string.poi_one_address_favorite_common);
        } else {
            favoritesText.setText(R.string.poi_one_address_favorite_set_common);
        }
    }

    public ArrayList<RpcPoi> getCommonAddressList() {
        return commonAddressList;
    }

    public RpcCommonPoi getCompanyAddress() {
        return companyAddress;
    }

    public ViewGroup getDragMapLayout() {
        return dragMapLayout;
    }

    public RpcCommonPoi getHomeAddress() {
        return homeAddress;
    }

    public ViewGroup getMyLocationLayout() {
        return myLocationLayout;
    }

    public ViewGroup getmCommonAddressLayout() {
        return commonAddressLayout;
    }

    /**
     * Carries only home and company on top of the superclass state. Both are written with
     * writeSerializable, and the Parcel constructor must read them in the same order they are
     * written here.
     */
    public static class SavedState extends BaseSavedState {
        RpcCommonPoi savedHomeAddress = null;
        RpcCommonPoi savedCompanyAddress = null;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeSerializable(savedHomeAddress);
            dest.writeSerializable(savedCompanyAddress);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);

            savedHomeAddress = (RpcCommonPoi) in.readSerializable();
            savedCompanyAddress = (RpcCommonPoi) in.readSerializable();
        }

        /**
         * Required by Parcelable so the framework can rebuild SavedState from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any other Parcelable goes straight to the superclass. Restoring goes through setHome and
        // setCompany rather than the fields, so the texts are refreshed. A null address gets the
        // placeholder chosen from the favourites and drag-map visibility at the time of restoring.
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            setHome(savedState.savedHomeAddress);
            setCompany(savedState.savedCompanyAddress);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The framework saves state only for views that have an id. The current home and company
        // references are placed in the state as they are.
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);

        savedState.savedHomeAddress = homeAddress;
        savedState.savedCompanyAddress = companyAddress;

        return savedState;
    }

    /**
     * A null or empty list shows the set-up prompt. Otherwise the text is the count followed by a
     * fixed suffix, so three entries give "3" plus the suffix. The list reference is stored as
     * passed.
     */
    public void setCommonAddress(ArrayList<RpcPoi> list) {
        commonAddressList = list;
        if (null != commonAddressText) {
            if ((null != commonAddressList) && (commonAddressList.size() > 0)) {
                int length = commonAddressList.size();
                commonAddressText.setText(length + "个常用地址");
            } else {
                commonAddressText.setText(R.string.poi_one_address_set_common_address);
            }
        }
    }

    public void setCommonAddressClickListener(View.OnClickListener listener) {
        if (null != commonAddressLayout) {
            commonAddressLayout.setOnClickListener(listener);
        }
    }

    public void setCommonAddressVisibility(int visibility) {
        if (null != commonAddressLayout) {
            commonAddressLayout.setVisibility(visibility);
        }
    }

    /**
     * A non-null company shows its displayName. A null company shows the generic set-default text
     * when favourites and drag map are both visible, and the company prompt otherwise, for example
     * when favourites is GONE. The address is stored before the text is chosen, even when
     * companyText is missing.
     */
    public void setCompany(RpcCommonPoi company) {
        companyAddress = company;
        if (null != companyText) {
            if (null != companyAddress) {
                companyText.setText(companyAddress.displayName);
            } else {
                if (favoritesLayout.getVisibility() == VISIBLE && dragMapLayout.getVisibility() == VISIBLE) {
                    companyText.setText(R.string.poi_one_address_set_default);
                } else {
                    companyText.setText(R.string.poi_one_address_set_company);
                }
            }
        }
    }

    public void setCompanyClickListener(View.OnClickListener listener) {
        if (null != companyLayout) {
            companyLayout.setOnClickListener(listener);
        }
    }

    public void setCompanyMoreClickListener(OnClickListener listener) {
        if (null != companyMoreImage) {
            companyMoreImage.setOnClickListener(listener);
        }
    }

    public void setCompanyVisibility(int visibility) {
        companyLayout.setVisibility(visibility);
    }

    public void setDragMapClickListener(View.OnClickListener listener) {
        if (null != dragMapLayout) {
            dragMapLayout.setOnClickListener(listener);
        }
    }

    public void setDragMapVisibility(int visibility) {
        if (null != dragMapLayout) {
            dragMapLayout.setVisibility(visibility);
        }
    }

    public void setFavoritesClickListener(View.OnClickListener listener) {
        if (null != favoritesLayout) {
            favoritesLayout.setOnClickListener(listener);
        }
    }

    /**
     * Changing this after setHome or setCompany does not refresh their placeholder text; call
     * those again to get the matching wording.
     */
    public void setFavoritesVisibility(int visibility) {
        if (null != favoritesLayout) {
            favoritesLayout.setVisibility(visibility);
        }
    }

    /**
     * Follows the same rules as setCompany, with the home prompt as the fallback when favourites
     * or drag map is not visible.
     */
    public void setHome(RpcCommonPoi home) {
        homeAddress = home;
        if (null != homeText) {
            if (null != homeAddress) {
                homeText.setText(homeAddress.displayName);
            } else {
                if (favoritesLayout.getVisibility() == VISIBLE && dragMapLayout.getVisibility() == VISIBLE) {
                    homeText.setText(R.string.poi_one_address_set_default);
                } else {
                    homeText.setText(R.string.poi_one_address_set_home);
                }
            }
        }
    }

    /**
     * Applies one visibility value to home first, then to company.
     */
    public void setHomeAndCompanyVisibility(int visibility) {
        setHomeVisibility(visibility);
        setCompanyVisibility(visibility);
    }

    public void setHomeClickListener(View.OnClickListener listener) {
        if (null != homeLayout) {
            homeLayout.setOnClickListener(listener);
        }
    }

    public void setHomeMoreClickListener(OnClickListener listener) {
        if (null != homeMoreImage) {
            homeMoreImage.setOnClickListener(listener);
        }
    }

    public void setHomeVisibility(int visibility) {
        homeLayout.setVisibility(visibility);
    }

    public void setMyLocationClickListener(View.OnClickListener listener) {
        if (null != myLocationLayout) {
            myLocationLayout.setOnClickListener(listener);
        }
    }

    public void setMyLocationVisibility(int visibility) {
        if (null != myLocationLayout) {
            myLocationLayout.setVisibility(visibility);
        }
    }
}
