/*
 * Shows a details screen where a user refines a report chosen elsewhere. It offers nested
 * selection grids built from the report item's parallel lists, a text field that a short voice
 * recording can replace, an optional picture, and an address picked on a map. Launch helpers put
 * the report item and display settings into the Intent as Gson JSON, and onCreate decodes them,
 * builds the grids and restores any saved picture or audio. Each selection, text or address change
 * calls refreshSubmitButtonState, which enables submit only when required grids, required text and
 * a visible address name are filled. Submitting takes one of three routes chosen by Intent extras:
 * an event update call, an update of an already reported event, or a local broadcast followed by a
 * loading dialog until a response broadcast arrives.
 */
package com.didi.sdk.keyreport.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.immersive.TransparentStatusBarManager;
import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.NetworkParameter;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;
import com.didi.sdk.keyreport.apolloparameter.MoreInfo;
import com.didi.sdk.keyreport.media.audio.AudioRecordManager;
import com.didi.sdk.keyreport.media.audio.WaveView;
import com.didi.sdk.keyreport.media.galleryimage.ImageHelper;
import com.didi.sdk.keyreport.permission.PermissionDescUtil;
import com.didi.sdk.keyreport.permission.Permisssion;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeParams;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.HttpOmega;
import com.didi.sdk.keyreport.tools.LanguageUtils;
import com.didi.sdk.keyreport.tools.LogUtils;
import com.didi.sdk.keyreport.tools.RpcServiceEventVote;
import com.didi.sdk.keyreport.tools.RpcServiceReport;
import com.didi.sdk.keyreport.ui.widge.KeyReportLoadingDialog;
import com.didi.sdk.keyreport.ui.widge.UglyToast;
import com.didi.sdk.keyreport.unity.ReportItem;
import com.didi.sdk.keyreport.unity.fromserver.EventUpdateResult;
import com.didi.sdk.keyreport.unity.fromserver.ReportResult;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.omega.sdk.Omega;
import com.google.gson.Gson;
import com.sdk.poibase.PoiBaseLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own focus, click and image-compression listener; picture results come back through
 * onImageCompressFinish and onImageCompressError because ImageHelper is created with this activity
 * as its callback.
 */
public class MoreInfoActivity extends Activity implements View.OnFocusChangeListener, ImageHelper.ImageCompressCallback, View.OnClickListener {

    /**
     * Report item decoded from the JSON extra in onCreate, so it is a separate object from the
     * caller's; grid selections, map and address edits are written into it and sent on submit.
     */
    protected ReportItem mCopiedReportItem;

    /**
     * Read from KEY_NAME_REAL_TIME_INFO in onCreate when that extra is present and only handed to
     * tracking calls; stays null otherwise.
     */
    protected RealTimeParams realTimeParams;

    protected EditText mMoreInfoEditText;

    protected EditText mAmendAddressEditText;

    protected View recordingAnimationView;

    /**
     * Set in onCreate when the inner-popup item's title equals a fixed string; while true,
     * setAddress leaves the address name field as the user typed it.
     */
    protected boolean isPoiBaoCuo = false;
    /**
     * True when the user type extra equals "1" ignoring case; picks driver layouts, dimensions,
     * drawables and toast styles throughout.
     */
    protected boolean isDriverClient = false;

    /**
     * Request code for the microphone permission; onRequestPermissionsResult starts recording only
     * for this code.
     */
    protected static final int ONE_KEY_REPORT_RECORD_AUDIO_REQUEST_CODE = 101;


    /**
     * Joins a parent grid's tag and a child's tag, giving ids like (0,0)-(2,1) whose prefixes
     * encode ancestry.
     */
    protected final String SUB_TYPE_TAG_SPLIT = "-";
    /**
     * Created lazily by makeSureAudioManagerExists, so it stays null until the audio button is
     * first touched or a saved recording is restored; most callers check for null.
     */
    protected AudioRecordManager audioRecordManager;
    /**
     * Created lazily by makeSureImageHelperExists; holds the chosen and compressed picture.
     */
    protected ImageHelper imageHelper;
    protected RpcServiceEventVote eventVoteService;

    //----------------------------------note on rotate screen---------------------------------
    protected final String LAST_TOKEN_IMAGE_URI_KEY = "last_token_image_uri_key";
    /**
     * Bundle key for the finished audio file's absolute path; the picture key above works the same
     * way for the picture URI.
     */
    protected final String LAST_RECORD_AUDIO_KEY = "last_record_audio_uri_key";

    /**
     * Holds the response-finish receiver registered in onCreate so onDestroy can unregister the
     * same instance.
     */
    protected BroadcastReceiver receiver;

    /**
     * Time of the last resetMainInputTextHeight call, used to drop calls that come less than 200
     * ms apart.
     */
    protected long lastCallResetTimeMillis;

    /**
     * Extra whose presence routes submit to eventUpdate; onCreate reads its boolean value to
     * decide whether to hide the address row.
     */
    protected static final String IS_UP_DOWN_KEY = "report_more_is_up_down";
    protected static final String KEY_NAME_EVENT_ID = "report_key_name_event_id";
    protected static final String KEY_NAME_REPORT_TYPE = "report_key_name_report_type";
    protected static final String KEY_NAME_BUTTON_TYPE = "report_key_name_button_type";
    /**
     * Token sent by updateReportedInfo; the FixInfo launch variant fills it from FixInfo, or with
     * an empty string when FixInfo is null.
     */
    protected static final String KEY_NAME_TOKEN = "report_key_name_token";
    protected static final String KEY_NAME_REAL_TIME_INFO = "report_key_name_real_time_info";


    protected static final String IMEI_KEY = "report_more_message_imei_key";

    /**
     * Static, so it is shared by every instance and holds whatever the last fourteen-argument
     * launch passed; eventUpdate's tracking reads it along with isFullNavi.
     */
    protected static RealTimeInfo mRealTimeInfo;
    protected static boolean isFullNavi;

    protected static final String KEY_NAME_FIX_INFO = "report_key_name_fix_info";

    /**
     * Extra holding the launcher's request code as a string; its presence routes submit to
     * updateReportedInfo when IS_UP_DOWN_KEY is absent.
     */
    protected static final String TO_THIS_REQUEST_CODE_KEY = "to_this_request_code";


    protected static final String SHOW_INFO_KEY = "report_more_message_show_info_key";

    /**
     * Created only on the broadcast submit route; the response-finish receiver closes the screen
     * only while this dialog is loading.
     */
    KeyReportLoadingDialog loadingDialog;

    /**
     * Extra holding the user type; "1" marks a driver.
     */
    protected static final String USER_TYPE_KEY = "report_more_message_user_type_key";

    /**
     * Request code for MapActivity; onActivityResult reads the returned map parameter only for
     * this code together with RESULT_OK.
     */
    protected int GO_MAP_ACTIVITY_REQUST_CODE = 1000;

    /**
     * Extras are added only for a non-null item, so a null item yields a bare Intent and onCreate,
     * finding no item, finishes at once. The item and display settings travel as JSON strings, and
     * the map parameter travels as its own extra.
     */
    public static Intent getJumpTiThisIntent(Activity activity, ReportItem item,
                                             MoreInfo showInfo, String type) {
        Intent intent = new Intent(activity, MoreInfoActivity.class);
        if (item != null) {
            Gson gson = new Gson();
            String jsonString = gson.toJson(item);

            intent.putExtra("report_more_message_item_key", jsonString);
            intent.putExtra(SHOW_INFO_KEY, new Gson().toJson(showInfo));
            intent.putExtra(USER_TYPE_KEY, type);
            intent.putExtra("report_more_map_parameter_key", item.mapParameter);
        }
        return intent;
    }

    /**
     * Plain launch with no result; with neither IS_UP_DOWN_KEY nor TO_THIS_REQUEST_CODE_KEY
     * present, submit later broadcasts the details to the caller.
     */
    public static void jumpToThis(Activity activity, ReportItem item, MoreInfo showInfo, String type) {
        Intent intent = getJumpTiThisIntent(activity, item, showInfo, type);
        activity.startActivity(intent);
    }

