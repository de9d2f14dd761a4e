// Stand-in for the IM SDK (com.hyphenate): the signed-in user's conversations and messages in the
// in-process store (EMStore). Callbacks and listeners run on the calling thread.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    EMChatManager() {
    }

    /** The conversation with this id (a user id, or a group id), or null when there is none. */
    public EMConversation getConversation(String id) {
        return EMStore.conversation(id, null, false);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        return EMStore.conversation(id, type, createIfNotExists);
    }

    /** The signed-in user's conversations keyed by conversation id; empty when nobody is signed in. */
    public Map<String, EMConversation> getAllConversations() {
        return EMStore.conversations();
    }

    /** The service holds the conversations, so this answers what {@link #getAllConversations()} does. */
    public void asyncFetchConversationsFromServer(EMValueCallBack<Map<String, EMConversation>> callback) {
        if (EMStore.currentUser() == null) {
            callback.onError(EMClient.ERROR_USER_NOT_LOGIN, EMClient.errorText(EMClient.ERROR_USER_NOT_LOGIN));
        } else {
            callback.onSuccess(EMStore.conversations());
        }
    }

    /**
     * Sends a message: it lands in the sender's conversation and in the receiver's (each member's
     * for a group); the receiver's message listeners are told when the receiver is the user signed
     * in here. The sender is the message's from (the signed-in user unless set otherwise).
     */
    public void sendMessage(EMMessage message) {
        List<EMMessage> received = new ArrayList<>();
        int error = EMStore.send(message, received);
        EMCallBack callback = message.statusCallback;
        if (error == 0) {
            message.status = EMMessage.Status.SUCCESS;
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            message.status = EMMessage.Status.FAIL;
            if (callback != null) {
                callback.onError(error, EMClient.errorText(error));
            }
        }
        EMClient.getInstance().notifyReceived(received);
    }

    /** A message of the signed-in user's conversations by its id, or null. */
    public EMMessage getMessage(String msgId) {
        for (EMConversation conversation : EMStore.conversations().values()) {
            for (EMMessage message : conversation.getAllMessages()) {
                if (message.getMsgId().equals(msgId)) {
                    return message;
                }
            }
        }
        return null;
    }

    public void addMessageListener(EMMessageListener listener) {
        List<EMMessageListener> listeners = EMClient.getInstance().messageListeners;
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        EMClient.getInstance().messageListeners.remove(listener);
    }

    /** Removes the conversation from the signed-in user's list (the peer keeps theirs). */
    public boolean deleteConversation(String id, boolean deleteMessages) {
        return EMStore.deleteConversation(id);
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : EMStore.conversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }
}
