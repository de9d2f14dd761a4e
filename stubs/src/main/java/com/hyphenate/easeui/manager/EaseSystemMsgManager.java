// Stand-in for the IM UI kit (com.hyphenate.easeui): the signed-in user's conversation of system
// notices (friend and group requests), kept in the in-process store.
package com.hyphenate.easeui.manager;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.constants.EaseConstant;

import java.util.Map;

public class EaseSystemMsgManager {
    private static final EaseSystemMsgManager instance = new EaseSystemMsgManager();

    public static EaseSystemMsgManager getInstance() {
        return instance;
    }

    public boolean isSystemConversation(EMConversation conversation) {
        return conversation != null && conversation.getType() == EMConversation.EMConversationType.Chat
                && EaseConstant.DEFAULT_SYSTEM_MESSAGE_ID.equals(conversation.conversationId());
    }

    /** Puts a notice (unread) into the signed-in user's system conversation; null when nobody is signed in. */
    public EMMessage createMessage(String content, Map<String, Object> ext) {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, user);
        message.setFrom(EaseConstant.DEFAULT_SYSTEM_MESSAGE_ID);
        message.setDirection(EMMessage.Direct.RECEIVE);
        message.setUnread(true);
        if (ext != null) {
            for (Map.Entry<String, Object> entry : ext.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    message.setAttribute(entry.getKey(), (int) (Integer) value);
                } else if (value instanceof Boolean) {
                    message.setAttribute(entry.getKey(), (boolean) (Boolean) value);
                } else {
                    message.setAttribute(entry.getKey(), String.valueOf(value));
                }
            }
        }
        EMClient.getInstance().chatManager().getConversation(EaseConstant.DEFAULT_SYSTEM_MESSAGE_ID,
                EMConversation.EMConversationType.Chat, true).insertMessage(message);
        return message;
    }

    public void markAllMessagesAsRead() {
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(EaseConstant.DEFAULT_SYSTEM_MESSAGE_ID);
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
    }
}
