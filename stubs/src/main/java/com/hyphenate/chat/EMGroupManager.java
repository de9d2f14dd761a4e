// Stand-in for the IM SDK (com.hyphenate): the groups of the in-process store (the app server makes
// them through EMStore).
package com.hyphenate.chat;

public class EMGroupManager {

    EMGroupManager() {
    }

    public EMGroup getGroup(String groupId) {
        return EMStore.group(groupId);
    }
}
