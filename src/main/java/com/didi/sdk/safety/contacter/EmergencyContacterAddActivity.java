/*
 * Screen for adding a new emergency contact or editing the one passed in the "contact" extra. The
 * name and phone come from typing or from the system phone picker. Confirm runs checkLegal against
 * the stored contact list, then updates through AutoShareTravelManager: in add mode it adds
 * locally, pushes to the server and refetches, and in edit mode it calls deleteOrEditContact. On
 * success, syncFinish tells every registered change listener, then either returns RESULT_OK or
 * moves on to the auto-share screen when the "toShareTravel" flag is set. Every finish sends a
 * local FINISH_NOTIFY broadcast. Back navigation asks before throwing away unsaved input.
 */
package com.didi.sdk.safety.contacter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.commoninterfacelib.IEmergencyContactChangeListener;
import com.didi.commoninterfacelib.ServiceProviderManager;
import com.didi.commoninterfacelib.permission.IntentUtil;
import com.didi.commoninterfacelib.permission.TheOneBaseActivity;
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.sdk.safety.SafetyDataGenerator;
import com.didi.sdk.safety.alarm.EmergencyContacter;
import com.didi.sdk.safety.manager.AutoShareTravelManager;
import com.didi.sdk.safety.share.AutoShareTravelState;
import com.didi.sdk.safety.share.SafetyAutoShareTravelActivity;
import com.didi.sdk.safety.util.Util;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.omega.sdk.Omega;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import sdk.didi.com.safety.R;

public class EmergencyContacterAddActivity extends TheOneBaseActivity implements View.OnClickListener {
    /**
     * Used only in onRequestPermissionsResult, a separate callback from onActivityResult, so
     * sharing the value 1 with ADD_CONTACTER_REQUEST_CODE causes no clash.
     */
    private final int REQUEST_CODE_READCONTACTS_PERMISSION = 1;
    private CommonTitleBar mTitleBar;
    private TextView mAddConfirmBtn;
    private EditText mEtContactName;
    private EditText mEtContactPhone;

    /**
     * Non-null means edit mode. It changes the button label, skips the contact-limit check,
     * excludes this entry from duplicate checks, and sets what onBackPressed compares against.
     */
    private EmergencyContacter mLastContacter;

    /**
     * Created fresh by showProgress. The sync callbacks dismiss it, so showProgress must run
     * before any sync call starts.
     */
    private ProgressDialogFragment mProgressDialogFragment;
    private AlertDialogFragment mAlertDialogFragment;
    private SafetyDataGenerator safetyDataGenerator;
    private static final int ADD_CONTACTER_REQUEST_CODE = 1;
    private View contactTitle;
    private View contactContent;

    /**
     * Action of the local broadcast sent from finish, so listeners learn that this screen closed
     * whichever path closed it.
     */
    public static final String FINISH_NOTIFY="FINISH_NOTIFY";

    private boolean toShareTravel;

    @Override
    public void finish() {
        // Overriding finish means every close sends the broadcast, including closes from
        // syncFinish, the back press and the discard dialog.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(FINISH_NOTIFY));
        super.finish();
    }

