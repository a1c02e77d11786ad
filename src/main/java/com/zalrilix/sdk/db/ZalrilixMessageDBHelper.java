package com.zalrilix.sdk.db;

import com.zalrilix.sdk.glms.response.TraMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's message store. A conversation is every message from or to one number.
 */
public class ZalrilixMessageDBHelper {
    private static final int PAGE = 20;
    private static ZalrilixMessageDBHelper instance;
    private final JsonTable<TraMessage> table = new JsonTable<>("message", TraMessage.class);

    public static synchronized ZalrilixMessageDBHelper getInstance() {
        if (instance == null) {
            instance = new ZalrilixMessageDBHelper();
        }
        return instance;
    }

    public void addMessage(TraMessage message) {
        table.insert(message);
    }

    /**
     * Messages that carry a head portrait, newest first.
     */
    public List<TraMessage> getHeadMessages() {
        List<TraMessage> out = new ArrayList<>();
        for (TraMessage m : table.select()) {
            if (m.getHead_portrait() != null) {
                out.add(0, m);
            }
        }
        return out;
    }

    /**
     * The newest message of number's conversation (orderBy names the order, "id" = storage
     * order), or an empty message when there is none.
     */
    public TraMessage getContext(String number, String orderBy) {
        List<TraMessage> messages = conversation(number);
        return messages.isEmpty() ? new TraMessage() : messages.get(messages.size() - 1);
    }

    public List<TraMessage> selectMessagesState(String to, String key, String value) {
        return table.select("to", to, key, value);
    }

    /**
     * One page (20 messages) of number's conversation, newest first; page 0 is the newest.
     */
    public List<TraMessage> getMessages(String number, int page) {
        List<TraMessage> messages = conversation(number);
        Collections.reverse(messages);
        int from = Math.min(page * PAGE, messages.size());
        return new ArrayList<>(messages.subList(from, Math.min(from + PAGE, messages.size())));
    }

    /**
     * Sets column key to value on the messages to `to` whose whereKey is whereValue.
     */
    public void updateContext(String to, String whereValue, String whereKey, String key, String value) {
        table.update(new String[]{key, value}, "to", to, whereKey, whereValue);
    }

    private List<TraMessage> conversation(String number) {
        List<TraMessage> out = new ArrayList<>();
        for (TraMessage m : table.select()) {
            if (number != null && (number.equals(m.getFrom()) || number.equals(m.getTo()))) {
                out.add(m);
            }
        }
        return out;
    }
}
