// Stand-in for the IM UI kit (com.hyphenate.easeui): the conversation list's rows. A row shows the
// name and avatar from the app's user provider (a group's avatar and blue-V mark, a user's
// customer-service mark from the host Activity's MyPublicInterface), the last message, its time and
// the unread count. With no rows, the empty layout (if set) is shown.
package com.hyphenate.easeui.modules.conversation.adapter;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.interfaces.MyPublicInterface;
import com.hyphenate.easeui.manager.EaseSystemMsgManager;
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo;
import com.hyphenate.easeui.utils.EaseDateUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseImageView;

import java.util.ArrayList;
import java.util.List;

public class EaseConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ROW = 0;
    private static final int TYPE_EMPTY = 1;

    /** Told of a tap or a long press on a row. */
    public interface OnRowListener {
        void onRowClick(View view, int position);

        void onRowLongClick(View view, int position);
    }

    private final List<EaseConversationInfo> data = new ArrayList<>();
    private int emptyLayoutId;
    private OnRowListener rowListener;

    public void setEmptyLayoutId(int layoutId) {
        emptyLayoutId = layoutId;
        notifyDataSetChanged();
    }

    public void setData(List<EaseConversationInfo> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public List<EaseConversationInfo> getData() {
        return data;
    }

    public EaseConversationInfo getItem(int position) {
        return data.get(position);
    }

    public void setOnRowListener(OnRowListener listener) {
        rowListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.isEmpty() && emptyLayoutId != 0 ? 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.isEmpty() ? TYPE_EMPTY : TYPE_ROW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            View empty = LayoutInflater.from(parent.getContext()).inflate(emptyLayoutId, parent, false);
            return new RecyclerView.ViewHolder(empty) {
            };
        }
        final Row row = new Row(parent.getContext());
        row.itemView.setOnClickListener(v -> {
            int position = row.getAdapterPosition();
            if (rowListener != null && position != RecyclerView.NO_POSITION) {
                rowListener.onRowClick(v, position);
            }
        });
        row.itemView.setOnLongClickListener(v -> {
            int position = row.getAdapterPosition();
            if (rowListener != null && position != RecyclerView.NO_POSITION) {
                rowListener.onRowLongClick(v, position);
                return true;
            }
            return false;
        });
        return row;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof Row) {
            ((Row) holder).bind(data.get(position));
        }
    }

    /** The Activity that hosts the list, when it answers the business fields. */
    private static MyPublicInterface host(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof MyPublicInterface) {
                return (MyPublicInterface) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    static final class Row extends RecyclerView.ViewHolder {
        final EaseImageView avatar;
        final TextView name;
        final TextView mark;
        final TextView message;
        final TextView time;
        final TextView unread;

        Row(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            int pad = dp(context, 12);
            root.setPadding(pad, pad, pad, pad);

            avatar = new EaseImageView(context);
            avatar.setScaleType(EaseImageView.ScaleType.CENTER_CROP);
            root.addView(avatar, new LinearLayout.LayoutParams(dp(context, 48), dp(context, 48)));

            LinearLayout middle = new LinearLayout(context);
            middle.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams middleParams = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            middleParams.leftMargin = pad;
            root.addView(middle, middleParams);

            LinearLayout top = new LinearLayout(context);
            top.setOrientation(LinearLayout.HORIZONTAL);
            top.setGravity(Gravity.CENTER_VERTICAL);
            middle.addView(top);
            name = text(context, 16, Color.BLACK);
            top.addView(name);
            mark = text(context, 11, Color.WHITE);
            mark.setPadding(dp(context, 4), 0, dp(context, 4), 0);
            LinearLayout.LayoutParams markParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            markParams.leftMargin = dp(context, 6);
            top.addView(mark, markParams);
            message = text(context, 14, Color.GRAY);
            middle.addView(message);

            LinearLayout right = new LinearLayout(context);
            right.setOrientation(LinearLayout.VERTICAL);
            right.setGravity(Gravity.END);
            root.addView(right);
            time = text(context, 12, Color.GRAY);
            right.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            unread = text(context, 11, Color.WHITE);
            unread.setGravity(Gravity.CENTER);
            unread.setMinWidth(dp(context, 18));
            unread.setPadding(dp(context, 4), 0, dp(context, 4), 0);
            GradientDrawable dot = new GradientDrawable();
            dot.setColor(Color.RED);
            dot.setCornerRadius(dp(context, 9));
            unread.setBackground(dot);
            LinearLayout.LayoutParams unreadParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            unreadParams.topMargin = dp(context, 4);
            unreadParams.gravity = Gravity.END;
            right.addView(unread, unreadParams);
        }

        void bind(EaseConversationInfo info) {
            Context context = itemView.getContext();
            itemView.setBackgroundColor(info.isTop() ? Color.rgb(0xF2, 0xF2, 0xF2) : Color.TRANSPARENT);
            mark.setVisibility(View.GONE);
            if (!(info.getInfo() instanceof EMConversation)) {
                name.setText(String.valueOf(info.getInfo()));
                message.setText("");
                time.setText("");
                unread.setVisibility(View.GONE);
                EaseUserUtils.showAvatar(context, null, avatar);
                return;
            }
            EMConversation conversation = (EMConversation) info.getInfo();
            String id = conversation.conversationId();
            MyPublicInterface host = host(context);
            if (EaseSystemMsgManager.getInstance().isSystemConversation(conversation)) {
                name.setText("系统消息");
                EaseUserUtils.showAvatar(context, null, avatar);
            } else if (conversation.isGroup()) {
                EMGroup group = EMClient.getInstance().groupManager().getGroup(id);
                name.setText(group == null || TextUtils.isEmpty(group.getGroupName()) ? id : group.getGroupName());
                EaseUserUtils.showAvatar(context, host == null ? null : host.getAvatar(id), avatar);
                if (host != null && host.getBlueV(id)) {
                    showMark("V", Color.rgb(0x29, 0x79, 0xFF));
                }
            } else {
                EaseUser user = EaseUserUtils.getUserInfo(id);
                name.setText(user == null ? id : user.getNickname());
                EaseUserUtils.showAvatar(context, user == null ? null : user.getAvatar(), avatar);
                if (host != null && host.getKefu(id)) {
                    showMark("客服", Color.rgb(0xFF, 0x98, 0x00));
                }
            }
            EMMessage last = conversation.getLastMessage();
            message.setText(last == null ? "" : preview(context, last));
            time.setText(last == null ? "" : EaseDateUtils.getTimestampString(last.getMsgTime()));
            int count = conversation.getUnreadMsgCount();
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            unread.setText(count > 99 ? "99+" : String.valueOf(count));
        }

        private void showMark(String text, int color) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(color);
            background.setCornerRadius(dp(itemView.getContext(), 3));
            mark.setBackground(background);
            mark.setText(text);
            mark.setVisibility(View.VISIBLE);
        }

        private static CharSequence preview(Context context, EMMessage message) {
            switch (message.getType()) {
                case TXT:
                    return EaseSmileUtils.getSmiledText(context,
                            ((EMTextMessageBody) message.getBody()).getMessage());
                case IMAGE:
                    return "[图片]";
                case VIDEO:
                    return "[视频]";
                case FILE:
                    return "[文件]";
                default:
                    return "";
            }
        }

        private static TextView text(Context context, int sp, int color) {
            TextView view = new TextView(context);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            view.setTextColor(color);
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
            return view;
        }

        private static int dp(Context context, int dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
