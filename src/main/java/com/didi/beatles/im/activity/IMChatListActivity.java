/*
 * Builds its layout in code, a ListView with a text view as its empty view, and binds it to
 * mSessions through an ArrayAdapter. onResume refills mSessions from the session model, and a tap
 * turns the tapped session into an IMBusinessParam for the chat detail page.
 */
package com.didi.beatles.im.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.beatles.im.IMContextInfoHelper;
import com.didi.beatles.im.R;
import com.didi.beatles.im.access.IMEngine;
import com.didi.beatles.im.common.IMBaseActivity;
import com.didi.beatles.im.manager.IMManager;
import com.didi.beatles.im.module.entity.IMBusinessParam;
import com.didi.beatles.im.module.entity.IMSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's chats, the latest first: each shows the peer, the last message and the unread count;
 * tapping one opens its chat page. The list is read again each time the page shows.
 */
public class IMChatListActivity extends IMBaseActivity {
    /**
     * Backing list shared with the adapter; it is refilled in place, so the adapter always sees
     * the same list object.
     */
    private final List<IMSession> mSessions = new ArrayList<>();
    private ArrayAdapter<IMSession> mAdapter;

    @Override
    public void onActivityCreate(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.im_details_activity_default_title);
        ListView list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText(R.string.im_chat_list_empty);
        ViewGroup root = new android.widget.FrameLayout(this);
        root.addView(list);
        root.addView(empty);
        // The ListView shows the text view in place of itself while the adapter is empty, and
        // hides it otherwise.
        list.setEmptyView(empty);
        setContentView(root);
        // simple_list_item_2 has text1 and text2; passing text1 lets the base getView build the
        // row, and the override then rewrites both texts.
        mAdapter = new ArrayAdapter<IMSession>(this, android.R.layout.simple_list_item_2, android.R.id.text1, mSessions) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                IMSession session = getItem(position);
                // Falls back to the peer uid when the session has no name. For example, an unnamed
                // session with uid 42 and 3 unread messages shows "42 (3)", and with 0 unread
                // shows "42".
                String name = TextUtils.isEmpty(session.getSessionName()) ? String.valueOf(session.getPeerUid()) : session.getSessionName();
                ((TextView) view.findViewById(android.R.id.text1)).setText(
                        session.getUnreadCount() > 0 ? name + " (" + session.getUnreadCount() + ")" : name);
                ((TextView) view.findViewById(android.R.id.text2)).setText(session.getLastMessage());
                return view;
            }
        };
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mSessions directly, since the adapter shows that list
                // without filtering.
                IMSession session = mSessions.get(position);
                IMBusinessParam param = new IMBusinessParam();
                param.setSessionId(session.getSessionId());
                param.setBusinessId(session.getBusinessId());
                // The self uid comes from the app context, not from the session.
                param.setSelfUid(IMContextInfoHelper.getUid());
                param.setPeerUid(session.getPeerUid());
                param.setPeerUserName(session.getSessionName());
                param.setPeerUserAvatar(session.getSessionImg());
                IMEngine.startChatDetailActivity(IMChatListActivity.this, param);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing and adding in place replaces the rows with the model's current sessions;
        // notifyDataSetChanged then redraws them.
        mSessions.clear();
        mSessions.addAll(IMManager.getInstance().getSessionModel().getAllSessions());
        mAdapter.notifyDataSetChanged();
    }
}
