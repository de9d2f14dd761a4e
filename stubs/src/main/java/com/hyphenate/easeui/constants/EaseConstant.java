// Stand-in for the IM UI kit (com.hyphenate.easeui): chat types as numbers, and the system
// conversation's id.
package com.hyphenate.easeui.constants;

import com.hyphenate.chat.EMStore;

public class EaseConstant {
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    public static final String DEFAULT_SYSTEM_MESSAGE_ID = EMStore.SYSTEM_ID;
}
