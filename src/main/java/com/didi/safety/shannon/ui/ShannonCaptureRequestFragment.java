/*
 * Shows a capture-requirement card with an image, a prefixed title and HTML requirement text, plus
 * a close button that removes the fragment. The image comes from a URL or from an int passed as
 * "gif". Arguments are built only through newInstance and read back in onCreateView under the same
 * keys. When the host activity implements IDetectionAct, the fragment calls onDetectionRestart
 * once the activity is created and onDetectionFinished when its view is destroyed, so the host is
 * told when the card appears and when it goes away.
 */
package com.didi.safety.shannon.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.safety.god.R;
import com.didi.safety.god.ui.IDetectionAct;
import com.didi.safety.god.util.FragmentUtils;
import com.didichuxing.saimageloader.DiSafetyImageLoader;

public class ShannonCaptureRequestFragment extends Fragment {

    public IDetectionAct detectionAct;

    /**
     * The pre argument is stored under the key "title". A gif of 0 makes onCreateView load img as
     * a URL; any other value is handed to the image loader instead of the URL.
     */
    public static ShannonCaptureRequestFragment newInstance(String img, String pre, String req, int gif) {
        Bundle args = new Bundle();
        args.putString("img", img);
        args.putString("title", pre);
        args.putString("req", req);
        args.putInt("gif", gif);

        ShannonCaptureRequestFragment cardFragment = new ShannonCaptureRequestFragment();
        cardFragment.setArguments(args);
        return cardFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        // detectionAct stays null when the host does not implement the interface, which turns the
        // call in onDestroyView into a no-op.
        if (activity instanceof IDetectionAct) {
            detectionAct = (IDetectionAct) activity;
            detectionAct.onDetectionRestart();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Context context = getActivity();
        View view = inflater.inflate(R.layout.shannon_capture_require, container, false);
        Bundle args = getArguments();
        ImageView imageToShow = (ImageView) view.findViewById(R.id.capture_require_image);

        // A null title is concatenated as the text "null" after the prefix string.
        String imgUrl = args.getString("img");
        int gif = args.getInt("gif");
        if (gif == 0) {
            DiSafetyImageLoader.with(getActivity())
                    .load(imgUrl)
                    .into(imageToShow);
        } else {
            DiSafetyImageLoader.with(getActivity())
                    .load(gif)
                    .into(imageToShow);
        }

        ((TextView)view.findViewById(R.id.capture_require_title))
                .setText(context.getString(R.string.safety_god_detect_screen_card_prefix) + args.getString("title"));
        ((TextView)view.findViewById(R.id.capture_require_info_detail))
                .setText(Html.fromHtml(args.getString("req")));
        view.findViewById(R.id.capture_require_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.removeFragment(ShannonCaptureRequestFragment.this);
            }
        });

        // Focus is requested so key events reach this view's listener. The listener returns true
        // for the back key, consuming both its down and up events, so back does not close the card
        // while this view holds focus.
        view.requestFocus();
        // 拦截返回键
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // This pairs with the onDetectionRestart call in onActivityCreated; ShannonDetectAct uses
        // the two calls to hide and show the recorder overlay.
        if (detectionAct != null) {
            detectionAct.onDetectionFinished();
        }
    }
}
