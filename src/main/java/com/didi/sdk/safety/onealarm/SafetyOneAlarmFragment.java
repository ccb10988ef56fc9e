/*
 * Drives an emergency-alarm screen. It fetches the current trip's emergency info and fills in the
 * car, location, SMS and follow-up tip views. Each police call or SMS is reported to a backend
 * before the system dialer or SMS app takes over. It also runs an optional audio recording whose
 * start, pause, resume and stop are tied to a consent dialog, the microphone permission, phone
 * call state, login state and network changes. onCreate registers the call-state, network, logout
 * and app-state listeners; onCreateView binds the views, reads the arguments and starts the first
 * fetch, whose result lands in the shared result field that later clicks and reports read.
 */
package com.didi.sdk.safety.onealarm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.didi.kdlogin.api.KDFacade;
import com.didi.permission.core.PermissionCoreUtils;
import com.didi.sdk.audiorecorder.AudioRecordManager;
import com.didi.sdk.audiorecorder.helper.AudioUploader;
import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorder;
import com.didi.sdk.audiorecorder.model.RecordResult;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.safety.SafetyDataGenerator;
import com.didi.sdk.safety.SafetyTripCityIdData;
import com.didi.sdk.safety.config.SafetyConfig;
import com.didi.sdk.safety.manager.SafetyManager;
import com.didi.sdk.safety.onealarm.record.ActivityLifecycleManager;
import com.didi.sdk.safety.onealarm.record.IFragmentBackHandler;
import com.didi.sdk.safety.onealarm.record.NotificationManager;
import com.didi.sdk.safety.onealarm.record.RecordConfig;
import com.didi.sdk.safety.onealarm.record.SafetyUploadService;
import com.didi.sdk.safety.onealarm.record.view.RecordWaveView;
import com.didi.sdk.safety.util.PermissionDesUtil;
import com.didi.sdk.safety.util.Permisssion;
import com.didi.sdk.safety.util.Util;
import com.didi.sdk.safetyguard.util.OmegaUtil;
import com.didi.sdk.safetyguard.util.SgConstants;
import com.didi.sdk.util.NetUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.Utils;
import com.didi.sdk.util.WindowUtil;
import com.didi.sdk.view.dialog.FreeDialog;
import com.didi.sdk.view.dialog.FreeDialogParam;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.listener.LoginListeners;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.apollo.sdk.log.LogUtils;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import sdk.didi.com.safety.R;

public class SafetyOneAlarmFragment extends Fragment implements IFragmentBackHandler {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult; a
     * result with any other code is ignored there apart from hiding the permission description.
     */
    private static final int REQUEST_CODE_RECORD_AUDIO = 0;

    /**
     * Static so the static nested listeners RecordErrorListener and RecordListener can log without
     * holding a fragment instance.
     */
    private static Logger logger = LoggerFactory.getLogger("SafetyOneAlarmFragment");
    /**
     * Supplies app id, city id, language, role and uid; loaded in onCreate and may be null, so
     * most readers fall back to empty strings, to 'unknown' in getUserInfo, or to false and true
     * in isEN and isZHCN.
     */
    private SafetyDataGenerator safetyDataGenerator;
    /**
     * Source of the trip city id that opened pages receive as both trip_cityid and trip_cityId;
     * null-checked before each use.
     */
    private SafetyTripCityIdData safetyTripCityIdData;
    private CommonTitleBar mTitleBar = null;
    //顶部布局alarm
    private TextView tv_alarm_title, tv_alarm_warning,tv_daijiao_info, tv_alarm_sms_110, tv_location_tip;
    // 车辆信息部分
    private TextView tv_car_info, tv_location_info, ll_alarm_call_text, historyTip;
    private ImageView iv_alarm_sms;
    private View ll_alarm_car_info, ll_alarm_car_info_error_wrapper, ll_alarm_sub_car_info, ll_alarm_sub_location_info;
    private View ll_alarm_call, ll_alarm_record_layout, line_start_record_top, line_start_record_bottom;
    private LinearLayout ll_alarm_sms;
    private TextView mRecordTitle, mRecordWarmingContent, mRecordingTime, mStartRecord, mStopRecord;
    private RecordWaveView mRecordingSrc;
    private ImageView ll_alarm_todo_record_image_view, ll_alarm_todo_service_image_view, ll_alarm_todo_sms_image_view;
    private TextView ll_alarm_todo_title, ll_alarm_todo_add_contact, ll_alarm_todo_sms, ll_alarm_todo_service, ll_alarm_todo_record_tv;

    // 错误页（登录 / 网络）的按钮和提示
    private Button ll_alarm_center_button;
    private TextView ll_alarm_center_notice;

    /**
     * Attempt cap shared by emergencyCall, onCallCanceled and onUpgradeEmgCall; each stops
     * retrying once its counter reaches this value, which gives three attempts in all.
     */
    private int RETRYCOUNT = 3;
    /**
     * Recording cap compared in RecordListener against the tick time, which that listener divides
     * by 1000 to display seconds, so in the same milliseconds 10800000 is 10800 seconds, three
     * hours; reaching it stops the recording.
     */
    private static final int LIMIT_RECORD_TIME = 10800000;
    /**
     * Starts at 1 and only emergencyCall raises it; the value lives as long as the fragment, so
     * the cap counts attempts across all alarm reports made from this screen. The value 1 also
     * marks the first attempt, the only one whose failure is tracked as a failed click.
     */
    private int curRetrycount = 1;
    private SmsOptionDialog smsOptionDialog;

    // 是否第一次初始化
    private boolean mInitial;
    //是否正在录音
    private boolean mIsRecording = false;
    /**
     * 是否在拨打110的过程中
     */
    private boolean mIs110Recording = false;
    /**
     * 是否是乘客角色
     */
    private boolean passenger = false;

    /**
     * Request fields filled from the fragment arguments in initFragment and sent with every
     * backend call; token and daijiaToken are replaced after a successful login.
     */
    private String token;
    private int product;
    private String oid;
    private String appversion;
    private String dataType;
    /**
     * Location sent with every request; Bundle.getDouble yields 0 when the argument is absent.
     */
    private double lng;
    private double lat;
    private String daijiaToken;
    private String daijiaPid;
    private String networkType;
    private String lang;
    private String maptype;
    private String channel;
    /**
     * Set from the fetched address info; the tracking events only send whether it is empty (0) or
     * not (1).
     */
    private String address;

    /**
     * Kept so onDestroyRecord can unregister the same listener with LISTEN_NONE.
     */
    private TelephonyManager mTelephonyManager;
    private PhoneStateListener mPhoneStateListener;
    /**
     * At most one instance is meant to stay registered with the login service;
     * showErrorLoginLayout removes the old one before replacing it, and onDestroy removes the last
     * one.
     */
    private LoginListener loginListener;
    private LogoutListener mLogoutListener;

    private ActivityLifecycleManager.AppStateListener mAppStateListener;
    /**
     * Registered through registerNetChanged and set back to null once onDestroyRecord unregisters
     * it, so a later teardown skips the unregister.
     */
    NetChangeBroadcastReceiver mNetChangeBroadcastReceiver;
    /**
     * Host hooks taken from SafetyConfig in onCreate and forwarded the create, start, resume,
     * pause, stop and destroy callbacks; null means the host supplied none.
     */
    SafetyConfig.OnAlarmAction alarmAction;

    /**
     * Registered on the local broadcast manager for FINISH_NOTIFY in onCreateView and unregistered
     * in onDestroyView.
     */
    private ContactFinishReceiver contactFinishReceiver;

    /**
     * Set only when onPauseRecord actually paused a running recording, so onResumeRecord resumes
     * only a recording that this fragment paused for a phone call.
     */
    private boolean isPauseRecord;
    /**
     * Built in onCreate and used only by the cancel and upgrade reports; the alarm report and the
     * info fetch each build their own factory.
     */
    private RpcServiceFactory mRpcServiceFactory;
    /**
     * Last fetched emergency info; click handlers read it for the police number, description link
     * and page id, and each showCurEmgInfo overwrites it, with null when the response had no
     * result.
     */
    private SafetyOneAlarmEmgInfoResponse.SafetyOneAlarmEmgInfoResponseResult result;
    /**
     * Call-car info from the last result, set by configSmsComponent and read by showCurEmgInfo
     * right after that call.
     */
    private CallCarInfo mCallCarInfo;

    private SafetyConfig config = SafetyConfig.getInstance();

    private NestedScrollView mScrollView;
    //为true时只上报报警，不直接拨打电话
    private boolean guangdong = false;
    /**
     * Set to 'alarm' by callContact and cleared by onCallCanceled; with guangdong true, a cancel
     * report goes out only when it follows a police call made from this screen.
     */
    private String formCaller = "";

    /**
     * Reports the call first and then, unless guangdong is true, opens the dialer without waiting
     * for the report, so the dialer opens even when the report fails. A leading 'emg_' prefix is
     * removed only from the number dialed, e.g. 'emg_110' dials '110', while the report carries
     * phone as given. The network type is read here at click time.
     */
    private void callContact(String phone, Activity activity) {
        String lastNetworkType = WsgSecInfo.networkType(getContext());

        formCaller = "alarm";
        String callNumber = phone.startsWith("emg_") ? phone.substring(4) : phone;

        emergencyCall(oid, "alarm", token, daijiaToken, daijiaPid, product, lng, lat, "", lastNetworkType, channel, appversion, maptype, lang, phone, "");
        if (!guangdong) {
            startCallPhoneActivity(callNumber, activity);
        }

    }

