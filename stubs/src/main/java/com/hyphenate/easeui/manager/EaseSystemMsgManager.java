// Stand-in for the IM UI kit (com.hyphenate.easeui): the signed-in user's conversation of system
// notices (friend and group requests), kept in the in-process store.
package com.hyphenate.easeui.manager;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.constants.EaseConstant;

public class EaseSystemMsgManager {
    private static final EaseSystemMsgManager instance = new EaseSystemMsgManager();

    public static EaseSystemMsgManager getInstance() {
        return instance;
    }

    public boolean isSystemConversation(EMConversation conversation) {
        return conversation != null && conversation.getType() == EMConversation.EMConversationType.Chat
                && EaseConstant.DEFAULT_SYSTEM_MESSAGE_ID.equals(conversation.conversationId());
    }

    public void markAllMessagesAsRead() {
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(EaseConstant.DEFAULT_SYSTEM_MESSAGE_ID);
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
    }
}
