/*
 * Shows the outcome of a face appeal. The screen is chosen by the integer status in the launching
 * Intent: 3 is a failure screen, 4 an exception screen, and any other value (2 when the extra is
 * missing) an in-progress screen. initData reads the Intent extras and the business strategy from
 * OneSdkManager. initView then uses them to set the icon, title, description and the two buttons.
 * Taps and back press end the screen in one of two ways: they post AppealDoneEvent on the bus for
 * subscribers, or they call OneSdkManager.exitWithError after reporting the exit through the
 * strategy. Bus registration lets a ForceExitEvent close it.
 */
package com.didi.security.diface.appeal.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.OneStatusBarUtil;
import com.didi.security.diface.R;
import com.didi.security.diface.appeal.event.AppealDoneEvent;
import com.didi.security.diface.bioassay.DiFaceBusinessStrategy;
import com.didichuxing.dfbasesdk.act.DiSafetyBaseActivity;
import com.didichuxing.dfbasesdk.ottoevent.ForceExitEvent;
import com.didichuxing.dfbasesdk.utils.BusUtils;
import com.didichuxing.dfbasesdk.utils.ResUtils;
import com.didichuxing.dfbasesdk.utils.TextViewStyleHelper;
import com.squareup.otto.Subscribe;

/**
 * 申诉结果页面
 */
public class AppealResultAct extends DiSafetyBaseActivity {
    /**
     * Drives icon, title, text and buttons: 3 means failure, 4 means exception, and every other
     * value gets the in-progress layout.
     */
    public int status;
    public String desc;
    /**
     * Substrings of desc to colour. The start overloads without keys leave this null.
     */
    public String[] highlightKeys;
    /**
     * Target of the offline-stores button. The start overloads without a url store an empty
     * string, so for status 3 emptiness picks the two-button layout without the link.
     */
    public String link;

    public ImageView statusIcon;
    public TextView titleText;
    public TextView descText;
    public Button primaryButton;
    public Button secondaryButton;

    public DiFaceBusinessStrategy strategy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OneStatusBarUtil.setStatusBar(getWindow(), true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.onesdk_appeal_result_layout;
    }

    @Override
    public void initData(Intent intent) {
        // With no status extra the default 2 falls into the in-progress branches of getResultIcon
        // and getResultTitle.
        status = intent.getIntExtra("status", 2);
        desc = intent.getStringExtra("desc");
        highlightKeys = intent.getStringArrayExtra("highlightKeys");
        link = intent.getStringExtra("link");
        strategy = (DiFaceBusinessStrategy) OneSdkManager.getBusinessStrategy();
    }

