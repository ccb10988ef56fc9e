/*
 * Runs an address-picking screen. onCreate reads a PoiSelectParam, request code, theme and an
 * optional prefetched recommendation from the launching intent, then builds a header of city and
 * address inputs over a bottom list container. Search and loading go to a
 * PoiSelectorAddressPresenter constructed with this activity, and its results arrive through the
 * view methods here. Header edits travel through headerViewListener into the bottom container. A
 * tapped or confirmed POI comes back through addressSelectedListener and usually ends in
 * selectPoi, which sets the activity result (optionally with a local broadcast) or calls the
 * param's addressResultCallback, then finishes. Some picks first open a departure, destination,
 * home/company or minibus confirm page under a numeric request code, and onActivityResult turns
 * the reply into selectPoi, a presenter call or setMiniBusResult.
 */
package com.sdk.address.address.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.sdk.app.scene.Scene;
import com.didi.sdk.app.scene.SceneManager;
import com.didi.sdk.keyreport.ReportEntry;
import com.didi.sdk.util.SPUtils;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.sdk.address.AddressCitySelecter;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.DidiAddressCustomInjector;
import com.sdk.address.IDidiAddressApi;
import com.sdk.address.IHeaderViewListener;
import com.sdk.address.R;
import com.sdk.address.address.AddressException;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.address.bottom.BottomAddressRvContainer;
import com.sdk.address.address.bottom.OnAddressSelectedListener;
import com.sdk.address.address.bottom.type.PoiSelectType;
import com.sdk.address.address.presenter.PoiSelectorAddressPresenter;
import com.sdk.address.address.transnational.TransnationalCheckDialog;
import com.sdk.address.address.transnational.TransnationalUtil;
import com.sdk.address.address.viewstack.util.DidiAddressApi;
import com.sdk.address.address.widget.PoiSelectScenePromptView;
import com.sdk.address.address.widget.RecommendBackupServerLayout;
import com.sdk.address.address.widget.SweepView;
import com.sdk.address.city.view.CityFragment;
import com.sdk.address.fastframe.BaseActivity;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.address.report.SugReportPoiWrapper;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.LocationUtil;
import com.sdk.address.util.PoiPageId;
import com.sdk.address.util.PoiSelectApollo;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.address.util.PoiSelectorAddressTrack;
import com.sdk.address.util.VioceAssistantController;
import com.sdk.address.widget.PoiSelectHeaderView;
import com.sdk.poibase.IPoiBaseApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.PoiBaseLibApolloUtil;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiExtendInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsBarInfo;
import com.sdk.poibase.model.recsug.TipsInfo;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;
import com.sdk.poibase.util.PoiBaseLibCommonUtil;
import com.sdk.poibase.util.RecSugTrack;

import java.util.ArrayList;
import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

public class PoiSelectActivity extends BaseActivity implements IAddressView, IAddressCallback {
    /**
     * When selectParam.callerId is one of these two ids, onPoiConfirmed sends a confirmed POI to a
     * minibus confirm page instead of selectPoi, and onActivityResult delivers the reply through
     * setMiniBusResult.
     */
    public static final String INTELLIGENT_MINIBUS_CALLER_ID = "intelligent_minibus";
    public static final String MINIBUS_CALLER_ID = "minibus";
    /**
     * Same key as the literal "rec_sug_result" that onCreate reads for a prefetched recommendation
     * result.
     */
    public static final String REC_SUG_RESULT_EXTRA = "rec_sug_result";
    public static final String TAG = "PoiSelectActivity";
    /**
     * Null unless the intent carries "extraTheme". When set, it supplies the content background
     * colour and the exit animation used by finish(); otherwise resource defaults are used.
     */
    public DidiAddressTheme addressTheme = null;
    public BottomAddressRvContainer bottomContainer;
    public View cancelButton;
    public RecommendBackupServerLayout backupServerLayout;
    /**
     * Set true by the city list's selection callback on every pick, including a null city.
     */
    public boolean cityPicked;
    public ViewGroup cityListContainer;
    public CityFragment cityFragment;
    public PoiSelectHeaderView headerView;
    public IPoiBaseApi poiBaseApi;
    public PoiSelectorAddressPresenter presenter;
    /**
     * Read from the "ExtraAddressParam" extra. onCreate closes the page at once when it is
     * missing, so later code reached after a full onCreate has a non-null param.
     */
    public PoiSelectParam selectParam;

    /**
     * Taken from the "request_code" extra, -1 when absent. Values 10 and 11 turn on the WGS84
     * check in onPoiConfirmed, and selectPoi passes this value to addressResultCallback.
     */
    public int requestCode = -1;
    /**
     * Last POI handed to selectPoi; trackExit reports it as the quit result, or null if nothing
     * was chosen.
     */
    public RpcPoi resultPoi;

    /**
     * Latest city-query text, passed to the city query and city list click tracking.
     */
    public String searchText;
    /**
     * True when onCreate found a non-empty preset query; loadContentView consumes it once and
     * resets it.
     */
    public boolean hasQuery;

    // Lazily computed whether the search record hint may still be shown today
    public Boolean searchRecordEnabled = null;

    /**
     * Created only when the param asks for a voice assistant on a non-transnational request, so
     * every use checks for null.
     */
    public VioceAssistantController voiceController;

    /**
     * Entered in onCreate and exited in onDestroy.
     */
    public Scene scene;

    /**
     * Filled from a confirm page's reply in onActivityResult just before selectPoi, which puts it
     * and originAddress into the local selection broadcast.
     */
    public String operation;
    public RpcPoi originAddress;


    /**
     * Whether the chosen POI came from the recommendation list. selectPoi turns true into
     * request_source_type "rec_poi" and false into "sug_poi".
     */
    public boolean recommended;


    /**
     * Forwards header edits and focus changes to the bottom list, the city fragment, the voice
     * assistant and the caller's search text callback.
     */
    public IHeaderViewListener headerViewListener = new IHeaderViewListener() {
        @Override
        public void onCityEditTextFocus(boolean focus, EditText v) {
        }

        @Override
        public void onAddressTextChanged(int type, PoiSelectParam param, String content) {
            // The assistant shows while the address query is empty and hides once text appears.
            // Each non-empty change also calls markFirstInput on the param's tracker when there is
            // one.
            if (voiceController != null) {
                if (TextUtils.isEmpty(content)) {
                    voiceController.showAssistant();
                } else {
                    voiceController.hideAssistant();
                    RecSugTrack recSugTrack = param.recSugTrack;
                    if (recSugTrack != null) {
                        recSugTrack.markFirstInput();
                    }
                }
            }
            if (selectParam.searchTextCallback != null) {
                // A null content is sent as an empty string, so the caller's callback never
                // receives null.
                String searchContent = content == null ? "" : content;
                selectParam.searchTextCallback.onSearchText(searchContent, PoiSelectActivity.this, selectParam.addressType);
            }
            // Runs for every change, empty or not, handing the type, param and text to the bottom
            // container.
            bottomContainer.setAddressType(type, param, content);
        }

        @Override
        public void onCityTextChanged(int type, String content) {
            searchText = content;
            PoiSelectorAddressTrack.trackQueryCityClick(selectParam, searchText);
            // Filtering only applies once showCityContent has attached the city fragment; before
            // that, isAdded() is false and the text is only stored.
            if (cityFragment != null && cityFragment.isAdded()) {
                cityFragment.filterView(type, content);
            }
        }

        @Override
        public void onAddressFocused() {
            // Focusing the address box swaps the city list back out for the address list.
            hideCityContent();
            // Shows the assistant again only when the focused item and its address box exist and
            // the box is empty, the same rule onAddressTextChanged applies.
            if (voiceController != null && headerView != null && headerView.getCurrentFocusCityAddressItem() != null
                    && headerView.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable() != null
                    && TextUtils.isEmpty(headerView.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable().getText())) {
                voiceController.showAssistant();
            }
        }

        @Override
        public void onCityFocused() {
            // City focus swaps in the city list and hides the assistant, which is only shown for
            // address input.
            showCityContent();
            if (voiceController != null) {
                voiceController.hideAssistant();
            }
        }
    };

