// Stand-in for the call kit (com.hyphenate.easecallkit): the kit's settings; here the users' names
// and pictures that the app hands in for the call screen.
package com.hyphenate.easecallkit.base;

import java.util.HashMap;
import java.util.Map;

public class EaseCallKitConfig {
    private final Map<String, EaseCallUserInfo> userInfos = new HashMap<>();

    public void setUserInfo(String userName, EaseCallUserInfo info) {
        synchronized (userInfos) {
            userInfos.put(userName, info);
        }
    }

    /** What the app handed in for this user, or null. */
    public EaseCallUserInfo getUserInfo(String userName) {
        synchronized (userInfos) {
            return userInfos.get(userName);
        }
    }
}
