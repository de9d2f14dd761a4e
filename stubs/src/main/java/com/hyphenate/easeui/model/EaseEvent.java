// Stand-in for the IM UI kit (com.hyphenate.easeui): an event posted between screens, named by its
// key and its kind.
package com.hyphenate.easeui.model;

public class EaseEvent {

    public enum TYPE {
        GROUP, GROUP_LEAVE, CONTACT, MESSAGE, NOTIFY, CHAT_ROOM, CHAT_ROOM_LEAVE
    }

    public String event;
    public TYPE type;

    public EaseEvent(String event, TYPE type) {
        this.event = event;
        this.type = type;
    }

    public boolean isMessageChange() {
        return type == TYPE.MESSAGE;
    }

    public boolean isNotifyChange() {
        return type == TYPE.NOTIFY;
    }

    public boolean isGroupChange() {
        return type == TYPE.GROUP;
    }

    public boolean isGroupLeave() {
        return type == TYPE.GROUP_LEAVE;
    }

    public boolean isContactChange() {
        return type == TYPE.CONTACT;
    }

    public boolean isChatRoomLeave() {
        return type == TYPE.CHAT_ROOM_LEAVE;
    }
}
