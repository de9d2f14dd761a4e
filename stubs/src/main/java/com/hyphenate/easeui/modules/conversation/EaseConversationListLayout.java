// Stand-in for the IM UI kit (com.hyphenate.easeui): the conversation list, a RecyclerView over the
// signed-in user's conversations in the in-process store: pinned ones first, then the one with the
// newest message first. A long press offers pin or unpin and delete (menu item ids
// action_con_make_top, action_con_cancel_top, action_con_delete from stubs/res).
package com.hyphenate.easeui.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.modules.conversation.adapter.EaseConversationListAdapter;
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EaseConversationListLayout extends FrameLayout {
    /** Key of the pin flag in a conversation's ext field (a JSON object). */
    private static final String EXT_TOP = "is_top";

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item, int position);
    }

    private final RecyclerView recyclerView;
    private final EaseConversationListAdapter adapter = new EaseConversationListAdapter();
    private OnItemClickListener itemClickListener;
    private OnMenuItemClickListener menuItemClickListener;

    public EaseConversationListLayout(Context context) {
        this(context, null);
    }

    public EaseConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setId(idOf(context, "conversation_list"));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        adapter.setOnRowListener(new EaseConversationListAdapter.OnRowListener() {
            @Override
            public void onRowClick(View view, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position);
                }
            }

            @Override
            public void onRowLongClick(View view, int position) {
                showMenu(view, position);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T> T getListAdapter() {
        return (T) adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /** Lists the signed-in user's conversations that hold messages. */
    public void loadDefaultData() {
        List<EaseConversationInfo> list = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getLastMessage() != null) {
                EaseConversationInfo info = new EaseConversationInfo();
                info.setInfo(conversation);
                list.add(info);
            }
        }
        setData(list);
    }

    /** Shows these rows, pinned first, then newest last message first. */
    public void setData(List<EaseConversationInfo> data) {
        List<EaseConversationInfo> list = new ArrayList<>();
        if (data != null) {
            for (EaseConversationInfo info : data) {
                if (info == null) {
                    continue;
                }
                if (info.getInfo() instanceof EMConversation) {
                    EMConversation conversation = (EMConversation) info.getInfo();
                    info.setTop(isTop(conversation));
                    EMMessage last = conversation.getLastMessage();
                    info.setTimestamp(last == null ? 0 : last.getMsgTime());
                }
                list.add(info);
            }
        }
        sort(list);
        adapter.setData(list);
    }

    public EaseConversationInfo getItem(int position) {
        return adapter.getItem(position);
    }

    public void makeConversationTop(int position, EaseConversationInfo info) {
        setTop(info, true);
    }

    public void cancelConversationTop(int position, EaseConversationInfo info) {
        setTop(info, false);
    }

    /** Deletes the conversation from the store and its row from the list. */
    public void deleteConversation(int position, EaseConversationInfo info) {
        if (info.getInfo() instanceof EMConversation) {
            EMClient.getInstance().chatManager()
                    .deleteConversation(((EMConversation) info.getInfo()).conversationId(), true);
        }
        List<EaseConversationInfo> list = new ArrayList<>(adapter.getData());
        list.remove(info);
        adapter.setData(list);
    }

    private void setTop(EaseConversationInfo info, boolean top) {
        if (info.getInfo() instanceof EMConversation) {
            EMConversation conversation = (EMConversation) info.getInfo();
            JSONObject ext = ext(conversation);
            try {
                ext.put(EXT_TOP, top);
            } catch (JSONException ignored) {
                // a boolean under a fixed key is always accepted
            }
            conversation.setExtField(ext.toString());
        }
        info.setTop(top);
        List<EaseConversationInfo> list = new ArrayList<>(adapter.getData());
        sort(list);
        adapter.setData(list);
    }

    private void showMenu(View anchor, final int position) {
        EaseConversationInfo info = adapter.getItem(position);
        Context context = getContext();
        PopupMenu popup = new PopupMenu(context, anchor);
        Menu menu = popup.getMenu();
        if (info.isTop()) {
            menu.add(Menu.NONE, idOf(context, "action_con_cancel_top"), 0, "取消置顶");
        } else {
            menu.add(Menu.NONE, idOf(context, "action_con_make_top"), 0, "置顶");
        }
        menu.add(Menu.NONE, idOf(context, "action_con_delete"), 1, "删除会话");
        popup.setOnMenuItemClickListener(item ->
                menuItemClickListener != null && menuItemClickListener.onMenuItemClick(item, position));
        popup.show();
    }

    private static void sort(List<EaseConversationInfo> list) {
        Collections.sort(list, (a, b) -> {
            if (a.isTop() != b.isTop()) {
                return a.isTop() ? -1 : 1;
            }
            return Long.compare(b.getTimestamp(), a.getTimestamp());
        });
    }

    private static boolean isTop(EMConversation conversation) {
        return ext(conversation).optBoolean(EXT_TOP, false);
    }

    private static JSONObject ext(EMConversation conversation) {
        try {
            return new JSONObject(conversation.getExtField());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** An id that stubs/res/values/ids.xml declares, looked up in the app's resources. */
    static int idOf(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
