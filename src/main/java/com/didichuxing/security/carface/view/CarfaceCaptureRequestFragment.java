/*
 * Shows a capture-requirement overlay during car-face detection. newInstance packs the image,
 * texts and plate details into the arguments Bundle, and onCreateView reads them back to fill the
 * layout. While the view exists, the host activity's detection is stopped (in onActivityCreated)
 * and restarted (in onDestroyView), but only when the activity implements IDetectionAct. The close
 * button and the BACK key both tell the listener to resume capture and then remove the fragment.
 * The plate number is put into a resource string by replacePlaceholders and coloured using a
 * colour resolved for the request id.
 */
package com.didichuxing.security.carface.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.business.detect.IDetectViewListener;
import com.didi.safety.onesdk.ui.IDetectionAct;
import com.didi.safety.onesdk.util.FragmentUtils;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didichuxing.saimageloader.DiSafetyImageLoader;
import com.didichuxing.security.carface.R;

public class CarfaceCaptureRequestFragment extends Fragment {

    /**
     * Set only by the two-argument constructor and never stored in the Bundle, so it is null after
     * the framework recreates the fragment.
     */
    public IDetectViewListener listener;
    public IDetectionAct mDetectionAct;
    public String mRequestId;

    /**
     * Used by the framework on recreation, when only the arguments Bundle is restored; mRequestId
     * then stays null as well.
     */
    public CarfaceCaptureRequestFragment() {
    }

    public CarfaceCaptureRequestFragment(IDetectViewListener listener, String requestId) {
        this.listener = listener;
        mRequestId = requestId;
    }

    /**
     * The Bundle keys must match the ones read in onCreateView. A gifResId of 0 means the image is
     * loaded from url instead.
     */
    public static CarfaceCaptureRequestFragment newInstance(String url, String reqTitle, String reqContent, int gifResId,
                                                            String plateNo, boolean isShowPlateNo, IDetectViewListener listener, String requestId) {

        Bundle args = new Bundle();
        args.putString("img", url);
        args.putString("reqTitle", reqTitle);
        args.putString("reqContent", reqContent);
        args.putInt("gif", gifResId);
        args.putString("plateNo", plateNo);
        args.putBoolean("showPlateNo", isShowPlateNo);
        CarfaceCaptureRequestFragment fragment = new CarfaceCaptureRequestFragment(listener, requestId);
        fragment.setArguments(args);
        return fragment;
    }


    /*在fragment的onActivityCreated方法中暂停检测*/
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // If the activity does not implement IDetectionAct, mDetectionAct stays null, detection is
        // not stopped, and onDestroyView restarts nothing.
        if (activity instanceof IDetectionAct) {
            mDetectionAct = (IDetectionAct) activity;
            mDetectionAct.onDetectionStop();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = getActivity();
        View view = inflater.inflate(R.layout.carface_capture_require, container, false);
        // Used without a null check, so the fragment must have arguments set, as newInstance does.
        Bundle args = getArguments();
        ImageView imageView = view.findViewById(R.id.capture_require_image);
        String imageUrl = args.getString("img");
        int gifResId = args.getInt("gif");

        String reqTitle = args.getString("reqTitle");
        String reqContent = args.getString("reqContent");

        boolean isShowPlateNo = args.getBoolean("showPlateNo");
        String plateNo = args.getString("plateNo");
        View checkRootLayout = view.findViewById(R.id.check_notification);
        // The plate banner appears only when a plate number is present and showPlateNo is true;
        // otherwise it is removed from layout.
        if (!TextUtils.isEmpty(plateNo) && isShowPlateNo) {
            String checkInfo = context.getResources().getString(R.string.dcf_carface_guide_detail_plateNo);
            // Paired by index with the values array. For example, with plate "A1", each
            // "{PLATENO}" in the resource text becomes a highlighted "A1".
            String[] strNeedRepeat = {"{PLATENO}"};
            String[] keyNeedRepalce = {plateNo};
            TextView plateNoCheck = view.findViewById(R.id.notification_text);
            plateNoCheck.setText(replacePlaceholders(checkInfo, strNeedRepeat, keyNeedRepalce));
            checkRootLayout.setVisibility(View.VISIBLE);
        } else {
            checkRootLayout.setVisibility(View.GONE);
        }

        // A resource id of 0 serves as "no animation", so the URL image is shown instead.
        if (gifResId == 0) {
            DiSafetyImageLoader.with(getActivity()).load(imageUrl).into(imageView);
        } else {
            DiSafetyImageLoader.with(getActivity()).load(gifResId).into(imageView);
        }
        TextView titleTextView = view.findViewById(R.id.shannon_capture_require_info_title);
        titleTextView.setText(reqTitle);

        TextView requstInfoTextView = view.findViewById(R.id.shannon_capture_require_info_content);
        // The request content is rendered as HTML, so markup in reqContent is formatted rather
        // than shown literally.
        requstInfoTextView.setText(Html.fromHtml(reqContent));
        view.findViewById(R.id.capture_require_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified before the fragment is removed. A fragment restored by
                // the framework has no listener.
                if (listener != null) {
                    listener.onResumeCapture();
                }
                FragmentUtils.remove(CarfaceCaptureRequestFragment.this);
            }
        });
        /*
            获取RootView焦点
        */
        view.requestFocus();
        // Only BACK is consumed, so back is not passed on; its key up closes the overlay like the
        // close button.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (listener != null) {
                            listener.onResumeCapture();
                        }
                        FragmentUtils.remove(CarfaceCaptureRequestFragment.this);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        return view;
    }

    /*在fragment销毁视图时恢复检测*/
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDetectionAct != null) {
            mDetectionAct.onDetectionStart();
        }
    }

    /**
     * Each placeholder is matched with keyNeedReplace at the same index, so that array must be at
     * least as long. Every occurrence is replaced and the new text is coloured. For example,
     * "Plate {PLATENO}" with "A1" replaces characters 6–15 with "A1" and spans 6–8.
     */
    public final SpannableStringBuilder replacePlaceholders(String originalText, String[] placeholders, String[] keyNeedReplace) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(originalText);
        for (int i = 0; i < placeholders.length; i++) {
            String placeholder = placeholders[i];
            String replacement = keyNeedReplace[i];
            int startIndex = -1;
            // The search restarts from the start of the current text on each pass, because each
            // replacement changes the length and the later offsets.
            while ((startIndex = spannableStringBuilder.toString().indexOf(placeholder)) != -1) {
                spannableStringBuilder.replace(startIndex, startIndex + placeholder.length(), replacement);
                int endIndex = startIndex + replacement.length();
                // The colour comes from ViewColorUtils.parseColor for this request id, with
                // 0xFFFF7E33 passed as the second argument.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(ViewColorUtils.parseColor(mRequestId, 0xFFFF7E33)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableStringBuilder;
    }

    /**
     * Returns null for a fragment the framework has recreated, because the listener is not
     * restored.
     */
    public static IDetectViewListener getListener(CarfaceCaptureRequestFragment fragment) {
        return fragment.listener;
    }

}
