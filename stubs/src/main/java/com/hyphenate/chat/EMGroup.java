// Stand-in for the IM SDK (com.hyphenate): a group of the in-process store, made by the app server.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final String owner;
    final List<String> members = new ArrayList<>();

    EMGroup(String groupId, String groupName, String owner) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    /** The member ids, the owner among them. */
    public List<String> getMembers() {
        synchronized (EMStore.LOCK) {
            return new ArrayList<>(members);
        }
    }
}
