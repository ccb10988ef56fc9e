/*
 * Runs the settings screen for automatically sharing trips with emergency contacts: it loads the
 * setting from the server, then lets the user turn sharing on or off, choose which contacts share,
 * set a daily time window and add, edit or delete contacts. All methods read and change one
 * AutoShareTravelState held by AutoShareTravelManager; most changes are written into it in place,
 * sent with syncToServer, and put back in the failure callback. A progress dialog is shown around
 * each sync and dismissed by either callback. Creation starts the load through initFragment and
 * syncData, and onResume redraws only after that load has once succeeded.
 */
package com.didi.sdk.safety.share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.safety.SafetyDataGenerator;
import com.didi.sdk.safety.SafetyJumper;
import com.didi.sdk.safety.alarm.EmergencyContacter;
import com.didi.sdk.safety.contacter.ContacteFetcher;
import com.didi.sdk.safety.contacter.EmergencyContacterAddActivity;
import com.didi.sdk.safety.manager.AutoShareTravelManager;
import com.didi.sdk.safety.util.Util;
import com.didi.sdk.safety.view.SafetyCheckButton;
import com.didi.sdk.safety.view.SafetyDContacterView;
import com.didi.sdk.safety.view.SafetyStateButton;
import com.didi.sdk.safety.view.SafetySwitcherButton;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.SwitchBar;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didi.sdk.view.picker.FreePicker;
import com.didi.sdk.view.picker.OnPickerListener;
import com.didi.sdk.view.picker.PickerString;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.didi.com.safety.R;

public class SafetyAutoShareTravelFragment extends Fragment implements View.OnClickListener{
    /**
     * Request code for both adding a contact and editing one from the long-press menu; results
     * with it are passed to the manager's add method.
     */
    private static final int ADD_CONTACTER_REQUEST_CODE = 1;
    private static final int SETTING_TIME_REQUEST_CODE = 2;
    private Logger logger = LoggerFactory.getLogger("SafetyFrame");
    private CommonTitleBar mTitleBar = null;

    private View mBlankPage = null;
    private Button mAddContacterBtn = null;
    private Button mOpenAutoShareBtn = null;

    private View mNormalPage = null;
    private SafetySwitcherButton mAutoShareTravelBtn = null;
    private SafetyDContacterView mContacterContainer = null;
    private View mContaterManagerBtn = null;
    private TextView mContaterManagerText = null;
    private ImageView mContaterManagerIcon = null;
    private SafetyStateButton mSettingShareTimeBtn = null;

    private TextView timerContentView;
    private TextView timerTitleView;
    private TextView mCancelBtn;
    private TextView mConfirmBtn;

    private AlertDialogFragment mToastDialogFragment;
    private AlertDialogFragment mAlertDialogFragment;

    private ProgressDialogFragment mProgressDialogFragment;

    /**
     * Working values of the time picker, updated by its real-time callback; a null endTime means
     * the all-day entry was picked, and cancel sets both to null.
     */
    private String startTime;
    private String endTime;
    /**
     * Mirrors state.mOpen through setClickState; contact checkbox taps are ignored while it is
     * false.
     */
    private boolean itemClickable;
    /**
     * Taken from the "toShareTravel" argument; when true, the first time exactly one contact
     * exists and sharing is off, checkAddable opens the time picker once and then clears this.
     */
    private boolean toShareTravel;

    private FreePicker<PickerString> freePicker;
    /**
     * Start column: "00:00" to "23:00" at indexes 0 to 23 plus the all-day label at index 24. End
     * column: "01:00" to "24:00", so end index i means hour i+1. Both are rebuilt by
     * initTimerPicker.
     */
    private List<PickerString> startTimeData = new ArrayList<>();
    private List<PickerString> endTimeData = new ArrayList<>();

    /**
     * Set by the first successful server load; until then onResume does not call refresh, so
     * neither page is shown from local state alone.
     */
    private boolean hasSyncSuccess = false;

    SafetyDataGenerator dataGenerator;