    @Override
    public void onCreate(@Nullable Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        // Supplies the user's own phone number, which checkLegal rejects as a contact.
        safetyDataGenerator = ServiceLoader.load(SafetyDataGenerator.class).get();
        StatusBarLightingCompat.setStatusBarBgLightning(this, true, Color.WHITE);
        setContentView(R.layout.safety_emergency_contacter_add_activity);
        mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        // Top padding equal to the status bar height keeps the title below the status bar.
        mTitleBar.setPadding(0, Util.getStatusBarHeight(this), 0, 0);
        mTitleBar.setTitle("");
        mTitleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.setRightText(R.string.confirm_btn);
        mTitleBar.setRightTextColor(getResources().getColor(R.color.orange));
        mTitleBar.setRightClickListener(this);
        mTitleBar.setRightVisible(View.INVISIBLE);
        mAddConfirmBtn = (TextView) findViewById(R.id.add_confirm);
        mAddConfirmBtn.setOnClickListener(this);
        contactTitle = findViewById(R.id.add_contact_top_title);
        contactContent = findViewById(R.id.add_contact_top_content);
        findViewById(R.id.emergency_add_address).setOnClickListener(this);

        mEtContactName = (EditText) findViewById(R.id.emergency_add_user);
        mEtContactPhone = (EditText) findViewById(R.id.emergency_add_phone);

        Intent intent = getIntent();
        if (intent != null) {
            mLastContacter = (EmergencyContacter) intent.getSerializableExtra("contact");
            if (mLastContacter != null) {
                mEtContactName.setText(mLastContacter.name);
                // Fills the phone field with countryCode joined to phone. onBackPressed builds the
                // same string to detect edits.
                mEtContactPhone.setText(mLastContacter.countryCode + mLastContacter.phone);
            }

            toShareTravel = (boolean)intent.getBooleanExtra("toShareTravel", false);
        }
        // The analytics event depends on whether any contact is already stored.
        if(AutoShareTravelManager.getInstance(getApplicationContext()).getAutoShareState().mDefaultContacter.size() > 0) {
            Omega.trackEvent("emergency_contact_add_edit_sw");
        } else {
            Omega.trackEvent("emergency_contact_sw");
        }

        mEtContactName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both watchers re-check the button after each change, so it stays enabled only
                // while both fields hold non-blank text.
                addBtnEnable();
            }
        });
        mEtContactPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                addBtnEnable();
            }
        });
        // When at least one contact exists, the intro title and content are hidden.
        if (AutoShareTravelManager.getInstance(getApplicationContext()).getAutoShareState().mDefaultContacter.size() > 0) {
            contactTitle.setVisibility(View.GONE);
            contactContent.setVisibility(View.GONE);
        } else {
            mTitleBar.setTitle("");
        }

        // Edit mode starts enabled because the fields are already filled. Add mode starts disabled
        // until addBtnEnable sees both fields filled.
        if (mLastContacter != null) {
            mAddConfirmBtn.setText(R.string.confirm_update);
            mAddConfirmBtn.setEnabled(true);
        } else {
            mAddConfirmBtn.setEnabled(false);
        }


    }


    @Override
    public void onClick(View view) {
        // Shared by the title bar's right text, the confirm button and the picker entry. The limit
        // check comes first, so in add mode at the limit even opening the picker is refused.
        final AutoShareTravelState state = AutoShareTravelManager.getInstance(getApplicationContext()).getAutoShareState();
        if (state.mDefaultContacter.size() >= AutoShareTravelManager.MAX_EMERGENCY_CONTACTER && mLastContacter == null) {
            ToastHelper.showShortInfo(getApplicationContext(), R.string.safety_emergency_contacter_notification);
            return;
        }
        if(view.getId() == R.id.emergency_add_address) {
            if(state.mDefaultContacter.size() == 0) {
                Omega.trackEvent("emergency_contact_add_ck");
            } else {
                Omega.trackEvent("emergency_contact_btn_ck");
            }
            openSystemContacts();
        }
        if (view.getId() == R.id.add_confirm) {
            String name = mEtContactName.getText().toString().trim();
            String phone = mEtContactPhone.getText().toString().trim();
            // Removes every non-digit, so "+12 345-6" becomes "123456"; the country digits stay in
            // the number.
            phone = phone.replaceAll("[^\\d]+", "");
            if (TextUtil.isEmpty(name)) {
                // An empty name becomes the digit-only phone. Because of that, a phone longer than
                // 15 digits then fails the name-length check in checkLegal.
                mEtContactName.setText(phone);
                name = phone;
            }
            if (!checkLegal(name, phone)) {
                return;
            }

            if(mLastContacter == null) {
                if(AutoShareTravelManager.getInstance(getApplicationContext()).getAutoShareState().mDefaultContacter.size() > 0) {
                    Omega.trackEvent("emergency_contact_add_ck");
                } else {
                    Omega.trackEvent("emergency_contact_add_edit_ck");
                }
            }

            final EmergencyContacter contacter = new EmergencyContacter();
            contacter.name = name;
            contacter.phone = phone;
            if (mLastContacter != null) {
                // The original isAuto flag is carried over before the comparison, so the new
                // contact is compared and sent with the same flag. An unchanged edit closes
                // without any network call.
                contacter.isAuto = mLastContacter.isAuto;
                //如果编辑后与编辑前完全相同，无需进行网络请求，直接finish页面
                if (mLastContacter.equals(contacter)) {
                    finish();
                    return;
                }

            }
            showProgress();
            if (mLastContacter == null) {
                // The contact is added locally before the upload. The failure callback deletes it
                // again, so a failed upload does not leave it in the local list.
                AutoShareTravelManager.getInstance(getApplicationContext()).add(contacter);//添加联系人数据
                AutoShareTravelManager.getInstance(getApplicationContext()).syncToServer(new RpcService.Callback() {
                    @Override
                    public void onSuccess(Object object) {//同步联系人数据到服务器
                        mProgressDialogFragment.dismiss();
                        mAddConfirmBtn.setEnabled(true);
                        // After a successful upload the list is fetched again. syncFinish runs
                        // whether that fetch succeeds or fails.
                        AutoShareTravelManager.getInstance(getApplicationContext()).syncFromServer(new RpcService.Callback() { //从服务器获取最新联系人数据
                            @Override
                            public void onSuccess(Object data) {
                                syncFinish();
                            }

                            @Override
                            public void onFailure(IOException e) {
                                syncFinish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(IOException e) {//同步联系人数据到服务器
                        ToastHelper.showShortInfo(getApplicationContext(),R.string.safety_save_failed);
                        mProgressDialogFragment.dismiss();
                        mAddConfirmBtn.setEnabled(true);
                        AutoShareTravelManager.getInstance(getApplicationContext()).delete(contacter);
                    }
                });
            } else {
                // Edit mode passes both the original and the edited contact. On failure the screen
                // stays open with the input unchanged, so the user can retry.
                AutoShareTravelManager.getInstance(getApplicationContext()).deleteOrEditContact(mLastContacter, contacter, new RpcService.Callback() {
                    @Override
                    public void onSuccess(Object object) {
                        mProgressDialogFragment.dismiss();
                        mAddConfirmBtn.setEnabled(true);
                        syncFinish();
                    }
                    @Override
                    public void onFailure(IOException e) {
                        ToastHelper.showShortInfo(getApplicationContext(),R.string.safety_save_failed);
                        mProgressDialogFragment.dismiss();
                        mAddConfirmBtn.setEnabled(true);
                    }
                });

            }

        }


    }


    /**
     * Passes the manager's current contact list to every registered change listener, skipping a
     * null iterator and null entries.
     */
    private void notifyContactChanged() {
        Iterator<IEmergencyContactChangeListener> iterator = ServiceProviderManager.getInstance().getServiceProviders(IEmergencyContactChangeListener.class);
        if (iterator != null) {

            while (iterator.hasNext()) {
                IEmergencyContactChangeListener next = iterator.next();
                if (next != null) {
                    next.onEmcChange(AutoShareTravelManager.getInstance(getApplicationContext()).getAutoShareState().mDefaultContacter);
                }
            }

        }

    }

    /**
     * Runs only after a successful save. In share mode it calls finish before startActivity, which
     * still works because the activity is not destroyed until this method returns, and passes the
     * flag on.
     */
    private void syncFinish() {
        notifyContactChanged();
        if (toShareTravel) {
            finish();
            Intent intent = new Intent(EmergencyContacterAddActivity.this, SafetyAutoShareTravelActivity.class);
            intent.putExtra("toShareTravel", toShareTravel);
            startActivity(intent);
        } else {
            setResult(Activity.RESULT_OK, null);
            finish();
        }
    }

    /**
     * Checks run in this order and stop at the first failure, each showing its own toast: empty
     * phone, non-digit phone, phone already stored, name already stored, the user's own phone, and
     * a name over 15 characters.
     */
    private boolean checkLegal(String name, String phone) {
        if (TextUtil.isEmpty(phone)) { //电话号码为空
            ToastHelper.showShortInfo(getApplicationContext(), R.string.safety_emergency_add_phone);
            return false;
        }
        if (phone.matches(".*[^\\d].*")) {
            ToastHelper.showShortInfo(getApplicationContext(), R.string.emergency_phone_check_wrong);
            return false;
        }
        AutoShareTravelState autoShareState =  AutoShareTravelManager.getInstance(EmergencyContacterAddActivity.this).getAutoShareState();
        List<EmergencyContacter> contacters = autoShareState.mDefaultContacter;
        if(contacters != null) {
            for(EmergencyContacter contacter : contacters) {
                //去除编辑联系人条目本身
                if(mLastContacter != null && contacter.cid == mLastContacter.cid) {
                    continue;
                }

                // Matches with or without the stored country code. With countryCode "86" and phone
                // "123", either "123" or "86123" is rejected.
                if (phone.equals(contacter.phone) || phone.equals(contacter.countryCode + contacter.phone)) {
                    ToastHelper.showShortInfo(getApplicationContext(), R.string.emergency_phone_phone_same);
                    return false;
                }

                if (name.equals(contacter.name)) {
                    ToastHelper.showShortInfo(getApplicationContext(), R.string.emergency_phone_name_same);
                    return false;
                }
            }
        }

        //不能填写本人手机号
        if ( phone.equals(safetyDataGenerator.getPhone()) ) {
            ToastHelper.showShortInfo(getApplicationContext(), R.string.emergency_phone_self_wrong);
            return false;
        }

        // A name of 16 or more characters is rejected; 15 is allowed.
        if (name.length() > 15) {
            ToastHelper.showShortInfo(getApplicationContext(), R.string.emergency_name_too_long);
            return false;
        }

        return true;
    }

    private void addBtnEnable() {
        String number = mEtContactPhone.getText().toString().trim();
        String name = mEtContactName.getText().toString().trim();
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(name)) {
            mAddConfirmBtn.setEnabled(false);
        } else {
            mAddConfirmBtn.setEnabled(true);
        }

    }

    private void openSystemContacts() {
        // Picking from the phone table returns a phone-data row, which is the row shape
        // getContacter2 reads through its data1 column.
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, ADD_CONTACTER_REQUEST_CODE);
    }

    private void showProgress() {
        mProgressDialogFragment = new ProgressDialogFragment();
        mProgressDialogFragment.setContent(getString(R.string.pay_sign_paypal_loading),false);
        mProgressDialogFragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Confirm throws away the input and closes the screen; cancel only dismisses the dialog. show
     * can throw if the activity state is already saved, so the error is printed and no dialog
     * appears.
     */
    private void showAlertDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(EmergencyContacterAddActivity.this);
        mAlertDialogFragment = builder.setMessage(ResourcesHelper.getString(EmergencyContacterAddActivity.this, R.string.emergency_content_not_save))
                .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialogFragment.dismiss();
                        finish();

                    }
                })
                .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mAlertDialogFragment.dismiss();
                    }
                })
                .create();
        try {
            mAlertDialogFragment.show(fragmentManager, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // resultCode is not checked. On cancel the Intent is null, getContacter2 returns null and
        // the fields stay as they were. A picked contact has an empty name, so the name field is
        // cleared and the confirm step later fills it with the phone.
        if (requestCode == ADD_CONTACTER_REQUEST_CODE) {
            EmergencyContacter contacter = ContacteFetcher.getContacter2(this, data);
            if (contacter != null) {
                contacter.phone = contacter.phone.replaceAll("[^\\d]", "");
                mEtContactName.setText(contacter.name);
                mEtContactPhone.setText(contacter.phone);
            }
        }

    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 未授权时交由 IntentUtil 处理被拒绝的权限
        if (requestCode == REQUEST_CODE_READCONTACTS_PERMISSION && permissions.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            IntentUtil.showOpenSettingsDialog(this, permissions[0], null);
        }
    }

    @Override
    public void onBackPressed() {

        // In add mode, two blank fields close the screen silently and any text brings up the
        // discard dialog. In edit mode, the fields are compared with the original, using the same
        // countryCode-plus-phone format that onCreate filled in.
        if (mLastContacter == null) {
            if (TextUtils.isEmpty(mEtContactName.getText().toString().trim()) && TextUtils.isEmpty(mEtContactPhone.getText().toString().trim())) {
                finish();
            } else {
                showAlertDialog();
            }
        } else {
            if (mLastContacter.name.equals(mEtContactName.getText().toString().trim()) && (mLastContacter.countryCode + mLastContacter.phone).trim().equals(mEtContactPhone.getText().toString().trim())) {
                finish();
            } else {
                showAlertDialog();
            }
        }
    }
}
