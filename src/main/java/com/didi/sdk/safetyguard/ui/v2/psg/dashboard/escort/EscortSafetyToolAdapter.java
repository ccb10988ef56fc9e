/*
 * Binds the escort board's safety-tool entries into rows with a title, an optional remote icon and
 * a subtitle that shows either content text or a tappable button. The adapter hands the owning
 * dialog to every holder it creates, and each holder reads the dialog's safety, scene and
 * parameter callbacks once, at construction. On a button tap the holder acts on the click action:
 * web links open through the safety listener, and the add-contact keyword goes to a rich scene
 * listener. A tracking event is then reported after every tap.
 */
package com.didi.sdk.safetyguard.ui.v2.psg.dashboard.escort;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.ISceneParameters;
import com.didi.sdk.safetyguard.api.SafetyEventListener;
import com.didi.sdk.safetyguard.api.SceneEventListener;
import com.didi.sdk.safetyguard.api.SceneRichEventListener;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.EscortMainBoard;
import com.didi.sdk.safetyguard.ui.base.BaseRecyclerAdapter;
import com.didi.sdk.safetyguard.ui.base.BaseViewHolder;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog;
import com.didi.sdk.safetyguard.util.OmegaUtil;

import java.util.HashMap;
import java.util.Map;

public class EscortSafetyToolAdapter extends BaseRecyclerAdapter<EscortMainBoard.SafetyTool.Item,
        BaseViewHolder<EscortMainBoard.SafetyTool.Item>> {


    /**
     * Passed to every holder, whose constructor reads its fields directly, so it must not be null.
     */
    private final NzPsgMainDialog mDialog;

    public EscortSafetyToolAdapter(Context context,NzPsgMainDialog dialog) {
        super(context);
        mDialog= dialog;
    }

    @Override
    public BaseViewHolder<EscortMainBoard.SafetyTool.Item> onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.escort_board_body_safety_tool_inner_item, parent, false);
        return new SafetyToolItemHolder(inflate,mDialog);
    }

    public static class SafetyToolItemHolder extends BaseViewHolder<EscortMainBoard.SafetyTool.Item> {

        private TextView mTitle;
        private TextView mSubTitle;
        /**
         * Captured before any bind changes the color, so a recycled row that last showed a blue
         * button can get back its original subtitle color when it shows content.
         */
        private ColorStateList mSubTitleDefaultColors;
        private ImageView mIvLogo;
        private final NzPsgMainDialog mDialog;
        private final SafetyEventListener mSafetyEventListener;
        private final ISceneParameters mSceneParametersCallback;
        private final SceneEventListener mSceneEventListener;

        public SafetyToolItemHolder(View itemView,NzPsgMainDialog dialog) {
            super(itemView);
             mDialog = dialog;
            // These references are read only once; replacing the dialog's fields later does not
            // reach holders that already exist.
            mSafetyEventListener = dialog.mSafetyEventListener;
            mSceneParametersCallback = dialog.mSceneParametersCallback;
            mSceneEventListener = dialog.mSceneEventListener;

            findViews(itemView);
        }

        public void findViews(View itemView) {
            mTitle = itemView.findViewById(R.id.item_title);
            mSubTitle = itemView.findViewById(R.id.item_subTitle);
            mSubTitleDefaultColors = mSubTitle.getTextColors();
            mIvLogo = itemView.findViewById(R.id.iv_logo);
        }

        @Override
        public void bind(EscortMainBoard.SafetyTool.Item item, int position) {
            if (item == null) {
                setRootViewVisibility(false);
                return;
            }
            setRootViewVisibility(true);
            mTitle.setText(item.title);
            if (!TextUtils.isEmpty(item.icon)) {
                Glide.with(mContext).load(item.icon).into(mIvLogo);
            } else {
                // Clearing the drawable stops a recycled row from keeping the previous entry's
                // icon.
                mIvLogo.setImageDrawable(null);
            }
            // Content takes priority over a button. When both are present, only the content text
            // is shown, the button styling is removed, and taps do nothing.
            if (!TextUtils.isEmpty(item.content)) {//优先处理内容
                mSubTitle.setText(item.content);
                mSubTitle.setBackgroundResource(0);
                mSubTitle.setTextColor(mSubTitleDefaultColors);
                mSubTitle.setOnClickListener(null);
            } else if (item.button != null && !TextUtils.isEmpty(item.button.text) && !TextUtils.isEmpty(item.button.clickAction)) {
                mSubTitle.setText(item.button.text);
                mSubTitle.setBackgroundResource(R.drawable.nz_escort_icon_safe_tool_btn);
                mSubTitle.setTextColor(Color.parseColor("#2A56BD"));
                mSubTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any http or https action is opened as a page. The add-contact keyword is
                        // the only other action handled, and any other action dispatches nothing.
                        if (URLUtil.isHttpUrl(item.button.clickAction) || URLUtil.isHttpsUrl(item.button.clickAction)) {
                            if (mSafetyEventListener != null) {
                                mSafetyEventListener.onOpenWebView("", item.button.clickAction,  0);
                            }

                        } else if ("add_escortmode_contact".equals(item.button.clickAction)) {
                            if (mSceneEventListener != null) {
                                // Only listeners that also implement the rich interface receive
                                // the add-contact call; a plain scene listener ignores it.
                                if (mSceneEventListener instanceof SceneRichEventListener) {
                                    ((SceneRichEventListener) mSceneEventListener).onAddEscortModeContact(item.button.clickAction);
                                }
                            }
                        }

                        // Sent on every tap, whether or not an action was dispatched, with the
                        // button text and action.
                        Map<String, Object> map = new HashMap<>();
                        map.put("text", item.button.text);
                        map.put("buttonAciton", item.button.clickAction);
                        OmegaUtil.trackNz("convoy_infor-contac_set", mSceneParametersCallback, map);

                    }
                });
            } else {
                // With neither content nor a complete button, only the click listener is removed,
                // and the subtitle keeps the text and styling it had before.
                mSubTitle.setOnClickListener(null);
            }
        }
    }

}