    @Override
    public void initView() {
        statusIcon = findViewById(R.id.result_status_icon);
        statusIcon.setImageResource(getResultIcon());
        titleText = findViewById(R.id.result_title_tv);
        descText = findViewById(R.id.result_desc_tv);
        // For status 4 the server desc becomes the title and the link becomes the body text, each
        // replaced by a fixed warning string when empty. Highlighting is not applied on this path.
        if (status == 4) {
            if (TextUtils.isEmpty(desc)) {
                titleText.setText(R.string.onesdk_uint_exception_warn1);
            } else {
                titleText.setText(desc);
            }
            if (TextUtils.isEmpty(link)) {
                descText.setText(R.string.onesdk_uint_exception_warn2);
            } else {
                descText.setText(link);
            }
        } else {
            titleText.setText(getResultTitle());
            applyHighlightedDesc();
        }

        primaryButton = findViewById(R.id.btn1);
        secondaryButton = findViewById(R.id.btn2);
        // 设置二级按钮背景
        if (OneSdkManager.getParam() != null) {
            final int style = OneSdkManager.getParam().style;
            if (style == 1) {
                secondaryButton.setBackgroundResource(R.drawable.onesdk_face_hxz_btn_bg);
            } else if (style == 2) {
                secondaryButton.setBackgroundResource(R.drawable.onesdk_face_pink_btn_bg);
            } else if (style == 3) {
                secondaryButton.setBackgroundResource(R.drawable.onesdk_face_honghu_btn_bg);
            } else {
                secondaryButton.setBackgroundResource(R.drawable.onesdk_face_default_btn_bg);
            }
        }
        // Status 3 has two layouts. With no link, the description is hidden, primary exits
        // (exitBio true) and secondary restarts recognition (false). With a link, primary restarts
        // and secondary opens the link instead of exiting.
        if (status == 3) {
            primaryButton.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(link)) {
                // INVISIBLE rather than GONE, so the text's space in the layout is kept.
                descText.setVisibility(View.INVISIBLE);
                primaryButton.setText(R.string.safety_onesdk_df_exit);
                primaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postDoneEvent(true);
                    }
                });
                secondaryButton.setText(R.string.df_restart_recognize);
                secondaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postDoneEvent(false);
                    }
                });
            } else {
                primaryButton.setText(R.string.df_restart_recognize);
                primaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postDoneEvent(false);
                    }
                });
                secondaryButton.setText(R.string.df_view_offline_stores_text);
                secondaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLinkUrl();
                    }
                });
            }
        } else {
            // Non-failure statuses only relabel the secondary button. The primary button is left
            // as the layout defines it.
            secondaryButton.setText(R.string.safety_face_know);
            secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exception status exits with code 100031 and the localized warning. Any other
                    // status reports the known-button click and exits with ERROR_700202. Both
                    // branches finish the page.
                    if (status == 4) {
                        strategy.createBuryPoint().reportSdkExit(100031);
                        OneSdkManager.exitWithError(new OneSdkError(100031, OneSdkManager.getLocalizedString(R.string.onesdk_uint_exception_warn1)));
                        finish();
                    } else {
                        strategy.createBuryPoint().reportAppealResultKnownBtCk();
                        strategy.createBuryPoint().reportSdkExit(OneSdkError.ERROR_700202.code);
                        OneSdkManager.exitWithError(OneSdkError.ERROR_700202);
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Back is handled the same for every status. It posts AppealDoneEvent with exitBio true,
        // then exits the SDK with ERROR_700202. Returning true tells the base activity the press
        // was consumed.
        BusUtils.post(new AppealDoneEvent(true, status));
        strategy.createBuryPoint().reportSdkExit(OneSdkError.ERROR_700202.code);
        OneSdkManager.exitWithError(OneSdkError.ERROR_700202);
        finish();
        return true;
    }

    @Override
    public boolean registerBus() {
        return true;
    }


    private int getResultIcon() {
        if (status == 3) {
            return R.drawable.onesdk_appeal_result_fail;
        } else if (status == 4) {
            return R.drawable.onesdk_unit_exception_x2;
        } else {
            return getUnderwayIcon();
        }
    }

    /**
     * Missing param counts as style 0. Styles 3 and 0 and all unknown styles share the same
     * drawable, and only 1 and 2 differ.
     */
    public final int getUnderwayIcon() {
        int style = 0;
        if (OneSdkManager.getParam() != null) {
            style = OneSdkManager.getParam().style;
        }
        if (style == 1) {
            return R.drawable.onesdk_appeal_result_underway1;
        } else if (style == 2) {
            return R.drawable.onesdk_appeal_result_underway2;
        } else if (style == 3) {
            return R.drawable.onesdk_appeal_result_underway;
        } else {
            return R.drawable.onesdk_appeal_result_underway;
        }
    }

    /**
     * Only status 3 gets the failure title. Status 4 never reaches here, because initView sets its
     * title from desc.
     */
    private int getResultTitle() {
        if (status == 3) {
            return R.string.df_appeal_result_title_fail;
        } else {
            return R.string.df_appeal_result_title_underway;
        }
    }

    public final int getDescColor() {
        return R.color.df_appeal_desc1;
    }

    @Subscribe
    public void onForceExitEvent(ForceExitEvent event) {
        finish();
    }

    /**
     * exitBio tells subscribers whether to leave the flow (true) or run recognition again (false).
     * The current status travels with the event.
     */
    private void postDoneEvent(boolean exitBio) {
        BusUtils.post(new AppealDoneEvent(exitBio, status));
        finish();
    }

    /**
     * The page stays open underneath the viewer. startActivity throws ActivityNotFoundException if
     * no app can handle the parsed URI.
     */
    private void openLinkUrl() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(link));
        startActivity(i);
    }

    /**
     * Leaves descText untouched when desc is empty. Otherwise each non-empty key is selected
     * before the colour is applied. For example, desc "Retry in 3 days" with keys ["3 days", ""]
     * selects only "3 days".
     */
    private void applyHighlightedDesc() {
        if (!TextUtils.isEmpty(desc)) {
            TextViewStyleHelper helper = TextViewStyleHelper.with(this, desc);
            if (highlightKeys != null && highlightKeys.length > 0) {
                for (String highlightText : highlightKeys) {
                    if (!TextUtils.isEmpty(highlightText)) {
                        helper.select(highlightText);
                    }
                }
            }
            helper.textColor(ResUtils.getColor(getDescColor())).into(descText);
        }
    }

    /**
     * This overload and the next add no FLAG_ACTIVITY_NEW_TASK, so Android requires an Activity
     * context here.
     */
    public static void start(Context context, int status, String desc) {
        start(context, status, desc, "");
    }

    public static void start(Context context, int status, String desc, String url) {
        Intent intent = new Intent(context, AppealResultAct.class);
        intent.putExtra("status", status);
        intent.putExtra("desc", desc);
        intent.putExtra("link", url);
        context.startActivity(intent);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK, so any Context can launch the page, for example the application
     * context.
     */
    public static void start(Context context, int status, String desc, String url, String[] highlightKeys) {
        Intent intent = new Intent(context, AppealResultAct.class);
        intent.putExtra("status", status);
        intent.putExtra("desc", desc);
        intent.putExtra("link", url);
        intent.putExtra("highlightKeys", highlightKeys);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void start(Context context, int status, String desc, String[] highlightKeys) {
        start(context, status, desc, "", highlightKeys);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the link viewer reports another show of the
        // page.
        strategy.createBuryPoint().reportAppealResultSw();
    }
}