    /**
     * Handles picks from the bottom list: plain selections, confirmed POIs that may need a confirm
     * page first, dismissal of the list, and a switch to a map confirm page.
     */
    public OnAddressSelectedListener addressSelectedListener = new OnAddressSelectedListener() {

        @Override
        public void onPoiSelected(RpcPoi poi) {
            // For home or company types the tapped POI is ignored and the presenter's
            // setHomeCompanyFromLocation gets the param; other types return the POI through
            // selectPoi with result type 60.
            if (PoiSelectActivity.this.selectParam.isHomeOrCompanyType()) {
                PoiSelectActivity.this.presenter.setHomeCompanyFromLocation(PoiSelectActivity.this.selectParam);
            } else {
                selectPoi(60, poi);
            }
        }

        @Override
        public void onPoiConfirmed(RpcPoi rpcPoi, boolean isRec) {
            // A null POI is ignored entirely.
            if (rpcPoi != null) {
                // Minibus callers never reach selectPoi from here. Type 1 opens a departure
                // confirm page, type 2 a destination confirm page, and any other type just
                // returns.
                if (Arrays.asList(MINIBUS_CALLER_ID, INTELLIGENT_MINIBUS_CALLER_ID).contains(PoiSelectActivity.this.selectParam.callerId)) {
                    // A clone keeps the broadcast flag and point pair set for the confirm page
                    // away from this page's own param.
                    PoiSelectParam startPoiEndPoiParamCopy = PoiSelectActivity.this.selectParam.clone();
                    startPoiEndPoiParamCopy.isSendLocalBroadcast = false;
                    if (1 == PoiSelectActivity.this.selectParam.addressType) {
                        PoiBaseBamaiLog.track(PoiSelectActivity.TAG, "enter minibus departure confirm page, callerId:" + PoiSelectActivity.this.selectParam.callerId);
                        startPoiEndPoiParamCopy.startPoiAddressPair = new PoiSelectPointPair(rpcPoi);
                        // Departure uses request code 11137, which onActivityResult matches for
                        // minibus callers. The intelligent variant runs only when the caller id is
                        // "intelligent_minibus" and isIntelligentMinibusEnabled() is true.
                        if (TextUtils.equals(PoiSelectActivity.this.selectParam.callerId, "intelligent_minibus") && PoiSelectApollo.isIntelligentMinibusEnabled()) {
                            IDidiAddressApi api = DidiAddressApiFactory.create(getApplicationContext());
                            // The operation tag records whether the pick came from recommendations
                            // or suggestions.
                            String pickUpParams = isRec ? "rec_map_choose_t" : "sug_map_choose_t";
                            // minibusScene is 0 for the "minibus" caller and 1 otherwise. Inside
                            // this branch the caller must be "intelligent_minibus", so the value
                            // is always 1.
                            int minibusScene = !TextUtils.equals("minibus", PoiSelectActivity.this.selectParam.callerId) ? 1 : 0;
                            api.selectIntelliBusConfirm(PoiSelectActivity.this, startPoiEndPoiParamCopy, 11137, pickUpParams, false, minibusScene);
                        } else {
                            IDidiAddressApi api = DidiAddressApiFactory.create(getApplicationContext());
                            String pickUpParams = isRec ? "rec_map_choose_t" : "sug_map_choose_t";
                            // This branch covers "minibus" (scene 0) and "intelligent_minibus"
                            // when the switch is off (scene 1).
                            int minibusScene = !TextUtils.equals("minibus", PoiSelectActivity.this.selectParam.callerId) ? 1 : 0;
                            api.selectMiniBusDepartureConfirmWithType(PoiSelectActivity.this, startPoiEndPoiParamCopy, 11137, pickUpParams, false, minibusScene);
                        }
                        return;
                    } else if (2 == PoiSelectActivity.this.selectParam.addressType) {
                        PoiBaseBamaiLog.track(PoiSelectActivity.TAG, "enter minibus destination confirm page, callerId:" + PoiSelectActivity.this.selectParam.callerId);
                        startPoiEndPoiParamCopy.endPoiAddressPair = new PoiSelectPointPair(rpcPoi);
                        if (TextUtils.equals(PoiSelectActivity.this.selectParam.callerId, "intelligent_minibus") && PoiSelectApollo.isIntelligentMinibusEnabled()) {
                            IDidiAddressApi api = DidiAddressApiFactory.create(getApplicationContext());
                            String pickUpParams = isRec ? "rec_map_choose_t" : "sug_map_choose_t";
                            int minibusScene = !TextUtils.equals("minibus", PoiSelectActivity.this.selectParam.callerId) ? 1 : 0;
                            api.selectIntelliBusConfirm(PoiSelectActivity.this, startPoiEndPoiParamCopy, 11138, pickUpParams, false, minibusScene);
                        } else {
                            IDidiAddressApi api = DidiAddressApiFactory.create(getApplicationContext());
                            String pickUpParams = isRec ? "rec_map_choose_t" : "sug_map_choose_t";
                            int minibusScene = !TextUtils.equals("minibus", PoiSelectActivity.this.selectParam.callerId) ? 1 : 0;
                            api.selectMiniBusDestinationConfirmWithType(PoiSelectActivity.this, startPoiEndPoiParamCopy, 11138, pickUpParams, false, minibusScene);
                        }
                        return;
                    } else {
                        return;
                    }
                }
                // Extended info can send the POI to a confirm page instead of returning it.
                // Without extend_info, the POI goes straight to the selection rules below.
                RpcPoiExtendInfo extInfo = rpcPoi.extend_info;
                if (extInfo != null) {
                    // The destination confirm flag is checked first. When it is 1 but POI tags are
                    // hidden, the departure flag is still checked next.
                    if (extInfo.enableEnterConfirmDropOffPage == 1 && !PoiSelectActivity.this.selectParam.hidePoiTag) {
                        enterDestinationConfirmPage(rpcPoi, isRec ? "rec_map_choose_t" : "sug_map_choose_t", "n");
                        return;
                    }
                    PoiBaseBamaiLog.track(PoiSelectActivity.TAG, "onAddressSelected() enableConfirmPickup== " + extInfo.enableConfirmPickup);
                    if (extInfo.enableConfirmPickup == 1) {
                        // Departure confirm gets a clone with the POI as the start point.
                        // enterDepartureConfirmPage then sets the broadcast flags and request code
                        // 11136.
                        PoiSelectParam startPoiEndPoiParamCopy = PoiSelectActivity.this.selectParam.clone();
                        startPoiEndPoiParamCopy.startPoiAddressPair = new PoiSelectPointPair(rpcPoi);
                        // Entrance type 5 marks a recommended pick and 1 a suggested one. When
                        // 11136 returns with either value, onActivityResult closes this page
                        // without calling selectPoi.
                        startPoiEndPoiParamCopy.entranceDepartureConfirmPageType = isRec ? 5 : 1;
                        enterDepartureConfirmPage(startPoiEndPoiParamCopy, isRec ? "rec_map_choose_t" : "sug_map_choose_t");
                        return;
                    }
                }
                // Set before selectPoi, which copies it into request_source_type and
                // AddressResult.isRec.
                PoiSelectActivity.this.recommended = isRec;
                // A transnational param, or a request code other than 10 and 11, returns the POI
                // with type 1. With code 10 or 11 on a non-transnational param, a WGS84 POI opens
                // the transnational check dialog instead. For example, requestCode -1 always leads
                // to selectPoi(1, rpcPoi).
                if (PoiSelectActivity.this.selectParam.is_transnational || (10 != PoiSelectActivity.this.requestCode && 11 != PoiSelectActivity.this.requestCode)) {
                    selectPoi(1, rpcPoi);
                } else if (TransnationalUtil.isWgs84(rpcPoi)) {
                    TransnationalCheckDialog.showDialogFromActivity("PoiSelectActivity-poi", PoiSelectActivity.this);
                } else {
                    selectPoi(1, rpcPoi);
                }
            }
        }

        @Override
        public void onSelectParam(@Nullable PoiSelectParam<?, ?> param) {

        }

        @Override
        public void onDismiss() {

            // When the list is dismissed, common addresses are fetched again through the
            // presenter, but only if both presenter and param exist.
            if (PoiSelectActivity.this.presenter != null && PoiSelectActivity.this.selectParam != null) {
                PoiSelectActivity.this.presenter.updateCommonAddressFromServer(PoiSelectActivity.this.selectParam);
            }
        }

        /**
         * 切换到下一个界面
         * */

        @Override
        public void onTextChanged(String operation) {

            // The clone carries no search text callback to the next page.
            PoiSelectParam startPoiEndPoiParamCopy = PoiSelectActivity.this.selectParam.clone();
            startPoiEndPoiParamCopy.searchTextCallback = null;
            // Home and company copies hide the common address, tips and map entrances. addressType
            // 3 gets the home input hint; any other home/company type gets the company hint.
            if (startPoiEndPoiParamCopy.isHomeOrCompanyType()) {
                startPoiEndPoiParamCopy.hideHomeCompany = true;
                startPoiEndPoiParamCopy.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW;
                startPoiEndPoiParamCopy.hideAllTips = true;
                startPoiEndPoiParamCopy.isDispalyDestinationMapEntranceV6 = false;
                startPoiEndPoiParamCopy.isDisplayDepartureMapEntranceV8 = false;
                if (startPoiEndPoiParamCopy.addressType == 3) {
                    startPoiEndPoiParamCopy.mapSelectHint = PoiSelectActivity.this.getResources().getString(R.string.base_one_address_input_home);
                } else {
                    startPoiEndPoiParamCopy.mapSelectHint = PoiSelectActivity.this.getResources().getString(R.string.base_one_address_input_company);
                }
            }
            // The header must have a focused item here, since its city is read without a null
            // check.
            RpcCity city = PoiSelectActivity.this.headerView.getCurrentFocusCityAddressItem().city;
            // If the focused city differs from the start point's city, the start point becomes a
            // POI built from that city. Otherwise, when there is an end point and the focused item
            // holds a POI, the end point takes that POI and city. Without a city, the copy keeps
            // the points cloned from the param.
            if (city != null && PoiSelectActivity.this.selectParam.hasStartPoi() && !PoiSelectUtils.isSameCity(city, startPoiEndPoiParamCopy.startPoiAddressPair.rpcCity)) {
                RpcPoi inputPoi = new RpcPoi(PoiSelectUtils.toRpcPoiBaseInfo(city, PoiSelectActivity.this));
                startPoiEndPoiParamCopy.startPoiAddressPair.rpcPoi = inputPoi;
                startPoiEndPoiParamCopy.startPoiAddressPair.rpcCity = city;
            } else if (city != null && PoiSelectActivity.this.selectParam.hasEndPoi() && PoiSelectActivity.this.headerView.getCurrentFocusCityAddressItem().poi != null) {
                startPoiEndPoiParamCopy.endPoiAddressPair.rpcPoi = PoiSelectActivity.this.headerView.getCurrentFocusCityAddressItem().poi;
                startPoiEndPoiParamCopy.endPoiAddressPair.rpcCity = city;
            }
            // Type 3 opens request 11141, type 4 opens 11142 and type 2 opens 11135, each with poi
            // type "o", interception off and no result callback. Type 1 opens the departure
            // confirm page under 11136. Any other type opens nothing.
            if (startPoiEndPoiParamCopy.addressType == 3) {
                startPoiEndPoiParamCopy.needCheckIntercept = false;
                startPoiEndPoiParamCopy.addressResultCallback = null;
                PoiSelectActivity.this.enterPoiConfirmPage(startPoiEndPoiParamCopy, operation, "o", 11141);
            } else if (startPoiEndPoiParamCopy.addressType == 4) {
                startPoiEndPoiParamCopy.needCheckIntercept = false;
                startPoiEndPoiParamCopy.addressResultCallback = null;
                PoiSelectActivity.this.enterPoiConfirmPage(startPoiEndPoiParamCopy, operation, "o", 11142);
            } else if (startPoiEndPoiParamCopy.addressType == 2) {
                startPoiEndPoiParamCopy.needCheckIntercept = false;
                startPoiEndPoiParamCopy.addressResultCallback = null;
                PoiSelectActivity.this.enterPoiConfirmPage(startPoiEndPoiParamCopy, operation, "o", 11135);
            } else if (startPoiEndPoiParamCopy.addressType == 1) {
                PoiSelectActivity.this.enterDepartureConfirmPage(startPoiEndPoiParamCopy, operation);
            }

        }
    };