    /**
     * Chooses what the second action button does and places the call button beside it. SMS support
     * wins over calling the passenger: with both possible, the button shows the SMS icon and text
     * and its click sends SMS. When neither holds, the button is hidden and the call button is
     * anchored to the parent's left edge with a left margin equal to its right margin; otherwise
     * the call button sits right of alarm_place_holder with a 5.5dp gap.
     */
    private void configSmsComponent(SafetyOneAlarmEmgInfoResponse.SafetyOneAlarmEmgInfoResponseResult result) {
        final boolean smsSupport = result.isSmsSupport();
        mCallCarInfo = result.callCarInfo;
        // Calling the passenger needs all three: call-car info present, daijiao available and a
        // passenger phone available.
        final boolean callPsgSupport = mCallCarInfo != null && mCallCarInfo.isDaiJiaoAvaliable() && mCallCarInfo.isPassengerPhoneAvalibale();
        if (smsSupport) {
            iv_alarm_sms.setImageResource(R.drawable.ic_alarm_sms);
            tv_alarm_sms_110.setText(R.string.alarm_sms_110);
        } else if (callPsgSupport) {
            iv_alarm_sms.setImageResource(R.drawable.ic_call_passenger);
            tv_alarm_sms_110.setText(R.string.call_passenger);
        }
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ll_alarm_call.getLayoutParams();
        if (smsSupport || callPsgSupport) {
            params.leftToRight = R.id.alarm_place_holder;
            // -1 clears the left-to-left constraint so only the left-to-right constraint applies.
            params.leftToLeft = -1;
            params.leftMargin = (int) WindowUtil.dip2px(ll_alarm_call.getContext(), 5.5f);
            ll_alarm_sms.setVisibility(View.VISIBLE);
            ll_alarm_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (smsSupport) {
                        // With options the user first picks a message in SmsOptionDialog; without
                        // them the single alarmSms text goes out directly.
                        if (result.alarmSmsOptions != null) {
                            showSmsDialog(result);
                        } else {
                            sendEmergenceSms(result.alarmPhoneList, result.alarmSms);
                        }
                    } else if (callPsgSupport) {
                        // Dials the passenger phone directly, with no backend report, unlike the
                        // police call.
                        startCallPhoneActivity(mCallCarInfo.passengerPhone, getActivity());
                        Map<String, Object> map = new HashMap<>();
                        // is_common is 2 in guangdong mode and 1 otherwise, the same rule every
                        // tracking event in this class follows.
                        map.put("is_common", guangdong ? 2 : 1);
                        Omega.trackEvent("sos_callrider_ck", map);
                    }
                }
            });
        } else {
            params.leftToRight = -1;
            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            params.leftMargin = params.rightMargin;
            ll_alarm_sms.setVisibility(View.GONE);
        }
        ll_alarm_call.setLayoutParams(params);
    }

    /**
     * 上报报警呼叫，失败时按 RETRYCOUNT 重试
     *
     * @param callback 回调，可为空
     */
    private void emergencyCall(final String oid, final String call, final String token, final String daijiaToken,
                               final String daijiaPid, final int product, final double lon, final double lat,
                               final String webappChannel, final String networkType, String channel, final String appversion,
                               final String maptype, final String lang, final String callTo, final String reportInfo,
                               RpcService.Callback<SafetyOneAlarmCallResponse> callback) {
        // Holds the caller for the return-tracking event of this attempt; each retry builds its
        // own map.
        final HashMap map = new HashMap();
        map.put("caller", call);
        // Without a data generator the app id and city id go out as empty strings.
        String appId = safetyDataGenerator == null ? "" : safetyDataGenerator.getAppId();
        String cityId = safetyDataGenerator == null ? "" : safetyDataGenerator.getCityID() + "";
        logger.info("in OnAlarm activity ,emergencyCall ,oid = " + oid + ",caller = " + call);
        SafetyConfig.RequestConfig requestConfig = config.getRequestConfig();
        Map<String, Object> requestMap = new HashMap<>();
        // The request map starts from the configured common parameters, copied into a new map for
        // this attempt.
        requestMap.putAll(requestConfig.params);
        // Returns without sending when the fragment is detached; the callback is then never called
        // and no retry happens.
        if (getActivity() == null || getActivity().getApplicationContext() == null) {
            logger.info(" fragment is detached");
            return;
        }
        long timestamp = System.currentTimeMillis();
        // A new factory per attempt, bound to callAlarmUrl; getActivity is non-null here because
        // of the check above.
        SafetyOneAlarmService safetyOneAlarmService = new RpcServiceFactory(getActivity()).newRpcService(SafetyOneAlarmService.class, config.getRequestConfig().callAlarmUrl);
        // Sends an empty oid instead of null, and page id 0 until an info fetch has produced a
        // result.
        safetyOneAlarmService.emergencyCall(oid == null ? "" : oid, call, token, daijiaToken, daijiaPid, product, lon, lat, webappChannel, networkType, channel, appversion, maptype, lang, callTo,appId, cityId, timestamp,
                result == null ? 0 : result.alarmPageId,
                reportInfo, requestMap, new RpcService.Callback<SafetyOneAlarmCallResponse>() {
                    @Override
                    public void onSuccess(SafetyOneAlarmCallResponse alarmCallResponse) {
                        // The caller's callback runs before the tracking; retries pass null, so a
                        // success on a retry never reaches it.
                        if (callback != null) {
                            callback.onSuccess(alarmCallResponse);
                        }
                        logger.info("in OnAlarm activity ,emergencyCall  onSuccess,SafetyOneAlarmCallResponse = " + alarmCallResponse);

                        Map<String, Object> occMap = new HashMap<>();
                        occMap.put("location", TextUtils.isEmpty(address) ? 0 : 1);
                        occMap.put("order", 1);
                        occMap.put("is_common", guangdong ? 2 : 1);
                        Omega.trackEvent("sos_occ_click", occMap);

                        // succ 1 with the server's errno marks a request that reached the server,
                        // whatever that errno says.
                        map.put("succ", "1");
                        map.put("is_common", guangdong ? 2 : 1);
                        map.put("errno", alarmCallResponse.errno);
                        Omega.trackEvent("sos_smc_ck_return", map);

                        SafetyOneAlarmCallResponse.SafetyOneAlarmCallResponseResult result = alarmCallResponse.result;
                        if (result != null) {
                            logger.info("emergencyCall: emergencyId:" + result.emergencyId);
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        logger.info("in OnAlarm activity ,emergencyCall  fail,e = " + e.getMessage());
                        // Tracked only while curRetrycount is still 1; later failures add no
                        // further failed-click events.
                        if (curRetrycount == 1) {
                            Map<String, Object> occMap = new HashMap<>();
                            occMap.put("location", TextUtils.isEmpty(address) ? 0 : 1);
                            occMap.put("order", 0);
                            occMap.put("is_common", guangdong ? 2 : 1);
                            Omega.trackEvent("sos_occ_click", occMap);
                        }

                        // errno -1 marks a transport failure rather than a server answer.
                        map.put("succ", "0");
                        map.put("errno", "-1");
                        map.put("is_common", guangdong ? 2 : 1);
                        Omega.trackEvent("sos_smc_ck_return", map);

                        // Example: curRetrycount 1 fails, becomes 2 and retries; 2 fails, becomes
                        // 3 and retries; 3 fails and 3 < 3 is false, so sending stops after three
                        // attempts.
                        if (curRetrycount < RETRYCOUNT) {
                            curRetrycount++;
                            emergencyCall(oid, call, token, daijiaToken, daijiaPid, product, lon, lat, webappChannel, networkType, channel, appversion, maptype, lang, callTo, reportInfo, null);
                        }
                    }
                });
    }

    /**
     * Finishes the host activity unless a recording started by performStartRecord is running and
     * audio recording is enabled; then the exit dialog asks first, and its confirm button stops
     * the recording and finishes. Both the title-bar back button and onBackPressed come through
     * here.
     */
    private void exitRecordPage() {
        if (mIsRecording && SafetyManager.getInstance().isNeedAudioRecord()) {
            if (mIs110Recording) {
                showRecordDialog(true);
                return;
            }
        }
        getActivity().finish();
    }

    /**
     * Fetches the emergency info for the current order and hands the outcome to showCurEmgInfo. On
     * success the record info goes into RecordConfig before the views read
     * RecordConfig.isAllowRecord; on failure null is passed, which shows the network error page.
     * Called at start when logged in, after login, after the FINISH_NOTIFY broadcast and from the
     * refresh button.
     */
    private void getCurEmgInfo() {
        if (!isAdded()) {
            return;
        }

        String appId = safetyDataGenerator == null ? "" : safetyDataGenerator.getAppId();
        String cityId = safetyDataGenerator == null ? "" : safetyDataGenerator.getCityID() + "";

        logger.info("in OnAlarm activity ,begin getCurEmgInfo...");
        RpcServiceFactory rpcServiceFactory = new RpcServiceFactory(getActivity());
        Map<String, Object> params = new HashMap<>();

        // Unlike emergencyCall, a null parameter map from the config is tolerated here.
        if (config.getRequestConfig().params != null) {
            params.putAll(config.getRequestConfig().params);
        }

        long timestamp = System.currentTimeMillis();
        SafetyOneAlarmService safetyOneAlarmService = rpcServiceFactory.newRpcService(SafetyOneAlarmService.class, config.getRequestConfig().getAlarmInfoUrl);
        safetyOneAlarmService.getCurEmgInfo(token, product, oid, appversion, dataType, lng, lat, daijiaToken, daijiaPid, channel, lang, maptype,appId, cityId, timestamp, params, new RpcService.Callback<SafetyOneAlarmEmgInfoResponse>() {
            @Override
            public void onSuccess(SafetyOneAlarmEmgInfoResponse statusData) {
                logger.info("in OnAlarm activity ,getCurEmgInfo success,info = " + statusData);
                if (statusData != null && statusData.result != null && statusData.result.recordInfo != null) {
                    RecordConfig.initRecordInfo(statusData.result.recordInfo);
                }
                showCurEmgInfo(statusData);
            }

            @Override
            public void onFailure(IOException e) {
                logger.info("in OnAlarm activity ,getCurEmgInfo fail,info = " + e.getMessage());
                showCurEmgInfo(null);
            }
        });
    }

    /**
     * Text for the entry log line in onCreate; 'unknown' when no data generator was loaded.
     */
    private String getUserInfo() {
        if (safetyDataGenerator == null) {
            return "unknown";
        }
        return "uid = " + safetyDataGenerator.getUid() + ",cityId = " + safetyDataGenerator.getCityID()
                + ",phone = " + safetyDataGenerator.getPhone()
                + ",bizid = " + safetyDataGenerator.getCurrentBizId();
    }

    /**
     * Binds every view, wires the clicks, reads the arguments and starts the first fetch. Title
     * and tip texts come from a feature toggle, with string resources as fallback. All record
     * views are bound before switchRecordStatus(true) runs, since that method touches them, and
     * the argument reading and login check come last so a fetch result finds the views bound.
     */
    private void initFragment(View rootView) {
        if (rootView == null) {
            return;
        }

        // Empty defaults let the code below tell a missing experiment value from a set one and
        // fall back to the string resources.
        String experimentTitle = getApolloExperimentValue("onecar_alarm_text_control_share", "MainTitle", "");
        String expertimentWarn = getApolloExperimentValue("onecar_alarm_text_control_share", "SubTitle", "");
        getApolloExperimentValue("onecar_alarm_text_control_share", "Description", "");
        mTitleBar = (CommonTitleBar) rootView.findViewById(R.id.title_bar);
        // Top padding equal to the status bar height keeps the title clear of it.
        mTitleBar.setPadding(0, Util.getStatusBarHeight(getActivity()), 0, 0);
        mTitleBar.setTitle(R.string.one_alarm_title);
        mTitleBar.setRightText(getString(R.string.alarm_function_description));
        rootView.getContext().getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
        mTitleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap in quick succession.
                if (Utils.isFastDoubleClick()) return;
                // A generator from the service loader opens the page; lang and appid still come
                // from the one loaded in onCreate.
                SafetyDataGenerator generator = ServiceLoader.load(SafetyDataGenerator.class).get();
                HashMap<String, Object> pa = new HashMap<>();
                pa.put("is_common",guangdong ?2 :1);
                Omega.trackEvent("sos_intro_click", pa);

                if (generator != null) {
                    String tripCityId = safetyTripCityIdData != null ? safetyTripCityIdData.getTripCityId() : "";
                    String lang = safetyDataGenerator == null ?"": safetyDataGenerator.getLang(getContext());
                    String appId = safetyDataGenerator == null ?"" : safetyDataGenerator.getAppId();
                    String alarmFunctionDescLink = result == null ? null : result.introduceLink;
                    // Without a server link, or with a non-network URL, one of the fixed addresses
                    // opens. The choice is the Hong Kong one for that city, else the guangdong
                    // one, else the default; role 1 then replaces it with its own pair, puts lang
                    // before appid, and appends the trip city id under both spellings when one is
                    // known. Example: role 1, guangdong true, trip city 5 gives the guangdong
                    // role-1 address plus '?lang=..&appid=..&trip_cityid=5&trip_cityId=5'.
                    if (TextUtils.isEmpty(alarmFunctionDescLink) || !URLUtil.isNetworkUrl(alarmFunctionDescLink)) {
                        String appidPa = "?appid=" + appId;
                        String kUrl = "https://short.example/D9yS" + appidPa;
                        if (safetyDataGenerator.getCityID() == SgConstants.CITY_ID_HONGKONG) {
                            kUrl = "https://short.example/Fqvr" + appidPa;
                        }else if(guangdong){
                            kUrl = "https://short.example/WjN" + appidPa;
                        }
                        if (safetyDataGenerator.getRole() == 1) {
                            appidPa = "?lang=" + lang + "&appid=" + appId;
                            kUrl = "https://short.example/FX8D" + appidPa;
                            if(guangdong){
                                kUrl = "https://short.example/P81ib"+ appidPa;
                            }
                            if (safetyTripCityIdData != null && !TextUtil.isEmpty(tripCityId)) {
                                kUrl = kUrl + "&trip_cityid=" + tripCityId + "&trip_cityId=" + tripCityId;
                            }
                        }
                        generator.openURL(getContext(), kUrl, getString(R.string.alarm_function_description), "module_one_alarm");
                        return;
                    }

                    // With a server link, any appid, lang, trip_cityid or trip_cityId already in
                    // its query is kept and only missing ones are appended, lang only for role 1.
                    // Example: a link holding appid=3 and a known trip city 5 keeps appid=3 and
                    // gains trip_cityid=5&trip_cityId=5.
                    Uri uri = Uri.parse(alarmFunctionDescLink);
                    Uri.Builder uriBuilder = Uri.parse(alarmFunctionDescLink).buildUpon();
                    if (TextUtils.isEmpty(uri.getQueryParameter("appid"))) {
                        uriBuilder.appendQueryParameter("appid",appId);
                    }
                    if (safetyDataGenerator.getRole() == 1) {
                        if (TextUtils.isEmpty(uri.getQueryParameter("lang"))) {
                            uriBuilder.appendQueryParameter("lang",lang);
                        }
                    }

                    if (TextUtils.isEmpty(uri.getQueryParameter("trip_cityid")) && !TextUtil.isEmpty(tripCityId)) {
                        uriBuilder.appendQueryParameter("trip_cityid", tripCityId);
                    }

                    if (TextUtils.isEmpty(uri.getQueryParameter("trip_cityId")) && !TextUtil.isEmpty(tripCityId)) {
                        uriBuilder.appendQueryParameter("trip_cityId", tripCityId);
                    }
                    Uri newUri = uriBuilder.build();
                    alarmFunctionDescLink = newUri.toString();
                    generator.openURL(getContext(), alarmFunctionDescLink, getString(R.string.alarm_function_description), "module_one_alarm");
                }
            }
        });

        mTitleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitRecordPage();
            }
        });

        tv_alarm_title = (TextView) rootView.findViewById(R.id.tv_alarm_title);
        // Gravity is left for English and centered otherwise.
        tv_alarm_title.setText(TextUtils.isEmpty(experimentTitle) ? getString(R.string.alarm_title) : experimentTitle);
        tv_alarm_title.setGravity(isEN() ? Gravity.LEFT : Gravity.CENTER);
        tv_alarm_warning = rootView.findViewById(R.id.tv_alarm_warning);
        tv_alarm_warning.setText(TextUtils.isEmpty(expertimentWarn) ? getString(R.string.alarm_warning) : expertimentWarn);
        tv_alarm_warning.setGravity(isEN() ? Gravity.LEFT : Gravity.CENTER);
        ll_alarm_car_info = (View) rootView.findViewById(R.id.ll_alarm_car_info);
        ll_alarm_car_info_error_wrapper = rootView.findViewById(R.id.ll_alarm_car_info_error_wrapper);
        ll_alarm_sub_car_info = rootView.findViewById(R.id.ll_alarm_sub_car_info);
        ll_alarm_sub_location_info = rootView.findViewById(R.id.ll_alarm_sub_location_info);
        ll_alarm_todo_title = rootView.findViewById(R.id.ll_alarm_todo_title);
        ll_alarm_todo_add_contact = rootView.findViewById(R.id.ll_alarm_todo_add_contact);
        ll_alarm_todo_sms = rootView.findViewById(R.id.ll_alarm_todo_sms);
        ll_alarm_todo_sms_image_view = rootView.findViewById(R.id.ll_alarm_todo_sms_icon);
        ll_alarm_todo_service = rootView.findViewById(R.id.ll_alarm_todo_service);
        ll_alarm_todo_service_image_view = rootView.findViewById(R.id.ll_alarm_todo_service_icon);
        ll_alarm_todo_record_tv = rootView.findViewById(R.id.ll_alarm_todo_record);
        ll_alarm_todo_record_image_view = rootView.findViewById(R.id.ll_alarm_todo_record_icon);
        ll_alarm_center_button = (Button) rootView.findViewById(R.id.ll_alarm_center_button);
        ll_alarm_center_notice = (TextView) rootView.findViewById(R.id.ll_alarm_center_notice);
        mScrollView = rootView.findViewById(R.id.ns_scroll_view_root);
        mRecordTitle = rootView.findViewById(R.id.ll_alarm_start_record_title);
        ll_alarm_record_layout = rootView.findViewById(R.id.ll_alarm_record_layout);
        line_start_record_top = rootView.findViewById(R.id.line_start_record_top);
        line_start_record_bottom = rootView.findViewById(R.id.line_start_record_bottom);
        mRecordWarmingContent = rootView.findViewById(R.id.ll_alarm_start_record_warming);
        // The warning under the record button uses the toggle value, with the string resource as
        // default.
        mRecordWarmingContent.setText(getApolloExperimentValue("onecar_alarm_text_control_share", "RecordEffectTitle", getActivity().getString(R.string.alarm_recording_content)));
        mStartRecord = rootView.findViewById(R.id.ll_alarm_start_record_btn);
        // Resizes the leading compound drawable to a 6dp square; setCompoundDrawables, unlike the
        // intrinsic-bounds variant, keeps the bounds set here.
        Drawable[] drawables = mStartRecord.getCompoundDrawables();
        int width = (int) WindowUtil.dip2px(getContext(), 6);
        if (drawables != null && drawables.length > 0 && drawables[0] != null) {
            drawables[0].setBounds(0, 0, width, width);
            mStartRecord.setCompoundDrawables(drawables[0], null, null, null);
        }
        mStartRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRecord();
            }
        });

        mRecordingTime = rootView.findViewById(R.id.ll_alarm_recording_time);
        Drawable[] drawables2 = mRecordingTime.getCompoundDrawables();
        // The timer icon gets a 10dp square instead.
        int width2 = (int) WindowUtil.dip2px(getContext(), 10);
        if (drawables2 != null && drawables2.length > 0 && drawables2[0] != null) {
            drawables2[0].setBounds(0, 0, width2, width2);
            mRecordingTime.setCompoundDrawables(drawables2[0], null, null, null);
        }
        mRecordingSrc = rootView.findViewById(R.id.ll_alarm_recording_src);

        mStopRecord = rootView.findViewById(R.id.ll_alarm_recording_stop_btn);
        Drawable[] drawables3 = mStopRecord.getCompoundDrawables();
        if (drawables3 != null && drawables3.length > 0 && drawables3[0] != null) {
            drawables3[0].setBounds(0, 0, width, width);
            mStopRecord.setCompoundDrawables(drawables3[0], null, null, null);
        }
        mStopRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracked before stopping, with the business and order ids held in RecordConfig.
                final Map<String, Object> map = new HashMap<>();
                map.put("pid", OneLoginFacade.getStore().getUid());
                map.put("business_id", RecordConfig.PRODUCT);
                map.put("order_id", RecordConfig.OID);
                map.put("is_common", guangdong ? 2 : 1);
                Omega.trackEvent("sos_recordcloase_ck", map);
                performStopRecord();
            }
        });
        // Starts in the idle state: warning and start button visible, timer, wave and stop button
        // hidden.
        switchRecordStatus(true);

        tv_car_info = rootView.findViewById(R.id.tv_car_info);
        tv_location_info = rootView.findViewById(R.id.tv_location_info);

        ll_alarm_sms = rootView.findViewById(R.id.ll_alarm_sms);
        ll_alarm_call = rootView.findViewById(R.id.ll_alarm_call);
        ll_alarm_call_text = rootView.findViewById(R.id.tv_alarm_call_110);
        // In English only the label shows; elsewhere the built-in police number follows it.
        // showCurEmgInfo rewrites this with the server number once it has one.
        String phoneNumberText = getString(R.string.alarm_call_110) + (isEN() ? "" : getString(R.string.police_call_number));//非英文环境下才显示具体的拨打的电话号码
        LogUtils.debug("Call Number:" + phoneNumberText);
        ll_alarm_call_text.setText(phoneNumberText);
        tv_daijiao_info = rootView.findViewById(R.id.tv_daijiao_call_car);
        iv_alarm_sms = rootView.findViewById(R.id.iv_alarm_sms);
        tv_alarm_sms_110 = rootView.findViewById(R.id.tv_alarm_sms_110);
        tv_location_tip = rootView.findViewById(R.id.tv_location_tip);
        historyTip = rootView.findViewById(R.id.history_order_tip);

        ll_alarm_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastDoubleClick()) return;
                //获取一键报警返回的数据
                if (result != null && !TextUtil.isEmpty(result.callPolice)) {
                    callContact(result.callPolice, getActivity());
                } else {
                    callContact(getContext().getString(R.string.police_call_number), getActivity());
                }
            }
        });

        config.getRequestConfig();
        // Without arguments no request fields are set and no fetch starts, so the layout keeps its
        // default views.
        if (getArguments() != null) {
            token = getArguments().getString("token");
            product = getArguments().getInt("product");
            oid = getArguments().getString("oid");
            // App version and network type come from the device, not from the arguments.
            appversion = WsgSecInfo.appVersionName(getContext());
            // dataType is sent as text; a missing int argument gives 0, so '0'.
            dataType = getArguments().getInt("dataType") + "";
            lng = getArguments().getDouble("lng");
            lat = getArguments().getDouble("lat");
            daijiaToken = getArguments().getString("daijiaToken");
            daijiaPid = getArguments().getString("daijiaPid");
            networkType = WsgSecInfo.networkType(getContext());
            channel = getArguments().getString("channel");
            lang = getArguments().getString("lang");
            maptype = getArguments().getString("maptype");
            // Passes the order identity to RecordConfig before any recording can start.
            RecordConfig.initBusInfo(token, product, oid, lang);

            //一键报警登录判断
            if (OneLoginFacade.getStore().isLoginNow()) {
                // Logged-in users fetch right away; others see the login page, whose button
                // fetches after a successful login.
                getCurEmgInfo();
            } else {
                showErrorLoginLayout();
            }
        }

    }

    /**
     * False with no generator or when detached; only the exact tag 'en-US' counts, so 'en-GB'
     * gives false.
     */
    private boolean isEN() {
        if (safetyDataGenerator == null) {
            return false;
        }
        return isAdded() && safetyDataGenerator.getLang(getActivity()).equals("en-US");
    }

    /**
     * Unlike isEN, a missing generator gives true; a detached fragment still gives false.
     */
    private boolean isZHCN() {
        if (safetyDataGenerator == null) {
            return true;
        }
        return isAdded() && safetyDataGenerator.getLang(getActivity()).equals("zh-CN");
    }

    /**
     * Registers the four listeners recording depends on: call state, connectivity, logout and app
     * state. Runs from onCreate, where getActivity is already set, and
     * ActivityLifecycleManager.init runs before getInstance is used.
     */
    private void initRecordConfig() {
        initTelephonyStatusListener();
        registerNetChanged();
        mLogoutListener = new LogoutListener();
        OneLoginFacade.getFunction().addLoginOutListener(mLogoutListener);
        ActivityLifecycleManager.init(getActivity().getApplication());
        mAppStateListener = new AppStateListener();
        ActivityLifecycleManager.getInstance().addAppStateListener(mAppStateListener);
    }

    /**
     * Pauses recording when a call rings or goes off-hook and resumes it once the line is idle.
     * The listener is created once and reused, and failures are only printed, so the screen still
     * opens without call-state tracking.
     */
    private void initTelephonyStatusListener() {
        try {
            mTelephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephonyManager != null) {
                if (mPhoneStateListener == null) {
                    mPhoneStateListener = new PhoneStateListener() {
                        @Override
                        public void onCallStateChanged(int state, String phoneNumber) {
                            super.onCallStateChanged(state, phoneNumber);
                            // IDLE resumes; of the other states only RINGING and OFFHOOK pause.
                            if (state != TelephonyManager.CALL_STATE_IDLE) {
                                if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                                    onPauseRecord();
                                }
                            } else {
                                onResumeRecord();
                            }
                        }
                    };
                }
                try {
                    mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static with a weak reference, so the recorder's listener slot does not keep a destroyed
     * fragment reachable. Only microphone init, start and read errors and encode or write errors
     * reset the record area to idle; other codes are only logged. The reset runs on the UI thread
     * and is skipped once the fragment has been collected.
     */
    public static class RecordErrorListener implements AudioRecorder.OnErrorListener {
        WeakReference<SafetyOneAlarmFragment> mWeakRef;

        public RecordErrorListener(SafetyOneAlarmFragment fragment) {
            mWeakRef = new WeakReference<>(fragment);
        }

        @Override
        public void onError(int errorCode) {
            logger.error("RecordError errorCode " + errorCode);
            if (errorCode == AudioRecorder.ERROR_MIC_INIT || errorCode == AudioRecorder.ERROR_MIC_START
                    || errorCode == AudioRecorder.ERROR_MIC_READ || errorCode == AudioRecorder.ERROR_ENCODE_OR_WRITE) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SafetyOneAlarmFragment fragment = mWeakRef.get();
                        if (fragment == null) {
                            return;
                        }

                        fragment.switchRecordStatus(true);

                    }
                });
            }
        }
    }

    /**
     * Reports a cancelled call to cancelCallAlarmUrl, sending the given session id and this
     * fragment's order id separately, and retries while retryCounter stays below RETRYCOUNT. With
     * guangdong true the first attempt clears formCaller, so any retry returns at the guard and
     * only one attempt is made.
     */
    private void onCallCanceled(String oid, final String caller, String webappChannel,
                                int stoptype, final AtomicInteger retryCounter) {
        if (guangdong && !formCaller.equals("alarm")) {
            return;
        }
        formCaller = "";

        String appId = safetyDataGenerator == null ? "" : safetyDataGenerator.getAppId();
        String cityId = safetyDataGenerator == null ? "" : safetyDataGenerator.getCityID() + "";

        logger.info("in OnAlarm activity, onCallCanceled, oid = " + this.oid + ", caller = " + caller);
        final SafetyConfig.RequestConfig requestConfig = config.getRequestConfig();
        // Each attempt builds a new map from the configured parameters.
        final HashMap requestMap = new HashMap(requestConfig.params);
        String url = config.getRequestConfig().cancelCallAlarmUrl;
        long timestamp = System.currentTimeMillis();
        mRpcServiceFactory.newRpcService(SafetyOneAlarmService.class, url)
                .cancelEmergencyCall(oid, caller, token, product, webappChannel, this.oid == null ? "" : this.oid, stoptype, daijiaToken, daijiaPid, lng, lat, networkType, channel, appversion, maptype, lang, appId, cityId, timestamp, requestMap, new RpcService.Callback<SafetyOneAlarmCallResponse>() {
                    @Override
                    public void onSuccess(SafetyOneAlarmCallResponse alarmCallResponse) {
                        logger.info("cancelEmergencyCall success, response = " + alarmCallResponse);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        logger.error("cancelEmergencyCall failed, err: " + e.getMessage());

                        // Example: the counter starts at 0; the first failure makes it 1 and 1 < 3
                        // retries, the second makes 2 and retries, the third makes 3 and stops,
                        // three attempts in all.
                        if (retryCounter.incrementAndGet() < RETRYCOUNT) {
                            try {
                                onCallCanceled(oid, caller, webappChannel, stoptype, retryCounter);
                            } catch (Exception e1) {
                                logger.error("cancelEmergencyCall failed, err = " + e1.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Without prior consent (RECORD_AUTH false) the consent dialog comes first; its accept button
     * records consent and then calls requestRecordPermission, the path taken here directly when
     * consent exists.
     */
    private void onClickRecord() {
        if (!RecordConfig.RECORD_AUTH) {
            showRecordDialog(false);
        } else {
            requestRecordPermission();
        }
    }

    /**
     * Call-state, logout and network listeners are removed whatever the audio setting. Only with
     * audio recording enabled does it go on: the error listener is cleared before the stop, so
     * errors from stopping no longer reach this fragment, then the notification is cancelled, the
     * recorder stopped and pending uploads resumed; anything thrown there is logged.
     */
    private void onDestroyRecord() {
        if (mTelephonyManager != null && mPhoneStateListener != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        if (mLogoutListener != null) {
            OneLoginFacade.getFunction().removeLoginOutListener(mLogoutListener);
        }
        if (mNetChangeBroadcastReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mNetChangeBroadcastReceiver);
            mNetChangeBroadcastReceiver = null;
        }
        if (!SafetyManager.getInstance().isNeedAudioRecord()) {
            return;
        }
        AudioRecordManager.get().setOnErrorListener(null);
        try {
            NotificationManager.cancelNotification(SafetyManager.getInstance().getContext());
            AudioRecordManager.get().stopRecord();
            AudioRecordManager.get().resumeUploadTasks();
            logger.info("AudioRecordManager.get().stopRecord()");
        } catch (Exception e) {
            logger.error("AudioRecordManager.get().stopRecord()", e);
        }
    }

    /**
     * Pauses only a running recording and sets isPauseRecord so onResumeRecord knows it was this
     * fragment that paused.
     */
    private void onPauseRecord() {
        if (!SafetyManager.getInstance().isNeedAudioRecord()) {
            return;
        }
        boolean status = AudioRecordManager.get().isRecording();
        logger.info("onPauseRecord() isRecording status = " + status);
        if (status) {
            isPauseRecord = true;
            AudioRecordManager.get().pauseRecord();
            logger.info("AudioRecordManager.get().pauseRecord()");
        }
    }

    /**
     * Resumes only when the recorder is not running and isPauseRecord is set; a call that arrives
     * while nothing records leaves the flag false, so the later idle state starts nothing.
     */
    private void onResumeRecord() {
        if (!SafetyManager.getInstance().isNeedAudioRecord()) {
            return;
        }
        boolean status = AudioRecordManager.get().isRecording();
        logger.info("onResumeRecord isPauseRecord status ==  " + status);
        if (!status && isPauseRecord) {
            isPauseRecord = false;
            AudioRecordManager.get().resumeRecord();
            logger.info("onResumeRecord be called");
        }
    }

    /**
     * Sends the call duration dur to upgradeEmgCallUrl with the same identity fields as the cancel
     * report and the same retry on a shared counter, three attempts in all; unlike onCallCanceled
     * it has no guangdong guard.
     */
    private void onUpgradeEmgCall(String oid, final String caller, String webappChannel,
                                  int dur, final AtomicInteger retryCounter) {

        String appId = safetyDataGenerator == null ? "" : safetyDataGenerator.getAppId();
        String cityId = safetyDataGenerator == null ? "" : safetyDataGenerator.getCityID() + "";

        logger.info("in OnAlarm activity, onUpgradeEmgCall, oid = " + this.oid + ", caller = " + caller);
        final SafetyConfig.RequestConfig requestConfig = config.getRequestConfig();
        final HashMap requestMap = new HashMap(requestConfig.params);
        String timer = config.getRequestConfig().upgradeEmgCallUrl;
        long timestamp = System.currentTimeMillis();
        mRpcServiceFactory.newRpcService(SafetyOneAlarmService.class, timer)
                .upgradeEmgCall(dur, oid, caller, token, product, webappChannel, this.oid == null ? "" : this.oid, daijiaToken, daijiaPid, lng, lat, networkType, channel, appversion, maptype, lang, appId, cityId, timestamp, requestMap, new RpcService.Callback<SafetyOneAlarmCallResponse>() {
                    @Override
                    public void onSuccess(SafetyOneAlarmCallResponse alarmCallResponse) {
                        logger.info("onUpgradeEmgCall success, response = " + alarmCallResponse);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        logger.error("onUpgradeEmgCall failed, err: " + e.getMessage());

                        if (retryCounter.incrementAndGet() < RETRYCOUNT) {
                            try {
                                onUpgradeEmgCall(oid, caller, webappChannel, dur, retryCounter);
                            } catch (Exception e1) {
                                logger.error("onUpgradeEmgCall failed, err = " + e1.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Entry point for the cancel report: skips an empty session id, starts a fresh counter at 0,
     * and only logs anything thrown while building the first request.
     */
    private void performCancelCall(String oid, String caller, String webappChannel, int stoptype) {
        logger.info("performCancelCall sessionId:" + oid);
        if (TextUtils.isEmpty(oid)) {
            return;
        }
        final AtomicInteger counter = new AtomicInteger(0);
        try {
            onCallCanceled(oid, caller, webappChannel, stoptype, counter);
        } catch (Throwable e) {
            logger.error("cancelEmergencyCall failed, err = " + e.getMessage());
        }
    }

    /**
     * Switches the UI to recording and sets both recording flags at once, then starts the recorder
     * on a pool thread so the UI does not wait. The first run also installs the duration, error
     * and upload listeners and then sets mInitial; later runs only replace the record listener and
     * start. If starting throws, the error is logged and the UI keeps showing the recording state.
     */
    private void performStartRecord() {
        if (!SafetyManager.getInstance().isNeedAudioRecord()) {
            return;
        }
        switchRecordStatus(false);
        if (!passenger) {
            // For a non-passenger the service tip icon gets a 6dp bottom margin.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ll_alarm_todo_service_image_view.getLayoutParams();
            layoutParams.bottomMargin = (int) WindowUtil.dip2px(getContext(), 6);
            ll_alarm_todo_service_image_view.setLayoutParams(layoutParams);
        }
        mIsRecording = true;
        mIs110Recording = true;

        // 事件 开始录音事件
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!mInitial) {
                        AudioRecordManager.get().setBusinessAlias("flash");
                        AudioRecordManager.get().setDurationChangedListener(new RecordListener(SafetyOneAlarmFragment.this));
                        AudioRecordManager.get().setOnErrorListener(new RecordErrorListener(SafetyOneAlarmFragment.this));
                        AudioRecordManager.get().setUploadListener(new AudioUploader.UploadListener() {
                            @Override
                            public void onSuccess(RecordResult result) {
                            }

                            @Override
                            public void onFail(RecordResult result, int errorCode, Throwable errorMsg) {
                                logger.error("UploadListener  errorCode = " + errorCode, errorMsg);
                                // Upload failures with code 8 resume the pending upload tasks;
                                // other codes are only logged.
                                if (errorCode == 8) {
                                    try {
                                        AudioRecordManager.get().resumeUploadTasks();
                                        logger.error("retry uploadTask when request failed");
                                    } catch (Exception e) {
                                        logger.error("UploadListener retry uploadTask", e);
                                    }
                                }
                            }
                        });
                        // Set on the pool thread after the setup; performStopRecord does nothing
                        // until it is true.
                        mInitial = true;
                        logger.info("AudioRecordManager.get().setBusinessAlias()");
                    }
                    AudioRecordManager.get().setRecordListener(new AudioRecorder.RecordListener() {
                        @Override
                        public void onStart( ) {

                        }

                        @Override
                        public void onResume( ) {

                        }

                        @Override
                        public void onPause( ) {

                        }

                        @Override
                        public void onStop( ) {

                        }
                    });
                    AudioRecordManager.get().startRecord();
                    logger.info("AudioRecordManager.get().startRecord()");
                } catch (Exception e) {
                    logger.error("AudioRecordManager.get().startRecord()", e);
                }
            }
        });
    }

    /**
     * Does nothing before the first start has finished its setup, or when audio recording is
     * disabled. Otherwise it resets the UI and both flags at once, then on a pool thread stops the
     * recorder and resumes the upload tasks, in that order.
     */
    private void performStopRecord() {
        if (!mInitial || !SafetyManager.getInstance().isNeedAudioRecord()) {
            return;
        }

        switchRecordStatus(true);

        mIsRecording = false;
        mIs110Recording = false;

        // 事件 停止录音事件
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AudioRecordManager.get().stopRecord();
                    AudioRecordManager.get().resumeUploadTasks();
                    logger.info("AudioRecordManager.get().stopRecord() & resumeUploadTasks");
                } catch (Exception e) {
                    logger.error("AudioRecordManager.get().stopRecord() & resumeUploadTasks", e);
                }

            }
        });
    }

    /**
     * Entry point for the upgrade report: skips an empty session id, starts a fresh counter at 0,
     * and only logs anything thrown while building the first request.
     */
    private void performUpgradeEmgCall(String oid, String caller, String webappChannel, int dur) {
        logger.info("performUpgradeEmgCall sessionId:" + oid);
        if (TextUtils.isEmpty(oid)) {
            return;
        }
        final AtomicInteger counter = new AtomicInteger(0);
        try {
            onUpgradeEmgCall(oid, caller, webappChannel, dur, counter);
        } catch (Throwable e) {
            logger.error("performUpgradeEmgCall failed, err = " + e.getMessage());
        }
    }

    /**
     * Registers a new connectivity receiver on the host activity; onDestroyRecord unregisters it.
     */
    private void registerNetChanged() {
        if (getActivity() == null) {
            return;
        }
        mNetChangeBroadcastReceiver = new NetChangeBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mNetChangeBroadcastReceiver, filter);
    }

    /**
     * If the permission is already granted, it tracks mic granted and starts recording. Otherwise
     * it shows the permission description overlay and asks the system; the answer arrives in
     * onRequestPermissionsResult, which hides the overlay and ends the same way.
     */
    private void requestRecordPermission() {
        final FragmentActivity activity = getActivity();


        PermissionCoreUtils.PermRes res = PermissionCoreUtils.INSTANCE.checkPermission(activity, android.Manifest.permission.RECORD_AUDIO);
        if (res == PermissionCoreUtils.PermRes.GRANTED) {
            trackMicEvent(true);
            performStartRecord();
        } else {
            PermissionDesUtil.showPermissionDesc(activity, Permisssion.RECORD);
            requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO},
                    REQUEST_CODE_RECORD_AUDIO);
        }

    }

    /**
     * Formats seconds as mm:ss, each part padded to two digits. Examples: 7 gives '00:07'; 125
     * gives 2 minutes and 5 seconds, '02:05'; 3725 gives '62:05', since minutes are not split into
     * hours.
     */
    public static String second2Min(int second) {


        if (second < 60) {
            return "00:" + String.format("%1$02d", second);
        }

        int min = second / 60;
        int sec = second % 60;
        if (min >= 1) {
            return String.format("%1$02d", min) + ":" + String.format("%1$02d", sec);
        }

        return second + "";
    }

    /**
     * Joins the numbers with ';' and drops the last separator, so ['a', 'b'] becomes 'smsto:a;b'
     * and an empty array gives 'smsto:'. The alarm report (caller 'smsAlarm', callTo '110') and
     * the SMS screen go out only when some app can handle the intent; either way a click event is
     * tracked with order 1 or 0.
     */
    private void sendEmergenceSms(String[] smsPhones, String msg) {
        if (!isAdded()) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        for (String s : smsPhones) {
            sb.append(s);
            sb.append(";");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.lastIndexOf(";"));
        }
        Uri smsToUri = Uri.parse("smsto:" + sb.toString());
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", msg);
        ComponentName componentName = intent.resolveActivity(getActivity().getPackageManager());
        logger.info("in OnAlarm activity ,sendEmergenceSms ,phone = " + smsPhones + ",sms_body = " + msg);
        if (componentName != null) {
            emergencyCall(oid, "smsAlarm", token, daijiaToken, daijiaPid, product, lng, lat, "", networkType, channel, appversion, maptype, lang, "110", "");
            startActivity(intent);
            Map<String, Object> map = new HashMap<>();
            map.put("location", TextUtils.isEmpty(address) ? 0 : 1);
            map.put("order", 1);
            map.put("is_common", guangdong ? 2 : 1);
            Omega.trackEvent("sos_smc_click", map);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("location", TextUtils.isEmpty(address) ? 0 : 1);
            map.put("order", 0);
            map.put("is_common", guangdong ? 2 : 1);
            Omega.trackEvent("sos_smc_click", map);
        }

    }

    /**
     * 设置底部文字内容
     *
     * @param result
     */
    private void setBottomTipContent(SafetyOneAlarmEmgInfoResponse.SafetyOneAlarmEmgInfoResponseResult result) {
        // No result or an empty action list hides the whole tip area, title included.
        if (result == null || result.alarmAction == null || result.alarmAction.size() == 0) {
            ll_alarm_todo_record_image_view.setVisibility(View.GONE);
            ll_alarm_todo_record_tv.setVisibility(View.GONE);
            ll_alarm_todo_service_image_view.setVisibility(View.GONE);
            ll_alarm_todo_service.setVisibility(View.GONE);
            ll_alarm_todo_sms.setVisibility(View.GONE);
            ll_alarm_todo_add_contact.setVisibility(View.GONE);
            ll_alarm_todo_sms_image_view.setVisibility(View.GONE);
            ll_alarm_todo_title.setVisibility(View.GONE);
            return;
        }
        if (!TextUtils.isEmpty(result.alarmActionTitle)) {
            ll_alarm_todo_title.setText(result.alarmActionTitle);
        }
        ll_alarm_todo_title.setVisibility(View.VISIBLE);
        // Position decides the role: entry 0 fills the contact tip, 1 the order tip and 2 the
        // record tip. Further entries are ignored, and a shorter list leaves the missing tips as
        // they were.
        for (int i = 0; i < result.alarmAction.size(); i++) {
            if (i == 0) {
                setContactContent(result.alarmAction.get(i));
            }

            if (i == 1) {
                setOrderTipContent(result.alarmAction.get(i));
            }

            if (i == 2) {
                setRecordTipContent(result.alarmAction.get(i));
            }
        }
    }

    /**
     * Shows the contact tip's icon and text, and its action link only when both actionUrl and
     * actionTitle are non-empty. The link opens actionUrl with lang and appid, preceded by
     * trip_cityid and trip_cityId when a trip city is known; the parameters always start with '?'.
     * Example: actionUrl A, lang en-US, appid 7, trip city 5 gives
     * 'A?trip_cityid=5&trip_cityId=5&lang=en-US&appid=7'. The icon shows the default drawable
     * while loading or on error.
     */
    private void setContactContent(final AlarmAction alarmContactsContent) {
        if (ll_alarm_todo_sms == null || !isAdded() || ll_alarm_todo_add_contact == null || ll_alarm_todo_sms_image_view == null) {
            return;
        }

        ll_alarm_todo_sms.setVisibility(View.VISIBLE);
        ll_alarm_todo_sms_image_view.setVisibility(View.VISIBLE);
        if (!TextUtil.isEmpty(alarmContactsContent.actionUrl) && !TextUtil.isEmpty(alarmContactsContent.actionTitle)) {
            ll_alarm_todo_add_contact.setVisibility(View.VISIBLE);
            ll_alarm_todo_add_contact.setText(alarmContactsContent.actionTitle);
            ll_alarm_todo_add_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The link opens only if the service loader returns a generator; lang and
                    // appid come from the fragment's own generator and are empty without it.
                    SafetyDataGenerator safetyDataGenerator = ServiceLoader.load(SafetyDataGenerator.class).get();
                    if (safetyDataGenerator != null) {
                        final String lang = SafetyOneAlarmFragment.this.safetyDataGenerator ==null ?"":SafetyOneAlarmFragment.this.safetyDataGenerator.getLang(getContext());
                        final String appId = SafetyOneAlarmFragment.this.safetyDataGenerator ==null ?"":SafetyOneAlarmFragment.this.safetyDataGenerator.getAppId();
                        String url = alarmContactsContent.actionUrl + "?lang=" + lang + "&appid=" + appId;
                        if (safetyTripCityIdData != null && !TextUtil.isEmpty(safetyTripCityIdData.getTripCityId())) {
                            url = alarmContactsContent.actionUrl + "?trip_cityid=" + safetyTripCityIdData.getTripCityId() + "&trip_cityId=" + safetyTripCityIdData.getTripCityId() + "&lang=" + lang + "&appid=" + appId;
                        }
                        safetyDataGenerator.openURL(getContext(), url, "", "");
                    }

                }
            });
        }
        ((RequestBuilder) ((RequestBuilder) Glide.with(getContext()).load(alarmContactsContent.icon)
                .placeholder(R.drawable.police_alarm_tip_default_icon))
                .error(R.drawable.police_alarm_tip_default_icon)).into(ll_alarm_todo_sms_image_view);
        ll_alarm_todo_sms.setText(Util.markTextOrange(alarmContactsContent.title));
    }

    /**
     * Same pattern as the contact tip, for entry 1; its action link view is looked up from the
     * root view by id rather than kept in a field, and its text is set before the link.
     */
    private void setOrderTipContent(final AlarmAction order) {
        if (ll_alarm_todo_service_image_view == null || ll_alarm_todo_service == null || !isAdded()) {
            return;
        }
        ll_alarm_todo_service_image_view.setVisibility(View.VISIBLE);
        ll_alarm_todo_service.setVisibility(View.VISIBLE);
        ll_alarm_todo_service.setText(Util.markTextOrange(order.title));

        if (!TextUtil.isEmpty(order.actionUrl) && !TextUtil.isEmpty(order.actionTitle)) {
            TextView contact = (TextView) getView().findViewById(R.id.ll_alarm_todo_add_contact_service);
            contact.setVisibility(View.VISIBLE);
            contact.setText(order.actionTitle);
            contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SafetyDataGenerator safetyDataGenerator = ServiceLoader.load(SafetyDataGenerator.class).get();
                    if (safetyDataGenerator != null) {
                        final String lang = SafetyOneAlarmFragment.this.safetyDataGenerator ==null ?"":SafetyOneAlarmFragment.this.safetyDataGenerator.getLang(getContext());
                        final String appId = SafetyOneAlarmFragment.this.safetyDataGenerator ==null ?"":SafetyOneAlarmFragment.this.safetyDataGenerator.getAppId();
                        String url = order.actionUrl + "?lang=" + lang + "&appid=" + appId;
                        if (safetyTripCityIdData != null && !TextUtil.isEmpty(safetyTripCityIdData.getTripCityId())) {
                            url = order.actionUrl + "?trip_cityid=" + safetyTripCityIdData.getTripCityId() + "&trip_cityId=" + safetyTripCityIdData.getTripCityId() + "&lang=" + lang + "&appid=" + appId;
                        }
                        safetyDataGenerator.openURL(getContext(), url, "", "");
                    }
                }
            });
        }

        ((RequestBuilder) ((RequestBuilder) Glide.with(getContext()).load(order.icon)
                .placeholder(R.drawable.police_alarm_tip_default_icon))
                .error(R.drawable.police_alarm_tip_default_icon)).into(ll_alarm_todo_service_image_view);
    }

    /**
     * Entry 2 version of the same pattern; the icon loads before the optional action link, which
     * follows the contact tip's URL rules.
     */
    private void setRecordTipContent(final AlarmAction record) {
        if (ll_alarm_todo_record_image_view == null || ll_alarm_todo_record_tv == null || !isAdded()) {
            return;
        }
        ll_alarm_todo_record_image_view.setVisibility(View.VISIBLE);
        ll_alarm_todo_record_tv.setVisibility(View.VISIBLE);
        ll_alarm_todo_record_tv.setText(Util.markTextOrange(record.title));
        ((RequestBuilder) ((RequestBuilder) Glide.with(getContext()).load(record.icon)
                .placeholder(R.drawable.police_alarm_tip_default_icon))
                .error(R.drawable.police_alarm_tip_default_icon)).into(ll_alarm_todo_record_image_view);

        if (!TextUtil.isEmpty(record.actionUrl) && !TextUtil.isEmpty(record.actionTitle)) {
            TextView contact = (TextView) getView().findViewById(R.id.ll_alarm_todo_add_contact_record);
            contact.setVisibility(View.VISIBLE);
            contact.setText(record.actionTitle);
            contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SafetyDataGenerator safetyDataGenerator = ServiceLoader.load(SafetyDataGenerator.class).get();
                    if (safetyDataGenerator != null) {
                        final String lang = SafetyOneAlarmFragment.this.safetyDataGenerator ==null?"" : SafetyOneAlarmFragment.this.safetyDataGenerator.getLang(getContext());
                        final String appId = SafetyOneAlarmFragment.this.safetyDataGenerator ==null ?"" :SafetyOneAlarmFragment.this.safetyDataGenerator.getAppId();
                        String url = record.actionUrl + "?lang=" + lang + "&appid=" + appId;
                        if (safetyTripCityIdData != null && !TextUtil.isEmpty(safetyTripCityIdData.getTripCityId())) {
                            url = record.actionUrl + "?trip_cityid=" + safetyTripCityIdData.getTripCityId() + "&trip_cityId=" + safetyTripCityIdData.getTripCityId() + "&lang=" + lang + "&appid=" + appId;
                        }
                        safetyDataGenerator.openURL(getContext(), url, "", "");
                    }
                }
            });
        }
    }

    /**
     * Turns one fetch outcome into screen state. A null response shows the network error page; a
     * response without a result shows the login page only for errno 1001 and otherwise leaves the
     * views unchanged. With a result it shows the car area, call button, police number, tips, SMS
     * button and the daijiao variant, plus driver, location and record details when the result is
     * available. Last, in every case, the travel details are hidden if the UI config turns them
     * off.
     */
    private void showCurEmgInfo(SafetyOneAlarmEmgInfoResponse emgInfoResponse) {

        if (emgInfoResponse != null) {
            result = emgInfoResponse.result;
            if (result != null) {
                ll_alarm_car_info_error_wrapper.setVisibility(View.GONE);
                ll_alarm_car_info.setVisibility(View.VISIBLE);
                ll_alarm_call.setVisibility(View.VISIBLE);
                final String callPolice = result.callPolice;
                // A server number replaces both the title and the call button's listener from
                // initFragment; in English the title stays the default and the number is not
                // shown.
                if (!TextUtils.isEmpty(callPolice) && isAdded()) {
                    mTitleBar.setTitle(isEN() ? getContext().getString(R.string.one_alarm_title)
                            : callPolice + getContext().getString(R.string.call_police_tip));
                    if (isAdded()) {
                        String phoneNumberText = getString(R.string.alarm_call_110) + (isEN() ? "" : callPolice);//非英文环境下才显示具体的拨打的电话号码
                        ll_alarm_call_text.setText(phoneNumberText);
                    }
                    ll_alarm_call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callContact(callPolice, getActivity());
                        }
                    });
                }

                // Driver, location, history tag and record area change only when the result is
                // available; otherwise they keep their earlier state.
                if (result.isAvailble()) {
                    String driverName = isStringAvailble(result.driverName) ? result.driverName : result.daijiaDriverName;
                    String location_info = result.addrInfo;
                    address = location_info;

                    LinearLayout.LayoutParams locationLp = (LinearLayout.LayoutParams) ll_alarm_sub_location_info.getLayoutParams();
                    // A 16dp gap above the location when driver details show above it, none
                    // otherwise.
                    locationLp.topMargin = (int) WindowUtil.dip2px(ll_alarm_sub_location_info.getContext(), result.isDriverAvailble() ? 16 : 0);
                    ll_alarm_sub_location_info.setLayoutParams(locationLp);

                    ll_alarm_sub_car_info.setVisibility(result.isDriverAvailble() ? View.VISIBLE : View.GONE);
                    historyTip.setVisibility(result.isHistoryOrder ? View.VISIBLE : View.GONE);

                    tv_car_info.setVisibility(result.isStringAvailble(result.driverInfo) ? View.VISIBLE : View.GONE);
                    tv_car_info.setText(result.driverInfo);
                    tv_location_info.setVisibility(result.isStringAvailble(location_info) ? View.VISIBLE : View.GONE);
                    tv_location_info.setText(location_info);
                    if (TextUtil.isEmpty(location_info)) {
                        ll_alarm_sub_location_info.setVisibility(View.GONE);
                    } else {
                        ll_alarm_sub_location_info.setVisibility(View.VISIBLE);
                    }

                    // The record area shows only when the record info stored by getCurEmgInfo
                    // allows recording; the wave restarts from its beginning.
                    if (RecordConfig.isAllowRecord()) {
                        ll_alarm_record_layout.setVisibility(View.VISIBLE);
                        line_start_record_top.setVisibility(View.VISIBLE);
                        line_start_record_bottom.setVisibility(View.VISIBLE);
                        mRecordTitle.setVisibility(View.GONE);
                        mRecordingSrc.reset();
                        mRecordingSrc.start();
                    } else {
                        ll_alarm_record_layout.setVisibility(View.GONE);
                        line_start_record_top.setVisibility(View.GONE);
                        line_start_record_bottom.setVisibility(View.GONE);
                        mRecordTitle.setVisibility(View.GONE);
                    }
                }
                // Tips and the SMS button are set even when the result is not available.
                // configSmsComponent also sets mCallCarInfo, which the block below reads, so it
                // runs first.
                setBottomTipContent(result);
                configSmsComponent(result);
                // Daijiao layout: a 12dp top margin and the push text when a push is available,
                // then the daijiao title at 18sp and the car-location tip.
                if (mCallCarInfo != null && mCallCarInfo.isDaiJiaoAvaliable()) {
                    if (mCallCarInfo.isCallCarPushAvaliable()) {
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tv_alarm_title.getLayoutParams();
                        params.setMargins(0, (int) WindowUtil.dip2px(tv_alarm_title.getContext(), 12), 0, 0);
                        tv_alarm_title.setLayoutParams(params);
                        tv_daijiao_info.setVisibility(View.VISIBLE);
                        tv_daijiao_info.setText(mCallCarInfo.callCarPush);

                    }
                    tv_alarm_title.setText(R.string.alarm_title_daijiao);
                    tv_alarm_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    tv_location_tip.setText(R.string.alarm_car_location_tip);
                }
            } else if (emgInfoResponse.errno == 1001) {
                showErrorLoginLayout();
            }
        } else {
            showErrorNetLayout();
        }
        // Runs for every outcome, so this setting wins over any visibility set above.
        if (!config.getUIConfig().displayAlarmTravel) {
            ll_alarm_sub_car_info.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the info and tip views and turns the center button into a login button. Each tap
     * removes and then adds the same listener, so repeated taps leave a single registration; after
     * a successful login the listener removes itself and fetches again.
     */
    private void showErrorLoginLayout() {
        ll_alarm_car_info_error_wrapper.setVisibility(View.VISIBLE);
        ll_alarm_car_info.setVisibility(View.GONE);
        ll_alarm_todo_title.setVisibility(View.GONE);
        ll_alarm_todo_add_contact.setVisibility(View.GONE);
        ll_alarm_todo_sms.setVisibility(View.GONE);
        ll_alarm_todo_sms_image_view.setVisibility(View.GONE);
        ll_alarm_todo_service.setVisibility(View.GONE);
        ll_alarm_todo_service_image_view.setVisibility(View.GONE);
        ll_alarm_todo_record_tv.setVisibility(View.GONE);
        ll_alarm_todo_record_image_view.setVisibility(View.GONE);

        line_start_record_top.setVisibility(View.GONE);
        line_start_record_bottom.setVisibility(View.GONE);

        ll_alarm_center_button.setText(R.string.login);
        ll_alarm_center_notice.setText(R.string.ll_alarm_center_notice_login);
        // A listener from an earlier call is unregistered before being replaced.
        if (loginListener != null) {
            OneLoginFacade.getFunction().removeLoginListener(loginListener);
        }
        loginListener = new LoginListener();
        ll_alarm_center_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneLoginFacade.getFunction().removeLoginListener(loginListener);
                OneLoginFacade.getFunction().addLoginListener(loginListener);
                OneLoginFacade.getAction().go2Login(v.getContext());
            }
        });
    }

    /**
     * Same hiding as the login page, with a refresh button instead. A tap restores the info area
     * with the sub car details collapsed and fetches again after 500 ms; another failure comes
     * back here.
     */
    private void showErrorNetLayout() {
        ll_alarm_car_info_error_wrapper.setVisibility(View.VISIBLE);
        ll_alarm_car_info.setVisibility(View.GONE);
        ll_alarm_todo_title.setVisibility(View.GONE);
        ll_alarm_todo_add_contact.setVisibility(View.GONE);
        ll_alarm_todo_sms.setVisibility(View.GONE);
        ll_alarm_todo_sms_image_view.setVisibility(View.GONE);
        ll_alarm_todo_service.setVisibility(View.GONE);
        ll_alarm_todo_service_image_view.setVisibility(View.GONE);
        ll_alarm_todo_record_tv.setVisibility(View.GONE);
        ll_alarm_todo_record_image_view.setVisibility(View.GONE);

        ll_alarm_center_button.setText(R.string.refresh);
        ll_alarm_center_notice.setText(R.string.ll_alarm_center_notice_net);
        ll_alarm_center_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_alarm_car_info_error_wrapper.setVisibility(View.GONE);
                ll_alarm_car_info.setVisibility(View.VISIBLE);
                // 默认不展开
                ll_alarm_sub_car_info.setVisibility(View.GONE);
                UiThreadHandler.postOnceDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCurEmgInfo();
                    }
                }, 500L);
            }
        });

        line_start_record_top.setVisibility(View.GONE);
        line_start_record_bottom.setVisibility(View.GONE);
    }

    /**
     * 展开录音弹窗
     *
     * @param isExit 是正常点击录音 还是退出录音
     */
    private void showRecordDialog(final boolean isExit) {
        if (getActivity() == null) {
            return;
        }
        String negativeText;
        String positiveText;
        String content;
        String title;

        // Exit mode asks whether to stop recording and leave; consent mode uses a
        // toggle-controlled description with the string resource as default.
        if (isExit) {
            negativeText = getActivity().getString(R.string.alarm_dialog_exit_cancel);
            positiveText = getActivity().getString(R.string.alarm_dialog_exit_enable);
            title = getActivity().getString(R.string.alarm_dialog_exit_title);
            content = getActivity().getString(R.string.alarm_dialog_exit_context);
        } else {
            negativeText = getActivity().getString(R.string.alarm_dialog_cancel);
            positiveText = getActivity().getString(R.string.alarm_dialog_enable);
            //对于文案加了APOLLO实验
            content = getApolloExperimentValue("onecar_alarm_text_control_share", "RecordDescription", getActivity().getString(R.string.alarm_dialog_content));
            title = getActivity().getString(R.string.alarm_dialog_title);
        }

        // Buttons are added negative first, then positive. In exit mode the negative button only
        // closes the dialog and the positive one stops recording and finishes the activity. In
        // consent mode the negative button tracks a refusal (0) and the positive one tracks
        // consent (1), records it through SafetyUploadService.auth and asks for the microphone
        // permission.
        FreeDialog.Builder builder = new FreeDialog.Builder(getActivity())
                .addButton(new FreeDialogParam.Button.Builder(negativeText).
                        setTextColor(getActivity().getResources().getColor(R.color.color_007AFF))
                        .setTextSize(17)
                        .setClickListener(new FreeDialogParam.OnClickListener() {
                            @Override
                            public void onClick(FreeDialog freeDialog, View view) {
                                if (freeDialog != null) {
                                    freeDialog.dismiss();
                                }
                                //非退出场景下上报拒绝授权
                                if (!isExit) {
                                    final Map<String, Object> map = new HashMap<>();
                                    map.put("pid", OneLoginFacade.getStore().getUid());
                                    map.put("business_id", RecordConfig.PRODUCT);
                                    map.put("order_id", RecordConfig.OID);
                                    map.put("record_authorize_ck", 0);
                                    map.put("is_common", guangdong ? 2 : 1);
                                    Omega.trackEvent("is_authorize", map);
                                }
                            }
                        }).build())
                .addButton(new FreeDialogParam.Button.Builder(positiveText)
                        .setTextColor(getActivity().getResources().getColor(R.color.color_007AFF))
                        .setTextSize(17)
                        .setClickListener(new FreeDialogParam.OnClickListener() {
                            @Override
                            public void onClick(FreeDialog freeDialog, View view) {
                                if (freeDialog != null) {
                                    freeDialog.dismiss();
                                }
                                //退出场景：停止录音并关闭页面；否则授权并申请录音权限
                                if (isExit) {
                                    performStopRecord();
                                    getActivity().finish();
                                } else {
                                    final Map<String, Object> map = new HashMap<>();
                                    map.put("pid", OneLoginFacade.getStore().getUid());
                                    map.put("business_id", RecordConfig.PRODUCT);
                                    map.put("order_id", RecordConfig.OID);
                                    map.put("record_authorize_ck", 1);
                                    map.put("is_common", guangdong ? 2 : 1);
                                    Omega.trackEvent("is_authorize", map);

                                    //授权
                                    SafetyUploadService.auth(getActivity());
                                    requestRecordPermission();
                                }
                            }
                        }).build());

        builder.setTitle(title)
                .setTitleMultiLine(2)
                .setTitleColor(getActivity().getResources().getColor(R.color.black))
                .setTitleSize(17)
                .setMessage(content)
                .setMessageColor(getActivity().getResources().getColor(R.color.color_4A4A4A))
                .setMessageSize(12)
                .setCloseVisible(false)
                .setMessageGravity(isExit ? Gravity.CENTER : Gravity.LEFT)
                .setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ll_alarm_dialog_bg))
                .build().show(getFragmentManager(), "record dialog");

        // Showing the consent dialog is itself tracked; showing the exit dialog is not.
        if (!isExit) {
            final Map<String, Object> map = new HashMap<>();
            map.put("pid", OneLoginFacade.getStore().getUid());
            map.put("business_id", RecordConfig.PRODUCT);
            map.put("order_id", RecordConfig.OID);
            map.put("is_common", guangdong ? 2 : 1);
            Omega.trackEvent("record_authorize_sw", map);
        }
    }

    /**
     * Shows the options and, when one is picked, tracks the choice and sends that option's text to
     * the alarm phone list. The callback's index selects from alarmSmsOptions, so it has to lie
     * within that array; returning null satisfies the Unit return type.
     */
    private void showSmsDialog(final SafetyOneAlarmEmgInfoResponse.SafetyOneAlarmEmgInfoResponseResult result) {
        smsOptionDialog = new SmsOptionDialog();
        smsOptionDialog.setData(result.alarmSmsOptions);
        smsOptionDialog.show(getFragmentManager(), "smsOptionDialog");
        smsOptionDialog.setCallBack(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                Map map = new HashMap();
                map.put("city_id", safetyDataGenerator != null ? (safetyDataGenerator.getCityID() + "") : "");
                map.put("order_id", oid);
                map.put("option_id", integer);
                OmegaUtil.track("sos_smc_confirm", map);
                sendEmergenceSms(result.alarmPhoneList, result.alarmSmsOptions[integer].smsContent);
                return null;
            }
        });
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
     * user, so no call permission is involved.
     */
    private void startCallPhoneActivity(String callTo, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + callTo);
        intent.setData(data);
        activity.startActivity(intent);
    }

    /**
     * Passing true shows the idle state: warning and start button visible, wave stopped, timer and
     * stop button hidden. Passing false shows the recording state, with the timer reset to '00:00'
     * and the wave restarted. Both branches need getActivity for the title strings.
     */
    private void switchRecordStatus(boolean isStartRecording) {
        if (isStartRecording) {
            mRecordWarmingContent.setVisibility(View.VISIBLE);
            mStartRecord.setVisibility(View.VISIBLE);
            mRecordTitle.setText(getActivity().getString(R.string.alarm_record_title));
            mRecordingSrc.stop();

            mRecordingTime.setVisibility(View.GONE);
            mRecordingSrc.setVisibility(View.GONE);
            mStopRecord.setVisibility(View.GONE);
        } else {
            mRecordingTime.setText("00:00");
            mRecordingTime.setVisibility(View.VISIBLE);
            mRecordingSrc.setVisibility(View.VISIBLE);
            mStopRecord.setVisibility(View.VISIBLE);
            mRecordTitle.setText(getActivity().getString(R.string.alarm_start_recording_title));

            mRecordWarmingContent.setVisibility(View.GONE);
            mStartRecord.setVisibility(View.GONE);
            mRecordingSrc.reset();
            mRecordingSrc.start();
        }

    }

    /**
     * mic is 1 or 0 for whether the microphone permission was granted when recording was
     * attempted.
     */
    private void trackMicEvent(boolean isGranted) {
        final Map<String, Object> map = new HashMap<>();
        map.put("pid", OneLoginFacade.getStore().getUid());
        map.put("business_id", RecordConfig.PRODUCT);
        map.put("order_id", RecordConfig.OID);
        map.put("mic", isGranted ? 1 : 0);
        map.put("is_common", guangdong ? 2 : 1);
        Omega.trackEvent("sos_recordstart_ck", map);
    }

    /**
     * The default value applies when the toggle is off or its experiment lacks the key. The title
     * texts pass an empty default, which is why their callers test for empty themselves.
     */
    public String getApolloExperimentValue(String toggleName, String key, String value) {
        IToggle mToggle = Apollo.getToggle(toggleName);
        logger.info("in OnAlarm activity ,getApolloExperimentValue ,toggleKey = " + toggleName + ",mToggle = " + mToggle.allow());
        if (mToggle.allow()) {
            return mToggle.getExperiment().getParam(key, value);
        }
        return value;
    }

    /**
     * Treats the literal text 'null' like an empty string: 'null' and '' give false, 'abc' gives
     * true.
     */
    public boolean isStringAvailble(String value) {
        if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
            return true;
        }
        return false;
    }

    /**
     * Always returns true, so the host never handles back itself; exitRecordPage either finishes
     * the activity or shows the exit dialog.
     */
    @Override
    public boolean onBackPressed() {
        exitRecordPage();
        return true;
    }

    /**
     * Loads the data providers, runs the host's create hook and registers the recording listeners.
     * This happens before onCreateView, whose initFragment reads safetyDataGenerator for its
     * language checks.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        safetyDataGenerator = ServiceLoader.load(SafetyDataGenerator.class).get();
        safetyTripCityIdData = ServiceLoader.load(SafetyTripCityIdData.class).get();

        alarmAction = config.getAlarmAction();
        logger.info("enter OnAlarm activity , user info = " + getUserInfo());
        if (alarmAction != null) {
            alarmAction.onCreate();
        }
        // Used only by the cancel and upgrade reports.
        mRpcServiceFactory = new RpcServiceFactory(getActivity());
        initRecordConfig();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The receiver is registered before initFragment, so a FINISH_NOTIFY sent at any point
        // while the view exists triggers a fetch.
        View root = inflater.inflate(R.layout.safety_one_alarm_fragment, container, false);

        contactFinishReceiver = new ContactFinishReceiver();
        LocalBroadcastManager.getInstance(root.getContext())
                .registerReceiver(contactFinishReceiver, new IntentFilter("FINISH_NOTIFY"));
        initFragment(root);
        return root;
    }

    /**
     * Runs the host's destroy hook, then releases call-state, logout, network and recording
     * resources, then drops any login listener still registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (alarmAction != null) {
            alarmAction.onDestroy();
        }
        onDestroyRecord();
        if (loginListener != null) {
            OneLoginFacade.getFunction().removeLoginListener(loginListener);
        }
    }

    /**
     * Unregisters the local receiver only while attached, then removes the app-state listener
     * registered in onCreate.
     */
    @Override
    public void onDestroyView() {
        if (isAdded()) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(contactFinishReceiver);
        }
        ActivityLifecycleManager.getInstance().removeAppStateListener(mAppStateListener);

        super.onDestroyView();
    }

    /**
     * Stops the wave animation only when it is showing; onResume restarts it from the beginning
     * under the same check.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (alarmAction != null) {
            alarmAction.onPause();
        }
        if (mRecordingSrc.getVisibility() == View.VISIBLE) {
            mRecordingSrc.stop();
        }

    }

    /**
     * Hides the permission description shown by requestRecordPermission. For this request code it
     * saves and acts on the first result only; an empty permissions array, as for an interrupted
     * request, does nothing more.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionDesUtil.hidePermissionDesc(getActivity());
        if (requestCode == REQUEST_CODE_RECORD_AUDIO && permissions.length > 0) {

            PermissionDesUtil.hidePermissionDesc(getActivity());
            PermissionCoreUtils.INSTANCE.savePermissionResult(ll_alarm_call.getContext(),
                    android.Manifest.permission.RECORD_AUDIO, grantResults[0]);

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                trackMicEvent(true);
                performStartRecord();
            } else {
                trackMicEvent(false);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (alarmAction != null) {
            alarmAction.onResume();
        }
        if (mRecordingSrc.getVisibility() == View.VISIBLE) {
            mRecordingSrc.reset();
            mRecordingSrc.start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (alarmAction != null) {
            alarmAction.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (alarmAction != null) {
            alarmAction.onStop();
        }
    }

    /**
     * Short form without a callback, used by the police call and SMS paths; it passes null to the
     * full form.
     */
    private void emergencyCall(final String oid, final String call, final String token, final String daijiaToken,
                               final String daijiaPid, final int product, final double lon, final double lat,
                               final String webappChannel, final String networkType,
                               String channel, final String appversion,
                               final String maptype, final String lang, final String callTo, final String reportInfo) {
        emergencyCall(oid, call, token, daijiaToken, daijiaPid, product,
                lon, lat, webappChannel, networkType, channel, appversion, maptype, lang, callTo, reportInfo, null);
    }

    /**
     * After the first delivery, a broadcast that finds the network connected resumes pending audio
     * uploads on a pool thread, but only when SafetyManager is initialized and recording is
     * enabled; a lost connection does nothing.
     */
    public static class NetChangeBroadcastReceiver extends BroadcastReceiver {
        //注册广播时会立即收到一次回调，首次回调跳过
        boolean isFirst;

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                boolean isConnected = NetUtil.isAvailable(context);
                if (!isFirst) {
                    isFirst = true;
                    return;
                }

                if (isConnected) {
                    //避免资源没有初始化完成，导致的空指针
                    if (SafetyManager.getInstance().isInitial() && SafetyManager.getInstance().isNeedAudioRecord()) {
                        logger.info("net status changed");
                        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {

                            @Override
                            public void run() {
                                // 事件 断网恢复
                                logger.info("------NetChangeBroadcastReceiver-----");
                                // Sets the same alias 'flash' as performStartRecord before
                                // resuming the uploads.
                                AudioRecordManager.get().setBusinessAlias("flash");
                                AudioRecordManager.get().resumeUploadTasks();
                            }
                        });
                    }
                }

                isFirst = true;
            }
        }
    }

    /**
     * Static with a weak reference, like RecordErrorListener. Each tick hops to the UI thread: at
     * or past LIMIT_RECORD_TIME it stops the recording, otherwise it shows time/1000 as mm:ss,
     * e.g. 125000 shows '02:05'.
     */
    public static class RecordListener implements AudioRecorder.DurationChangedListener {
        WeakReference<SafetyOneAlarmFragment> mWeakRef;

        public RecordListener(SafetyOneAlarmFragment fragment) {
            mWeakRef = new WeakReference<>(fragment);
        }

        @Override
        public void onTimeTick(final int time) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    SafetyOneAlarmFragment fragment = mWeakRef.get();
                    if (fragment == null) {
                        return;
                    }

                    if (time >= LIMIT_RECORD_TIME) {
                        fragment.performStopRecord();
                    } else {
                        fragment.mRecordingTime.setText(second2Min(time / 1000));
                    }
                }
            });
        }
    }

    /**
     * Inner class, so it reads and writes the fragment's fields. With state 0 while recording and
     * audio enabled, it shows a toast and a notification tied to SafetyOneAlarmActivity; any other
     * state or condition cancels the notification. It does nothing while the fragment has no
     * activity.
     */
    public class AppStateListener implements ActivityLifecycleManager.AppStateListener {
        private AppStateListener() {
        }

        @Override
        public void onStateChanged(int state) {
            Context context = getActivity();
            if (context == null) {
                return;
            }

            // Overwrites the flag with the recorder's actual state, which exitRecordPage and
            // LogoutListener read later.
            mIsRecording = AudioRecordManager.get().isRecording();
            if (mIsRecording && state == 0
                    && SafetyManager.getInstance().isNeedAudioRecord()) {

                ToastHelper.showLongCompleted(context,
                        context.getString(R.string.alarm_background_warming_content));

                NotificationManager.sendNotification(context,
                        context.getString(R.string.alarm_notify_title),
                        context.getString(R.string.alarm_notify_content),
                        SafetyOneAlarmActivity.class);
            } else {
                NotificationManager.cancelNotification(context);
            }
        }
    }

    /**
     * After login it unregisters itself, stores the new token in both token fields, reads
     * daijiaPid from KDFacade and fetches again. A cancelled login leaves the login page as it is.
     */
    public class LoginListener implements LoginListeners.LoginListener {
        @Override
        public void onCancel() {
        }
        @Override
        public void onSuccess(Activity activity, String uid) {
            OneLoginFacade.getFunction().removeLoginListener(this);
            //刷新token,重新拉数据刷新
            token = OneLoginFacade.getStore().getToken();
            daijiaToken = OneLoginFacade.getStore().getToken();
            KDFacade kdFacade = KDFacade.getInstance();
            daijiaPid = kdFacade.getPid(activity);
            getCurEmgInfo();
        }
    }

    /**
     * A logout stops the recording when this fragment marks one as running.
     */
    public class LogoutListener implements LoginListeners.LoginOutListener {
        @Override
        public void onSuccess() {
            if (mIsRecording) {
                performStopRecord();
            }
        }
    }

    /**
     * Any FINISH_NOTIFY local broadcast fetches the emergency info again and redraws the screen
     * from it.
     */
    public class ContactFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getCurEmgInfo();
        }
    }
}
