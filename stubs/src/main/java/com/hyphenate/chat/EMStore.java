// Stand-in for the IM SDK (com.hyphenate): the IM service itself, held in this process.
// One store of accounts, conversations, messages and groups, shared by every account that signs in
// here. Its public static methods are the service's side: what the app server does through the IM
// service (groups, system notices), what a test reports (a disconnect code), and clear().
package com.hyphenate.chat;

import com.hyphenate.chat.EMConversation.EMConversationType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EMStore {
    /** Id of each account's conversation of system notices. */
    public static final String SYSTEM_ID = "em_system";

    /** Disconnect codes after which the session is over: the user is signed out. */
    static final List<Integer> SESSION_ENDING_CODES = Arrays.asList(206, 207, 216, 217, 305);

    static final Object LOCK = new Object();

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, EMGroup> groups = new LinkedHashMap<>();
    private static String currentUser;
    private static long lastTime;
    private static long lastId;

    static final class Account {
        String password;
        String nickname = "";
        String avatarUrl = "";
        final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    }

    private EMStore() {
    }

    // ---- service side ----

    /** The app server creates a group with its members (the owner is a member too). */
    public static void createGroup(String groupId, String groupName, String owner, Collection<String> members) {
        synchronized (LOCK) {
            EMGroup group = new EMGroup(groupId, groupName, owner);
            if (owner != null) {
                group.members.add(owner);
            }
            if (members != null) {
                for (String m : members) {
                    if (m != null && !group.members.contains(m)) {
                        group.members.add(m);
                    }
                }
            }
            groups.put(groupId, group);
        }
    }

    public static void addGroupMembers(String groupId, Collection<String> members) {
        synchronized (LOCK) {
            EMGroup group = groups.get(groupId);
            if (group == null || members == null) {
                return;
            }
            for (String m : members) {
                if (m != null && !group.members.contains(m)) {
                    group.members.add(m);
                }
            }
        }
    }

    public static void removeGroupMember(String groupId, String member) {
        synchronized (LOCK) {
            EMGroup group = groups.get(groupId);
            if (group != null) {
                group.members.remove(member);
            }
        }
    }

    public static void destroyGroup(String groupId) {
        synchronized (LOCK) {
            groups.remove(groupId);
        }
    }

    /**
     * The app server sends a notice (a friend or group request, its answer) to a user: it lands in
     * that user's system conversation, unread, and that user's message listeners are told when
     * the user is the one signed in here.
     */
    public static EMMessage sendSystemMessage(String toUser, String content) {
        EMMessage message;
        boolean toCurrent;
        synchronized (LOCK) {
            message = putSystemMessage(toUser, content);
            toCurrent = toUser.equals(currentUser);
        }
        if (toCurrent) {
            EMClient.getInstance().notifyReceived(Collections.singletonList(message));
        }
        return message;
    }

    /**
     * Reports a disconnect code to the connection listeners, on the calling thread. For the codes
     * that end the session (206, 207, 216, 217, 305) the user is signed out first; any other code
     * leaves the user signed in.
     */
    public static void reportDisconnect(int code) {
        if (SESSION_ENDING_CODES.contains(code)) {
            synchronized (LOCK) {
                currentUser = null;
            }
        }
        EMClient.getInstance().notifyDisconnected(code);
    }

    /** Empties the store, signs out and drops every listener. */
    public static void clear() {
        synchronized (LOCK) {
            accounts.clear();
            groups.clear();
            currentUser = null;
        }
        EMClient.getInstance().dropListeners();
    }

    // ---- client side, for the classes of this package ----

    static String currentUser() {
        synchronized (LOCK) {
            return currentUser;
        }
    }

    /** Signs in; the first sign-in of an id sets its password. Returns 0 or an error code. */
    static int login(String user, String password) {
        if (user == null || user.isEmpty()) {
            return EMClient.ERROR_INVALID_USER_NAME;
        }
        String pwd = password == null ? "" : password;
        synchronized (LOCK) {
            Account account = account(user);
            if (account.password == null) {
                account.password = pwd;
            } else if (!account.password.equals(pwd)) {
                return EMClient.ERROR_AUTHENTICATION_FAILED;
            }
            currentUser = user;
        }
        return 0;
    }

    static void logout() {
        synchronized (LOCK) {
            currentUser = null;
        }
    }

    static int updateOwnInfo(EMUserInfo info) {
        synchronized (LOCK) {
            if (currentUser == null) {
                return EMClient.ERROR_USER_NOT_LOGIN;
            }
            Account account = account(currentUser);
            if (info.getNickname() != null) {
                account.nickname = info.getNickname();
            }
            if (info.getAvatarUrl() != null) {
                account.avatarUrl = info.getAvatarUrl();
            }
            return 0;
        }
    }

    static String ownInfoJson() {
        synchronized (LOCK) {
            Account account = account(currentUser);
            return "{\"userId\":\"" + escape(currentUser) + "\",\"nickname\":\"" + escape(account.nickname)
                    + "\",\"avatarurl\":\"" + escape(account.avatarUrl) + "\"}";
        }
    }

    static String newMessageId() {
        synchronized (LOCK) {
            long id = System.currentTimeMillis() * 1000;
            lastId = Math.max(id, lastId + 1);
            return Long.toString(lastId);
        }
    }

    /** The current user's conversations, in the order they were first made. */
    static Map<String, EMConversation> conversations() {
        synchronized (LOCK) {
            Map<String, EMConversation> map = new LinkedHashMap<>();
            if (currentUser != null) {
                map.putAll(account(currentUser).conversations);
            }
            return map;
        }
    }

    static EMConversation conversation(String id, EMConversationType type, boolean create) {
        synchronized (LOCK) {
            if (currentUser == null || id == null) {
                return null;
            }
            Account account = account(currentUser);
            EMConversation conversation = account.conversations.get(id);
            if (conversation == null && create) {
                conversation = new EMConversation(id, type == null ? EMConversationType.Chat : type);
                account.conversations.put(id, conversation);
            }
            return conversation;
        }
    }

    static boolean deleteConversation(String id) {
        synchronized (LOCK) {
            return currentUser != null && account(currentUser).conversations.remove(id) != null;
        }
    }

    /**
     * Sends: the message lands in the sender's conversation and, as a received copy (unread), in
     * the receiver's (for a group, in each member's group conversation). The copies that reach the
     * signed-in user are added to {@code toCurrent}. Returns 0 or an error code; a refused message
     * lands nowhere.
     */
    static int send(EMMessage message, List<EMMessage> toCurrent) {
        synchronized (LOCK) {
            String from = message.getFrom();
            if (from == null || from.isEmpty()) {
                from = currentUser;
                message.setFrom(from);
            }
            if (from == null) {
                return EMClient.ERROR_USER_NOT_LOGIN;
            }
            String to = message.getTo();
            if (to == null || to.isEmpty() || message.getBody() == null) {
                return EMClient.ERROR_MESSAGE_INVALID;
            }
            List<String> receivers = new ArrayList<>();
            EMConversationType type;
            if (message.getChatType() == EMMessage.ChatType.Chat) {
                type = EMConversationType.Chat;
                if (!to.equals(from)) {
                    receivers.add(to);
                }
            } else {
                type = message.getChatType() == EMMessage.ChatType.GroupChat
                        ? EMConversationType.GroupChat : EMConversationType.ChatRoom;
                EMGroup group = groups.get(to);
                if (group == null) {
                    return EMClient.ERROR_GROUP_INVALID_ID;
                }
                if (!group.members.contains(from)) {
                    return EMClient.ERROR_GROUP_NOT_JOINED;
                }
                for (String m : group.members) {
                    if (!m.equals(from)) {
                        receivers.add(m);
                    }
                }
            }
            message.msgTime = nextTime();
            message.direct = EMMessage.Direct.SEND;
            message.unread = false;
            conversationOf(from, to, type).messages.add(message);
            for (String receiver : receivers) {
                EMMessage copy = message.receivedCopy();
                String conversationId = type == EMConversationType.Chat ? from : to;
                conversationOf(receiver, conversationId, type).messages.add(copy);
                if (receiver.equals(currentUser)) {
                    toCurrent.add(copy);
                }
            }
            return 0;
        }
    }

    /** A notice in a user's system conversation (no listener is told here). */
    static EMMessage putSystemMessage(String toUser, String content) {
        synchronized (LOCK) {
            EMMessage message = EMMessage.createTxtSendMessage(content, toUser);
            message.setFrom(SYSTEM_ID);
            message.msgTime = nextTime();
            message.direct = EMMessage.Direct.RECEIVE;
            message.unread = true;
            message.status = EMMessage.Status.SUCCESS;
            conversationOf(toUser, SYSTEM_ID, EMConversationType.Chat).messages.add(message);
            return message;
        }
    }

    static EMGroup group(String groupId) {
        synchronized (LOCK) {
            return groups.get(groupId);
        }
    }

    private static EMConversation conversationOf(String owner, String id, EMConversationType type) {
        Account account = account(owner);
        EMConversation conversation = account.conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, type);
            account.conversations.put(id, conversation);
        }
        return conversation;
    }

    private static Account account(String user) {
        Account account = accounts.get(user);
        if (account == null) {
            account = new Account();
            accounts.put(user, account);
        }
        return account;
    }

    /** Message times only grow, so that the newest message is always the last one sent. */
    private static long nextTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