    /**
     * Actions from the scene prompt in the bottom container: report a new place, or pick from the
     * map; retry does nothing.
     */
    public final PoiSelectScenePromptView.IScenePromptClickCallback scenePromptCallback = new PoiSelectScenePromptView.IScenePromptClickCallback() {
        @Override
        public void onAddAddress() {
            // The report opens as an add-new detail page with no base POI, using the empty view's
            // report entrance parameters from the bottom container.
            SugReportPoiWrapper.showReportDetailWithExtras(PoiSelectActivity.this, PoiSelectActivity.this.selectParam, ReportEntry.DetailPageType.TYPE_ADD_NEW, (com.sdk.poibase.model.RpcPoiBaseInfo) null, PoiSelectActivity.this.bottomContainer.getEmptyViewReportNewEntranceParam());
        }

        @Override
        public void onSelectFromMap() {
            // Reuses the map route of onTextChanged with its own operation tag.
            addressSelectedListener.onTextChanged("top_tab_map_choose_t");
        }

        @Override
        public void onRetry() {
        }
    };
    /**
     * Type 1 updates the home entry and type 2 the company entry. Any other type, including -1
     * when the extra is missing, is ignored. A failed cast of the "address" extra is caught and
     * printed.
     */
    public final BroadcastReceiver companyAddressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "sdk_address_update_company_address".equals(intent.getAction())) {
                try {
                    RpcCommonPoi address = (RpcCommonPoi) intent.getSerializableExtra("address");
                    int type = intent.getIntExtra("type", -1);
                    if (type == 1) {
                        PoiSelectActivity.this.setHomeAddress(address);
                    } else if (type == 2) {
                        PoiSelectActivity.this.setCompanyAddress(address);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Closes the voice assistant view when the recommendation list is dragged left; errors are
     * only logged.
     */
    public final BroadcastReceiver recLeftDragReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "sdk_address_rec_left_drag_action".equals(intent.getAction())) {
                try {
                    if (PoiSelectActivity.this.voiceController != null) {
                        PoiSelectActivity.this.voiceController.quitAssistantView();
                    }
                } catch (Exception e) {
                    PoiBaseLog.debug(PoiSelectActivity.TAG, "recLeftDragBroadcastReceiver e " + (e != null ? e.getMessage() : ""));
                }
            }
        }
    };
    /**
     * Calls super.finish() directly, so the page closes without the exit transition added by this
     * class's finish().
     */
    public final BroadcastReceiver finishSugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "sdk_address_finish_sug_activity".equals(intent.getAction())) {
                try {
                    PoiSelectActivity.super.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Home/company types (3 and 4) show a toolbar titled home for 3 and company for 4. Every other
     * type, and a null param, hides the toolbar.
     */
    private void initTitleBar() {
        if (this.selectParam != null && this.selectParam.isHomeOrCompanyType()) {
            setTitle(getString(this.selectParam.addressType == 3 ? R.string.base_one_address_input_home : R.string.base_one_address_input_company));
            // Home/company types show the toolbar with a start-aligned title; other types hide it below.
            setToolbarVisibility(View.VISIBLE);
            setTitleLayoutGravity(Gravity.START);
            return;
        }
        setToolbarVisibility(View.GONE);
    }

    @Override
    public void showEmptyView(@androidx.annotation.Nullable String searchId) {
        hideCityContent();
        this.bottomContainer.showSearchNoResult(searchId);
    }

    @Override
    public void setRecommendMode(boolean misshow) {
        boolean showSearchRecord = true;
        if (this.selectParam != null) {
            if (this.selectParam.addressType == 1 || this.selectParam.addressType == 3 || this.selectParam.addressType == 4) {
                return;
            }
            if (this.searchRecordEnabled == null) {
                // Computed once per page: true when the timestamp stored under
                // "SEARCH_RECORD_SWITCH" plus the uid is not from today and history support is
                // off. A missing value defaults to 0L, which is never today, so then only the
                // history check decides. getUserInfoCallback must be non-null here.
                this.searchRecordEnabled = Boolean.valueOf(!DateUtils.isToday(((Long) SPUtils.get(this, "SEARCH_RECORD_SWITCH" + this.selectParam.getUserInfoCallback.getUid(), 0L)).longValue()) && !PoiBaseLibCommonUtil.checkSupportHistory(this));
            }
            BottomAddressRvContainer bottomAddressRvContainer = this.bottomContainer;
            // The view shows only when both misshow and the cached flag are true.
            if (!misshow || !this.searchRecordEnabled.booleanValue()) {
                showSearchRecord = false;
            }
            bottomAddressRvContainer.rvHeaderLayout.setSearchRecordView(showSearchRecord);
        }
    }

    /**
     * Delivers the chosen POI: tags its source, notifies the presenter, packs an AddressResult
     * under "ExtraAddressResult", routes it to the result or to the callback, and finishes unless
     * interception is required.
     */
    @Override
    public void selectPoi(int type, RpcPoi address) {
        PoiBaseLog.debug(TAG, "setResultBack requestCode:" + this.requestCode);
        PoiBaseLog.debug(TAG, "setResultBack type=" + type + " address=" + address);
        if (address != null) {
            // Relies on callers setting recommended first. A null address is still delivered, just
            // without the tag.
            address.request_source_type = this.recommended ? "rec_poi" : "sug_poi";
        }
        this.resultPoi = address;
        // The presenter sees the click before the result is built and sent.
        this.presenter.onItemClick(this.selectParam, address);
        Intent data = new Intent();
        AddressResult addressResult = new AddressResult();
        addressResult.type = type;
        addressResult.address = address;
        addressResult.isRec = this.recommended;
        // Only types 1 and 2 are reported to the POI base API.
        reportResultPoi(address);
        data.putExtra("ExtraAddressResult", addressResult);
        // Routing rule: a non-null addressResultCallback receives the result only for types other
        // than 3 and 4. Types 3 and 4, a null param or a null callback all go through
        // setResult(RESULT_OK) instead. The local broadcast is sent only on that setResult path, and only
        // when isSendLocalBroadcast is set, managerCallback is non-null and the type is not 3 or
        // 4.
        if (this.selectParam == null || this.selectParam.addressResultCallback == null || this.selectParam.addressType == 3 || this.selectParam.addressType == 4) {
            setResult(RESULT_OK, data);
            if (this.selectParam != null && this.selectParam.isSendLocalBroadcast && this.selectParam.managerCallback != null && this.selectParam.addressType != 3 && this.selectParam.addressType != 4) {
                Intent intent = new Intent();
                intent.setAction("sdk_address_address_selected_action");
                intent.putExtra("code", RESULT_OK);
                intent.putExtra("type", type);
                intent.putExtra("addr", address);
                intent.putExtra("originAddress", this.originAddress);
                intent.putExtra("operation", this.operation);
                intent.putExtra("rec", this.recommended);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                PoiBaseBamaiLog.track(TAG, "setResultBack sendBroadcast");
            }
        } else {
            // The -1 passed as the result code equals Activity.RESULT_OK.
            this.selectParam.addressResultCallback.onActivityResult(this.requestCode, -1, data);
        }
        // The page finishes when interception is off or the type is 3 or 4. For other types with
        // needCheckIntercept on, it stays open after delivering the result.
        if (!this.selectParam.needCheckIntercept || this.selectParam.addressType == 3 || this.selectParam.addressType == 4) {
            finish();
        }
    }

    @Override
    public void setBackupSwitchChecked(boolean isEnabled) {
        // Sets only the switch state; visibility is handled by setHomeCompanySwitch.
        this.backupServerLayout.setBackupServerSwitch(isEnabled);
    }

    @Override
    public void onRecSugTrack(boolean isSug, RpcRecSug.TrackParameterForChild parameterForChild, ArrayList<RpcPoi> dataList, String requestId) {
    }

    @Override
    public void showPoiList(boolean isRec, RpcRecSug rec, String lang) {
        // The bottom container renders the list in recommendation or suggestion form according to
        // isRec.
        this.bottomContainer.updateSugList(isRec, rec, lang);
    }

    @Override
    public boolean isHomeCompanySwitchChecked() {
        // The backup layout's switch state serves as the answer.
        return this.backupServerLayout.isBackupServerOn();
    }

    public final void reportResultPoi(RpcPoi addr) {
        // Types 3, 4 and others are not reported.
        if (this.selectParam.addressType == 1 || this.selectParam.addressType == 2) {
            reportSelectedPoi(this.selectParam, addr);
        }
    }

    /**
     * Mutates the passed param, so callers pass a clone. It turns on the local broadcast and
     * firstIntoNotReverse, then opens the page under request 11136. An AddressException is printed
     * and the page is not opened.
     */
    public final void enterDepartureConfirmPage(PoiSelectParam selectParamCopy, String operation) {
        PoiBaseBamaiLog.track(TAG, "enterDepartureConfirmPage--- operation==" + operation);
        selectParamCopy.isSendLocalBroadcast = true;
        selectParamCopy.firstIntoNotReverse = true;
        try {
            DidiAddressApiFactory.create(getApplicationContext()).selectDepartureConfirm(this, selectParamCopy, 11136);
        } catch (AddressException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCityChanged(RpcCity rpcCity) {
    }

    @Override
    public void updateCommonAddress(ArrayList<RpcPoi> list) {
        // The list goes straight to the bottom container.
        this.bottomContainer.setCommonAddressList(list);
    }

    @Override
    public void onCommonAddressChanged() {
        // Sends only a result code, without the address, so listeners must reload home and company
        // themselves.
        Intent intent = new Intent();
        intent.setAction("sdk_address_home_and_company_selected_action");
        intent.putExtra("code", RESULT_OK);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        PoiBaseBamaiLog.track(TAG, "setResultBack sendBroadcast homeAndCompany");
    }

    @Override
    public void showErrorView(boolean show, String message) {
        // The bottom container shows or hides its error prompt with the given message.
        this.bottomContainer.showErrorPrompt(show, message);
    }

    @Override
    public void setDestinationMapEntranceVisible(boolean isShow) {
        this.bottomContainer.setMapEntranceEnabled(isShow);
    }

    @Override
    public void showErrorView() {
        // The bottom container picks between its custom and empty views.
        this.bottomContainer.showCustomOrEmpty();
    }

    @Override
    public void toLogin() {
    }

    /**
     * The request code picks the onActivityResult branch that handles the reply: 11135, 11141 or
     * 11142.
     */
    public final void enterPoiConfirmPage(PoiSelectParam selectParamCopyCommon, String operation, String poiType, int requestCode) {
        PoiBaseBamaiLog.track(TAG, "enterPoiConfirmPage--- operation==" + operation);
        DidiAddressApiFactory.create(getApplicationContext()).selectDestinationPoiWithKey(this, selectParamCopyCommon, requestCode, operation, poiType);
    }

    /**
     * Logs "null" for a null or invalid POI.
     */
    public final void enterDestinationConfirmPage(RpcPoi poi, String operation, String poiType) {
        StringBuilder sb = new StringBuilder();
        sb.append("enterPoiConfirmPage ==");
        sb.append((poi == null || !poi.isValid()) ? "null" : poi);
        PoiBaseBamaiLog.track(TAG, sb.toString());
        // The clone makes the POI the end point, clears searchTargetAddress, interception and the
        // result callback, and opens under 11135, whose reply onActivityResult turns into
        // selectPoi.
        PoiSelectParam selectParamCommonParamCopy = this.selectParam.clone();
        selectParamCommonParamCopy.searchTextCallback = null;
        selectParamCommonParamCopy.endPoiAddressPair = new PoiSelectPointPair(poi);
        selectParamCommonParamCopy.searchTargetAddress = null;
        selectParamCommonParamCopy.needCheckIntercept = false;
        selectParamCommonParamCopy.addressResultCallback = null;
        DidiAddressApiFactory.create(getApplicationContext()).selectDestinationPoiWithKey(this, selectParamCommonParamCopy, 11135, operation, poiType);
    }

    /**
     * Attaches the assistant to the bottom container, so it must run after that view is bound.
     * Spoken text replaces the focused header item's text, and each status change shows the sweep
     * view.
     */
    public final void initVoiceAssistant() {
        this.voiceController = new VioceAssistantController(this, TAG);
        this.voiceController.createAssistant(this.bottomContainer);
        this.voiceController.setUserSpeakedListener(new VioceAssistantController.OnUserSpeaked() {
            @Override
            public void onUserSpeaked(String text) {
                PoiSelectActivity.this.headerView.updateCurrentItem(text, true);
            }
        });
        this.voiceController.setStatusChangedListener(new VioceAssistantController.OnAssistantStatusChanged() {
            @Override
            public void onStatusChanged() {
                SweepView.show(PoiSelectActivity.this.getApplicationContext(), new int[]{-1});
            }
        });
    }

    /**
     * Comparison ignores case. A null param gives false, and a null entrancePageId gives true,
     * since equalsIgnoreCase(null) is false.
     */
    public final boolean isNotHomeOrConfirmEntrance(PoiSelectParam selectParam) {
        if (selectParam == null) {
            return false;
        }
        return !"homepage".equalsIgnoreCase(selectParam.entrancePageId) && !"confirmpage".equalsIgnoreCase(selectParam.entrancePageId);
    }

    public final void reportSelectedPoi(PoiSelectParam param, RpcPoi addr) {
        // Passes the param and chosen POI to cancelPoiSelect with a null third argument.
        this.poiBaseApi.cancelPoiSelect(param, addr, null);
    }

    public final void applyContentBackground() {
        // The theme's background wins; otherwise the colour resource is used.
        if (this.addressTheme != null) {
            getContentLayout().setBackgroundColor(this.addressTheme.defaultBackgroundColor);
        } else {
            getContentLayout().setBackgroundColor(getResources().getColor(R.color.poi_select_content_view_bg_color));
        }
    }

    /**
     * A null result does nothing and leaves the page open. Otherwise only address, cardInfo and
     * stationInfo are copied into a fresh AddressResult, and type and isRec are left unset.
     */
    public final void setMiniBusResult(AddressResult originAddressResult) {
        if (originAddressResult != null) {
            Intent data = new Intent();
            AddressResult addressResult = new AddressResult();
            addressResult.address = originAddressResult.address;
            addressResult.cardInfo = originAddressResult.cardInfo;
            addressResult.stationInfo = originAddressResult.stationInfo;
            data.putExtra("ExtraAddressResult", addressResult);
            setResult(RESULT_OK, data);
            // Unlike selectPoi, this broadcast is not restricted by addressType.
            if (this.selectParam != null && this.selectParam.isSendLocalBroadcast && this.selectParam.managerCallback != null) {
                Intent intent = new Intent();
                intent.setAction("sdk_address_minibus_selected_action");
                intent.putExtra("minibus_status", RESULT_OK);
                intent.putExtra("minibus_address", originAddressResult);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                PoiBaseBamaiLog.track(TAG, "setMiniBusResult sendBroadcast");
            }
            // Closes through this class's finish(); the minibus branch of onActivityResult then
            // also calls super.finish with its own transition.
            finish();
        }
    }

    public final void setCancelButtonVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so the button takes no space when hidden.
        if (isVisible) {
            this.cancelButton.setVisibility(View.VISIBLE);
        } else {
            this.cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * A null param means nothing to report.
     */
    public final void trackExit() {
        if (this.selectParam == null) {
            return;
        }
        RpcPoi originPoi = null;
        if (this.selectParam.hasStartPoi()) {
            originPoi = this.selectParam.startPoiAddressPair.rpcPoi;
        }
        PoiSelectorAddressTrack.trackQuit(this.selectParam, originPoi, this.resultPoi);
        // The tracker is reported and then cleared, so a second call reports only the quit.
        if (this.selectParam.recSugTrack != null) {
            this.selectParam.recSugTrack.report(this.selectParam.entrancePageId, this.selectParam.addressType);
            this.selectParam.recSugTrack = null;
        }
    }

    @Override
    public void updatePoi(RpcPoi addr) {
        // The bottom container is told about the new address.
        this.bottomContainer.onAddressChanged(addr);
    }

    @Override
    public void setCompanyAddress(RpcCommonPoi companyAddress) {
        this.bottomContainer.setCommonPoi(companyAddress);
    }

    @Override
    public void showTipsBar(TipsBarInfo tipsBarInfo, String addressText) {
        // When all tips are hidden, the bar keeps its content but loses its right button; the
        // passed object itself is changed.
        if (this.selectParam.hideAllTips && tipsBarInfo != null) {
            tipsBarInfo.right_button = null;
        }
        this.bottomContainer.setTipsBarInfo(tipsBarInfo, addressText);
    }

    @Override
    public void finish() {
        super.finish();
        if (this.addressTheme != null) {
            overridePendingTransition(0, this.addressTheme.exitPageAnim);
        } else {
            overridePendingTransition(0, R.anim.poi_one_address_right_out);
        }
    }

    @Override
    public void setHomeAddress(RpcCommonPoi homeAddress) {
        // Home goes to setCommonAddressPoi, while company uses setCommonPoi.
        this.bottomContainer.setCommonAddressPoi(homeAddress);
    }

    @Override
    public void onSearchFinished(boolean isShowResult, @androidx.annotation.Nullable String searchId) {
        // The wrong-address report button follows whether results are shown.
        this.bottomContainer.updateWrongReportButton(isShowResult, searchId);
    }

    @Override
    public void hideCityContent() {
        // Swaps the city list out and the bottom address list in; showCityContent does the
        // reverse.
        this.cityListContainer.setVisibility(View.GONE);
        this.bottomContainer.setVisible(true);
    }

    @Override
    public void showSugTips(TipsInfo tips) {
        // Sug tips go to the bottom container's header layout.
        this.bottomContainer.rvHeaderLayout.setAddressSugTips(tips);
    }

    @Override
    public boolean isFragmentDetached() {
        // Answers with whether the activity itself is destroyed, per BaseActivity.isDestroy.
        return BaseActivity.isDestroy(this);
    }

    @Override
    public void setTipsLayoutShow(boolean isShow) {
        this.bottomContainer.rvHeaderLayout.setTipsLayoutViewShow(isShow);
    }

    @Override
    public void clearSearchInput() {
        // Clears the focused header item's query, passing false as the second argument.
        this.headerView.getCurrentFocusCityAddressItem().setQueryText("", false);
    }

    @Override
    public void setHomeCompanySwitch(boolean isRecommend, boolean isPrivacy) {
        // The layout is shown, with the switch set to isPrivacy, only when isRecommend is true.
        // The click listener is installed in both cases.
        if (isRecommend) {
            this.backupServerLayout.setVisibility(View.VISIBLE);
            this.backupServerLayout.setBackupServerSwitch(isPrivacy);
        } else {
            this.backupServerLayout.setVisibility(View.GONE);
        }
        this.backupServerLayout.setBackupServiceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the switch off first asks for confirmation in a non-cancellable dialog;
                // only the positive button turns it off. Turning it on applies at once. Both paths
                // pass the new state to presenter.setLoading.
                if (PoiSelectActivity.this.backupServerLayout.isBackupServerOn()) {
                    final Context context = PoiSelectActivity.this;
                    new AlertDialogFragment.Builder(context).setTitle(context.getString(R.string.sync_dialog_title_msg))
                            .setMessage(context.getString(R.string.sync_dialog_content_msg))
                            .setNegativeButton(context.getString(R.string.sync_dialog_cancel_msg), new AlertDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(AlertDialogFragment dialog, View seletedView) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton(R.string.sync_dialog_ok_msg, new AlertDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(AlertDialogFragment dialog, View seletedView) {
                                    dialog.dismiss();
                                    PoiSelectActivity.this.backupServerLayout.setBackupServerSwitch(false);
                                    PoiSelectActivity.this.presenter.setLoading(PoiSelectActivity.this.selectParam, false);
                                }
                            }).setCancelable(false)
                            .create().show(PoiSelectActivity.this.getSupportFragmentManager(), "sync_dialog_close_tag");
                    return;
                }
                PoiSelectActivity.this.backupServerLayout.setBackupServerSwitch(true);
                PoiSelectActivity.this.presenter.setLoading(PoiSelectActivity.this.selectParam, true);
            }
        });
    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {
        // A start with no saved state is passed to doSearch as true.
        this.bottomContainer.doSearch(savedInstanceState == null, this.selectParam.query, false);
        // The preset query survives only the first call after onCreate. For example, query "x"
        // with hasQuery true is kept, hasQuery becomes false, and a later call sets query to null.
        if (!this.hasQuery) {
            this.selectParam.query = null;
        }
        this.hasQuery = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies to requests 10 and 11 with RESULT_OK turn the returned POI into a company (11)
        // or home (10) common POI named from resources. A null conversion is still passed on.
        if (data != null && RESULT_OK == resultCode) {
            AddressResult addressResult = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
            if (11 == requestCode) {
                RpcCommonPoi companyPoi = AddressConvertUtil.rpcPoiToCommonPoi(addressResult.address);
                if (companyPoi != null) {
                    companyPoi.name = getString(R.string.poi_one_address_company);
                }
                setCompanyAddress(companyPoi);
            } else if (10 == requestCode) {
                RpcCommonPoi homePoi = AddressConvertUtil.rpcPoiToCommonPoi(addressResult.address);
                if (homePoi != null) {
                    homePoi.name = getString(R.string.poi_one_address_home);
                }
                setHomeAddress(homePoi);
            }
        }
        // The branches are checked one after another. Confirm-page replies are recognised by
        // request code and by their map-select extra being an RpcPoi, without checking the result
        // code.
        if (data != null && 11135 == requestCode && (data.getSerializableExtra("poi_destination_confirm_map_select_address") instanceof RpcPoi)) {
            RpcPoi address = (RpcPoi) data.getSerializableExtra("poi_destination_confirm_map_select_address");
            this.originAddress = (RpcPoi) data.getSerializableExtra("ExtraUniverseAddress");
            this.operation = data.getStringExtra("ExtraOperation");
            // selectPoi may already have called finish(). super.finish() with the bottom-out
            // transition follows, so a map-select return leaves with that animation.
            selectPoi(1, address);
            super.finish();
            overridePendingTransition(0, R.anim.poi_one_address_bottom_out_for_map_select);
        }
        if (data != null && 11136 == requestCode && (data.getSerializableExtra("poi_departure_confirm_map_select_address") instanceof RpcPoi)) {
            // Entrance types 5 and 1 close the page without selectPoi. Any other value, including
            // 0 when the extra is missing, first returns the POI with type 1.
            int entranceType = data.getIntExtra("ExtraEntranceType", 0);
            if (entranceType != 5 && entranceType != 1) {
                RpcPoi poi = (RpcPoi) data.getSerializableExtra("poi_departure_confirm_map_select_address");
                this.originAddress = (RpcPoi) data.getSerializableExtra("ExtraUniverseAddress");
                this.operation = data.getStringExtra("ExtraOperation");
                selectPoi(1, poi);
            }
            super.finish();
            overridePendingTransition(0, R.anim.poi_one_address_bottom_out_for_map_select);
        }
        // Replies to 11141 and 11142 keep the page open and pass a non-null POI to the presenter's
        // selectPoiItem instead of returning it.
        if (data != null && 11141 == requestCode && (data.getSerializableExtra("poi_destination_confirm_map_select_address") instanceof RpcPoi)) {
            RpcPoi startPoi = (RpcPoi) data.getSerializableExtra("poi_destination_confirm_map_select_address");
            this.originAddress = (RpcPoi) data.getSerializableExtra("ExtraUniverseAddress");
            this.operation = data.getStringExtra("ExtraOperation");
            if (startPoi != null) {
                this.presenter.selectPoiItem(this.selectParam, startPoi);
            }
        }
        if (data != null && 11142 == requestCode && (data.getSerializableExtra("poi_destination_confirm_map_select_address") instanceof RpcPoi)) {
            RpcPoi startPoi2 = (RpcPoi) data.getSerializableExtra("poi_destination_confirm_map_select_address");
            this.originAddress = (RpcPoi) data.getSerializableExtra("ExtraUniverseAddress");
            this.operation = data.getStringExtra("ExtraOperation");
            if (startPoi2 != null) {
                this.presenter.selectPoiItem(this.selectParam, startPoi2);
            }
        }
        // Only RESULT_OK replies to 11137 or 11138 for a minibus caller id count. setMiniBusResult
        // finishes normally, then super.finish applies the bottom-out transition.
        if (data != null && RESULT_OK == resultCode && Arrays.asList(MINIBUS_CALLER_ID, "intelligent_minibus").contains(this.selectParam.callerId) && (11137 == requestCode || 11138 == requestCode)) {
            setMiniBusResult((AddressResult) data.getSerializableExtra("ExtraAddressResult"));
            super.finish();
            overridePendingTransition(0, R.anim.poi_one_address_bottom_out_for_map_select);
        }
    }

    @Override
    public void onBackClick() {
        // Back tracking is recorded after the base class handles the click.
        super.onBackClick();
        PoiSelectorAddressTrack.trackBackClick(this.selectParam);
        // The caller sees a cancel on back.
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onBackPressed() {
        // The cancel result is set before the base class finishes the activity, so the caller
        // receives it.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dark status bar icons, to match setStatusBarLight below.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Status bar lighting is set right after the base onCreate.
        StatusBarLightingCompat.setStatusBarBgLightning(this, true, -1);
        this.scene = new Scene("map", "poi_selector");
        SceneManager.enterServiceScene(this.scene);
        RpcRecSug rpcRecSug = null;
        Intent starInfo = getIntent();
        PoiPageId.setPageId(102);
        if (starInfo != null) {
            this.selectParam = (PoiSelectParam) starInfo.getSerializableExtra("ExtraAddressParam");
            if (this.selectParam != null) {
                // Each launch gets a new rec/sug tracker, which trackExit reports and clears.
                this.selectParam.recSugTrack = RecSugTrack.create(DidiAddressApi.INSTANCE.shouldUseFragmentStack(this.selectParam));
                if (!TextUtils.isEmpty(this.selectParam.query)) {
                    this.hasQuery = true;
                }
                PoiBaseLog.debug(TAG, "PoiSelectActivity onCreate mPoiSelectorParam: " + this.selectParam);
                // Without an explicit search target, a clone of the start POI's base info is used.
                if (this.selectParam.searchTargetAddress == null && this.selectParam.hasStartPoi()) {
                    this.selectParam.searchTargetAddress = this.selectParam.startPoiAddressPair.rpcPoi.base_info.clone();
                }
                // A non-zero fontScale replaces the resource configuration with defaults plus that
                // scale; 0 keeps the current configuration.
                if (this.selectParam.fontScale != 0.0f) {
                    Resources resources = super.getResources();
                    Configuration configuration = new Configuration();
                    configuration.setToDefaults();
                    configuration.fontScale = this.selectParam.fontScale;
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                }
                PoiSelectorAddressTrack.trackEntranceShow(this.selectParam.addressType);
                this.selectParam.requestPageNum = 1;
                // Favorites need both the param's flag and isFavoritesEnabled(), and the entrance
                // also needs favorites to be supported. For example, true with the switch off
                // leaves both flags false.
                this.selectParam.isSupportFavorite = this.selectParam.isSupportFavorite && PoiBaseLibApolloUtil.isFavoritesEnabled();
                this.selectParam.isShowFavoritesEntrance = this.selectParam.isSupportFavorite && this.selectParam.isShowFavoritesEntrance;
            }
            this.addressTheme = (DidiAddressTheme) starInfo.getSerializableExtra("extraTheme");
            rpcRecSug = (RpcRecSug) starInfo.getSerializableExtra("rec_sug_result");
            this.requestCode = starInfo.getIntExtra("request_code", -1);
            PoiBaseLog.debug(TAG, "onCreate requestCode:" + this.requestCode);
        }
        // Without a param nothing can be built, so the page closes via super.finish, without an
        // exit transition, and onCreate stops. That is why onResume checks bottomContainer for
        // null.
        if (this.selectParam == null) {
            super.finish();
            return;
        }
        initTitleBar();
        this.poiBaseApi = PoiBaseApiFactory.create(this);
        this.presenter = new PoiSelectorAddressPresenter(this.selectParam.isGlobalRequest, getApplicationContext(), this);
        // hashCode() keys this page's presenter, custom city selector and sug data. onDestroy
        // releases the injector binding with the same key.
        this.presenter.setPageType(hashCode());
        // Common addresses are only fetched when the param asks for them.
        if (this.selectParam.isShowCommonAddress) {
            this.presenter.updateCommonAddressFromServer(this.selectParam);
        }
        DidiAddressCustomInjector.getInstance().bindRequestCode(hashCode());
        setContentView(R.layout.activity_poi_select);
        // Runs after setContentView, when the content layout exists.
        applyContentBackground();
        this.headerView = (PoiSelectHeaderView) findViewById(R.id.poi_select_header_view);
        this.cancelButton = findViewById(R.id.poi_select_cancel_button);
        this.backupServerLayout = (RecommendBackupServerLayout) findViewById(R.id.top_backup_server);
        this.cityListContainer = (ViewGroup) findViewById(R.id.poi_select_city_list);
        // The city fragment is configured here but attached only later, by showCityContent.
        this.cityFragment = new CityFragment();
        this.cityFragment.setNeedEnableClickCityTopTab(this.selectParam.isNeedEnableClickCityTopTab);
        this.cityFragment.setProductId(this.selectParam.productid);
        this.cityFragment.setFirstClassCity(this.selectParam.showAllCity);
        this.cityFragment.setGatherHotCity(false);
        this.cityFragment.setShowCityIndexControlView(this.selectParam.isShowCityIndexControlView);
        this.cityFragment.setCitySelectedListener(new CityFragment.OnCitySelectedListener() {
            @Override
            public void onCitySelected(RpcCity city) {
                // A chosen city goes to any custom selector and onto the focused item. Even a null
                // pick makes the address box editable and focused, then replays the current text
                // through callbackListener with the param's type.
                PoiSelectorAddressTrack.trackListCityClick(PoiSelectActivity.this.selectParam, city == null ? "" : city.name, PoiSelectActivity.this.searchText);
                if (city != null) {
                    AddressCitySelecter selecter = DidiAddressCustomInjector.getInstance().getCitySelecter(PoiSelectActivity.this.hashCode());
                    if (selecter != null) {
                        selecter.onCitySelected(city);
                    }
                    PoiSelectActivity.this.headerView.getCurrentFocusCityAddressItem().setRpcCity(city, true);
                }
                PoiSelectActivity.this.cityPicked = true;
                PoiSelectActivity.this.headerView.setAddressEditIsEditable(true);
                PoiSelectActivity.this.headerView.getCurrentFocusCityAddressItem().requestAddressFocus();
                Editable etext = PoiSelectActivity.this.headerView.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable().getText();
                PoiSelectActivity.this.headerView.callbackListener(PoiSelectActivity.this.selectParam.addressType, PoiSelectActivity.this.selectParam, TextUtils.isEmpty(etext) ? "" : etext.toString());
            }
        });
        // The current address, when given, sets the city list's starting city.
        if (this.selectParam.currentAddress != null) {
            this.cityFragment.setCity(this.selectParam.currentAddress.getCity());
        }
        // Must be bound before the voice assistant and the listeners below, since they use it.
        this.bottomContainer = (BottomAddressRvContainer) findViewById(R.id.poi_select_bottom_address_list_view);
        this.bottomContainer.setPoiSelectType(PoiSelectType.POI_SELECT);
        this.bottomContainer.setupSugData(hashCode(), this.selectParam, rpcRecSug, this, getSupportFragmentManager(), null);
        // The header reads the home/company mode from the param that setupSugData bound.
        this.bottomContainer.rvHeaderLayout.updateCommonAddressViews();
        this.bottomContainer.rvHeaderLayout.setLocationViewShow(this.selectParam.isShowLocation);
        this.bottomContainer.rvHeaderLayout.refreshCommonAddresses();
        this.bottomContainer.rvHeaderLayout.setHostActivity(this);
        this.bottomContainer.rvHeaderLayout.setFavoritesShow(this.selectParam.isShowFavoritesEntrance);
        this.bottomContainer.setFavoriteEnable(this.selectParam.isSupportFavorite);
        this.bottomContainer.setAddressPresenter(this.presenter);
        this.bottomContainer.setAddressSelectedListener(this.addressSelectedListener);
        this.bottomContainer.setScenePromptClickCallback(this.scenePromptCallback);
        this.bottomContainer.rvHeaderLayout.setTipsLayoutViewShow(false);
        this.bottomContainer.setHidePoiTag(this.selectParam.hidePoiTag);
        this.bottomContainer.setReportWrongAddressEnable(this.selectParam.itemReportWrongAddress);
        // Transnational requests never get the voice assistant.
        if (this.selectParam.isVoiceAssistant && !this.selectParam.is_transnational) {
            initVoiceAssistant();
        }
        this.headerView.setPoiSelectHeaderViewListener(this.headerViewListener);
        this.headerView.bindParam(this.selectParam);
        this.headerView.setLeftMarkIconVisible(this.selectParam.isShowSearchLeftMarkIcon);
        // Home/company pages hide the back button and show the backup layout; other pages do the
        // reverse.
        boolean isDisplayBackButton = !this.selectParam.isHomeOrCompanyType();
        this.headerView.setBackButtonVisible(isDisplayBackButton);
        this.backupServerLayout.setVisibility(isDisplayBackButton ? View.GONE : View.VISIBLE);
        this.backupServerLayout.setHaveVerticalMarginToDescLayout(isDisplayBackButton);
        // Cancel closes via super.finish with an alpha-out transition instead of finish's exit
        // animation.
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PoiSelectorAddressTrack.trackCancelClick(PoiSelectActivity.this.selectParam);
                PoiSelectActivity.this.setResult(RESULT_CANCELED);
                PoiSelectActivity.super.finish();
                PoiSelectActivity.this.overridePendingTransition(0, R.anim.poi_one_address_alpha_out);
            }
        });
        // The back view closes through finish() with the standard exit animation.
        findViewById(R.id.poi_select_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PoiSelectorAddressTrack.trackBackClick(PoiSelectActivity.this.selectParam);
                PoiSelectActivity.this.setResult(RESULT_CANCELED);
                PoiSelectActivity.this.finish();
            }
        });
        ReverseGeoResult geoResult = DIDILocationManager.getInstance(this).getReverseGeoResult();
        // City mode, a missing start POI with no reverse-geocode result, or a start POI at zero
        // lat/lng all focus the header's first child and lock the address box. Otherwise a
        // prefetched recommendation is shown directly, or loadContentView starts the search.
        if (this.selectParam.isSearchCityMode || (!this.selectParam.hasStartPoi() && geoResult == null)) {
            this.headerView.focusFirstChild();
            this.headerView.setAddressEditIsEditable(false);
        } else if (this.selectParam.hasStartPoi() && LocationUtil.isZeroLatLng(this.selectParam.startPoiAddressPair.rpcPoi.base_info.lat, this.selectParam.startPoiAddressPair.rpcPoi.base_info.lng)) {
            this.headerView.focusFirstChild();
            this.headerView.setAddressEditIsEditable(false);
        } else if (rpcRecSug != null) {
            showPoiList(true, rpcRecSug, rpcRecSug.lang);
        } else {
            loadContentView(savedInstanceState);
        }
        // Registered on the application context's manager; onDestroy unregisters them from the
        // same one.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.companyAddressReceiver, new IntentFilter("sdk_address_update_company_address"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.finishSugReceiver, new IntentFilter("sdk_address_finish_sug_activity"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.recLeftDragReceiver, new IntentFilter("sdk_address_rec_left_drag_action"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The scene entered in onCreate is exited first.
        SceneManager.exitServiceScene(this.scene);
        // Reports the quit and clears the tracker before the injector binding is released.
        trackExit();
        DidiAddressCustomInjector.getInstance().release(hashCode());
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.companyAddressReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.finishSugReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.recLeftDragReceiver);
        // The assistant exists only when initVoiceAssistant ran.
        if (this.voiceController != null) {
            this.voiceController.destroyAssistant();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.voiceController != null) {
            // The voice assistant is paused with the page and resumed in onResume.
            this.voiceController.pauseAssistant();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.voiceController != null) {
            this.voiceController.resumeAssistant();
        }
        // bottomContainer is null when onCreate returned early without a param.
        if (this.bottomContainer != null) {
            this.bottomContainer.refreshAdapter();
        }
    }

    @Override
    public void setVoiceFailState(int state) {
    }

    @Override
    public void setCommonAddressViewShow(boolean isShow) {
        // For types 3 and 4 the home and company entries are always hidden, while the common
        // address view still follows isShow.
        if (this.selectParam.addressType == 4 || this.selectParam.addressType == 3) {
            this.bottomContainer.rvHeaderLayout.setHomeAndCompanyViewShow(false);
        }
        this.bottomContainer.rvHeaderLayout.setCommonAddressViewShow(isShow);
    }

    @Override
    public void showCityContent() {
        // Hides the address list before showing the city list; hideCityContent reverses both
        // steps.
        this.bottomContainer.setVisible(false);
        this.cityListContainer.setVisibility(View.VISIBLE);
        // Types 3 and 4 use product id -1, gathered hot cities and no preset city list. Other
        // types use the param's product, and set cities only when the param's list is non-empty,
        // otherwise keeping whatever list the fragment had.
        if (this.selectParam != null && (this.selectParam.addressType == 3 || this.selectParam.addressType == 4)) {
            this.cityFragment.setProductId(-1);
            this.cityFragment.setGatherHotCity(true);
            this.cityFragment.setCities(null);
        } else {
            this.cityFragment.setProductId(this.selectParam.productid);
            this.cityFragment.setGatherHotCity(false);
            ArrayList<RpcCity> cities = this.selectParam.getCities();
            if (!CollectionUtil.isEmpty(cities)) {
                this.cityFragment.setCities(cities);
            }
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // No fragment change happens once the manager is destroyed.
        if (fragmentManager.isDestroyed() || this.cityFragment == null) {
            return;
        }
        // replace runs on every call, and commitAllowingStateLoss lets it proceed even after state
        // has been saved.
        fragmentManager.beginTransaction().replace(R.id.poi_select_city_list, this.cityFragment).commitAllowingStateLoss();
    }

    @Override
    public void showContentView() {
        // Content view also leaves city mode first.
        hideCityContent();
        this.bottomContainer.showContentView();
    }

    @Override
    public void showProgressView() {
        // While loading, the city list is hidden and the bottom container shows only its scene
        // prompt.
        hideCityContent();
        this.bottomContainer.showScenePromptOnly();
    }
}
