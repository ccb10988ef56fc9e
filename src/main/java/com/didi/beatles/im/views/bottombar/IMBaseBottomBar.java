/*
 * Base class for the chat page's bottom bar: a subclass supplies its content view through
 * onCreateView and overrides the empty hooks it needs. Bars are made by reflection through a
 * public constructor that takes one Context. They get their data through setBottomBarData and are
 * put into a parent through attachToParent, which builds the content view first. The page's
 * lifecycle calls end in onDestroy, which detaches the bar and drops its listener.
 */
package com.didi.beatles.im.views.bottombar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.beatles.im.access.action.IMActionItem;
import com.didi.beatles.im.access.utils.ConfigLoadListener;
import com.didi.beatles.im.access.utils.IMBusinessConfig;
import com.didi.beatles.im.api.entity.IMSessionExtendInfo;
import com.didi.beatles.im.module.entity.IMBusinessParam;
import com.didi.beatles.im.module.entity.IMSession;
import com.didi.beatles.im.protocol.host.IMActionInvokeEnv;
import com.didi.beatles.im.protocol.host.IMActionInvokeReturn;
import com.didi.beatles.im.protocol.model.IMBottomGuideConfig;
import com.didi.beatles.im.protocol.model.IMTabActionItem;
import com.didi.beatles.im.utils.IMLog;

/**
 * The bar at the bottom of the chat page. A bar is created by class (the default one, or one a
 * business names in its config), gets the session data, is attached under the message list and
 * reports what the user does through its BottomBarListener.
 */
public abstract class IMBaseBottomBar extends FrameLayout {
    private static final String TAG = "IMBaseBottomBar";

    /**
     * These four hold only what setBottomBarData last gave; onStatusChanged may also replace the
     * session with a non-null one.
     */
    protected IMSession mSession;
    protected IMBusinessParam mBusinessParam;
    protected IMBusinessConfig mBusinessConfig;
    protected int mBusinessId;
    /**
     * Stays -1 until setActivityFrom is called.
     */
    protected int mActivityFrom = -1;
    protected BottomBarListener mListener;
    protected ConfigLoadListener.IMConfigIMChatPageVoiceCallBack mVoiceCallBack;
    private View mBottomView;

    public IMBaseBottomBar(Context context) {
        super(context);
    }

    /**
     * @return the bar, or null when the class can't be made (a business config naming a class
     * that isn't there falls back to the default bar in the caller).
     */
    public static IMBaseBottomBar instantiate(Activity activity, Class<? extends IMBaseBottomBar> clazz) {
        try {
            // Needs a public constructor that takes a single Context, and the activity is passed
            // as that context. Any reflection failure, including an exception thrown inside the
            // constructor, is logged and becomes null.
            return clazz.getConstructor(Context.class).newInstance(activity);
        } catch (Exception e) {
            IMLog.e(TAG, "instantiate " + clazz, e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static IMBaseBottomBar instantiate(Activity activity, String className) {
        try {
            Class<?> clazz = Class.forName(className);
            // A class that exists but isn't a bottom bar gives null without a log entry, so the
            // unchecked cast below only ever sees bar subclasses.
            if (!IMBaseBottomBar.class.isAssignableFrom(clazz)) {
                return null;
            }
            return instantiate(activity, (Class<? extends IMBaseBottomBar>) clazz);
        } catch (Exception e) {
            IMLog.e(TAG, "instantiate " + className, e);
            return null;
        }
    }

    /** The bar's content view, built once. */
    protected abstract View onCreateView(Context context);

    public View getBottomView() {
        // Created lazily: the first call creates and adds the view, and later calls return the
        // same one, so onCreateView runs once per bar.
        if (mBottomView == null) {
            mBottomView = onCreateView(getContext());
            addView(mBottomView);
        }
        return mBottomView;
    }

    public void setBottomBarData(IMSession session, IMBusinessParam param, IMBusinessConfig config, int businessId) {
        mSession = session;
        mBusinessParam = param;
        mBusinessConfig = config;
        mBusinessId = businessId;
    }

    public void setActivityFrom(int from) {
        mActivityFrom = from;
    }

    public void setBottomBarListener(BottomBarListener listener) {
        mListener = listener;
    }

    public void setVoiceBtnClickListener(ConfigLoadListener.IMConfigIMChatPageVoiceCallBack callBack) {
        mVoiceCallBack = callBack;
    }

    public void attachToParent(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        // The content view is built before insertion, so the bar never goes in empty. Removing the
        // bar from its current parent first avoids the IllegalStateException that
        // ViewGroup.addView throws for a child that already has a parent, e.g. when the bar moves
        // to another container.
        getBottomView();
        dettachFromParent();
        // Full width; the height wraps the bar's content.
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void dettachFromParent() {
        // Does nothing when there is no parent, so repeated calls are harmless.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void onActivityCreate() {
    }

    /**
     * A null session keeps the previous one.
     */
    public void onStatusChanged(IMSession session) {
        if (session != null) {
            mSession = session;
        }
    }

    public void setRecommendInfo(String recommendInfo) {
    }

    public void refreshCustomCommonWord() {
    }

    public void setModeKeyboard(boolean isFullEditMode) {
    }

    public void shrinkBottomBar() {
    }

    /**
     * By default this does the same as shrinkBottomBar; a subclass can override it to treat the
     * list-triggered case differently.
     */
    public void shrinkBottomBarByRecycle() {
        shrinkBottomBar();
    }

    /** @return true when the bar used the back press (e.g. to close its panel). */
    public boolean onBackPressed() {
        return false;
    }

    public void onPause() {
    }

    public void onDestroyView() {
        dettachFromParent();
    }

    public void onDestroy() {
        // Detaches first, then drops the listener, so no callback reaches the page after it is
        // gone. The other fields stay set.
        onDestroyView();
        mListener = null;
    }

    /**
     * Callbacks into the chat page. A bar holds one at a time, and it is null before it is set and
     * after onDestroy, so code calling it must allow for null.
     */
    public interface BottomBarListener {
        java.util.List<IMActionItem> interceptMoreAction(java.util.List<IMActionItem> srcList);

        java.util.List<IMActionItem> getSystemAction();

        java.util.List<IMBottomGuideConfig> getBottomGuideConfigList();

        void sendTextMessage(String text, int type, Object productType);

        IMActionInvokeReturn invokeTabAction(IMTabActionItem tabActionItem, IMActionInvokeEnv invokeEnv);

        void showAddCustomWordDialog(String text, int limit, int type);

        void handleEvent();

        void onEditFocus();

        void onTextMessageSend(String content, int im, int type);

        void onImageMessageSend(String origin, String thumb, int w, int h);

        IMActionInvokeReturn invokeAction(IMActionItem item, IMActionInvokeEnv env);

        void sendVoiceMessage(String filePath, long duration);

        java.util.List<IMSessionExtendInfo.BottomTabInfo> getBottomTabList();

        void sendEmoji(String content, String type, String text);
    }
}
