/*
 * Builds a plain Dialog in one static call and keeps no state between calls. Cancel only
 * dismisses. OK checks the input, wraps it in a CustomWord and posts it on the default EventBus,
 * so the phrase reaches whoever subscribes to IMAddCustomWordEvent, and then dismisses the dialog.
 */
package com.didi.beatles.im.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.beatles.im.R;
import com.didi.beatles.im.event.IMAddCustomWordEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

/**
 * Dialog adding a phrase (and, where the session allows it, a picture) to the user's quick
 * replies. Confirming posts an IMAddCustomWordEvent with the phrase.
 */
public class IMAddCommonWordDialog {

    /**
     * Serializable payload carried by the event; imageUrl is null when no picture goes with the
     * phrase.
     */
    public static class CustomWord implements Serializable {
        public String word;
        public String imageUrl;
        public int businessId;
        public int type;
        public int sourceType;

        public CustomWord(String word, String imageUrl, int businessId, int type, int sourceType) {
            this.word = word;
            this.imageUrl = imageUrl;
            this.businessId = businessId;
            this.type = type;
            this.sourceType = sourceType;
        }
    }

    public static void showWithImage(Activity activity, final int businessId, String word, int supportImage, String desc,
                                     final String imageUrl, int lengthLimit, final int commonWordType, final int sourceType, String watermark) {
        // A missing or finishing activity shows nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.im_add_common_word_dialog);
        final EditText input = dialog.findViewById(R.id.im_add_word_input);
        // A limit of 0 or less leaves the length open; a limit of 20 caps the phrase at 20
        // characters.
        if (lengthLimit > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengthLimit)});
        }
        input.setText(word);
        TextView descView = dialog.findViewById(R.id.im_add_word_desc);
        if (TextUtils.isEmpty(desc)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setText(desc);
        }
        ImageView image = dialog.findViewById(R.id.im_add_word_image);
        // A picture needs both supportImage 1 and a non-empty URL; with supportImage 1 but an
        // empty URL the image view is hidden and the phrase goes alone.
        final boolean withImage = supportImage == 1 && !TextUtils.isEmpty(imageUrl);
        if (withImage) {
            Glide.with(activity).load(imageUrl).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
        dialog.findViewById(R.id.im_add_word_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.im_add_word_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                // Blank text is accepted only when a picture goes with it; otherwise the tap does
                // nothing and the dialog stays open.
                if (TextUtils.isEmpty(text) && !withImage) {
                    return;
                }
                // The posted text is trimmed, and the URL is sent only when the picture was shown.
                EventBus.getDefault().post(new IMAddCustomWordEvent(new CustomWord(text, withImage ? imageUrl : null, businessId, commonWordType, sourceType)));
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
