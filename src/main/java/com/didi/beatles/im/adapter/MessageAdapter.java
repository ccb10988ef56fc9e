/*
 * messages is kept sorted by msgUniqueId after every merge, so index 0 is the oldest and the min
 * and max getters read the two ends. merge replaces a message that indexOf finds (the same object,
 * or the same unique id and sid), appends the rest, then sorts again; loadHistoryList also clears
 * hasMoreHistory when a backward page comes back short. chosen holds the picks while mChooseSwitch
 * is on: a long press enters the mode, taps toggle picks, and outComplainStatus turns them into
 * IMComplainMsgInfo and leaves the mode. Rows use a text, picture or dynamic card view, chosen by
 * message type and content.
 */
package com.didi.beatles.im.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.beatles.im.access.style.custom.IMCustomContext;
import com.didi.beatles.im.api.entity.IMComplainMsgInfo;
import com.didi.beatles.im.api.entity.IMConfig;
import com.didi.beatles.im.event.IMViewImageEvent;
import com.didi.beatles.im.module.entity.IMMessage;
import com.didi.beatles.im.module.entity.IMSession;
import com.didi.beatles.im.views.IMDynamicRegisterCardView;
import com.didi.beatles.im.views.messageCard.IMBaseRenderView;
import com.didi.beatles.im.views.messageCard.IMPictureRenderView;
import com.didi.beatles.im.views.messageCard.IMTextRenderView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The chat's message list, oldest first, ordered by the message's unique id (its place in the
 * session). New and older messages are merged in without duplicates. While mChooseSwitch is on
 * the user picks messages to complain about.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {
    /**
     * Message types with their own row view; the VIEW_ constants are the RecyclerView view types
     * they map to.
     */
    private static final int TYPE_TEXT = 65536;
    private static final int TYPE_PICTURE = 196608;
    private static final int VIEW_TEXT = 1;
    private static final int VIEW_PICTURE = 2;
    private static final int VIEW_OTHER = 3;

    private final Activity activity;
    private final MessageAdapterListener listener;
    /**
     * Number of messages in a full history page; a shorter backward page ends the history.
     */
    private final int pageSize;
    private final int businessId;
    private IMSession session;
    private final IMCustomContext customContext;
    private final List<IMMessage> messages = new ArrayList<>();
    private final List<IMMessage> chosen = new ArrayList<>();
    private boolean showPeerAvatar;
    private boolean supportReadStatus;
    private boolean supportTranslate;
    /**
     * Starts true and is set false once a backward page comes back short; clearData leaves it
     * unchanged.
     */
    private boolean hasMoreHistory = true;
    private long renderSessionId;
    private String traceOrderId;
    private Map<String, Object> traceExtra;

    /** The complaint picking mode is on. */
    public boolean mChooseSwitch;

    public interface MessageAdapterListener {
        void onResendMessage(IMMessage message);

        void intoComplainStatus();

        void showAddCustomWordDialog(String address, String systemWord, String customWord, int type);

        boolean interceptMessageUrl(String url);

        void displayEggs(IMConfig.EggsInfo eggsInfo);
    }

    public MessageAdapter(Activity activity, MessageAdapterListener listener, int pageSize, int businessId,
                          IMSession session, IMCustomContext customContext) {
        this.activity = activity;
        this.listener = listener;
        this.pageSize = pageSize;
        this.businessId = businessId;
        this.session = session;
        this.customContext = customContext;
    }

    /**
     * Orders by unique id alone; Collections.sort is stable, so messages with equal ids keep their
     * relative order.
     */
    private static final Comparator<IMMessage> ORDER = new Comparator<IMMessage>() {
        @Override
        public int compare(IMMessage a, IMMessage b) {
            return Long.compare(a.getMsgUniqueId(), b.getMsgUniqueId());
        }
    };

    public IMCustomContext getCustomContext() {
        return customContext;
    }

    public void isShowPeerAvatar(boolean show) {
        showPeerAvatar = show;
    }

    public void setSessionInfo(boolean supportReadStatus, boolean supportTranslate) {
        this.supportReadStatus = supportReadStatus;
        this.supportTranslate = supportTranslate;
    }

    public void updateRenderCardEnv(long sessionId, String traceOrderId, Map<String, Object> traceExtra) {
        this.renderSessionId = sessionId;
        this.traceOrderId = traceOrderId;
        this.traceExtra = traceExtra;
    }

    public void hidePopup() {
    }

    /** Audio rows load their files when shown; the rows in [first, last] are on screen. */
    public void loadAudio(int first, int last) {
    }

    public boolean canLoadHistory() {
        // An empty list gives false, and so does a short backward page seen earlier.
        return hasMoreHistory && !messages.isEmpty();
    }

    /** The unique id of the oldest message, 0 when the list is empty. */
    public long getListMinPosition() {
        return messages.isEmpty() ? 0 : messages.get(0).getMsgUniqueId();
    }

    /** The unique id of the newest message, 0 when the list is empty. */
    public long getListMaxPosition() {
        return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getMsgUniqueId();
    }

    @Nullable
    public IMMessage getItem(int position) {
        // Out-of-range positions, including -1, give null instead of throwing.
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    @Nullable
    public IMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * Scans in list order, so the result is oldest first.
     */
    public List<IMMessage> getMessagesWithType(int type) {
        List<IMMessage> list = new ArrayList<>();
        for (IMMessage message : messages) {
            if (message.getType() == type) {
                list.add(message);
            }
        }
        return list;
    }

    public void clearData() {
        messages.clear();
        // Picks are dropped along with the messages; mChooseSwitch and hasMoreHistory keep their
        // values.
        chosen.clear();
        notifyDataSetChanged();
    }

    /**
     * Merges a page of messages in. forward: newer messages (after the newest shown); otherwise
     * older ones, where a page shorter than the page size means there is no older history.
     *
     * @return the messages that were not in the list yet
     */
    public List<IMMessage> loadHistoryList(@Nullable List<IMMessage> list, boolean forward) {
        // With pageSize 20, a backward page of 20 keeps history open, while a page of 7 or a null
        // page closes it; forward pages never change the flag.
        if (!forward && (list == null || list.size() < pageSize)) {
            hasMoreHistory = false;
        }
        return merge(list);
    }

    public void addItem(@Nullable List<IMMessage> list) {
        // Same merge without the history check; the list of added messages is discarded.
        merge(list);
    }

    private List<IMMessage> merge(@Nullable List<IMMessage> list) {
        List<IMMessage> added = new ArrayList<>();
        // Null or empty input changes nothing and skips the redraw.
        if (list == null || list.isEmpty()) {
            return added;
        }
        for (IMMessage message : list) {
            if (message == null) {
                continue;
            }
            int index = indexOf(message);
            if (index >= 0) {
                // A known message is replaced by the new object, so its updated state wins, and it
                // is not counted as added.
                messages.set(index, message);
            } else {
                messages.add(message);
                added.add(message);
            }
        }
        // Sorting after all inserts puts appended messages in place, since a history page holds
        // messages older than the ones already shown.
        Collections.sort(messages, ORDER);
        // Redraws the whole list, because the sort can move any row.
        notifyDataSetChanged();
        return added;
    }

    private int indexOf(IMMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            IMMessage m = messages.get(i);
            // A message with an equal unique id but another sid counts as distinct.
            if (m == message || (m.getMsgUniqueId() == message.getMsgUniqueId() && m.getSid() == message.getSid())) {
                return i;
            }
        }
        return -1;
    }

    public void updateItemState(IMMessage message) {
        int index = indexOf(message);
        // Messages not in the list are ignored; nothing is inserted here.
        if (index >= 0) {
            messages.set(index, message);
            notifyItemChanged(index);
        }
    }

    public void changeMsgReadStatus(List<IMMessage> list) {
        if (list == null) {
            return;
        }
        for (IMMessage message : list) {
            updateItemState(message);
        }
    }

    public void deleteMsgByUniqMsgId(String uniqMsgId) {
        if (TextUtils.isEmpty(uniqMsgId)) {
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            // Matches the cloud id as text, and only the first match is removed.
            if (String.valueOf(messages.get(i).getCloudUniqueMsgId()).equals(uniqMsgId)) {
                messages.remove(i);
                // notifyItemRemoved updates one row instead of redrawing the whole list.
                notifyItemRemoved(i);
                return;
            }
        }
    }

    public void resendMessage(IMMessage message) {
        if (listener != null) {
            listener.onResendMessage(message);
        }
    }

    public void viewImage(IMMessage message) {
        // Posted on the default EventBus; the adapter opens no viewer itself.
        EventBus.getDefault().post(new IMViewImageEvent(message));
    }

    /** Starts picking messages for a complaint, with the long-pressed one picked. */
    public void intoComplainStatus(IMMessage first) {
        mChooseSwitch = true;
        // Earlier picks are dropped, so the mode starts with at most the pressed message picked.
        chosen.clear();
        if (first != null) {
            chosen.add(first);
        }
        // Redraws all rows so their click handlers switch to picking.
        notifyDataSetChanged();
        if (listener != null) {
            listener.intoComplainStatus();
        }
    }

    /** Leaves the picking mode. @return the picked messages, or null when none was picked. */
    @Nullable
    public ArrayList<IMComplainMsgInfo> outComplainStatus() {
        ArrayList<IMComplainMsgInfo> infos = null;
        // Picks are converted in the order they were made, not in list order.
        if (!chosen.isEmpty()) {
            infos = new ArrayList<>();
            for (IMMessage message : chosen) {
                infos.add(new IMComplainMsgInfo(message));
            }
        }
        // The mode is left and the picks are cleared whether or not any were made.
        mChooseSwitch = false;
        chosen.clear();
        notifyDataSetChanged();
        return infos;
    }

    /** The picked messages, or null when none is picked. */
    @Nullable
    public List<IMMessage> outComplainStatusMsgId() {
        // Returns a copy, so the caller's list does not change when the picks change.
        return chosen.isEmpty() ? null : new ArrayList<>(chosen);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The picture type wins; next, the text type or any message with content gets the text
        // view, and the rest use the dynamic card view. For example, an unknown type with content
        // renders as text.
        int type = messages.get(position).getType();
        if (type == TYPE_PICTURE) {
            return VIEW_PICTURE;
        }
        if (type == TYPE_TEXT || !TextUtils.isEmpty(messages.get(position).getContent())) {
            return VIEW_TEXT;
        }
        return VIEW_OTHER;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        IMBaseRenderView<?> view;
        switch (viewType) {
            case VIEW_PICTURE:
                view = new IMPictureRenderView(activity, viewType, this);
                break;
            case VIEW_TEXT:
                view = new IMTextRenderView(activity, viewType, this);
                break;
            default:
                view = new IMDynamicRegisterCardView(activity, viewType, this, false);
                break;
        }
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final IMMessage message = messages.get(position);
        holder.renderView.setMessage(message);
        // Picked rows are shown activated; outside pick mode every row is deactivated, so a
        // recycled view loses any old mark.
        holder.renderView.setActivated(mChooseSwitch && chosen.contains(message));
        holder.renderView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mChooseSwitch) {
                    // During pick mode the long press returns false, so it does not restart
                    // picking or clear the current picks.
                    return false;
                }
                intoComplainStatus(message);
                return true;
            }
        });
        // Outside pick mode the click listener is cleared, so a recycled view keeps no toggle
        // handler.
        holder.renderView.setOnClickListener(!mChooseSwitch ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the message was not picked, so each tap toggles it
                // between picked and unpicked.
                if (!chosen.remove(message)) {
                    chosen.add(message);
                }
                // The index is looked up at tap time, because a merge and sort may have moved the
                // message since it was bound.
                notifyItemChanged(messages.indexOf(message));
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final IMBaseRenderView<?> renderView;

        Holder(IMBaseRenderView<?> view) {
            super(view);
            renderView = view;
        }
    }
}
