package com.norviza.clubprogram.easemob.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

import app.chat2.ConversationAdapter;

/**
 * A ListView of conversations shown through ConversationAdapter; the host supplies the sorted list.
 */
public class EaseConversationList extends ListView {

    private final List<EMConversation> conversations = new ArrayList<>();
    private ConversationAdapter adapter;

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        adapter = new ConversationAdapter(getContext(), 0, conversations);
        setAdapter(adapter);
    }

    // Replaces the shown conversations.
    public void refresh(List<EMConversation> list) {
        conversations.clear();
        conversations.addAll(list);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // How many of the given conversations would be shown (all of them: the host filtered them).
    public int countVisible(List<EMConversation> list) {
        return list.size();
    }

    public EMConversation getConversation(int position) {
        return adapter == null ? null : adapter.getItem(position);
    }

    // Row event listener type of ConversationAdapter.setListener (no events are sent yet).
    public interface ConversationListener {
    }
}
