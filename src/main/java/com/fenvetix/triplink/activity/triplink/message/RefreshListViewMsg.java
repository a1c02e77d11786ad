package com.fenvetix.triplink.activity.triplink.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.fenvetix.platform.bean.Message;
import com.fenvetix.platform.bean.PhoneBookSearchResult;
import com.fenvetix.platform.dao.MessageDao;
import com.fenvetix.platform.dao.PhoneBookDao;
import com.fenvetix.triplink.adapter.PhoneBookSearchResultAdapter;
import com.fenvetix.ui.module.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The list of one message thread, oldest at the top. Pulling down loads the next page of older
 * messages. While a receiver is typed it lists the matching contacts instead; a tap picks one.
 */
public class RefreshListViewMsg extends RefreshListView implements RefreshListView.OnRefreshListViewListener {
    private static final int PAGE_SIZE = 15;
    /** Message ids are the send time in milliseconds, one apart when sent within the same one. */

    private final List<Message> messages = new ArrayList<Message>();
    private final MessageAdapter messageAdapter = new MessageAdapter();
    /** The thread shown, or null while contacts are listed. */
    private String mobile;

    public RefreshListViewMsg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void initList() {
        setPullLoadEnable(false);
        setPullRefreshEnable(true);
        setRefreshListViewListener(this);
        setAdapter(messageAdapter);
    }

    public final void loadMessages(String mobile) {
        this.mobile = mobile;
        messages.clear();
        messages.addAll(olderPage(0));
        setOnItemClickListener(null);
        setAdapter(messageAdapter);
        setSelection(messages.size());
    }

    /** Stores the message as sending, with a new id, and shows it at the bottom of its thread. */
    public final void addMessage(Message message) {
        if (mobile == null || !mobile.equals(message.getMobile())) {
            loadMessages(message.getMobile());
        }
        message.setMessageId(MessageDao.newMessageId());
        message.setMsgState(2);
        message.setRecent(true);
        MessageDao.getInstance().save(message);
        messages.add(message);
        notifyDataChanged();
        setSelection(messages.size());
    }

    /** Lists the contacts whose name or number starts with the typed text. */
    public final void filterContacts(String key) {
        mobile = null;
        List<PhoneBookSearchResult> results = PhoneBookDao.getInstance().search(key);
        final PhoneBookSearchResultAdapter adapter = new PhoneBookSearchResultAdapter(getContext(), results);
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header row comes first.
                PhoneBookSearchResult result = adapter.getResult(position - getHeaderViewsCount());
                MsgControler.getInstance().onContactSelected(result.getPhone());
            }
        });
    }

    public final List<Message> getMessages() {
        return messages;
    }

    public final void notifyDataChanged() {
        messageAdapter.notifyDataSetChanged();
    }

    public final void updateMessageState(String mobile, String messageId, int state) {
        if (mobile == null || !mobile.equals(this.mobile)) {
            return;
        }
        for (Message message : messages) {
            if (message.getMessageId() != null && message.getMessageId().equals(messageId)) {
                message.setMsgState(state);
            }
        }
        notifyDataChanged();
    }

    /** A message arrived: the shown thread is read again if it is that number's. */
    public final void refreshMessages(String mobile) {
        if (mobile != null && mobile.equals(this.mobile)) {
            loadMessages(mobile);
        }
    }

    @Override
    public void onRefresh() {
        if (mobile != null) {
            List<Message> older = olderPage(messages.size());
            messages.addAll(0, older);
            notifyDataChanged();
            setSelection(older.size());
        }
        stopRefresh();
    }

    @Override
    public void onLoadMore() {
    }

    /** Up to a page of messages older than the first {@code from}, oldest first. */
    private List<Message> olderPage(int from) {
        if (mobile == null) {
            return new ArrayList<Message>();
        }
        List<Message> page = MessageDao.getInstance().getMessagesByMobile(mobile, from, PAGE_SIZE);
        Collections.reverse(page);
        return page;
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MsgDialogItemView view = convertView instanceof MsgDialogItemView
                    ? (MsgDialogItemView) convertView : new MsgDialogItemView(getContext());
            view.setMessage(messages.get(position));
            return view;
        }
    }
}