    public SafetyAutoShareTravelFragment() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent ends here, so a returning screen that sets no result changes
        // nothing. Android delivers this before onResume, which then runs checkAddable and, after
        // the first sync, refresh to show the change.
        if (null == data) {
            return;
        }
        switch (requestCode) {
            case ADD_CONTACTER_REQUEST_CODE:
                EmergencyContacter contact = ContacteFetcher.getContacter(getContext(), data);
                // Starts as success so a result without a readable contact shows no toast; only a
                // failed add reports its code.
                int resultCode1 = AutoShareTravelManager.ADDSTATE.SUCESS;
                if (contact != null) {
                    resultCode1 = AutoShareTravelManager.getInstance(getContext()).add(contact);
                }
                if (resultCode1 != AutoShareTravelManager.ADDSTATE.SUCESS) {
                    noticeState(resultCode1);
                }
                // Runs for every add result, even a failed one: it only sets the local open flag
                // and the used mark, with no server sync or redraw here.
                onOpenAutoShareBtn();
                break;
            case SETTING_TIME_REQUEST_CODE:
                // Reads the "start_time" and "end_time" extras; if both are missing, both are null
                // and setDateFinis shows the duplicate-time toast.
                setDateFinis(data.getStringExtra("start_time"), data.getStringExtra("end_time"));
                break;
            default:
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.safety_auto_share_travel_fragment, container, false);
        // Loaded before initFragment because the preference helpers build their file name from its
        // uid.
        dataGenerator = ServiceLoader.load(SafetyDataGenerator.class).get();
        initFragment(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, also right after creation before the server load returns, so it
        // first reads the cached state.
        checkAddable();
        if (hasSyncSuccess) {
            refresh();
        }
    }

    /**
     * Updates the add-contact row from the current count: at MAX_EMERGENCY_CONTACTER or more it
     * greys the row out, hides its icon and makes it unclickable; with fewer but at least one it
     * restores it. With no contacts the row is left as it is.
     */
    private void checkAddable() {
        AutoShareTravelState state = AutoShareTravelManager.getInstance(getContext()).getAutoShareState();
        List<EmergencyContacter> contacters = AutoShareTravelManager.getInstance(getContext()).getAutoShareState().mDefaultContacter;
        boolean firstAdd = isFirstAdd();
        logger.debug("autoShareState.mOpen = " + (state == null ? "null" : state.mOpen) + ",firstAdd = " + firstAdd + ",toShareTravel = " + toShareTravel + ",size = " + contacters.size());
        if (contacters.size() >= AutoShareTravelManager.MAX_EMERGENCY_CONTACTER) {
            mContaterManagerText.setText(R.string.safety_emergency_contacter_notification);
            mContaterManagerText.setTextColor(getContext().getResources().getColor(R.color.auto_travel_share_text_disable_color));
            mContaterManagerIcon.setVisibility(View.INVISIBLE);
            mContaterManagerBtn.setClickable(false);
        } else {
            // The one-time prompt: exactly one contact, sharing off, the caller asked for it and
            // the per-user first-add flag is still true. The flag and toShareTravel are cleared
            // before the picker opens so it is not shown again on the next resume; this branch
            // does not re-enable the row.
            if (contacters.size() == 1 && state != null && !state.mOpen && toShareTravel && firstAdd) {
                clearFirstAdd();
                toShareTravel = false;
                onSettingShareTimeBtnClicked(true);
            } else if (contacters.size() > 0) {
                mContaterManagerText.setText(R.string.add_emergency_contacter);
                mContaterManagerIcon.setVisibility(View.VISIBLE);
                mContaterManagerBtn.setClickable(true);
                mContaterManagerText.setTextColor(getContext().getResources().getColor(R.color.safety_auto_share_text_color));
            }
        }
    }

    private void clearFirstAdd() {
        // Writes false to "isFirst" in the per-user "safety_sp" file; apply saves it in the
        // background.
        getActivity().getSharedPreferences("safety_sp" + dataGenerator.getUid(), Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).apply();
    }

