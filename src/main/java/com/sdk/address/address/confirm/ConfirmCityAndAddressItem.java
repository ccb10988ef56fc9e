/*
 * Builds the row in code as a horizontal strip: a small square marker, the city label, a hidden
 * single-line city field and the address field, with the two fields sharing the spare width. Each
 * field has one private Forwarder that passes its edits to the page's query or city watcher only
 * while that watcher's flag is on and no silent write is under way. Writes made by the program to
 * the address field usually go through setAddressTextSilently, so they start no search, while
 * setAddressViewEditText does reach the query watcher. Many public methods are thin aliases that
 * end in setRpcCity, updateAddress, setPoiSelectPointPairAndText or the two mode switches.
 */
package com.sdk.address.address.confirm;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.address.widget.PoiSelectEditTextErasable;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

/**
 * The city + address search row of the confirm pages: a city label (tap to type a city), a city
 * field shown in city mode, and the erasable address field. It keeps the picked place
 * (PoiSelectPointPair) and the city, and hands typing to the page's watchers while their
 * forwarding is on. Subclasses name the mode-change callbacks for their page.
 */
public class ConfirmCityAndAddressItem extends LinearLayout {

    /**
     * True between showCityEdit and exitEditMode; requestEditFocus reads it to choose which field
     * gets focus.
     */
    public boolean isCityMode = false;
    /**
     * Only lock() sets it in this class, and nothing here clears it. While it is true, the city
     * label ignores taps and the address field cannot be made editable through
     * setAddressEditViewEnableEdit or resetAddressEditView.
     */
    public boolean locked = false;

    protected final View leftMarkIcon;
    protected final TextView textSelectCityView;
    protected final EditText searchCityEditText;
    protected final PoiSelectEditTextErasable searchAddressEditText;

    protected PoiSelectParam poiSelectParam;
    /**
     * Within this class it is never null: setPoiSelectPointPairValue and reset put in a fresh pair
     * instead of storing null.
     */
    protected PoiSelectPointPair pointPair = new PoiSelectPointPair();
    /**
     * setRpcCity writes this together with pointPair.rpcCity. A new pair without a city leaves
     * this value as it was.
     */
    protected RpcCity currentRpcCity;

    private TextWatcher queryWatcher;
    private boolean queryWatcherEnabled;
    private TextWatcher cityWatcher;
    private boolean cityWatcherEnabled;
    /**
     * True only for the length of setAddressTextSilently; during that time Forwarder passes no
     * events to either watcher.
     */
    private boolean silent;

    public ConfirmCityAndAddressItem(Context context) {
        this(context, null);
    }

    public ConfirmCityAndAddressItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // This is 8 dp in pixels (for example, density 3 gives 24 px). It serves both as the
        // marker's side and as the label's side padding.
        int gap = (int) (8 * getResources().getDisplayMetrics().density);
        leftMarkIcon = new View(context);
        leftMarkIcon.setBackgroundColor(0xFF2BBF6A);
        addView(leftMarkIcon, new LayoutParams(gap, gap));
        textSelectCityView = new TextView(context);
        textSelectCityView.setPadding(gap, 0, gap, 0);
        addView(textSelectCityView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        searchCityEditText = new EditText(context);
        searchCityEditText.setSingleLine();
        searchCityEditText.setVisibility(GONE);
        // Zero width with weight 1 lets the field take the width left after the marker and label.
        // After showCityEdit or exitEditMode only one of the two fields is visible, so that field
        // gets all of it.
        addView(searchCityEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        searchAddressEditText = new PoiSelectEditTextErasable(context);
        searchAddressEditText.setSingleLine();
        addView(searchAddressEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        // locked is read on each tap, so a later lock() stops city mode without removing this
        // listener.
        textSelectCityView.setOnClickListener(v -> {
            if (!locked) {
                showCityEdit();
            }
        });
        // Each field keeps a single Forwarder for the life of the view. The page's watchers are
        // swapped in the fields of this class instead of being added to the EditTexts, so
        // replacing a watcher never leaves the old one attached.
        searchAddressEditText.addTextChangedListener(new Forwarder(true));
        searchCityEditText.addTextChangedListener(new Forwarder(false));
    }

    /** Called when the row switches to typing a city. */
    protected void onCityModeEntered() {
    }

    /** Called when the row switches back to typing an address. */
    protected void onAddressModeEntered() {
    }

    private final class Forwarder implements TextWatcher {
        private final boolean address;

        Forwarder(boolean address) {
            this.address = address;
        }

        /**
         * Picks the receiver for each callback separately: none during a silent write, otherwise
         * the query watcher for the address field or the city watcher for the city field, each
         * only while its flag is on. Because the choice is made per callback, a watcher that is
         * disabled in the middle of an edit may get beforeTextChanged but not afterTextChanged.
         */
        private TextWatcher target() {
            if (silent) {
                return null;
            }
            if (address) {
                return queryWatcherEnabled ? queryWatcher : null;
            }
            return cityWatcherEnabled ? cityWatcher : null;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            TextWatcher t = target();
            if (t != null) {
                t.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            TextWatcher t = target();
            if (t != null) {
                t.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            TextWatcher t = target();
            if (t != null) {
                t.afterTextChanged(s);
            }
        }
    }

    /**
     * setText calls the watchers before it returns, so clearing the flag right afterwards covers
     * all three callbacks of this write.
     */
    private void setAddressTextSilently(CharSequence text) {
        silent = true;
        searchAddressEditText.setText(text);
        silent = false;
    }

    // ---- param, city ----

    public void setPoiSelectParam(PoiSelectParam param) {
        this.poiSelectParam = param;
        // The param's target city is only a fallback; a city that is already set is kept.
        if (currentRpcCity == null && param != null && param.searchTargetAddress != null) {
            setRpcCity(param.searchTargetAddress.getCity());
        }
    }

    public RpcCity getCurrentRpcCity() {
        return currentRpcCity;
    }

    public void setRpcCity(RpcCity city) {
        currentRpcCity = city;
        pointPair.rpcCity = city;
        refreshCity();
    }

    public void setCurrentCity(RpcCity city) {
        setRpcCity(city);
    }

    public void initCity(RpcCity city) {
        setRpcCity(city);
    }

    public void resetCity() {
        setRpcCity(null);
    }

    public void setSearchCity() {
        refreshCity();
    }

    public void refreshCity() {
        // A missing city leaves the label empty rather than showing the previous name.
        textSelectCityView.setText(currentRpcCity == null ? "" : currentRpcCity.name);
    }

    public void setCityDropViewVisible(int visibility) {
        // This only enables or disables the label, which stays on screen whatever value is passed;
        // for example, GONE from prepareAirportHeader leaves it visible but not tappable.
        textSelectCityView.setEnabled(visibility == VISIBLE);
    }

    /** The place searches centre on: the chosen city's centre, else the picked place. */
    public RpcPoiBaseInfo getSearchTargetAddress() {
        // A city whose lat and lng are both 0 counts as having no centre. The lookup then falls
        // back to the picked place's base_info, then to the param's target address, and returns
        // null only when all three are missing.
        if (currentRpcCity != null && (currentRpcCity.lat != 0 || currentRpcCity.lng != 0)) {
            // A new info object is built from the city on every call, so a caller that changes it
            // does not change currentRpcCity.
            RpcPoiBaseInfo info = new RpcPoiBaseInfo();
            info.city_id = currentRpcCity.cityId;
            info.city_name = currentRpcCity.name;
            info.lat = currentRpcCity.lat;
            info.lng = currentRpcCity.lng;
            info.coordinate_type = currentRpcCity.coordinate_type;
            return info;
        }
        RpcPoi poi = pointPair.rpcPoi;
        if (poi != null && poi.base_info != null) {
            return poi.base_info;
        }
        return poiSelectParam == null ? null : poiSelectParam.searchTargetAddress;
    }

    // ---- picked place ----

    public PoiSelectPointPair getPoiSelectPointPairValue() {
        return pointPair;
    }

    public RpcPoi getRpcPoi() {
        return pointPair.rpcPoi;
    }

    public void setPoiSelectPointPairValue(PoiSelectPointPair pair) {
        // A null pair becomes an empty one, so later reads of pointPair.rpcPoi never need a null
        // check on the pair.
        pointPair = pair == null ? new PoiSelectPointPair() : pair;
        // The pair's city replaces the row's city only when the pair has one; otherwise the
        // current city stays.
        if (pointPair.rpcCity != null) {
            setRpcCity(pointPair.rpcCity);
        }
        RpcPoi poi = pointPair.rpcPoi;
        // The field shows the place's display name, or becomes empty when there is none, and no
        // search starts.
        setAddressTextSilently(poi != null && poi.base_info != null ? poi.base_info.displayname : "");
    }

    public void setPoiSelectPointPairAndText(PoiSelectPointPair pair, String text) {
        setPoiSelectPointPairValue(pair);
        // The given text overwrites the display name just written by setPoiSelectPointPairValue,
        // so the field shows this text even when it differs from the place's name.
        setAddressTextSilently(text);
    }

    public void setPoiSelectPointPairWithQuery(PoiSelectPointPair pair, String query) {
        setPoiSelectPointPairAndText(pair, query);
    }

    public void updatePoiSelectPointPair(PoiSelectPointPair pair, String name) {
        setPoiSelectPointPairAndText(pair, name);
    }

    /** Puts poi into the row as picked from sourceType; null empties the row. */
    public void updateAddress(RpcPoi poi, int sourceType) {
        // The current pair is changed in place, so a pair obtained earlier from
        // getPoiSelectPointPairValue also sees the new place.
        pointPair.rpcPoi = poi;
        pointPair.sourceType = sourceType;
        setAddressTextSilently(poi != null && poi.base_info != null ? poi.base_info.displayname : "");
    }

    public void updatePoi(RpcPoi poi, int sourceType) {
        updateAddress(poi, sourceType);
    }

    public void updateRpcPoi(RpcPoi poi, int sourceType) {
        updateAddress(poi, sourceType);
    }

    public void resetAddress(RpcPoi poi, int sourceType) {
        updateAddress(poi, sourceType);
    }

    public void setAddress(RpcPoi poi) {
        // The source type from the previous pick is kept.
        updateAddress(poi, pointPair.sourceType);
    }

    /**
     * Starts a fresh pair that keeps only the current city, quietly empties the address field and
     * leaves city mode. The hint and the locked state stay as they were.
     */
    public void reset() {
        pointPair = new PoiSelectPointPair();
        pointPair.rpcCity = currentRpcCity;
        setAddressTextSilently("");
        exitEditMode();
    }

    /**
     * The address field is rewritten only when a picked place has base_info; otherwise any typed
     * text stays.
     */
    public void refresh() {
        refreshCity();
        RpcPoi poi = pointPair.rpcPoi;
        if (poi != null && poi.base_info != null) {
            setAddressTextSilently(poi.base_info.displayname);
        }
    }

    public void stopLoading() {
        refresh();
    }

    // ---- fields ----

    public PoiSelectEditTextErasable getSearchAddressEditTextErasable() {
        return searchAddressEditText;
    }

    public EditText getSearchCityEditTextErasable() {
        return searchCityEditText;
    }

    public TextView getTextSeclectCityView() {
        return textSelectCityView;
    }

    public void setAddressViewEditText(String text) {
        // Unlike the silent writes, this setText reaches the query watcher when forwarding is on,
        // so it can start a search. A null text becomes empty text.
        searchAddressEditText.setText(text == null ? "" : text);
    }

    /**
     * The source type is stored before the write, so it is already in the pair when the write
     * reaches the query watcher.
     */
    public void setSearchText(String text, int sourceType) {
        pointPair.sourceType = sourceType;
        setAddressViewEditText(text);
    }

    public void moveCursorToEnd() {
        Editable text = searchAddressEditText.getText();
        // A null text counts as length 0, which puts the cursor at the start.
        searchAddressEditText.setSelection(text == null ? 0 : text.length());
    }

    public void requestAddressEditFocus() {
        searchAddressEditText.requestFocus();
    }

    public void requestAddressFocus() {
        requestAddressEditFocus();
    }

    public void requestEditFocus() {
        // The field that gets focus follows the current mode.
        if (isCityMode) {
            searchCityEditText.requestFocus();
        } else {
            requestAddressEditFocus();
        }
    }

    public void resetAddressEditView() {
        setAddressTextSilently("");
        // The enabled state follows the lock: a locked row gets a disabled field.
        searchAddressEditText.setEnabled(!locked);
    }

    public void clearSearch() {
        setAddressViewEditText("");
    }

    public void setAddressEditViewEnableEdit(boolean enable) {
        // The lock wins over enable; for example, enable true with locked true makes the field not
        // editable.
        boolean editable = enable && !locked;
        searchAddressEditText.setFocusable(editable);
        searchAddressEditText.setFocusableInTouchMode(editable);
        searchAddressEditText.setCursorVisible(editable);
    }

    public void setAddressEditViewEnableEditAndClick(boolean enable) {
        setAddressEditViewEnableEdit(enable);
        // Clickability follows enable alone and ignores the lock, unlike editing.
        searchAddressEditText.setClickable(enable);
        textSelectCityView.setClickable(enable);
    }

    /** Shows title in the address field and stops editing (e.g. a fixed airport pick-up). */
    public void setAddressTextViewDisable(String title) {
        // This is a silent write, so showing the title starts no search.
        setAddressTextSilently(title);
        setAddressEditViewEnableEditAndClick(false);
    }

    public void lock() {
        locked = true;
        setAddressEditViewEnableEditAndClick(false);
    }

    public void prepareAirportHeader() {
        // Passing GONE only disables the label (see setCityDropViewVisible), and clickability is
        // turned off as well.
        setCityDropViewVisible(GONE);
        textSelectCityView.setClickable(false);
    }

    public void setMapSelectHint(String hint) {
        // An empty or null hint keeps the hint already shown.
        if (!TextUtils.isEmpty(hint)) {
            searchAddressEditText.setHint(hint);
        }
    }

    public void setSearchHint(String hint) {
        setMapSelectHint(hint);
    }

    public void setLeftMarkIconVisible(boolean visible) {
        leftMarkIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    // ---- watchers ----

    public void setSearchAddressTextWatcher(boolean enable) {
        // Only forwarding is switched; the stored query watcher is kept, so forwarding can be
        // turned back on without setting the watcher again.
        queryWatcherEnabled = enable;
    }

    public void setQueryTextWatcher(TextWatcher watcher, boolean enable) {
        queryWatcher = watcher;
        queryWatcherEnabled = enable;
    }

    public void addSearchAddressTextWatcher(TextWatcher watcher, boolean enable) {
        setQueryTextWatcher(watcher, enable);
    }

    /** The watcher of the city field. */
    public void setAddressTextWatcher(TextWatcher watcher, boolean enable) {
        // Kept apart from the query watcher and its flag, so enabling one never enables the other.
        cityWatcher = watcher;
        cityWatcherEnabled = enable;
    }

    public void addSearchCityTextWatcher(TextWatcher watcher, boolean enable) {
        setAddressTextWatcher(watcher, enable);
    }

    /** Runs the page's search again with the address text as it is. */
    public void startSearch() {
        // Calls the query watcher directly and ignores both its flag and any silent write, so the
        // search runs even while forwarding is off. Nothing happens until a query watcher has been
        // set.
        if (queryWatcher != null) {
            queryWatcher.afterTextChanged(searchAddressEditText.getText());
        }
    }

    public void searchAddress() {
        startSearch();
    }

    // ---- modes ----

    public void showCityEdit() {
        isCityMode = true;
        textSelectCityView.setVisibility(GONE);
        searchAddressEditText.setVisibility(GONE);
        searchCityEditText.setVisibility(VISIBLE);
        // This is not a silent write: an enabled city watcher hears the field being emptied.
        searchCityEditText.setText("");
        searchCityEditText.requestFocus();
        // The hook runs last, after the city field is visible and has asked for focus.
        onCityModeEntered();
    }

    public void showCitySearch() {
        showCityEdit();
    }

    public void exitEditMode() {
        // onAddressModeEntered fires only when the row really leaves city mode. Calling this in
        // address mode, as reset does, restores the layout without the hook.
        boolean wasCityMode = isCityMode;
        isCityMode = false;
        // The city field keeps its text here; showCityEdit empties it on the next entry.
        searchCityEditText.setVisibility(GONE);
        textSelectCityView.setVisibility(VISIBLE);
        searchAddressEditText.setVisibility(VISIBLE);
        if (wasCityMode) {
            onAddressModeEntered();
        }
    }
}
