/*
 * Shows and sends the messages of one IM conversation, whose id and chat type arrive as intent
 * extras from actionStart. bindEvent reads the extras, wires the views and registers an IM message
 * listener. initData then loads the messages and, for a group, fetches its name from the server.
 * Incoming messages for this conversation, and each text sent, reload the whole list through
 * loadMessages. Leaving or dismissing a group goes through the server first and only then deletes
 * the local conversation; the listener is removed in onDestroy.
 */
package com.selretro.darenzhijia.chat.ui.chat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.EMCallBack
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.constants.EaseConstant
import com.hyphenate.easeui.model.EaseEvent
import com.hyphenate.easeui.utils.EaseUserUtils
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.activity.GroupManageActivity
import com.selretro.darenzhijia.activity.GroupMembersActivity
import com.selretro.darenzhijia.activity.GroupQrCodeActivity
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.base.EventBean
import com.selretro.darenzhijia.bean.GroupInfoBean
import com.selretro.darenzhijia.chat.common.livedatas.LiveDataBus
import com.selretro.darenzhijia.chat.ui.chat.adapter.ChatMessageAdapter
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.dialog.BtnDialog
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import org.greenrobot.eventbus.EventBus

/**
 * One conversation: its messages, a text box that sends, and the entries to forward messages and,
 * in a group, to its members, admins, QR code, leaving and dismissing.
 */
class ChatActivity : BaseAppActivity() {

    /**
     * Empty until bindEvent reads the extra, and stays empty if the extra is missing.
     */
    private var conversationId = ""
    /**
     * Defaults to one-to-one when no type is passed. It decides the title source, whether the
     * group entries show, the conversation type and the type of each sent message.
     */
    private var chatType = EaseConstant.CHATTYPE_SINGLE
    private lateinit var mChatMessageAdapter: ChatMessageAdapter
    private val mHomeModel = HomeModel()

    /**
     * The list is reloaded only if at least one message in the batch belongs to this conversation.
     * The reload goes through runOnUiThread because loadMessages touches views.
     */
    private val messageListener = EMMessageListener { messages ->
        if (messages.any { it.conversationId() == conversationId }) {
            runOnUiThread { loadMessages() }
        }
    }

    override fun initView(): Int = R.layout.activity_chat

    override fun bindEvent(savedInstanceState: Bundle?) {
        conversationId = intent.getStringExtra(EXTRA_CONVERSATION_ID) ?: ""
        chatType = intent.getIntExtra(EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE)

        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }
        // The first title comes from local data: the cached group name or the user's nickname,
        // else the raw id. initData may later replace a group title with the server's name.
        findViewById<TextView>(R.id.tvTitle).text = if (isGroup()) {
            EMClient.getInstance().groupManager().getGroup(conversationId)?.groupName ?: conversationId
        } else {
            EaseUserUtils.getUserInfo(conversationId)?.nickname ?: conversationId
        }

        // Starts empty; loadMessages fills it with the conversation's messages.
        mChatMessageAdapter = ChatMessageAdapter(mContext, mutableListOf(), R.layout.adapter_chat_message)
        val recyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mChatMessageAdapter

        findViewById<TextView>(R.id.tvSend).setOnClickListener { sendText() }

        findViewById<TextView>(R.id.tvForward).setOnClickListener {
            // The forward screen gets the conversation id under the key "id".
            startActivity(Intent(mContext, RetransmissionActivity::class.java).putExtra("id", conversationId))
        }
        // The group entries are shown in a group chat only.
        val groupEntries = listOf(R.id.tvMembers, R.id.tvManage, R.id.tvQrCode, R.id.tvLeave, R.id.tvDismiss)
        for (id in groupEntries) {
            findViewById<View>(id).visibility = if (isGroup()) View.VISIBLE else View.GONE
        }
        findViewById<TextView>(R.id.tvMembers).setOnClickListener {
            startActivity(Intent(mContext, GroupMembersActivity::class.java).putExtra("groupId", conversationId))
        }
        findViewById<TextView>(R.id.tvManage).setOnClickListener {
            startActivity(Intent(mContext, GroupManageActivity::class.java).putExtra("groupId", conversationId))
        }
        findViewById<TextView>(R.id.tvQrCode).setOnClickListener { showGroupQrCode() }
        findViewById<TextView>(R.id.tvLeave).setOnClickListener {
            // Leaving runs only after the user confirms in the dialog; groupGoneCallback then does
            // the local cleanup.
            BtnDialog(mContext).showView("确定要退出群聊吗？", object : BtnDialog.DialogEvent {
                override fun onStart() {
                    mHomeModel.getOutGroup(conversationId, groupGoneCallback())
                }

                override fun onCancel() {}
            })
        }
        findViewById<TextView>(R.id.tvDismiss).setOnClickListener {
            // Dismissing takes the same path as leaving but calls the server's dismiss request;
            // both share groupGoneCallback.
            BtnDialog(mContext).showView("确定要解散群聊吗？", object : BtnDialog.DialogEvent {
                override fun onStart() {
                    mHomeModel.getDelGroup(conversationId, groupGoneCallback())
                }

                override fun onCancel() {}
            })
        }

