/*
 * Shows a complaint form for chat messages and posts it to the IM server. startActivity packs the
 * selected messages, the complaint type info and the submit data into the intent. onActivityCreate
 * reads them back and builds one radio button per complaint type. The submit button collects the
 * checked type's id, the typed description and the session fields into a request body. On success
 * a toast is shown and the page closes; on failure only a toast is shown, so the form stays for
 * another try.
 */
package com.didi.beatles.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import android.widget.Toast;
import androidx.annotation.Nullable;

import com.didi.beatles.im.R;
import com.didi.beatles.im.api.entity.IMBaseResponseImpl;
import com.didi.beatles.im.api.entity.IMComplainMsgInfo;
import com.didi.beatles.im.api.entity.IMComplainSubmitData;
import com.didi.beatles.im.api.entity.IMComplainTypeResponse;
import com.didi.beatles.im.common.IMBaseActivity;
import com.didi.beatles.im.net.IMHttpManager;
import com.didi.beatles.im.net.IMNetCallback;
import com.didi.beatles.im.views.IMTipsToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Complaint form for the messages picked in the chat: the user picks a complaint type, may add a
 * description, and submits; the complaint goes to the IM server as a report.
 */
public class IMComplainActivity extends IMBaseActivity {
    /**
     * These intent extra keys are shared by startActivity and onActivityCreate; if they differ,
     * the page reads nulls.
     */
    private static final String EXTRA_MESSAGES = "complain_messages";
    private static final String EXTRA_INFO = "complain_info";
    private static final String EXTRA_SUBMIT = "complain_submit";

    public static void startActivity(Context context, ArrayList<IMComplainMsgInfo> messages,
                                     IMComplainTypeResponse.BodyBean.ComplaintInfoBean info, IMComplainSubmitData submitData) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, IMComplainActivity.class);
        // Starting an activity from a non-activity context, such as the application, needs a new
        // task, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_MESSAGES, messages);
        intent.putExtra(EXTRA_INFO, info);
        intent.putExtra(EXTRA_SUBMIT, submitData);
        context.startActivity(intent);
    }

    @Override
    public void onActivityCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.im_complain_activity);
        // Read as ArrayList<?> because the messages are only passed through into the request body
        // and never inspected.
        final ArrayList<?> messages = (ArrayList<?>) getIntent().getSerializableExtra(EXTRA_MESSAGES);
        final IMComplainTypeResponse.BodyBean.ComplaintInfoBean info =
                (IMComplainTypeResponse.BodyBean.ComplaintInfoBean) getIntent().getSerializableExtra(EXTRA_INFO);
        final IMComplainSubmitData submitData = (IMComplainSubmitData) getIntent().getSerializableExtra(EXTRA_SUBMIT);
        final RadioGroup types = findViewById(R.id.im_complain_types);
        final EditText desc = findViewById(R.id.im_complain_desc);
        findViewById(R.id.common_title_bar_left_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (info != null) {
            ((TextView) findViewById(R.id.im_complain_title)).setText(info.title);
            if (info.types != null) {
                for (IMComplainTypeResponse.BodyBean.TypeBean type : info.types) {
                    RadioButton button = new RadioButton(this);
                    // A generated id lets the RadioGroup track which button is checked. The type
                    // id is kept in the tag for submission.
                    button.setId(View.generateViewId());
                    button.setTag(type.id);
                    button.setText(type.text);
                    types.addView(button);
                }
            }
        }
        findViewById(R.id.im_complain_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When nothing is checked, getCheckedRadioButtonId gives -1 and findViewById
                // returns null, so the tap is ignored.
                View checked = types.findViewById(types.getCheckedRadioButtonId());
                // Without submit data there is no session, product or city to report against, so
                // nothing is sent.
                if (checked == null || submitData == null) {
                    return;
                }
                Map<String, Object> body = new HashMap<>();
                body.put("type", "complain");
                body.put("complain_type", checked.getTag());
                body.put("desc", desc.getText().toString());
                body.put("sid", submitData.sid);
                body.put("product_id", submitData.productId);
                body.put("city_id", submitData.cityId);
                // The messages from the intent go into the body unchanged, under "msgs".
                body.put("msgs", messages);
                IMHttpManager.getInstance().enqueue("/im/report", null, body, IMBaseResponseImpl.class, new IMNetCallback<IMBaseResponseImpl>() {
                    @Override
                    public void success(IMBaseResponseImpl value) {
                        IMTipsToast.makeText(IMComplainActivity.this, getString(R.string.im_complain_done), Toast.LENGTH_SHORT).show();
                        // The page closes only on success, so the typed description survives a
                        // failed request.
                        finish();
                    }

                    @Override
                    public void failure(IOException e) {
                        IMTipsToast.makeText(IMComplainActivity.this, getString(R.string.im_complain_fail), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
