// Stand-in for the IM SDK (com.hyphenate): one message. The sender's conversation holds it as
// SEND, each receiver's conversation holds its own RECEIVE copy (same id), unread until read.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, FILE
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Status {
        CREATE, SUCCESS, FAIL
    }

    private final String msgId;
    private final Type type;
    private String from;
    private String to;
    private EMMessageBody body;
    private ChatType chatType = ChatType.Chat;
    Direct direct = Direct.SEND;
    long msgTime;
    boolean unread;
    Status status = Status.CREATE;
    EMCallBack statusCallback;

    private EMMessage(String msgId, Type type) {
        this.msgId = msgId;
        this.type = type;
    }

    /** A message to send, from the signed-in user; give it a body and a receiver. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(EMStore.newMessageId(), type);
        message.from = EMStore.currentUser();
        message.msgTime = System.currentTimeMillis();
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = createSendMessage(Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.to = to;
        return message;
    }

    /** The copy that a receiver's conversation holds. */
    EMMessage receivedCopy() {
        EMMessage copy = new EMMessage(msgId, type);
        copy.from = from;
        copy.to = to;
        copy.body = body;
        copy.chatType = chatType;
        copy.direct = Direct.RECEIVE;
        copy.msgTime = msgTime;
        copy.unread = true;
        copy.status = Status.SUCCESS;
        return copy;
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct direct() {
        return direct;
    }

    public void setDirection(Direct direct) {
        this.direct = direct;
    }

    /** The id of the conversation that holds this message for its owner: the peer, or the group. */
    public String conversationId() {
        if (chatType != ChatType.Chat) {
            return to;
        }
        return direct == Direct.SEND ? to : from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public Status status() {
        return status;
    }

    /** Told when {@link EMChatManager#sendMessage} has delivered or refused this message. */
    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }
}