        // Registered here and removed in onDestroy. Without the removal, the chat manager would
        // keep this listener, and through it this activity.
        EMClient.getInstance().chatManager().addMessageListener(messageListener)
    }

    override fun initData() {
        // Because loading marks the messages read, conversation_read is posted so observers of
        // that key can refresh their unread counts.
        loadMessages()
        LiveDataBus.get().with("conversation_read")
            .postValue(EaseEvent("conversation_read", EaseEvent.TYPE.MESSAGE))
        if (isGroup()) {
            // The server's group name replaces the title only when it has one; on failure the
            // local title stays.
            mHomeModel.getDetGroup(conversationId, object : BaseCallback<BaseResponse<GroupInfoBean>>() {
                override fun onSuccess(result: BaseResponse<GroupInfoBean>) {
                    result.data?.group?.name?.let { findViewById<TextView>(R.id.tvTitle).text = it }
                }

                override fun onError(message: String) {}
            })
        }
    }

    private fun isGroup() = chatType == EaseConstant.CHATTYPE_GROUP

    /**
     * Any value other than group or chat room, including an unknown one, is treated as a
     * one-to-one conversation.
     */
    private fun conversationType() = when (chatType) {
        EaseConstant.CHATTYPE_GROUP -> EMConversation.EMConversationType.GroupChat
        EaseConstant.CHATTYPE_CHATROOM -> EMConversation.EMConversationType.ChatRoom
        else -> EMConversation.EMConversationType.Chat
    }

    /** Shows the conversation's messages, all read now, newest at the bottom. */
    private fun loadMessages() {
        // The true argument creates the conversation if it does not exist yet, so a first chat
        // shows an empty list.
        val conversation = EMClient.getInstance().chatManager()
            .getConversation(conversationId, conversationType(), true) ?: return
        // Marking read on every reload keeps this conversation's unread count at zero while the
        // screen is open, since incoming messages also reload.
        conversation.markAllMessagesAsRead()
        // The adapter's rows are replaced wholesale, not appended to.
        mChatMessageAdapter.updateData(conversation.allMessages)
        findViewById<RecyclerView>(R.id.mRecyclerView).scrollToPosition(mChatMessageAdapter.itemCount - 1)
    }

    private fun sendText() {
        val editText = findViewById<EditText>(R.id.etContent)
        // The text is trimmed, so a box holding only spaces sends nothing and keeps its text.
        val content = editText.text.toString().trim()
        if (content.isEmpty()) {
            return
        }
        val message = EMMessage.createTxtSendMessage(content, conversationId)
        // createTxtSendMessage only takes the text and the recipient id, so the group or room type
        // is set here before sending.
        message.chatType = when (chatType) {
            EaseConstant.CHATTYPE_GROUP -> EMMessage.ChatType.GroupChat
            EaseConstant.CHATTYPE_CHATROOM -> EMMessage.ChatType.ChatRoom
            else -> EMMessage.ChatType.Chat
        }
        // Only failures are reported; success needs nothing here, since the list is reloaded right
        // after sending.
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {}

            override fun onError(code: Int, error: String?) {
                EasyToast.DEFAULT.show(error ?: "")
            }
        })
        // The reload below runs as soon as this call returns, not after delivery completes.
        EMClient.getInstance().chatManager().sendMessage(message)
        editText.setText("")
        loadMessages()
        // Posted so observers of message_change learn that a message was sent from this screen.
        LiveDataBus.get().with("message_change")
            .postValue(EaseEvent("message_change", EaseEvent.TYPE.MESSAGE))
    }

    /** Opens the group's QR code with the group detail from the server. */
    private fun showGroupQrCode() {
        // The progress shown here is cancelled in both callbacks.
        showLoadingProgress("")
        mHomeModel.getDetGroup(conversationId, object : BaseCallback<BaseResponse<GroupInfoBean>>() {
            override fun onSuccess(result: BaseResponse<GroupInfoBean>) {
                cancelLoadingProgress()
                val group = result.data?.group
                // A missing group or field is sent as a null extra under image, name or qrcode.
                startActivity(Intent(mContext, GroupQrCodeActivity::class.java)
                    .putExtra("image", group?.groupimage)
                    .putExtra("name", group?.name)
                    .putExtra("qrcode", group?.qrcode))
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /** After leaving or dismissing: the conversation goes, the lists and group cache refresh. */
    private fun groupGoneCallback() = object : BaseCallback<BaseResponse<String>>() {
        override fun onSuccess(result: BaseResponse<String>) {
            // Runs only after the server agrees, so a failed request keeps the chat. The true
            // argument also deletes the conversation's local messages.
            EMClient.getInstance().chatManager().deleteConversation(conversationId, true)
            // The GROUP_LEAVE event and the EventBean 90002, the same bean GroupPrePickActivity
            // posts after creating a group, tell other screens the group has gone.
            LiveDataBus.get().with("group_change")
                .postValue(EaseEvent("group_change", EaseEvent.TYPE.GROUP_LEAVE))
            EventBus.getDefault().post(EventBean(90002, ""))
            EasyToast.DEFAULT.show(result.msg)
            finish()
        }

        override fun onError(message: String) {
            // On failure the screen stays open and nothing local changes.
            EasyToast.DEFAULT.show(message)
        }
    }

    override fun onDestroy() {
        // Removed before super, so no later batch tries to reload the views of a destroyed screen.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener)
        super.onDestroy()
    }

    companion object {
        const val EXTRA_CONVERSATION_ID = "conversationId"
        const val EXTRA_CHAT_TYPE = "chatType"

        /** chatType: 1 one-to-one, 2 group, 3 chat room. */
        fun actionStart(context: Context, conversationId: String?, chatType: Int) {
            // A null id is put as a null extra, which bindEvent reads as an empty id.
            context.startActivity(
                Intent(context, ChatActivity::class.java)
                    .putExtra(EXTRA_CONVERSATION_ID, conversationId)
                    .putExtra(EXTRA_CHAT_TYPE, chatType)
            )
        }
    }
}
