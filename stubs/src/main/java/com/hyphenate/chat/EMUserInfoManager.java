// Stand-in for the IM SDK (com.hyphenate): the signed-in user's profile in the in-process store.
// The callback runs on the calling thread.
package com.hyphenate.chat;

import com.hyphenate.EMValueCallBack;

public class EMUserInfoManager {

    EMUserInfoManager() {
    }

    /** Keeps the nickname and avatar given (null leaves one as it was); answers the stored profile as JSON. */
    public void updateOwnInfo(EMUserInfo info, EMValueCallBack<String> callback) {
        int error = EMStore.updateOwnInfo(info);
        if (error != 0) {
            callback.onError(error, EMClient.errorText(error));
        } else {
            callback.onSuccess(EMStore.ownInfoJson());
        }
    }
}