    private void initFragment(View view)  {
        if (view == null) {
            return;
        }
        mTitleBar = view.findViewById(R.id.title_bar);
        mTitleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // Top padding equals the status bar height so the title bar sits below it.
        mTitleBar.setPadding(0, Util.getStatusBarHeight(getContext()), 0, 0);
        mBlankPage = view.findViewById(R.id.blank_page);
        mAddContacterBtn = (Button) view.findViewById(R.id.add_contacter);
        mContaterManagerText = (TextView) view.findViewById(R.id.add_contact_tip);
        mAddContacterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both blank-page buttons run the same two steps: mark the feature as used in the
                // manager, then redraw.
                AutoShareTravelManager.getInstance(getContext()).setUsedState();
                refresh();
            }
        });
        mOpenAutoShareBtn = (Button) view.findViewById(R.id.open_auto_share_btn);
        mOpenAutoShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoShareTravelManager.getInstance(getContext()).setUsedState();
                refresh();
            }
        });

        mNormalPage = view.findViewById(R.id.normal_page);
        mAutoShareTravelBtn = (SafetySwitcherButton) view.findViewById(R.id.safety_auto_share_travel_btn);
        mAutoShareTravelBtn.setTitle(R.string.safety_auto_share_travel);
        mAutoShareTravelBtn.setOnStateChangedListener(new SwitchBar.OnChangedListener() {
            @Override
            public void OnChanged(SwitchBar v, boolean on) { // v as 'switch button'
                // Reports the requested position as status 1 or 0 before the change is applied and
                // synced.
                Map<String, Object> map = new HashMap<>();
                map.put("status", on ? 1 : 0);
                Omega.trackEvent("emergency_contact_switch", map);
                onAutoShareBtnStateChanged(on);
            }
        });

        mContacterContainer = (SafetyDContacterView) view.findViewById(R.id.contacter_container);
        mContacterContainer.setOnItemClickListener(new SafetyDContacterView.EmergencyContactChanged() {
            @Override
            public void contactChanged(SafetyCheckButton view, EmergencyContacter contact, boolean checked) {
                // Taps are dropped unless sharing is on; itemClickable follows state.mOpen through
                // setClickState.
                if (itemClickable) {
                    Omega.trackEvent("emergency_contact_checkbox_ck");
                    onSelectDefaultContacter(view, contact, checked);
                }
            }
        });
        mContacterContainer.setOnItemLongClickListener(new SafetyDContacterView.ContactLongClickListener() {
            @Override
            public void onLongClick(SafetyCheckButton btn, EmergencyContacter contacter) {
                onItemLongClick(btn, contacter);
            }
        });
        mContaterManagerBtn = view.findViewById(R.id.contacter_manager_btn);
        mContaterManagerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onContacterManagerBtnClicked();
            }
        });

        mContaterManagerIcon = (ImageView) view.findViewById(R.id.add_contact_tip_icon);
        mSettingShareTimeBtn = (SafetyStateButton) view.findViewById(R.id.time_setting_btn);
        mSettingShareTimeBtn.setTitle(R.string.safety_setting_share_time);
        mSettingShareTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSettingShareTimeBtnClicked(false);
            }
        });

        // Both pages stay hidden until syncData's load finishes; a failed load leaves them hidden.
        mBlankPage.setVisibility(View.GONE);
        mNormalPage.setVisibility(View.GONE);

        Bundle bundle = getArguments();
        if(bundle != null){
            // A missing key reads as false.
            toShareTravel = bundle.getBoolean("toShareTravel");
        }

        // Starts the server load; the progress dialog it shows is dismissed by either callback.
        syncData();
    }

    /**
     * Builds a fresh picker on each call with three columns: start hour, a fixed "to" label and
     * end hour. Hours are written as i + ":00" and a leading zero is added when that is four
     * characters, e.g. 7 gives "7:00", then "07:00", while 13 gives "13:00" unchanged.
     */
    private void initTimerPicker() {
        freePicker = new FreePicker<>();
        List<List<PickerString>> dataList = new ArrayList<>();
        List<PickerString> spaceDatas = new ArrayList<>();
        startTimeData.clear();
        for (int i = 0; i < 24; i++){
            String timerText = i + ":00";
            if(timerText.length() == 4){
                timerText = "0" + timerText;
            }
            startTimeData.add(new PickerString(timerText));
        }
        startTimeData.add(new PickerString(getString(R.string.safety_timer_open_all)));
        spaceDatas.add(new PickerString(getString(R.string.picker_to)));
        endTimeData.clear();
        for (int i = 1; i < 25; i++){
            String timerText = i + ":00";
            if(timerText.length() == 4){
                timerText = "0" + timerText;
            }
            endTimeData.add(new PickerString(timerText));
        }

        dataList.add(startTimeData);
        dataList.add(spaceDatas);
        dataList.add(endTimeData);
        freePicker.setPickerData(dataList);
        //设置是否实时回调
        freePicker.setResultRealTime(true);
        freePicker.setPickerListener(new OnPickerListener<PickerString>() {
            @Override
            public void onResult(List<PickerString> result, int[] selectedIndexs) {
                // Picking the all-day label at start index 24 hides the "to" and end columns
                // (indexes 1 and 2) and sets endTime to null, which setDateFinis stores as
                // "00:00"-"24:00"; any other start shows them again and reads the end value from
                // column 2.
                if(result.get(0).getSimpleData().equals(getString(R.string.safety_timer_open_all))
                        ) {
                    startTime = result.get(0).getSimpleData();
                    endTime = null;
                    freePicker.setVisibility(View.GONE, 1, 2);
                } else {
                    freePicker.setVisibility(View.VISIBLE, 1, 2);
                    startTime = result.get(0).getSimpleData();
                    endTime = result.get(2).getSimpleData();
                }
            }
        });

        // The head and bottom views are inflated here, so timerTitleView, mCancelBtn and
        // mConfirmBtn exist only after this method has run.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.safety_timer_header, null);
        View bottomView = LayoutInflater.from(getContext()).inflate(R.layout.safety_timer_bottom, null);
        timerTitleView = (TextView) headView.findViewById(R.id.timer_title);
        timerContentView = (TextView) headView.findViewById(R.id.timer_content);
        mCancelBtn = (TextView) bottomView.findViewById(R.id.cancel);
        mConfirmBtn = (TextView) bottomView.findViewById(R.id.ok);
        bottomView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the working values so nothing from this session carries over; no setting
                // is saved.
                startTime = null;
                endTime = null;
                freePicker.dismiss();
                Omega.trackEvent("emergency_contact_set_time_cancel_ck");
            }
        });

        bottomView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forces one last result callback so startTime and endTime hold the current
                // selection before setDateFinis reads them.
                freePicker.confirmSelectAndCallback();
                setDateFinis(startTime, endTime);
                freePicker.dismiss();
                Omega.trackEvent("emergency_contact_set_time_open_ck");
            }
        });

        freePicker.setBottomView(bottomView);
        freePicker.setHeadView(headView);
    }

    private boolean isFirstAdd() {
        // Per-user flag in the "safety_sp" + uid preferences; reads true until clearFirstAdd has
        // written false.
        SharedPreferences sping = getActivity().getSharedPreferences("safety_sp" + dataGenerator.getUid(), Context.MODE_PRIVATE);
        return sping.getBoolean("isFirst", true);
    }

    private void noticeState(int errCode) {
        // Shows a short toast for a failed add: one text for an existing contact, one for an
        // invalid one, and a general failure text for any other code.
        switch (errCode) {
            case AutoShareTravelManager.ADDSTATE.EXIST_CONTACTER:
                Toast.makeText(getContext(), R.string.contacter_exist, Toast.LENGTH_SHORT).show();
                break;

            case AutoShareTravelManager.ADDSTATE.INVAILD_CONTACTER:
                Toast.makeText(getContext(), R.string.contacter_invaild, Toast.LENGTH_SHORT).show();
                break;

            default:
                Toast.makeText(getContext(), R.string.contacter_add_faild, Toast.LENGTH_SHORT).show();
                break;
        }
        return;
    }

    private void onAutoShareBtnStateChanged(final boolean open) {
        // Called with the position the user asked for. The switch is first moved back to its old
        // position; it only shows the new one when the success callback's refresh redraws it from
        // mOpen. With no state, nothing is sent.
        if (open) {
            mAutoShareTravelBtn.close();
        } else {
            mAutoShareTravelBtn.open();
        }
        final AutoShareTravelState autoShareState = AutoShareTravelManager.getInstance(getContext()).getAutoShareState();
        if (autoShareState == null) {
            return;
        }
        // This is an optimistic update: the state flag and every default contact's isAuto are set
        // before the sync. onFailure sets the flag back to !open and gives each contact the isAuto
        // it had before.
        autoShareState.mOpen = open;
        final List<EmergencyContacter> contacters = AutoShareTravelManager.getInstance(getContext()).getAutoShareState().mDefaultContacter;
        // Index i here matches index i in contacters; the restore loop relies on the list keeping
        // its order and size while the request runs.
        final List<Boolean> wasAuto = new ArrayList<>();
        for (EmergencyContacter contact : contacters) {
            wasAuto.add(contact.isAuto);
            contact.isAuto = open;
        }

        showProgress();
        AutoShareTravelManager.getInstance(getContext()).syncToServer(new RpcService.Callback<AutoShareTravelReponse>() {
            @Override
            public void onSuccess(AutoShareTravelReponse o) {
                mProgressDialogFragment.dismiss();
                // Enables contact checkboxes and the time button only when sharing was turned on.
                setClickState(open);
                refresh();
            }

            @Override
            public void onFailure(IOException e) {
                  // No refresh is needed here: the switch already shows the old position, matching
                  // the restored flag.
                  mProgressDialogFragment.dismiss();
                autoShareState.mOpen = !open;
                for (int i = 0; i < wasAuto.size(); i++) {
                    contacters.get(i).isAuto = wasAuto.get(i);
                }
            }
        });
    }

    private void onContacterManagerBtnClicked() {
        // Does nothing when the list is already full. Otherwise an H5 add page is tried first;
        // only when jumpToH5AddContact returns false is the native add screen started. It is
        // started without a request code, so a contact added there reaches this screen through
        // onResume, not onActivityResult.
        Omega.trackEvent("emergency_contact_add_contact_ck");
        AutoShareTravelState state = AutoShareTravelManager.getInstance(getContext()).getAutoShareState();
        if (state != null) {
            List<EmergencyContacter> contacters = state.mDefaultContacter;
            if (contacters != null && contacters.size() >= AutoShareTravelManager.MAX_EMERGENCY_CONTACTER) {
                return;
            }
        }
        if (SafetyJumper.jumpToH5AddContact(getContext())) {
            return ;
        }
        Intent it = new Intent(getContext(), EmergencyContacterAddActivity.class);
        String packageName = WsgSecInfo.packageName(getContext());
        // The intent is limited to the package name that WsgSecInfo.packageName returns.
        it.setPackage(packageName);
        startActivity(it);
    }

    private void onItemLongClick(SafetyCheckButton view, EmergencyContacter contacter) {
        showMenuDialog(contacter);
    }

    private void onOpenAutoShareBtn() {
        // Only changes local state: sets mOpen and marks the feature used, with no sync; the next
        // refresh shows it.
        AutoShareTravelState state = AutoShareTravelManager.getInstance(getContext()).getAutoShareState();
        if (state != null) {
            state.mOpen = true;
            AutoShareTravelManager.getInstance(getContext()).setUsedState();
        }
    }

    private void onSelectDefaultContacter(SafetyCheckButton view, EmergencyContacter contact, boolean toChecked) {
        // Sets the tapped contact's flag, then scans the list: selectAll ends true only when no
        // contact has isAuto set. Unchecking the last checked contact therefore turns sharing off
        // for everyone through the switch path; every other change syncs just this contact.
        AutoShareTravelState state = AutoShareTravelManager.getInstance(getContext()).getAutoShareState();
        contact.isAuto = toChecked;
        List<EmergencyContacter> list = state.mDefaultContacter;
        boolean selectAll = true;
        for (EmergencyContacter temp : list) {
            if (true == temp.isAuto) {
                selectAll = false;
                break;
            }
        }

        if (!toChecked && selectAll) {
            // The switch path keeps each contact's flag for a failed sync, so this one gets back
            // its checked state first.
            contact.isAuto = true;
            onAutoShareBtnStateChanged(false);
        } else {
            // syncContacter sets the same flag again and reverts it on failure.
            syncContacter(view, toChecked, contact);
        }
    }

    private void onSettingShareTimeBtnClicked(boolean fromContact) {
        // fromContact chooses the texts: the first-contact prompt asks to turn sharing on with
        // this window, while the time button uses plain cancel and confirm. initTimerPicker must
        // run first because it fills the hour lists and creates the text views set here.
        initTimerPicker();
        if (fromContact) {
            mCancelBtn.setText(R.string.safety_time_picker_not_open);
            mConfirmBtn.setText(R.string.safety_time_picker_open);
            timerTitleView.setText(R.string.safety_time_picker_title);
        } else {
            mCancelBtn.setText(R.string.cancel);
            mConfirmBtn.setText(R.string.confirm);
            timerTitleView.setText(R.string.safety_set_time_title);
        }
        // Seeds the working values with the stored window, so they are set even before the first
        // picker callback.
        startTime = AutoShareTravelManager.getInstance(getContext()).getAutoShareState().mShareTimeStart;
        endTime = AutoShareTravelManager.getInstance(getContext()).getAutoShareState().mShareTimeEnd;
        int startSelect = 0;
        int endSelect = 0;
        int endTimeVisibility = View.VISIBLE;
        if (null == startTime && null == endTime) {
            // nothing set yet: preselect 21:00 - 07:00
            startSelect = 21;
            endSelect = 6;
        } else if (TextUtils.equals("00:00", startTime)
                && TextUtils.equals("24:00", endTime)
                ){
            // A stored "00:00"-"24:00" window is the all-day setting: select the all-day label at
            // the last start index and hide the end columns.
            endTimeVisibility = View.GONE;
            startSelect = startTimeData.size() - 1;
        } else {
            // Otherwise each stored value is looked up in its column; a value not found keeps
            // index 0, i.e. "00:00" for start and "01:00" for end. For example a stored
            // "22:00"-"06:00" selects start index 22 and end index 5.
            for (int i = 0; i < startTimeData.size(); i++){
                String timer = startTimeData.get(i).getSimpleData();
                if (TextUtils.equals(timer, startTime)) {
                    startSelect = i;
                    break;
                }
            }
            for (int i = 0; i < endTimeData.size(); i++) {
                String timer = endTimeData.get(i).getSimpleData();
                if (TextUtils.equals(timer, endTime)) {
                    endSelect = i;
                    break;
                }
            }
        }
        // Index 0 for the middle column, which has only the "to" label.
        freePicker.setInitialSelect(new int[]{startSelect, 0, endSelect});
        Omega.trackEvent("emergency_contact_set_time_ck");
        Omega.trackEvent("emergency_contact_set_time_sw");
        freePicker.show(getFragmentManager(), "");
        // For the all-day case this hides columns 1 and 2; otherwise it keeps them visible.
        freePicker.setVisibility(endTimeVisibility, 1, 2);
    }

    private void refresh() {
        // Chooses the page: the normal page, marking the feature used, when it was used before,
        // sharing is on, or any contact exists; otherwise the blank page, with the open button
        // when no contact exists and the add button when some do.
        boolean hasOpenBefore = AutoShareTravelManager.getInstance(getContext()).hasUsedAutoShareBefore();
        AutoShareTravelState state = AutoShareTravelManager.getInstance(getContext()).getAutoShareState();
        logger.debug("hasOpenAutoShareBefore  = " + hasOpenBefore + ",autoShareState open = " + (state == null ? null : state.mOpen));
        if (hasOpenBefore || (state != null && state.mOpen) || (state != null && state.mDefaultContacter.size() > 0)) {
            AutoShareTravelManager.getInstance(getContext()).setUsedState();
            mBlankPage.setVisibility(View.GONE);
            mNormalPage.setVisibility(View.VISIBLE);
            refreshNormalPage();
            // When the manager reports that contacts were removed, shows a notice dialog whose
            // single confirm button dismisses it.
            if(AutoShareTravelManager.getInstance(getContext()).needShowRemovedTag()) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
                builder.setMessage(ResourcesHelper.getString(getContext(), R.string.emergency_removed_toast))
                        .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mToastDialogFragment.dismiss();
                            }
                        });
                mToastDialogFragment = builder.create();
                mToastDialogFragment.show(fragmentManager, null);
            }
        } else {
            mBlankPage.setVisibility(View.VISIBLE);
            mNormalPage.setVisibility(View.GONE);
            if(AutoShareTravelManager.getInstance(getContext()).getAutoShareState().mDefaultContacter.isEmpty()) {
                mOpenAutoShareBtn.setVisibility(View.VISIBLE);
                mAddContacterBtn.setVisibility(View.GONE);
            } else {
                mOpenAutoShareBtn.setVisibility(View.GONE);
                mAddContacterBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setClickState(boolean clickable) {
        // Stores the flag for contact taps and passes it to the time button, guarded by the null
        // check.
        itemClickable = clickable;
        if (null != mSettingShareTimeBtn) {
            mSettingShareTimeBtn.setClickState(clickable);
        }
    }

    private void setDateFinis(String startTime, String endTime) {
        // Saves a new share window. Equal values, including both null, only show the
        // duplicate-time toast. A null endTime is the all-day choice and is stored as
        // "00:00"-"24:00"; an empty string keeps that side's old value.
        if (TextUtils.equals(startTime, endTime)) {
            ToastHelper.showShortInfo(getContext(), R.string.time_duplicate);
        } else {
            AutoShareTravelState state = AutoShareTravelManager.getInstance(getContext()).getAutoShareState();
            if (state != null) {
                // The previous window, put back if the sync fails.
                final String start = state.mShareTimeStart, end = state.mShareTimeEnd;
                if (endTime == null) {
                    state.mShareTimeStart = "00:00";
                    state.mShareTimeEnd = "24:00";
                } else {
                    if (startTime.length() > 0 ){
                        state.mShareTimeStart = startTime;
                    }
                    if (endTime.length() > 0){
                        state.mShareTimeEnd = endTime;
                    }
                }

                // With exactly one contact and sharing off, the window is saved through the switch
                // path, which turns sharing on and syncs; this branch shows no time toast.
                if (state.mDefaultContacter.size() == 1 && !state.mOpen) {
                    mAutoShareTravelBtn.open();
                    onAutoShareBtnStateChanged(true);
                } else {
                    showProgress();

                    AutoShareTravelManager.getInstance(getContext()).syncToServer(new RpcService.Callback() {
                        @Override
                        public void onSuccess(Object o) {
                            mProgressDialogFragment.dismiss();
                            // The toast text is the start value alone for the all-day choice, i.e.
                            // the all-day label, otherwise a range such as "21:00-07:00".
                            String timerText = endTime == null ? startTime : startTime + "-" + endTime;
                            ToastHelper.showShortCompleted(getContext(), getString(R.string.set_timer_success_toast, timerText));
                            refresh();
                        }

                        @Override
                        public void onFailure(IOException e) {
                            ToastHelper.showShortInfo(getContext(), getString(R.string.set_timer_fail_toast));
                            mProgressDialogFragment.dismiss();
                            // Restores the old window and redraws so the time button shows it
                            // again.
                            state.mShareTimeStart = start;
                            state.mShareTimeEnd = end;
                            refresh();
                        }
                    });
                }
            }

        }
    }

    private void showAlertDialog(final EmergencyContacter contact) {
        // Picks the confirm text by checking membership in the default list first, then whether
        // one contact remains, then a general delete text. Confirm asks the manager to delete the
        // contact, passing null as the edit value, and redraws only on success; a failure changes
        // nothing on screen.
        AutoShareTravelState state = AutoShareTravelManager.getInstance(getContext()).getAutoShareState();
        List<EmergencyContacter> dates = state == null ? null : state.mDefaultContacter;
        int msgId;
        if(dates != null && dates.contains(contact)) {
            msgId = R.string.emergency_default_delete;
        } else if(AutoShareTravelManager.getInstance(getContext()).getAutoShareState().mDefaultContacter.size() == 1){
            msgId = R.string.emergency_no_contact;
        } else {
            msgId = R.string.delete_contacter_confirm;
        }
        FragmentManager fragmentManager = getFragmentManager();
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
        builder.setMessage(ResourcesHelper.getString(getContext(), msgId))
                .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (contact != null) {
                            AutoShareTravelManager.getInstance(getContext()).deleteOrEditContact(contact, null, new RpcService.Callback() {
                                @Override
                                public void onSuccess(Object o) {
                                    refresh();
                                }
                                @Override
                                public void onFailure(IOException e) {
                                }
                            });
                        }
                        mAlertDialogFragment.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialogFragment.dismiss();
            }
        });
        mAlertDialogFragment = builder.create();
        // Any exception from show is printed and no dialog appears.
        try {
            mAlertDialogFragment.show(fragmentManager, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showMenuDialog(final EmergencyContacter contact) {
        // Long-press menu with edit and delete. Edit opens the add screen for result with the
        // contact as the "contact" extra, so the returned contact goes through onActivityResult
        // and the manager's add method.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.safety_emergency_contacter_press, null);
        final AlertDialogFragment dialogFragment = new AlertDialogFragment.Builder(getContext())
                .setContentView(contentView)
                .setPositiveButtonDefault()
                .hideDiverContentLine().create();
        dialogFragment.show(getFragmentManager(), "test1");
        contentView.findViewById(R.id.text_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getContext(), EmergencyContacterAddActivity.class);
                it.putExtra("contact", contact);
                startActivityForResult(it, ADD_CONTACTER_REQUEST_CODE);
                dialogFragment.dismiss();
            }
        });
        contentView.findViewById(R.id.text_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<EmergencyContacter> list = AutoShareTravelManager.getInstance(getContext()).getAutoShareState().mDefaultContacter;
                // The last contact cannot be deleted: with one left a toast is shown and the menu
                // stays open.
                if (list.size() > 1) {
                    showAlertDialog(contact);
                    dialogFragment.dismiss();
                } else {
                    ToastHelper.showShortInfo(getActivity(), R.string.emergency_contacter_delete_last);
                }
            }
        });
    }

    private void showProgress(){
        // Each call makes a new dialog and replaces the field, so callbacks dismiss the most
        // recently shown one.
        mProgressDialogFragment = new ProgressDialogFragment();
        mProgressDialogFragment.setContent(getString(R.string.pay_sign_paypal_loading),false);
        mProgressDialogFragment.show(getActivity().getSupportFragmentManager(), null);
    }

    private void syncContacter(final SafetyCheckButton view, final boolean toChecked, final EmergencyContacter contact) {
        // Sends the single-contact change. On success the checkbox is set to the new value and the
        // add row is rechecked; on failure the flag goes back to !toChecked and the checkbox is
        // left as is. With no state nothing is sent and no dialog is shown.
        final AutoShareTravelState state = AutoShareTravelManager.getInstance(getContext()).getAutoShareState();
        if (state != null) {
            showProgress();
            contact.isAuto = toChecked;
            AutoShareTravelManager.getInstance(getContext()).syncToServer(new RpcService.Callback<AutoShareTravelReponse>() {
                @Override
                public void onSuccess(AutoShareTravelReponse o) {
                    mProgressDialogFragment.dismiss();
                    if (view != null) {
                        view.setChecked(toChecked);
                    }
                    checkAddable();
                }

                @Override
                public void onFailure(IOException e) {
                    mProgressDialogFragment.dismiss();
                    contact.isAuto = !toChecked;
                }
            });
        }
    }

    public void back() {
        // Finishes the host activity, closing this screen with it.
        SafetyAutoShareTravelFragment.this.getActivity().finish();
    }

    private void syncData() {
        // If the cached state is already on, the feature is marked used before the load. On
        // success the flag that lets onResume refresh is set, the page is drawn, and checkAddable
        // runs after refresh so it sees the loaded list. On failure both pages stay hidden and
        // later resumes do not redraw.
        showProgress();
        final AutoShareTravelState autoShareState = AutoShareTravelManager.getInstance(getContext()).getAutoShareState();
        if (autoShareState != null && autoShareState.mOpen) {
            AutoShareTravelManager.getInstance(getContext()).setUsedState();
        }
        AutoShareTravelManager.getInstance(getContext()).syncFromServer(new RpcService.Callback() {
            @Override
            public void onSuccess(Object o) {
                hasSyncSuccess = true;
                refresh();
                mProgressDialogFragment.dismiss();
                checkAddable();
            }
            @Override
            public void onFailure(IOException e) {

                mBlankPage.setVisibility(View.GONE);
                mNormalPage.setVisibility(View.GONE);
                mProgressDialogFragment.dismiss();
            }
        });
    }

    private int timeStringToInt(String timeStr) {
        if (timeStr == null) {
            return 0;
        }
        int time = 0;
        try {
            int index = timeStr.indexOf(":");
            int hour = Integer.parseInt(timeStr.substring(0, index));
            time = hour;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    @Override
    public void onClick(View view) {
    }

    public void refreshNormalPage() {
        // Redraws the normal page from the state: the contact list, the switch position and
        // checkbox visibility follow mOpen, the time button shows start and end joined by "-",
        // e.g. "21:00-07:00", and setClickState enables taps only while sharing is on.
        AutoShareTravelState state = AutoShareTravelManager.getInstance(getContext()).getAutoShareState();
        if (state == null) {
            return;
        }
        List<EmergencyContacter> list = AutoShareTravelManager.getInstance(getContext()).getAutoShareState().mDefaultContacter;
        mContacterContainer.setUpView(list, true);
        if(state.mOpen) {
            mAutoShareTravelBtn.open();
            mContacterContainer.showCheckBox();
        } else {
            mAutoShareTravelBtn.close();
            mContacterContainer.hideCheckBox();
        }
        mSettingShareTimeBtn.setState(state.mShareTimeStart + "-" + state.mShareTimeEnd);
        setClickState(state.mOpen);
    }
}