    /**
     * Result launch for an already reported event; storing the request code makes submit call
     * updateReportedInfo, and since no token extra is added the token sent is empty.
     */
    @Deprecated
    public static void jumpToThisForResult(Activity activity, ReportItem item,
                                           MoreInfo showInfo, String type, String eventId, String imei, int requestCode) {
        Intent intent = getJumpTiThisIntent(activity, item, showInfo, type);
        intent.putExtra(TO_THIS_REQUEST_CODE_KEY, String.valueOf(requestCode));
        intent.putExtra("report_more_message_reported_id_key", eventId);
        intent.putExtra(IMEI_KEY, imei);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the deprecated variant but also stores a token that updateReportedInfo sends with
     * the update.
     */
    public static void jumpToThisForResultWithToken(Activity activity, ReportItem item,
                                                    MoreInfo showInfo, String type, String eventId, String imei, int requestCode, String token) {
        Intent intent = getJumpTiThisIntent(activity, item, showInfo, type);
        intent.putExtra(TO_THIS_REQUEST_CODE_KEY, String.valueOf(requestCode));
        intent.putExtra("report_more_message_reported_id_key", eventId);
        intent.putExtra(KEY_NAME_TOKEN, token);
        intent.putExtra(IMEI_KEY, imei);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Launch for updating an event: writes the static real-time info and navigation flag, then
     * adds IS_UP_DOWN_KEY, whose presence makes submit call eventUpdate with the event id, type,
     * button type and FixInfo stored here.
     */
    public static void jumpToThisForResult(Activity activity, ReportItem item, MoreInfo showInfo,
                                           String type, String eventId, String imei, int requestCode,
                                           boolean isUpDownEvent, String eventType,
                                           String buttonType, String pointIndex,
                                           FixInfo fixInfo, RealTimeInfo realTimeInfo,
                                           boolean isFullNavi) {
        // These static fields outlive this call and are read later by eventUpdate's tracking; a
        // later launch through this method overwrites them.
        mRealTimeInfo = realTimeInfo;
        MoreInfoActivity.isFullNavi = isFullNavi;
        Intent intent = getJumpTiThisIntent(activity, item, showInfo, type);
        intent.putExtra(TO_THIS_REQUEST_CODE_KEY, String.valueOf(requestCode));
        intent.putExtra("report_more_message_reported_id_key", eventId);
        intent.putExtra(IS_UP_DOWN_KEY, isUpDownEvent);
        intent.putExtra(KEY_NAME_REPORT_TYPE, eventType);
        intent.putExtra(KEY_NAME_BUTTON_TYPE, buttonType);
        // pointIndex is stored under the event id key and read back by eventUpdate as the event
        // id.
        intent.putExtra(KEY_NAME_EVENT_ID, pointIndex);
        intent.putExtra(KEY_NAME_FIX_INFO, fixInfo);
        intent.putExtra(KEY_NAME_TOKEN, fixInfo != null ? fixInfo.getToken() : "");
        intent.putExtra(IMEI_KEY, imei);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Launch variant that also carries RealTimeParams, which onCreate reads for its tracking
     * calls.
     */
    public static void jumpToThis(Activity activity, ReportItem item, MoreInfo showInfo, String type,
                                  RealTimeParams params) {
        Intent intent = getJumpTiThisIntent(activity, item, showInfo, type, params);
        activity.startActivity(intent);
    }

    /**
     * Overload that adds RealTimeParams as a Serializable extra; like the other overload it adds
     * nothing when item is null.
     */
    public static Intent getJumpTiThisIntent(Activity activity, ReportItem item,
                                             MoreInfo showInfo, String type, RealTimeParams params) {
        Intent intent = new Intent(activity, MoreInfoActivity.class);
        if (item != null) {
            intent.putExtra("report_more_message_item_key", new Gson().toJson(item));
            intent.putExtra(SHOW_INFO_KEY, new Gson().toJson(showInfo));
            intent.putExtra(USER_TYPE_KEY, type);
            intent.putExtra("report_more_map_parameter_key", item.mapParameter);
            intent.putExtra(KEY_NAME_REAL_TIME_INFO, params);
        }
        return intent;
    }


    protected static final String TAG = "MoreInfoActivity";

    /**
     * Tag stored on each grid wrapper: id is the ancestry path built in addOneGridView, and
     * finished tells whether a required group has a selection; gridViewFinish scans these tags.
     */
    public static class GridViewTagBundle {
        String id;

        boolean finished;

        public GridViewTagBundle(String id, boolean finished) {
            this.id = id;
            this.finished = finished;
        }
    }

    /**
     * Replaces any previous tag with a new bundle.
     */
    public void setGridViewTag(View gridViewWrapper, String id, boolean finished) {
        gridViewWrapper.setTag(new GridViewTagBundle(id, finished));
    }

    /**
     * Returns the wrapper's path id, or an empty string for a null view or a view with no tag; any
     * other tag must be a GridViewTagBundle or the cast fails.
     */
    public String getGridViewIdTag(View gridViewWrapper) {
        if (null == gridViewWrapper) {
            return "";
        }

        Object object = gridViewWrapper.getTag();
        if (null == object) {
            return "";
        }

        GridViewTagBundle info = (GridViewTagBundle) object;
        return info.id;
    }

    /**
     * Returns true for a null view or a view with no tag, so untagged children of the subtype
     * wrapper never hold back the submit button.
     */
    public boolean getGridViewIsFinishedTag(View gridViewWrapper) {
        if (null == gridViewWrapper) {
            return true;
        }

        Object object = gridViewWrapper.getTag();
        if (null == object) {
            return true;
        }

        GridViewTagBundle info = (GridViewTagBundle) object;
        return info.finished;
    }

    /**
     * Handler bound to the given Looper; mHandler uses it on the main looper to post the tip
     * runnable.
     */
    public class MHandler extends Handler {
        public MHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * Removes every wrapper whose tag extends the given one, so a new selection can replace the
     * subtree under a grid. With selfTag (0,0), children tagged (0,0)-(2,1) and (0,0)-(2,1)-(0,0)
     * are removed while (0,0) itself and a sibling (0,1) stay. Returns false in every case.
     */
    public boolean removeChildren(LinearLayout subTypeWrapper, View leafGridView) {
        if (null == leafGridView) {
            return false;
        }
        String selfTag = getGridViewIdTag(leafGridView);
        int childCount = subTypeWrapper.getChildCount();

        // Walks backwards so removeViewAt does not shift the indexes still to visit; the loop
        // stops before index 0.
        for (int index = childCount - 1; index > 0; index--) {
            String nowTag = getGridViewIdTag(subTypeWrapper.getChildAt(index));

            // Untagged children have no path and are skipped.
            if (TextUtils.isEmpty(nowTag)) {
                continue;
            }

            // remove descendants of the given grid view
            if (nowTag.startsWith(selfTag) && !nowTag.equals(selfTag)) {
                subTypeWrapper.removeViewAt(index);
            }
        }

        return false;
    }

    /**
     * Rebuilds the grids hanging under a clicked item, using the item's own sub type as root id
     * and its parallel list as the new groups.
     */
    public boolean updateGridView(View gridViewWrapper, int childIndex,
                                  ItemShowInfo.EventItemInfo eventItemInfo) {
        ArrayList<ItemShowInfo.ParallelItemInfo> parallelItemInfoArr = eventItemInfo.parallel_list;

        return updateGridView(gridViewWrapper,
                childIndex, eventItemInfo.sub_report_type, parallelItemInfoArr);
    }

    /**
     * Removes the old descendants of leafGridView first, then appends one grid per non-null group
     * with a non-empty report list. When the list is null or empty it returns false after the
     * removal has already happened. onCreate calls it with a null leaf to build the top level.
     */
    public boolean updateGridView(View leafGridView, int childIndex, String rootId,
                                  ArrayList<ItemShowInfo.ParallelItemInfo> parallelItemInfoArr) {
        LinearLayout subTypeWrapper = (LinearLayout) findViewById(R.id.subtype_wrapper);

        removeChildren(subTypeWrapper, leafGridView);

        if (null == parallelItemInfoArr || parallelItemInfoArr.isEmpty()) {
            return false;
        }

        for (int index = 0; index < parallelItemInfoArr.size(); index++) {
            ItemShowInfo.ParallelItemInfo parallelItemInfo = parallelItemInfoArr.get(index);
            if (null != parallelItemInfo && !parallelItemInfo.report_list.isEmpty()) {
                // index is the group's place in this list and childIndex the clicked position in
                // the parent grid; together they form the new grid's tag.
                View view = addOneGridView(subTypeWrapper, leafGridView, index, childIndex, parallelItemInfo);
                showOneGridView(view, rootId, parallelItemInfo);
            }
        }

        return true;
    }

    /**
     * Inflates a grid wrapper, tags it and appends it at the end of subTypeWrapper. The tag is
     * (childIndex,index) alone for a top-level grid or an untagged parent, and the parent tag plus
     * "-" plus that pair otherwise: parent (0,0), clicked position 2 and group 1 give (0,0)-(2,1).
     * The title gets the needed or optional suffix.
     */
    public View addOneGridView(
            LinearLayout subTypeWrapper, View leafGridView,
            int index, int childIndex,
            final ItemShowInfo.ParallelItemInfo parallelItemInfo) {
        LayoutInflater layoutInflater =
                (LayoutInflater) MoreInfoActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View oneGridView = layoutInflater.inflate(isDriverClient ? R.layout.driver_report_more_sub_type_gridview_wrapper :
                R.layout.report_more_sub_type_gridview_wrapper, null);

        String finalTag = "";
        String subTypeTag = "";
        String selfTag = "(" + childIndex + "," + index + ")";
        String parentTag = "";

        if (null == leafGridView) {
            finalTag = subTypeTag + selfTag;
        } else {
            parentTag = getGridViewIdTag(leafGridView);
            if (!TextUtils.isEmpty(parentTag)) {
                finalTag = parentTag + SUB_TYPE_TAG_SPLIT + selfTag;
            } else {
                finalTag = selfTag;
            }
        }
        // A required group starts unfinished, which keeps submit disabled until
        // isThisGridViewFinish reports a selection; an optional group starts finished.
        boolean finished = !isRequired(parallelItemInfo);

        setGridViewTag(oneGridView, finalTag, finished);
        subTypeWrapper.addView(oneGridView);

        String textMessage;

        if (isRequired(parallelItemInfo)) {
            textMessage = LanguageUtils.getLocalizedString(this,
                    R.string.more_info_title_text_input_suffix_needed);
        } else {
            textMessage = LanguageUtils.getLocalizedString(this,
                    R.string.more_info_title_text_input_suffix_optional);
        }
        ((TextView) oneGridView.findViewById(R.id.sub_type_title)).setText(parallelItemInfo.title + textMessage);
        return oneGridView;
    }

    /**
     * A group is required only when its required field is exactly the string "1"; null or any
     * other value counts as optional.
     */
    public boolean isRequired(ItemShowInfo.ParallelItemInfo parallelItemInfo) {
        return "1".equals(parallelItemInfo.required);
    }

    /**
     * Binds the group's report list to the wrapper's GridView and installs the click logic. Cells
     * take the selected or normal look from each item's is_selected flag, so a click changes the
     * model and notifyDataSetChanged redraws the cells.
     */
    public boolean showOneGridView(View gridViewWrapper, final String eventTypeTag,
                                   ItemShowInfo.ParallelItemInfo parallelItemInfo) {
        final ArrayList<ItemShowInfo.EventItemInfo> reportInfoArr
                = parallelItemInfo.report_list;

        final BaseAdapter baseAdapter = new BaseAdapter() {
            // Row height read once per adapter from the driver or passenger dimension and applied
            // to new rows so all cells share it.
            private int itemHeight = (int) MoreInfoActivity.this.getResources()
                    .getDimension(isDriverClient ? R.dimen.driver_report_more_gridview_item_height : R.dimen.report_more_gridview_item_height);

            @Override
            public int getCount() {
                return reportInfoArr.size();
            }

            @Override
            public Object getItem(int position) {
                return reportInfoArr.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater) MoreInfoActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Only newly inflated rows get layout params; recycled rows keep theirs and just
                // get new text and colors.
                if (convertView == null) {
                    convertView = inflater.inflate(isDriverClient ? R.layout.driver_report_more_subtype_gridview : R.layout.report_more_subtype_gridview, null);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.itemHeight));
                }

                final ItemShowInfo.EventItemInfo reportInfo
                        = reportInfoArr.get(position);

                TextView gridViewItem = (TextView) convertView.findViewById(R.id.gridview_item_text);

                gridViewItem.setText(reportInfo.sub_report_title);

                if (reportInfo.is_selected) {
                    convertView.setBackgroundResource(isDriverClient ? R.drawable.driver_report_more_gridview_bg_selected : R.drawable.report_more_gridview_bg_selected);
                    gridViewItem.setTextColor(Color.parseColor("#f07630"));
                } else {
                    convertView.setBackgroundResource(isDriverClient ? R.drawable.driver_report_more_gridview_bg_normal : R.drawable.report_more_gridview_bg_normal);
                    gridViewItem.setTextColor(Color.parseColor("#666666"));
                }

                return convertView;
            }
        };

        GridView gridView = (GridView) gridViewWrapper.findViewById(R.id.gridview);
        // Exactly three items switch the grid to three columns; other counts keep whatever column
        // count the layout sets.
        if (reportInfoArr.size() == 3) {
            gridView.setNumColumns(3);
        }
        gridView.setAdapter(baseAdapter);

        // Local class so it can reach this grid's final group and item list.
        class ItemClickListener implements AdapterView.OnItemClickListener {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ItemShowInfo.EventItemInfo reportInfo
                        = (ItemShowInfo.EventItemInfo) parent.getItemAtPosition(position);

                // With multi-select each click just flips the item; otherwise the selection is
                // made exclusive below.
                if (Constant.SUPPORT_MULTI_SELECT) {
                    reportInfo.is_selected = !reportInfo.is_selected;
                } else {
                    // The old state is saved before clearing so an optional item clicked while
                    // selected ends up deselected.
                    boolean oldIsSelected = reportInfo.is_selected;

                    // Clears every item in this grid and, recursively, every selection in the
                    // nested groups under them, so no choice below an unselected item stays in the
                    // report item's show info.
                    for (ItemShowInfo.EventItemInfo tempReportInfo : reportInfoArr) {
                        resetAsNotSelectedRecurse(tempReportInfo.parallel_list);

                        tempReportInfo.is_selected = false;
                    }

                    // When this Constant flag is set a click always selects. Otherwise a required
                    // group always selects and an optional one toggles, so clicking can never
                    // leave a required group empty.
                    if (Constant.is_a_stupid_pm) {
                        reportInfo.is_selected = true;
                    } else {
                        if (isRequired(parallelItemInfo)) {
                            reportInfo.is_selected = true;
                        } else {
                            reportInfo.is_selected = !oldIsSelected;
                        }
                    }
                }

                // Recomputes this grid's finished flag after the change; the tag is rewritten only
                // if the flag differs.
                boolean finished = isThisGridViewFinish();
                updateGridViewTag(gridViewWrapper, finished);

                // The subtree under this grid is removed and replaced by the clicked item's nested
                // groups, tagged under the clicked position.
                updateGridView(gridViewWrapper, position, reportInfo);

                baseAdapter.notifyDataSetChanged();

                // Re-reads the display settings from the Intent and resets the description suffix,
                // which shows needed only when mustWrite is true; refreshSubmitButtonState then
                // reads that suffix.
                MoreInfo moreInfo = getShowInfo(getIntent());

                setTextDetailTitle(moreInfo.detail, false);

                refreshSubmitButtonState();
            }

            /**
             * A required group is finished when any item is selected; an optional group is always
             * finished.
             */
            public boolean isThisGridViewFinish() {
                if (MoreInfoActivity.this.isRequired(parallelItemInfo)) {
                    for (ItemShowInfo.EventItemInfo reportInfo : reportInfoArr) {
                        if (reportInfo.is_selected) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            /**
             * Depth-first clear of is_selected through nested parallel lists, skipping null or
             * empty lists, null groups and null items.
             */
            public void resetAsNotSelectedRecurse(ArrayList<ItemShowInfo.ParallelItemInfo> parallelItemInfoArr) {
                if (null == parallelItemInfoArr) {
                    return;
                }
                if (parallelItemInfoArr.isEmpty()) {
                    return;
                }
                for (ItemShowInfo.ParallelItemInfo parallelItemInfo : parallelItemInfoArr) {
                    if (null == parallelItemInfo) {
                        continue;
                    }
                    if (null == parallelItemInfo.report_list) {
                        continue;
                    }
                    if (parallelItemInfo.report_list.isEmpty()) {
                        continue;
                    }
                    for (ItemShowInfo.EventItemInfo reportInfo : parallelItemInfo.report_list) {
                        if (null == reportInfo) {
                            continue;
                        }

                        reportInfo.is_selected = false;

                        resetAsNotSelectedRecurse(reportInfo.parallel_list);
                    }
                }
            }
        }

        ItemClickListener itemClickListener = new ItemClickListener();
        gridView.setOnItemClickListener(itemClickListener);

        return true;
    }

    /**
     * Skips the write when the flag is unchanged; otherwise keeps the id and stores the new flag
     * in a fresh bundle.
     */
    public void updateGridViewTag(View childGridview, boolean tagFinished) {
        if (getGridViewIsFinishedTag(childGridview) == tagFinished) {
            return;
        }

        setGridViewTag(childGridview, getGridViewIdTag(childGridview), tagFinished);
    }

    /**
     * Decodes the MoreInfo JSON extra with Gson, or returns null when the Intent lacks it;
     * setApolloData checks for that null.
     */
    public MoreInfo getShowInfo(Intent intent) {
        if (intent != null && intent.hasExtra(SHOW_INFO_KEY)) {
            String showInfoStr = getIntent().getStringExtra(SHOW_INFO_KEY);
            return new Gson().fromJson(showInfoStr, MoreInfo.class);
        } else {
            return null;
        }
    }

    /**
     * Returns an empty string rather than null when the extra is absent, so callers can compare it
     * directly.
     */
    public String getUserType(Intent intent) {
        if (intent != null && intent.hasExtra(USER_TYPE_KEY)) {
            return intent.getStringExtra(USER_TYPE_KEY);
        } else {
            return "";
        }
    }

    /**
     * Returns a fresh ReportItem decoded from JSON, or null after logging when the extra is
     * absent; onCreate finishes on null.
     */
    public ReportItem getReportItem(Intent intent) {
        if (intent != null && intent.hasExtra("report_more_message_item_key")) {
            String copiedReportItem = getIntent().getStringExtra("report_more_message_item_key");
            return new Gson().fromJson(copiedReportItem, ReportItem.class);
        } else {
            LogUtils.e("ReportLog", "Get copy report item null.");
            return null;
        }
    }

    /**
     * Returns true when the text field exists and the hide request was issued.
     */
    public boolean hideInputMethod() {
        if (mMoreInfoEditText != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mMoreInfoEditText.getWindowToken(), 0);
            return true;
        }

        return false;
    }

    /**
     * An active recording is first stopped without a toast, so the saved path points to a finished
     * file and the screen shows the stopped state. The picture URI and audio path are saved only
     * when present.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (null != imageHelper
                && null != imageHelper.getTokenPictureUri()) {
            outState.putString(LAST_TOKEN_IMAGE_URI_KEY, imageHelper.getTokenPictureUri().toString());
        } else {
            outState.remove(LAST_TOKEN_IMAGE_URI_KEY);
        }

        if (null != audioRecordManager) {
            if (audioRecordManager.isRecording()) {
                audioRecordManager.stopAudioRecord(MoreInfoActivity.this, false);
                setAudioRecordStopWithoutNotice();
            }

            if (audioRecordManager.haveRecorded()) {
                outState.putString(LAST_RECORD_AUDIO_KEY, audioRecordManager.getFile().getAbsolutePath());
            } else {
                outState.remove(LAST_RECORD_AUDIO_KEY);
            }
        } else {
            outState.remove(LAST_RECORD_AUDIO_KEY);
        }
    }

    /**
     * Runs the same restore steps as onCreate; each step deletes its key from the Bundle after
     * reading it, so a second pass over the same Bundle finds nothing.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreTakenPictureUriInstance(savedInstanceState);
        restoreRecordAudioInstance(savedInstanceState);
    }

    /**
     * Restores the picture URI into a helper created on demand; returns true only when a non-empty
     * URI was saved.
     */
    public boolean restoreTakenPictureUriInstance(Bundle savedInstanceState) {
        if (null == savedInstanceState) {
            return false;
        }

        String string = savedInstanceState.getString(LAST_TOKEN_IMAGE_URI_KEY);
        savedInstanceState.remove(LAST_TOKEN_IMAGE_URI_KEY);

        if (!TextUtils.isEmpty(string)) {
            makeSureImageHelperExists();
            imageHelper.setTokenPictureUri(Uri.parse(string));
            return true;
        }

        return false;
    }

    /**
     * Restores a saved recording only if the file still exists, then shows it as finished with its
     * duration text. Returns false for a missing key, an empty path or a deleted file.
     */
    public boolean restoreRecordAudioInstance(Bundle savedInstanceState) {
        if (null == savedInstanceState) {
            return false;
        }

        String string = savedInstanceState.getString(LAST_RECORD_AUDIO_KEY);
        savedInstanceState.remove(LAST_RECORD_AUDIO_KEY);

        if (!TextUtils.isEmpty(string)) {
            File file = new File(string);

            if (file.exists()) {
                makeSureAudioManagerExists();
                audioRecordManager.setFile(file);
                setAudioRecordStopWithoutNotice();
                return true;
            }
        }

        return false;
    }

    /**
     * Every result goes to the image helper first, since it handles its own request codes. The map
     * result then replaces the report item's map parameter with the one MapActivity returned and
     * shows its address and address name.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (imageHelper != null) {
            imageHelper.handleActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == RESULT_OK && requestCode == GO_MAP_ACTIVITY_REQUST_CODE) {
            mCopiedReportItem.mapParameter = (MapParameter) data.getSerializableExtra("report_more_map_parameter_key");
            setAddress(mCopiedReportItem.mapParameter.address, mCopiedReportItem.mapParameter.addressAmend);
        }
    }

    /**
     * Handles only the first back event, not auto-repeats. backImplement returns true just when it
     * closed the full-size picture, which consumes the key; otherwise it has already called finish
     * and the key goes on to the default handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getRepeatCount() == 0 && keyCode == KeyEvent.KEYCODE_BACK) {
            if (backImplement()) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The back arrow behaves like the back key. Tapping the address row hides the keyboard,
     * dismisses the driver tip if shown and opens MapActivity for a result with the current map
     * parameter.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.action_bar_back) {
            backImplement();
            hideInputMethod();
        } else if (view.getId() == R.id.address_text_wrapper) {
            hideInputMethod();

            if (isDriver() && findViewById(R.id.location_click_tips_container).getVisibility() == View.VISIBLE) {
                findViewById(R.id.location_click_tips_container).setVisibility(View.GONE);
            }

            Intent intent = new Intent(MoreInfoActivity.this, MapActivity.class);
            intent.putExtra("report_more_map_parameter_key", mCopiedReportItem.mapParameter);
            startActivityForResult(intent, GO_MAP_ACTIVITY_REQUST_CODE);
            CommonUtil.trackEvent("map_report_changeissuelocation_ck", getUserType(getIntent()));
        }
    }

    /**
     * Full-size picture mode means the big-image wrapper exists and is visible; back, focus and
     * layout handling all check it.
     */
    public boolean isViewImageMode() {
        RelativeLayout bigImageWrapper = (RelativeLayout) findViewById(R.id.view_big_image_wrapper);
        return (null != bigImageWrapper && bigImageWrapper.getVisibility() == View.VISIBLE);
    }

    /**
     * Shows the bitmap full size, hides the form and swaps the title to the picture title; each
     * view is null-checked, so a layout without one of them is tolerated.
     */
    public void showImage(Bitmap image) {
        RelativeLayout bigImageWrapper = (RelativeLayout) findViewById(R.id.view_big_image_wrapper);
        RelativeLayout contentView = (RelativeLayout) findViewById(R.id.content_view);
        TextView titleView = (TextView) findViewById(R.id.txt_title);

        if (null != bigImageWrapper) {
            bigImageWrapper.setVisibility(View.VISIBLE);
            ((ImageView) bigImageWrapper.findViewById(R.id.view_big_image)).setImageBitmap(image);
        }

        if (null != contentView) {
            contentView.setVisibility(View.GONE);
        }

        if (null != titleView) {
            titleView.setText(R.string.report_more_sub_title_image);
        }
    }

    /**
     * Reverse of showImage; setting a null image URI drops the ImageView's reference to the
     * bitmap.
     */
    public void hideImage() {
        RelativeLayout bigImageWrapper = (RelativeLayout) findViewById(R.id.view_big_image_wrapper);
        TextView titleView = (TextView) findViewById(R.id.txt_title);
        RelativeLayout contentView = (RelativeLayout) findViewById(R.id.content_view);

        if (null != titleView) {
            titleView.setText(LanguageUtils.getLocalizedString(this, R.string.report_more_sub_title));
        }

        if (null != contentView) {
            contentView.setVisibility(View.VISIBLE);
        }

        if (null != bigImageWrapper) {
            bigImageWrapper.setVisibility(View.GONE);
            ((ImageView) bigImageWrapper.findViewById(R.id.view_big_image)).setImageURI(null);
        }
    }

    /**
     * Leaving the screen discards any recording and its file, removes the compressed picture,
     * tracks the quit with the real-time params, and broadcasts the finish action with an abandon
     * key so the listener can tell nothing was submitted. Returns true only when it closed the
     * picture view instead.
     */
    public boolean backImplement() {
        if (isViewImageMode()) {
            hideImage();
            return true;
        }
        if (null != audioRecordManager
                && audioRecordManager.isRecording()) {
            discardAudio();
            CommonUtil.trackEvent("map_report_returnwhenrecording_ck", getUserType(getIntent()));
        }

        if (null != audioRecordManager
                && audioRecordManager.haveRecorded()) {
            resetAudioAsBegin();
        }

        if (null != imageHelper) {
            imageHelper.cleanCompressImage();
        }
        // Reads report_type from the report item's show info, so showInfo must be present.
        CommonUtil.trackEventWithRealTimeParams("map_report_detailsquit_ck", getUserType(getIntent()),
                "", mCopiedReportItem.showInfo.report_type, realTimeParams, null);

        Intent intentToBroadcast = new Intent(Constant.POPUP_MORE_INFO_FINISH_BROADCAST);
        intentToBroadcast.putExtra("more_info_abandon_key", "");

        LocalBroadcastManager.getInstance(
                this.getApplicationContext()
        ).sendBroadcast(intentToBroadcast);

        finish();

        return false;
    }

    /**
     * True while recording or while a finished recording exists; in that state the text field
     * holds the duration text and must not expand.
     */
    public boolean inRecordMode() {
        if (null == audioRecordManager) {
            return false;
        }
        if (audioRecordManager.isRecording() || audioRecordManager.haveRecorded()) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The driver flag is set before any view is built, since grid inflation, dimensions and
        // drawables read it.
        if (getUserType(getIntent()).equalsIgnoreCase("1")) {
            isDriverClient = true;
        }

        // Lets an externally registered listener make the status bar transparent for this activity
        // before the content is set.
        TransparentStatusBarManager.OnStatusBarTransparentListener listener = TransparentStatusBarManager.getInstance().getOnStatusBarTransparentListener();
        if (listener != null) {
            listener.OnStartusBarTransparent(this);
        }
        setContentView(getLayOutId());

        mCopiedReportItem = getReportItem(getIntent());

        // Without a report item nothing can be shown or submitted, so the screen closes before any
        // listener or receiver is registered.
        if (mCopiedReportItem == null) {
            finish();
            return;
        }


        TextView moreDesc = findViewById(R.id.report_more_description);
        // Starts with the needed suffix; setApolloData below replaces the text when display
        // settings are present.
        moreDesc.setText(LanguageUtils.getLocalizedString(this, R.string.more_info_report_more_desc)
                + LanguageUtils.getLocalizedString(this, R.string.more_info_title_text_input_suffix_needed));

        TextView reportBtn = findViewById(R.id.report_more_submit_btn);
        reportBtn.setText(LanguageUtils.getLocalizedString(this, R.string.more_info_report_report_button_text));

        mAmendAddressEditText = findViewById(R.id.address_name_edit);
        // Every edit of the address name is trimmed into the map parameter's addressAmend and
        // re-checks the submit button, since a visible empty name blocks submit.
        mAmendAddressEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    mCopiedReportItem.mapParameter.addressAmend = s.toString().trim();
                }
                refreshSubmitButtonState();
            }
        });

        mMoreInfoEditText = (EditText) findViewById(R.id.report_more_edit_text);
        final Button submitButton = (Button) findViewById(R.id.report_more_submit_btn);


        View actionBack = findViewById(R.id.action_bar_back);
        if (null != actionBack) {
            actionBack.setOnClickListener(this);
        }


        // Updates the remaining-characters counter and the submit button on each edit. The counter
        // is the resource limit minus the current length; with a limit of 140 and 12 characters
        // typed it shows 128.
        class InputLimitWatch implements TextWatcher {
            final int maxInputTextLength;

            public InputLimitWatch() {
                this.maxInputTextLength = getResources().getInteger(R.integer.more_info_input_max_length);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int startIndex, int beforeLength, int afterLength) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int startIndex, int beforeLength, int afterLength) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (null != editable) {
                    final TextView inputWordLeftCountEditText
                            = (TextView) findViewById(R.id.input_word_left_count);

                    if (null != inputWordLeftCountEditText) {
                        final String text = String.valueOf(maxInputTextLength - editable.length());

                        inputWordLeftCountEditText.setText(text);
                    }

                    refreshSubmitButtonState();
                }
            }
        }
        InputLimitWatch inputLimitWatch = new InputLimitWatch();
        mMoreInfoEditText.addTextChangedListener(inputLimitWatch);

        // Applies the button text, hint, description and title from the display settings before
        // the grids are built.
        setApolloData(submitButton);

        // The top-level groups come from the report item's show info; the inner-popup case below
        // swaps them for the nested groups of the item picked in the bottom menu.
        ArrayList<ItemShowInfo.ParallelItemInfo> showItemPararrayList = mCopiedReportItem.showInfo.parallel_list;

        // 解决泡泡中内嵌泡泡的情况
        if (mCopiedReportItem.extraInfo.needInnerPopup) {
            //根据选中index,显示sub_report_title,并刷新入参
            ItemShowInfo.EventItemInfo eventItemInfo = showItemPararrayList.get(0)
                    .report_list.get(mCopiedReportItem.extraInfo.bottomPopMenuSelectedIndex);

            // The title shows the picked item's sub title, replacing the title set by
            // setApolloData.
            TextView titleText = (TextView) findViewById(R.id.txt_title);
            titleText.setText(eventItemInfo.sub_report_title);

            // A fixed title string marks the case where setAddress must not overwrite the address
            // name field.
            if ("新增地点".equals(eventItemInfo.sub_report_title)) {
                isPoiBaoCuo = true;
            }
            showItemPararrayList = eventItemInfo.parallel_list;
        }
        // Builds the top-level grids with no parent, so their tags are (0,index).
        updateGridView(null, 0, mCopiedReportItem.showInfo.report_type, showItemPararrayList);

        // Focus changes on the text field resize it through onFocusChange.
        mMoreInfoEditText.setOnFocusChangeListener(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.POPUP_MORE_INFO_KILL_SELF_BROADCAST);

        // Registered with the local broadcast manager of the application context;
        // mKillSelfReceiver unregisters itself on first receipt, and onDestroy unregisters it
        // otherwise.
        LocalBroadcastManager.getInstance(
                this.getApplicationContext()
        ).registerReceiver(mKillSelfReceiver, intentFilter);

        // Registers the receiver that closes the screen when the report response arrives on the
        // broadcast submit route.
        registerReportResponseFinishReceiver();

        // Read before the shown event is tracked so that event carries the params.
        if (null != getIntent() && getIntent().hasExtra(KEY_NAME_REAL_TIME_INFO)) {
            realTimeParams = (RealTimeParams) getIntent().getSerializableExtra(KEY_NAME_REAL_TIME_INFO);
        }

        CommonUtil.trackEventWithRealTimeParams("map_report_details_sw", getUserType(getIntent()),
                null, null, realTimeParams, null);

        // Reacts on touch down rather than on click, and returns false so the view still receives
        // the rest of the gesture.
        findViewById(R.id.audio_toggle_button).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    onRecordAudioStateChanged(view);
                }
                return false;
            }
        });

        // Watches layout passes to detect the soft keyboard; onDestroy removes the listener again.
        addLayoutListener();

        // Runs before refreshSubmitButtonState so a restored recording's duration text is present
        // when the button state is computed.
        restoreTakenPictureUriInstance(savedInstanceState);
        restoreRecordAudioInstance(savedInstanceState);

        // Sets the initial enabled state once all grids and fields exist.
        refreshSubmitButtonState();

        // Here the boolean value matters, unlike reportWithMoreInfo, which only checks that the
        // extra exists.
        boolean isUpDown = (null != getIntent() && getIntent().hasExtra(IS_UP_DOWN_KEY))
                ? getIntent().getBooleanExtra(IS_UP_DOWN_KEY, false) : false;

        // Outside the update flow the address is resolved and the row opens the map; in the update
        // flow the row is hidden.
        if (!isUpDown) {
            addictionSetting();

            findViewById(R.id.address_text_wrapper).setOnClickListener(this);
        } else {
            findViewById(R.id.address_text_wrapper).setVisibility(View.GONE);
        }
        setAddressAmendViewVisibility(mCopiedReportItem);
    }

    /**
     * Index -1 means no bottom-menu item was chosen; the title and address name field are then
     * hidden, and a hidden field no longer blocks submit in refreshSubmitButtonState.
     */
    public void setAddressAmendViewVisibility(ReportItem copiedReportItem) {
        boolean hasSelectType = copiedReportItem.extraInfo.bottomPopMenuSelectedIndex != -1;

        findViewById(R.id.address_name_title).setVisibility(hasSelectType ? View.VISIBLE : View.GONE);
        mAmendAddressEditText.setVisibility(hasSelectType ? View.VISIBLE : View.GONE);
    }

    /**
     * Reports whether the report item requires text; false when no item was loaded.
     */
    public boolean mustWrite() {
        if (mCopiedReportItem == null) {
            return false;
        } else {
            return mCopiedReportItem.extraInfo.mustWriteMessage;
        }
    }

    /**
     * Re-reads the user type from the Intent on each call.
     */
    public boolean isDriver() {
        String userType = getUserType(getIntent());
        return "1".equals(userType);
    }

    /**
     * Returns true only on the first call ever for these preferences, because the stored count
     * becomes 1 and later calls fail the below-1 test. That first call also posts a runnable that,
     * after 10 seconds, only clears hideTipsRunnable; onDestroy removes it if still pending.
     */
    public boolean isShowLocationClickTip() {
        SharedPreferences preferences = getSharedPreferences("report_location_tip_num_sp", Context.MODE_PRIVATE);

        int showTimes = preferences.getInt("tips_num", 0);

        boolean shouldShowTip = showTimes < 1;

        if (shouldShowTip) {
            preferences.edit().putInt("tips_num", showTimes + 1).apply();

            if (hideTipsRunnable == null) {
                hideTipsRunnable = new Runnable() {
                    @Override
                    public void run() {
                        hideTipsRunnable = null;
                    }
                };
            }

            if (mHandler != null) {
                mHandler.postDelayed(hideTipsRunnable, 10000);
            }
        }


        return shouldShowTip;
    }

    protected Runnable hideTipsRunnable;

    /**
     * Shows the address and stores amendAddress in the map parameter; the address name field is
     * rewritten too unless isPoiBaoCuo is set. Returns false, storing nothing, when the layout
     * lacks the address text view.
     */
    public boolean setAddress(String address, String amendAddress) {
        TextView addressTextView = findViewById(R.id.address_text);

        if (null == addressTextView) {
            return false;
        }

        if (!isPoiBaoCuo) {
            mAmendAddressEditText.setText(amendAddress);
        }
        mCopiedReportItem.mapParameter.addressAmend = amendAddress;
        addressTextView.setText(address);
        return true;
    }


    /**
     * Enables submit when three checks pass: every grid tag is finished; text is present if the
     * description ends with the needed suffix; and the address name is not empty while its field
     * is visible. With mustWrite false the suffix is optional, so an empty text field still allows
     * submit once required grids are chosen.
     */
    public void refreshSubmitButtonState() {
        // Text watchers can fire during onCreate before the field is assigned; with no field there
        // is nothing to check yet.
        if (mMoreInfoEditText == null) {
            return;
        }

        boolean smartInfoDone = gridViewFinish();

        String descText = ((TextView) findViewById(R.id.report_more_description)).getText().toString();
        // The text requirement is read back from the description's suffix, which onCreate and
        // setTextDetailTitle write, rather than from a separate flag.
        boolean doneWrite = !TextUtils.isEmpty(descText) && descText.endsWith(LanguageUtils.getLocalizedString(this,
                R.string.more_info_title_text_input_suffix_needed));

        // A finished recording puts its duration text in the field, so it counts as input.
        boolean doneInput = !(doneWrite && mMoreInfoEditText.getText().toString().trim().length() <= 0);

        boolean addressNameEdit = !(mAmendAddressEditText != null
                && mAmendAddressEditText.getVisibility() == View.VISIBLE
                && mAmendAddressEditText.getText().toString().trim().length() == 0);

        boolean enabled = smartInfoDone && doneInput && addressNameEdit;

        Button commitButton = (Button) findViewById(R.id.report_more_submit_btn);
        commitButton.setEnabled(enabled);
    }

    public void addLayoutListener() {
        View contentView = getWindow().getDecorView().findViewById(android.R.id.content);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutChangeListener);
    }

    public void removeLayoutListener() {
        View contentView = getWindow().getDecorView().findViewById(android.R.id.content);

        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutChangeListener);
    }

    /**
     * Infers keyboard visibility from the gap between the root view's height and the visible
     * frame's bottom. With a root height of 1920 and a visible bottom of 1100 the gap is 820,
     * which counts as a keyboard once it reaches the minimum height dimension. Recording and
     * picture modes never count as keyboard.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Skipped while the address name field has focus, so typing there neither expands nor
            // collapses the main text field.
            if (mAmendAddressEditText.hasFocus()) {
                return;
            }
            View rootView = findViewById(R.id.more_root);

            final Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            final int screenHeight = rootView.getRootView().getHeight();

            int minSize = (int) getResources().getDimension(isDriverClient ? R.dimen.driver_report_input_method_min_height : R.dimen.report_input_method_min_height);

            boolean keyboardIsNow = (screenHeight - rect.bottom) >= minSize && !inRecordMode() && !isViewImageMode();

            boolean isInputEmpty = mMoreInfoEditText != null && mMoreInfoEditText.getText().length() <= 0;

            // Moving focus off an empty field lets onFocusChange collapse it.
            if (!keyboardIsNow && isInputEmpty) {
                // 确保是空界面
                findViewById(R.id.audio_toggle_button).requestFocus();
            }

            // An open keyboard expands the field; a closed keyboard collapses it only when it is
            // empty and still focused.
            if (keyboardIsNow) {
                resetMainInputTextHeight(mMoreInfoEditText, true);
            } else if (isInputEmpty && mMoreInfoEditText.hasFocus()) {
                resetMainInputTextHeight(mMoreInfoEditText, false);
            }
        }
    };

    /**
     * Clears the field; returns true in every case.
     */
    public boolean resetInputEditText(EditText editText) {
        editText.setText("");
        return true;
    }

    /**
     * Appends the needed suffix when isFinished or mustWrite is true and the optional suffix
     * otherwise; refreshSubmitButtonState later reads that suffix to decide whether text is
     * required. detail must be non-null.
     */
    public void setTextDetailTitle(MoreInfo.Detail detail, boolean isFinished) {
        String needWriteStr;

        if (isFinished || mustWrite()) {
            needWriteStr = detail.description
                    + LanguageUtils.getLocalizedString(this,
                    R.string.more_info_title_text_input_suffix_needed);
        } else {
            needWriteStr = detail.description
                    + LanguageUtils.getLocalizedString(this,
                    R.string.more_info_title_text_input_suffix_optional);
        }

        TextView textView = (TextView) findViewById(R.id.report_more_description);
        textView.setText(needWriteStr);
    }

    /**
     * Registers the headset receiver each time the screen comes to the front; the null guard in
     * registerWholeLifeReceiver avoids double registration, and onStop unregisters it.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerWholeLifeReceiver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterWholeLifeReceiver(this);
    }


    /**
     * Non-null exactly while the headset receiver is registered.
     */
    protected WholeLifeReceiver mWholeLifeReceiver = null;

    public void registerWholeLifeReceiver(Context activity) {
        if (null != mWholeLifeReceiver) {
            return;
        }
        mWholeLifeReceiver = new WholeLifeReceiver();
        IntentFilter intentFilter = new IntentFilter(
                "android.intent.action.HEADSET_PLUG"
        );
        activity.registerReceiver(mWholeLifeReceiver, intentFilter);
    }

    public void unregisterWholeLifeReceiver(Context activity) {
        if (null != mWholeLifeReceiver) {
            activity.unregisterReceiver(mWholeLifeReceiver);
            mWholeLifeReceiver = null;
        }
    }

    /**
     * Stops an active recording, with its toast, when the headset plug broadcast reports state 0.
     */
    public class WholeLifeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            String codeAction = intent.getAction();
            if ("android.intent.action.HEADSET_PLUG".equals(codeAction)) {
                int state = intent.getIntExtra("state", -1);//0: Unplug, 1: Plug in, -1: Unknown.
                if (0 == state) {
                    if (null != audioRecordManager && audioRecordManager.isRecording()) {
                        setAudioRecordStop();
                    }
                }
            }
        }
    }

    /**
     * Unregisters itself on any broadcast it receives, then closes the screen when the action is
     * the kill-self action; the field becomes null, so onDestroy does not unregister again.
     */
    protected BroadcastReceiver mKillSelfReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            cancelKillSelfReceiver();
            if (action.equals(Constant.POPUP_MORE_INFO_KILL_SELF_BROADCAST)) {
                finish();
            }
        }
    };

    /**
     * An error from unregistering an already removed receiver is ignored, and the field is cleared
     * in every case.
     */
    public void cancelKillSelfReceiver() {
        if (null != mKillSelfReceiver) {
            try {
                LocalBroadcastManager.getInstance(
                        this.getApplicationContext()).unregisterReceiver(mKillSelfReceiver);
            } catch (IllegalArgumentException ignored) {
            } finally {
                mKillSelfReceiver = null;
            }
        }
    }

    /**
     * Switches the audio button icon to its delete state, shown once a recording exists.
     */
    public void handlImageButtonDeleteStyle() {
        ImageView audioButton = (ImageView) findViewById(R.id.audio_toggle_button);
        audioButton.setImageResource(R.drawable.report_record_to_delete_selector);
    }

    /**
     * Switches the audio button icon to its stop state while recording.
     */
    public void handlImageButtonEndStyle() {
        ImageView audioButton = (ImageView) findViewById(R.id.audio_toggle_button);
        audioButton.setImageResource(R.drawable.report_record_to_end_selector);
    }

    /**
     * Restores the empty add-picture placeholder icon and border.
     */
    public void handlImageViewStyle(ImageView imageView) {
        imageView.setImageResource(R.drawable.report_more_add_image_button_selector);
        imageView.setBackgroundResource(R.drawable.report_more_edit_text_border);
    }

    /**
     * Fills the submit text, field hint, description and title from the decoded display settings,
     * or does nothing when that extra is missing. The description ends with the optional suffix
     * unless mustWrite is true.
     */
    public void setApolloData(final Button submitBtn) {
        MoreInfo showInfo = getShowInfo(getIntent());
        if (showInfo != null) {
            final MoreInfo.Detail detail = showInfo.detail;
            submitBtn.setText(detail.button_desc);
            mMoreInfoEditText.setHint(mCopiedReportItem.showInfo.hint_text);
            setTextDetailTitle(detail, false);

            TextView titleView = (TextView) findViewById(R.id.txt_title);
            titleView.setText(detail.title);
        }
    }

    /**
     * Resets the audio state to its initial step.
     */
    public boolean resetAudioAsBegin() {

        // Deletes the recorded file through the manager, restores the start icon and hint, and
        // re-enables and clears the text field that held the duration text; audioRecordManager
        // must exist.
        ImageView audioButton = (ImageView) findViewById(R.id.audio_toggle_button);
        audioButton.setImageResource(R.drawable.report_record_to_start_selector);


        audioRecordManager.cleanFile();

        mMoreInfoEditText.setHint(mCopiedReportItem.showInfo.hint_text);
        mMoreInfoEditText.setEnabled(true);
        resetInputEditText(mMoreInfoEditText);
        return true;
    }

    /**
     * Stops recording without a toast, which also shows the stopped state, then resets to the
     * start state at once so nothing is kept.
     */
    public boolean discardAudio() {

        setAudioRecordStopWithoutNotice();

        resetAudioAsBegin();

        return true;
    }

    /**
     * Layout for this screen; the grid, audio and image lookups assume its view ids.
     */
    public int getLayOutId() {
        return R.layout.report_more_info_activity;
    }

    /**
     * Runs 500 ms after recording starts: when the manager has nothing recorded yet, the recording
     * is discarded and false is returned.
     */
    public boolean checkIfReallyStart() {
        if (audioRecordManager == null) {
            return false;
        }

        boolean have = audioRecordManager.haveRecorded();
        if (!have) {
            discardAudio();
        }
        return have;
    }

    /**
     * On success the manager calls onRecordStart, which drives the screen through
     * setAudioRecordStartImplement.
     */
    public void setAudioRecordStart() {
        boolean permissionAudioRecord = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

        List<String> permissions = new ArrayList<>();

        if (!permissionAudioRecord) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }

        String[] permissionsNeed2Request = null;

        if (permissions.size() > 0) {
            permissionsNeed2Request = permissions.toArray(new String[permissions.size()]);
        }

        // When permission is missing, the description is shown and permission is requested here. Recording starts from
        // onRequestPermissionsResult once a result for ONE_KEY_REPORT_RECORD_AUDIO_REQUEST_CODE
        // arrives with every entry granted.
        if (permissionsNeed2Request != null && permissionsNeed2Request.length > 0) {
            PermissionDescUtil.INSTANCE.showPermissionDesc(this, Permisssion.RECORD_AUDIO);
            ActivityCompat.requestPermissions(this, permissionsNeed2Request, ONE_KEY_REPORT_RECORD_AUDIO_REQUEST_CODE);
        } else { // record audio.
            audioRecordManager.startAudioRecord(this);
        }
    }

    /**
     * Screen side of a started recording: stop icon, empty hint, wave animation over the text
     * field, cleared and disabled text, and receivers that stop recording on screen off or home.
     * Returns true in every case.
     */
    public boolean setAudioRecordStartImplement() {
        handlImageButtonEndStyle();

        mMoreInfoEditText.setHint("");

        // add recording animation
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.report_more_edit_text_wrapper);
        // Keeps the wave view so recordStopImplement can remove the same view.
        recordingAnimationView = addRecordingAnimation(layout);

        resetInputEditText(mMoreInfoEditText);
        mMoreInfoEditText.setEnabled(false);

        registerDynamicReceiver(this);

        CommonUtil.trackEvent("map_report_beginrecording_ck", getUserType(getIntent()));

        // discard the audio if nothing was recorded shortly after start
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                checkIfReallyStart();
            }
        }, 500);

        return true;
    }

    /**
     * Stop that lets the manager show its toast; used for user stops, duration limits, errors and
     * interruptions.
     */
    public boolean setAudioRecordStop() {
        return recordStopImplement(true);
    }

    /**
     * Stop without a toast, used when saving state, discarding and restoring.
     */
    public boolean setAudioRecordStopWithoutNotice() {
        return recordStopImplement(false);
    }

    /**
     * Hides the permission description for every result and forwards the result to the image
     * helper, which handles its own request codes. For the audio code, recording starts only when
     * every returned entry is granted; an empty result starts nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionDescUtil.INSTANCE.hidePermissionDesc();

        if (imageHelper != null) {
            imageHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        List<String> permissionsNeed2Request = new ArrayList<>();
        boolean allSuccess;
        if (requestCode == ONE_KEY_REPORT_RECORD_AUDIO_REQUEST_CODE
                && grantResults.length > 0) {
            allSuccess = true;

            for (int index = 0; index < grantResults.length; index++) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    allSuccess = false;

                    permissionsNeed2Request.add(permissions[index]);
                }
            }

            if (allSuccess) {
                if (null != audioRecordManager) {
                    audioRecordManager.startAudioRecord(this);
                } else {
                    PoiBaseLog.info(TAG, "onRequestPermissionsResult--audioRecordManager==null");
                }
            }
        }
    }

    /**
     * Adds a wave view over the text field wrapper, 20 dp tall, 14 dp from the left and 12 dp from
     * the top, and 73 dp narrower than the wrapper's current width; its animation time is the
     * recording duration constant.
     */
    public View addRecordingAnimation(RelativeLayout editFrame) {
        final int height = CommonUtil.dpToPx(12);
        final int marginLeft = CommonUtil.dpToPx(14);

        final WaveView waveView = new WaveView(this);
        waveView.setAnimationTime(Constant.RECORD_AUDIO_DURATION);

        final int width = (editFrame.getWidth() - CommonUtil.dpToPx(73));
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, CommonUtil.dpToPx(20));
        params.setMargins(marginLeft, height, 0, 0);
        editFrame.addView(waveView, params);
        return waveView;
    }

    /**
     * Stops the wave and removes it; any exception yields false instead of propagating.
     */
    public boolean removeRecordingAnimation(RelativeLayout editFrame, View animationView) {
        try {
            if (animationView instanceof WaveView) {
                ((WaveView) animationView).stopAnimation();
            }
            editFrame.removeView(animationView);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Shared stop path: unregisters the interruption receivers, stops the manager, shows the
     * delete icon, removes the wave and writes the duration text into the now disabled field.
     * audioRecordManager must exist.
     */
    public boolean recordStopImplement(boolean showToast) {
        unregisterDynamicReceiver(this);

        audioRecordManager.stopAudioRecord(this, showToast);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.report_more_edit_text_wrapper);

        handlImageButtonDeleteStyle();

        removeRecordingAnimation(layout, recordingAnimationView);

        setAudioResultInEditText(audioRecordManager, mMoreInfoEditText);
        return true;
    }

    /**
     * Submit is blocked only while some wrapper's tag says unfinished; a missing or empty wrapper
     * counts as finished.
     */
    public boolean gridViewFinish() {
        LinearLayout subTypeWrapper = (LinearLayout) findViewById(R.id.subtype_wrapper);
        if (null == subTypeWrapper) {
            return true;
        }

        if (subTypeWrapper.getChildCount() <= 0) {
            return true;
        }

        for (int i = subTypeWrapper.getChildCount() - 1; i >= 0; i--) {
            View child = subTypeWrapper.getChildAt(i);

            if (!getGridViewIsFinishedTag(child)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Chooses the first address shown. A driver with a known address sees it directly; a passenger
     * whose location came from a suggestion sees the stored address and name; otherwise a loading
     * text is shown while reverseTop looks up the current position. Returns setAddress's result,
     * or true on the suggestion path.
     */
    public boolean addictionSetting() {
        String address = mCopiedReportItem.mapParameter.address;
        final boolean result;

        if (isDriver()) {
            if (!TextUtils.isEmpty(address)) {
                setAddress(address, address);
                result = setAddress(address, address);
            } else {
                address = LanguageUtils.getLocalizedString(this,
                        R.string.report_more_address_loading);

                reverseTop();
                result = setAddress(address, address);
            }
        } else {
            if (mCopiedReportItem.mapParameter.isFromSug) {
                setAddress(mCopiedReportItem.mapParameter.address
                        , mCopiedReportItem.mapParameter.addressAmend);
                return true;
            } else {
                address = LanguageUtils.getLocalizedString(this,
                        R.string.report_more_address_loading);

                reverseTop();
                result = setAddress(address, address);
            }
        }

        return result;
    }

    /**
     * Writes the default position into the map parameter's coordinates before the lookup. Success
     * stores the address and POI id and may show the location tip once; failure stores a default
     * address and an empty POI id.
     */
    public void reverseTop() {
        if (mCopiedReportItem == null || mCopiedReportItem.mapParameter == null) {
            return;
        }
        LatLng currentPosition = CommonUtil.getDefaultPosition(this);
        mCopiedReportItem.mapParameter.latitude = String.valueOf(currentPosition.latitude);
        mCopiedReportItem.mapParameter.longitude = String.valueOf(currentPosition.longitude);
        CommonUtil.reverseTop(this, currentPosition, mCopiedReportItem.mapParameter.bussinessId, new CommonUtil.ReverseCallback() {
            @Override
            public void onReverseSuccess(String address, String addressAmed, String poiId) {
                mCopiedReportItem.mapParameter.address = address;
                mCopiedReportItem.mapParameter.poiid = poiId;
                setAddress(address, addressAmed);
                findViewById(R.id.location_click_tips_container).setVisibility(isShowLocationClickTip() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReverseFail(int code, Exception e) {
                String address = LanguageUtils.getLocalizedString(MoreInfoActivity.this, R.string.report_more_default_address);
                mCopiedReportItem.mapParameter.address = address;
                mCopiedReportItem.mapParameter.poiid = "";
                setAddress(address, address);
            }
        });
    }

    /**
     * Submit button handler; the field's text, which is the duration text after a recording, goes
     * to reportWithMoreInfo.
     */
    public void onReport(View view) {
        String content;
        TextView editTextView = mMoreInfoEditText;
        content = editTextView.getText().toString();

        reportWithMoreInfo(content);
    }

    /**
     * Stops any active recording first so the audio file is complete, then picks a route:
     * IS_UP_DOWN_KEY present calls eventUpdate, TO_THIS_REQUEST_CODE_KEY present calls
     * updateReportedInfo, and otherwise the details are broadcast locally while a loading dialog
     * waits. A plain jumpToThis launch carries neither extra and takes the broadcast route.
     */
    public void reportWithMoreInfo(String content) {
        if (null != audioRecordManager && audioRecordManager.isRecording()) {
            setAudioRecordStop();
            CommonUtil.trackEvent("map_report_reportwhenrecording_ck", getUserType(getIntent()));
        }

        Intent intentToBroadcast = new Intent(Constant.POPUP_MORE_INFO_FINISH_BROADCAST);

        String audioFileStr = null;
        // A recording replaces the text: the broadcast carries either the audio path or the text,
        // never both.
        if (null != audioRecordManager && audioRecordManager.haveRecorded()) {
            audioFileStr = audioRecordManager.getFile().getAbsolutePath();
            intentToBroadcast.putExtra("more_info_audio_key", audioFileStr);
        } else {
            intentToBroadcast.putExtra("more_info_content_key", content);
        }

        String imagePath = null;
        // Once the helper exists the picture key is added with whatever path the helper reports.
        if (null != imageHelper) {
            imagePath = imageHelper.getCompressImagePath();
            intentToBroadcast.putExtra("more_info_gallery_key", imagePath);
        }

        // The show info carries the grid selections made on this screen, since the grids edit its
        // nested items in place.
        if (null != mCopiedReportItem.showInfo && !mCopiedReportItem.showInfo.parallel_list.isEmpty()) {
            intentToBroadcast.putExtra("more_info_show_info_key", mCopiedReportItem.showInfo);
        }

        intentToBroadcast.putExtra("more_info_map_info_key", mCopiedReportItem.mapParameter);

        Intent intent = getIntent();

        // Presence alone, not the boolean value, chooses the event update route.
        final boolean isUpDown = (null != intent && intent.hasExtra(IS_UP_DOWN_KEY));

        if (isUpDown) { // if in editing
            eventUpdate(content, audioFileStr, imagePath);
        } else if (null != intent && intent.hasExtra(TO_THIS_REQUEST_CODE_KEY)) {
            updateReportedInfo(content, audioFileStr, imagePath);
        } else {
            LocalBroadcastManager.getInstance(
                    this.getApplicationContext()
            ).sendBroadcast(intentToBroadcast);

            hideInputMethod();

            loadingDialog = new KeyReportLoadingDialog(this);

            loadingDialog.showLoadingDialog(false,
                    LanguageUtils.getLocalizedString(this,
                            R.string.more_info_report_loading_text));
        }
    }

    /**
     * Sends the text or audio, plus the picture, to the event update service with the event id,
     * type, button type and FixInfo stored at launch. On success with both error codes zero it
     * returns RESULT_OK with the event id and closes; any other outcome shows a failure toast and
     * keeps the screen open.
     */
    public void eventUpdate(String content, String audioPath, String imagePath) {
        // Created once and reused for later submits.
        if (eventVoteService == null) {
            eventVoteService = NetworkParameter.getRpcService1(MoreInfoActivity.this, RpcServiceEventVote.class,
                    "https://report-api.example");
        }

        String reportedEventId = "";
        if (null != getIntent()) {
            reportedEventId = getIntent().getStringExtra("report_more_message_reported_id_key");
        }

        final String finalReportedEventId = reportedEventId;

        RpcService.Callback<EventUpdateResult> callback = new RpcService.Callback<EventUpdateResult>() {
            String message = "更新失败，请您稍后再试";

            @Override
            public void onSuccess(final EventUpdateResult eventUpdateResult) {
                sendOmega(true);

                LogUtils.e("ReportLog", "updateReportedInfo onSucces result:" + eventUpdateResult);

                // A null result, a non-zero errno or a non-zero updateErrno all count as failure.
                if (null == eventUpdateResult || 0 != eventUpdateResult.errno || 0 != eventUpdateResult.updateErrno) {
                    HttpOmega.trackMapHttpResRetFail("/mapapi/eventupdate");
                    showToast(message, false);
                } else {
                    showToast("更新成功，感谢您的反馈", true);

                    Intent intent = new Intent();
                    intent.putExtra("report_more_message_reported_id_key", finalReportedEventId);

                    MoreInfoActivity.this.setResult(RESULT_OK, intent);

                    finish();

                    hideInputMethod();
                }
            }

            @Override
            public void onFailure(final IOException e) {
                HttpOmega.trackMapHttpResException("/mapapi/eventupdate", e);
                sendOmega(false);

                LogUtils.e("ReportLog", e, "Response failure in updateReportedInfo.");
                showToast(message, false);
            }

            // Tracks success or failure with a page status when real-time info exists, a navi
            // status of 2 for full navigation and 1 otherwise, and a fixed entrance id.
            protected void sendOmega(boolean isSuccess) {
                Map<String, Object> infoMap = new HashMap<>();
                if (mRealTimeInfo != null) {
                    infoMap.put("page_status", CommonUtil.getPageStatus(mRealTimeInfo.getOrderStatus(), mRealTimeInfo.getCurrentPageId()));
                }

                if (isFullNavi) {
                    infoMap.put("navi_status", 2);
                } else {
                    infoMap.put("navi_status", 1);
                }
                infoMap.put("entrance_id", 7);

                if (isSuccess) {
                    Omega.trackEvent("map_report_succeed", infoMap);
                } else {
                    Omega.trackEvent("map_report_failed", infoMap);
                }
            }

            // Posts the toast through runOnUiThread so it runs on the main thread whichever thread
            // calls back.
            void showToast(final String toastMsg, final boolean isOk) {
                final Activity activity = MoreInfoActivity.this;
                MoreInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isOk) {
                            UglyToast.showLongCompleteMessage(isDriverClient, activity, toastMsg);
                        } else {
                            UglyToast.showLongInfo(activity, toastMsg, isDriverClient);
                        }
                    }
                });
            }
        };

        if (null != getIntent()) {
            String eventId = getIntent().getStringExtra(KEY_NAME_EVENT_ID);

            String eventType = getIntent().getStringExtra(KEY_NAME_REPORT_TYPE);

            String buttonType = getIntent().getStringExtra(KEY_NAME_BUTTON_TYPE);

            FixInfo fixInfo = (FixInfo) getIntent().getSerializableExtra(KEY_NAME_FIX_INFO);

            File file = CommonUtil.getFile(audioPath);

            // With an audio file the text is sent empty, since the field then holds only the
            // duration text.
            String content2Upload = (null == file) ? content : "";

            HashMap<String, Object> eventUpdateParameter = NetworkParameter.getEventUpdateParameter(fixInfo, eventId, eventType, buttonType, content2Upload, getApplicationContext());

            eventVoteService.eventUpdate(eventUpdateParameter, "", null
                    , CommonUtil.getFile(imagePath), file, callback);
        } else {
            LogUtils.e("ReportLog", "Update info error, intent null.");
        }
    }

    /**
     * Compression failure shows the generic error toast.
     */
    @Override
    public void onImageCompressError(int errorCode) {
        toastUnknownError();
    }

    /**
     * Last compressed picture, shown as thumbnail and full size; recycled on delete and in
     * onDestroy.
     */
    protected Bitmap bitmap;

    /**
     * A null image restores the placeholder with its padding; a real one fills the add-picture
     * view edge to edge.
     */
    @Override
    public void onImageCompressFinish(Bitmap image) {
        bitmap = image;

        ImageView addImage = (ImageView) findViewById(R.id.add_image_click);
        if (null != addImage) {
            if (null == bitmap) {
                int paddingV
                        = (int) getResources().getDimension(R.dimen.report_add_image_click_padding_v);
                int paddingH
                        = (int) getResources().getDimension(R.dimen.report_add_image_click_padding_h);
                addImage.setPadding(
                        paddingH, paddingV, paddingH, paddingV);

                handlImageViewStyle(addImage);
            } else {
                addImage.setPadding(0, 0, 0, 0);
                addImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Created once with this activity as both context and compression callback, with fixed size
     * settings.
     */
    public void makeSureImageHelperExists() {
        if (imageHelper == null) {
            imageHelper = new ImageHelper(this, this, isDriverClient).setImageSize(600, 600, 60);
        }
    }

    /**
     * Stops a recording first, then opens the picture chooser when nothing is compressed yet, or
     * shows the existing picture full size when its bitmap has not been recycled.
     */
    public void onAddOrShowImage(View view) {
        if (null != audioRecordManager && audioRecordManager.isRecording()) {
            setAudioRecordStop();
            CommonUtil.trackEvent("map_report_addpicwhenrecording_ck", getUserType(getIntent()));
        }

        findViewById(R.id.audio_toggle_button);

        hideInputMethod();

        makeSureImageHelperExists();

        if (TextUtils.isEmpty(imageHelper.getCompressImagePath())) {
            imageHelper.handleImageChoose();
        } else if (null != bitmap && !bitmap.isRecycled()) {
            showImage(bitmap);
        }
    }

    /**
     * Closes the full-size view, removes the compressed file and recycles the bitmap.
     */
    public void onDeleteImage(View view) {
        if (isViewImageMode()) {
            hideImage();
        }

        if (null != imageHelper) {
            imageHelper.cleanCompressImage();
        }

        CommonUtil.recycleBitmap(bitmap);
    }

    /**
     * Rounds the duration up to whole seconds and clamps it to 1..20: 1500 ms gives 2, 0 ms gives
     * 1 and 25000 ms gives 20. The field shows the describe text, a space, the seconds and a
     * double-prime mark, and is disabled. Returns false in every case.
     */
    public boolean setAudioResultInEditText(AudioRecordManager audioRecordManager, EditText addInfoEdit) {
        int timeMillis = (int) audioRecordManager.getDurationInMillis(this);
        int duration = (int) Math.ceil(timeMillis / 1000.0);

        if (duration < 1) {
            duration = 1;
        } else if (duration > 20) {
            duration = 20;
        }

        String tipString = getString(R.string.report_more_audio_record_describe)
                + " " + duration + "\u2033";

        addInfoEdit.setText(tipString);
        addInfoEdit.setEnabled(false);
        return false;
    }

    /**
     * Closes the screen only while the loading dialog from the broadcast route is showing, so
     * response broadcasts at other times are ignored.
     */
    public BroadcastReceiver getReportResponseFinishReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (null != loadingDialog && loadingDialog.isLoading()) {
                    loadingDialog.removeLoadingDialog();
                    finish();
                }
            }
        };
    }

    public void registerReportResponseFinishReceiver() {
        receiver = getReportResponseFinishReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.REPORT_RESPONSE_FINISH_BROADCAST);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, intentFilter);
    }

    /**
     * Any unregister error is only logged.
     */
    public void unRegisterReportResponseReceiver() {
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        } catch (Exception e) {
            PoiBaseLog.info(TAG, "unRegisterReportResponseReceiver");
        }
    }

    /**
     * Re-sends an already reported event with the new text or audio, the picture, the report item
     * and its map parameter, the IMEI extra and the token. Any non-null result counts as success:
     * the server's toast text is shown and RESULT_OK with the event id is returned; a null result
     * or a network failure shows the failure toast.
     */
    public void updateReportedInfo(String content, String audioPath, String imagePath) {
        RpcServiceReport rpcService = NetworkParameter.getRpcService(
                MoreInfoActivity.this, "https://report-api.example/trafficevent");

        Intent intent = getIntent();
        String reportedEventId = "";
        if (null != intent) {
            reportedEventId = getIntent().getStringExtra("report_more_message_reported_id_key");
        }

        final String finalReportedEventId = reportedEventId;

        RpcService.Callback<ReportResult> callback = new RpcService.Callback<ReportResult>() {
            String message = "上报失败，请您稍后再试";

            @Override
            public void onSuccess(final ReportResult result) {
                LogUtils.e("ReportLog", "updateReportedInfo onSucces result:" + result);

                if (null == result) {
                    HttpOmega.trackMapHttpResRetFail("/trafficevent");
                    showToast(message, false);
                } else {
                    showToast(result.toast_message, true);

                    Intent intent = new Intent();
                    intent.putExtra("report_more_message_reported_id_key", finalReportedEventId);
                    MoreInfoActivity.this.setResult(RESULT_OK, intent);

                    finish();

                    hideInputMethod();
                }
            }

            @Override
            public void onFailure(final IOException e) {
                HttpOmega.trackMapHttpResException("/trafficevent", e);

                LogUtils.e("ReportLog", e, "Response failure in updateReportedInfo.");
                showToast(message, false);
            }

            void showToast(final String toastMsg, final boolean isOK) {

                final Activity activity = MoreInfoActivity.this;

                MoreInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isOK) {
                            UglyToast.showLongCompleteMessage(isDriverClient, activity, toastMsg);
                        } else {
                            UglyToast.showLongInfo(activity, toastMsg, isDriverClient);
                        }
                    }
                });
            }
        };

        if (null != intent) {
            File audioFile = CommonUtil.getFile(audioPath);

            // With an audio file the text is sent empty, since the field then holds only the
            // duration text.
            String content2Upload = (null == audioFile) ? content : "";

            String token = "";
            if (intent != null && intent.hasExtra(KEY_NAME_TOKEN)) {
                token = intent.getStringExtra(KEY_NAME_TOKEN);
            }

            HashMap<String, Object> updateParameter = NetworkParameter.getUpdateParameter(this, mCopiedReportItem,
                    reportedEventId,
                    intent.getStringExtra(IMEI_KEY),
                    content2Upload, mCopiedReportItem.mapParameter, token);

            rpcService.reportImplement(updateParameter, "", null
                    , CommonUtil.getFile(imagePath), audioFile, "", "", callback);
        } else {
            LogUtils.e("ReportLog", "Update info error, intent null.");
        }
    }

    /**
     * Non-null only between the start of a recording and its stop or onDestroy.
     */
    protected DynamicReceiver mDynamicReceiver = null;

    /**
     * Registered when a recording starts, for the dialog-close, screen, unlock and alarm actions
     * that DynamicReceiver filters.
     */
    public void registerDynamicReceiver(Context activity) {
        mDynamicReceiver = new DynamicReceiver();
        IntentFilter intentFilter = new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS
        );

        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.USER_PRESENT");
        intentFilter.addAction("com.android.deskclock.ALARM_ALERT");
        activity.registerReceiver(mDynamicReceiver, intentFilter);
    }

    public void unregisterDynamicReceiver(Context activity) {
        if (null != mDynamicReceiver) {
            try {
                activity.unregisterReceiver(mDynamicReceiver);
            } catch (IllegalArgumentException ex) {
                // ignore
            } finally {
                mDynamicReceiver = null;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * One button cycles three states: recording stops, a finished recording is deleted, and
     * otherwise recording starts.
     */
    public void onRecordAudioStateChanged(View view) {
        makeSureAudioManagerExists();

        if (audioRecordManager.isRecording()) {
            setAudioRecordStop();
            CommonUtil.trackEvent("map_report_quitrecording_ck", getUserType(getIntent()));
        } else if (audioRecordManager.haveRecorded()) {
            resetAudioAsBegin();
        } else {
            setAudioRecordStart();
        }
    }

    /**
     * Creates the manager once, storing files under the audio media directory. Errors and stop
     * events run the stop path, an unexpected exception discards the audio and shows the error
     * toast, and onRecordStart updates the screen.
     */
    public void makeSureAudioManagerExists() {
        if (audioRecordManager == null) {
            audioRecordManager = new AudioRecordManager(
                    CommonUtil.getMediaDir(
                            this, "audio"
                    ).getAbsolutePath(),
                    new AudioRecordManager.RecordingCallback() {
                        @Override
                        public void onRecordError(MediaRecorder recorder, int errorCode, int errorExtra) {
                            LogUtils.e("ReportLog", "onRecordError what:%d, extra:%d", errorCode, errorExtra);
                            setAudioRecordStop();
                        }

                        @Override
                        public void onRecordInfo(MediaRecorder recorder, int what, int extra) {
                            LogUtils.i("ReportLog", "onRecordInfo what:%d, extra:%d", what, extra);
                            // 800: maximum duration reached
                            if (800 == what) {
                                setAudioRecordStop();
                            }
                        }

                        @Override
                        public void onNormalException(Exception exception) {
                            LogUtils.e("ReportLog", exception, "onNormalException");
                            discardAudio();
                            toastUnknownError();
                        }

                        @Override
                        public void onRecordStart(MediaRecorder recorder) {
                            MoreInfoActivity.this.setAudioRecordStartImplement();
                        }

                        @Override
                        public void onRecordStop(MediaRecorder recorder) {
                            LogUtils.e("ReportLog", "onRecordStop");
                            MoreInfoActivity.this.setAudioRecordStop();
                        }
                    });
        }
    }

    /**
     * Generic error toast shared by picture and audio failures.
     */
    public void toastUnknownError() {
        Toast.makeText(MoreInfoActivity.this,
                getString(R.string.report_more_address_permission_unknown),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Layout click handler for back, same as the back arrow.
     */
    public void onBack(View view) {
        backImplement();
        hideInputMethod();
    }

    /**
     * Main-looper handler used only for the location tip runnable.
     */
    protected Handler mHandler = new MHandler(Looper.getMainLooper());

    /**
     * The main text field expands on focus unless recording or showing a picture, and collapses
     * when it loses focus while empty; focus changes of other views collapse it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.report_more_edit_text) {
            boolean inShow = hasFocus && !inRecordMode() && !isViewImageMode();
            boolean inHidden = !hasFocus && ((TextView) v).getText().length() <= 0;

            if (inShow) {
                resetMainInputTextHeight((EditText) v, true);
            } else if (inHidden) {
                resetMainInputTextHeight((EditText) v, false);
            }
        } else {
            // reset 高度
            resetMainInputTextHeight(mMoreInfoEditText, false);
        }
    }

    /**
     * Switches the main text field between an expanded state (tall, top padding, keyboard forced
     * open, word counter shown, divider hidden) and a collapsed state (normal height, vertically
     * centred, counter hidden, divider shown).
     */
    public void resetMainInputTextHeight(EditText e, boolean touchUp) {
        final long nowTimeMillis = System.currentTimeMillis();

        // ignore calls that come in quick succession
        if (nowTimeMillis - lastCallResetTimeMillis < 200) {
            // Each dropped call still moves the timestamp, so calls at 0, 150 and 300 ms run only
            // the first: 150 and 300 each come under 200 ms after the previous call.
            lastCallResetTimeMillis = nowTimeMillis;
            return;
        }
        lastCallResetTimeMillis = nowTimeMillis;

        ViewGroup.LayoutParams params = e.getLayoutParams();
        final int paddingLeft = (int) getResources().getDimension(R.dimen.report_more_edit_text_left_padding);
        final int paddingRight = (int) (getResources().getDimension(R.dimen.report_more_edit_text_right_padding));

        boolean degradeMode, lineShouldBeVisible;
        int gravity;

        if (touchUp) {
            params.height = (int) getResources().getDimension(R.dimen.report_more_edit_text_height);

            getResources().getDimension(R.dimen.report_more_edit_text_vertical_padding);
            e.setPadding(paddingLeft, paddingLeft, paddingRight, 0);

            InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
            manager.showSoftInput(e, InputMethodManager.SHOW_FORCED);

            gravity = Gravity.NO_GRAVITY;
            lineShouldBeVisible = false;
            degradeMode = false;
        } else {
            params.height = (int) getResources().getDimension(R.dimen.report_more_normal_size);
            e.setPadding(paddingLeft, 0, 0, 0);

            gravity = Gravity.CENTER_VERTICAL;
            lineShouldBeVisible = true;
            degradeMode = true;
        }

        e.setLayoutParams(params);
        e.setGravity(gravity);
        this.findViewById(R.id.audio_toggle_button_left_line)
                .setVisibility(lineShouldBeVisible ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.input_word_left_count).setVisibility(degradeMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Cleans up what setup added: the pending tip runnable, the layout listener, the bitmap, the
     * kill-self receiver, any active recording (stopped without a toast), the interruption
     * receivers and the response receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != mHandler && null != hideTipsRunnable) {
            mHandler.removeCallbacks(hideTipsRunnable);
        }

        removeLayoutListener();

        CommonUtil.recycleBitmap(bitmap);

        cancelKillSelfReceiver();

        if (null != audioRecordManager && audioRecordManager.isRecording()) {
            audioRecordManager.stopAudioRecord(this, false);
        }
        unregisterDynamicReceiver(this);

        unRegisterReportResponseReceiver();
    }

    /**
     * Decides which interruptions stop a recording: a dialog-close broadcast counts only with a
     * home, recent apps, lock or assist reason; screen on and unlock are ignored; screen off, the
     * alarm action and anything else stop it and are tracked.
     */
    public class DynamicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            String codeAction = intent.getAction();

            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(codeAction)) {
                String reason = intent.getStringExtra("reason");
                if (!("homekey".equals(reason) || "recentapps".equals(reason) || "lock".equals(reason)
                        || "assist".equals(reason))) {
                    return;
                }
            } else if ("android.intent.action.SCREEN_ON".equals(codeAction)) {
                return;
            } else if ("android.intent.action.USER_PRESENT".equals(codeAction)) {
                return;
            }

            // screen off, alarms and the remaining actions stop the recording
            if (null != audioRecordManager && audioRecordManager.isRecording()) {
                setAudioRecordStop();
                CommonUtil.trackEvent("map_report_presshomewhenrecording_ck", getUserType(getIntent()));
            }
        }
    }
}
