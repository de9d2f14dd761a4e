// Stand-in for the IM SDK (com.hyphenate): the groups of the in-process store (the app server makes
// them through EMStore).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {

    EMGroupManager() {
    }

    public EMGroup getGroup(String groupId) {
        return EMStore.group(groupId);
    }

    /** The groups that the signed-in user is a member of. */
    public List<EMGroup> getAllGroups() {
        String user = EMStore.currentUser();
        return user == null ? new ArrayList<>() : EMStore.groupsOf(user);
    }
}
