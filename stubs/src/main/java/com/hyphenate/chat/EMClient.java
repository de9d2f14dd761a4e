// Stand-in for the IM SDK (com.hyphenate): the client of the in-process IM service (EMStore).
// Every callback runs on the thread that made the call, before the call returns.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    static final int ERROR_INVALID_USER_NAME = 101;
    static final int ERROR_USER_NOT_LOGIN = 201;
    static final int ERROR_AUTHENTICATION_FAILED = 202;
    static final int ERROR_MESSAGE_INVALID = 500;
    static final int ERROR_GROUP_INVALID_ID = 600;
    static final int ERROR_GROUP_NOT_JOINED = 602;

    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMUserInfoManager userInfoManager = new EMUserInfoManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private Context context;

    public static EMClient getInstance() {
        return instance;
    }

    /**
     * The options are ignored in this stub, while the SDK reads its settings, such as the app key,
     * from them.
     */
    public void init(Context context, EMOptions options) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void login(String userName, String password, EMCallBack callback) {
        int error = EMStore.login(userName, password);
        if (error != 0) {
            if (callback != null) {
                callback.onError(error, errorText(error));
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
    }

    /**
     * The unbindToken flag is ignored here, while the SDK uses it to decide whether to unbind the
     * device's push token on logout.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        EMStore.logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public String getCurrentUser() {
        return EMStore.currentUser();
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMUserInfoManager userInfoManager() {
        return userInfoManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    void notifyDisconnected(int code) {
        for (EMConnectionListener listener : connectionListeners) {
            listener.onDisconnected(code);
        }
    }

    void notifyReceived(List<EMMessage> messages) {
        if (messages.isEmpty()) {
            return;
        }
        for (EMMessageListener listener : messageListeners) {
            listener.onMessageReceived(messages);
        }
    }

    void dropListeners() {
        connectionListeners.clear();
        messageListeners.clear();
    }

    static String errorText(int code) {
        switch (code) {
            case ERROR_INVALID_USER_NAME:
                return "Invalid user name";
            case ERROR_USER_NOT_LOGIN:
                return "User is not logged in";
            case ERROR_AUTHENTICATION_FAILED:
                return "Wrong user name or password";
            case ERROR_MESSAGE_INVALID:
                return "Message has no receiver or body";
            case ERROR_GROUP_INVALID_ID:
                return "No such group";
            case ERROR_GROUP_NOT_JOINED:
                return "Not a member of the group";
            default:
                return "Error " + code;
        }
    }
}
