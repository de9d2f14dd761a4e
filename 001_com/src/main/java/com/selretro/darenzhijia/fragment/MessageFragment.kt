/*
 * Shows the conversation list from the library base fragment, with an added header row for search
 * and an "add" menu, and sends taps to either the system-message screen or a chat screen. initView
 * builds the header and then calls initViewModel, which ties every ViewModel result and bus key to
 * viewLifecycleOwner. Each of those results or events ends in asking conversationListLayout to
 * reload or to take new data. The add menu asks HomeModel about the user before opening group
 * creation or friend adding; on error it shows a dialog whose confirm button opens
 * CertificationActivity.
 */
package com.selretro.darenzhijia.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.activity.AddFriendsActivity
import com.selretro.darenzhijia.activity.CertificationActivity
import com.selretro.darenzhijia.activity.FindGroupChatActivity
import com.selretro.darenzhijia.activity.SeachActivity
import com.selretro.darenzhijia.activity.SecondActivity
import com.selretro.darenzhijia.activity.SystemMsgActivity
import com.selretro.darenzhijia.base.EventBean
import com.selretro.darenzhijia.chat.DemoHelper
import com.selretro.darenzhijia.chat.common.interfaceOrImplement.OnResourceParseCallback
import com.selretro.darenzhijia.chat.common.livedatas.LiveDataBus
import com.selretro.darenzhijia.chat.common.net.Resource
import com.selretro.darenzhijia.chat.ui.base.BaseActivity
import com.selretro.darenzhijia.chat.ui.chat.activity.ChatActivity
import com.selretro.darenzhijia.chat.ui.chat.viewmodel.MessageViewModel
import com.selretro.darenzhijia.chat.ui.conversation.viewmodel.ConversationListViewModel
import com.selretro.darenzhijia.chat.ui.group.activity.GroupPrePickActivity
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.dialog.AddDialog
import com.selretro.darenzhijia.dialog.BtnDialog
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.model.HomeModel
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.easeui.manager.EaseSystemMsgManager
import com.hyphenate.easeui.model.EaseEvent
import com.hyphenate.easeui.modules.conversation.EaseConversationListFragment
import com.hyphenate.easeui.modules.conversation.adapter.EaseConversationListAdapter
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo
import com.hyphenate.easeui.utils.EaseCommonUtils

import org.greenrobot.eventbus.EventBus

/**
 * Keeps two dialogs that are created lazily and reused, plus one HomeModel, which only getUserRead
 * uses.
 */
class MessageFragment : EaseConversationListFragment() {
    /**
     * Created on the first showAddDialog call and reused after that, so listeners are passed again
     * on every showView.
     */
    private var mAddDialog: AddDialog? = null

    /**
     * Reused by showDialog only; showDeleteDialog builds a fresh BtnDialog every time.
     */
    private var mBtnDialog: BtnDialog? = null
    val mHomeModel = HomeModel()

    /**
     * super runs first so that llRoot and conversationListLayout are set up before the header is
     * added and the observers are registered.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Inflated with no parent and inserted at index 0 of llRoot, so it sits above the
        // conversation list.
        val header = LayoutInflater.from(mContext).inflate(R.layout.home_layout_search, null);
        llRoot.addView(header, 0)
        header.findViewById<LinearLayout>(R.id.tv_search).setOnClickListener {
            val intent = Intent(getContext(), SeachActivity::class.java)
            startActivity(intent)
        }
        header.findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            showAddDialog()
        }
        // Uses ?. so nothing happens when the layout returns no adapter; the empty view applies
        // only to that adapter.
        conversationListLayout.getListAdapter<EaseConversationListAdapter?>()?.setEmptyLayoutId(R.layout.home_empty_view);
        llRoot.setBackgroundResource(R.color.white)
        initViewModel()
    }

    /**
     * Posts an EventBean on the default EventBus before choosing how the list gets its first data.
     */
    override fun initData() {
        EventBus.getDefault().post(EventBean(90002, ""))
        val demoHelper = DemoHelper.getInstance();
        // On a first install with no local conversations, the list is fetched from the server and
        // super.initData is skipped; the result comes back through conversationInfoObservable. In
        // every other case super.initData runs.
        if (demoHelper.isFirstInstall) {
            // 首次安装，检查是否有会话
            val conversations =  EMClient.getInstance().chatManager().allConversations;
            if(conversations.isEmpty()){
                // Does nothing while mViewModel is still null, because the call uses ?.
                mViewModel?.fetchConversationsFromServer()
                return
            }
        }
        super.initData()
    }

    /**
     * Passes the response to the host activity's parser only when mContext is a BaseActivity;
     * otherwise no callback runs.
     */
    fun <T : Any?> parseResource(response: Resource<T >?,
                                 callback: OnResourceParseCallback<T>) {
        if (mContext is BaseActivity) {
            (mContext as BaseActivity).parseResource(response,callback)
        }
    }

    /**
     * Null until initViewModel runs; every use goes through ?.
     */
    private var mViewModel:ConversationListViewModel?=null
    private fun initViewModel() {
        mViewModel =
            ViewModelProvider(this).get(ConversationListViewModel::class.java)
        // When a delete succeeds, posts message_change on LiveDataBus for other listeners and
        // reloads this list directly.
        mViewModel?.getDeleteObservable()?.observe(viewLifecycleOwner, Observer<Resource<Boolean?>> { response ->
            parseResource(response, object : OnResourceParseCallback<Boolean?>() {
                override fun onSuccess(data: Boolean?) {
                    LiveDataBus.get().with("message_change")
                            .postValue(EaseEvent("message_change", EaseEvent.TYPE.MESSAGE))
                    conversationListLayout?.loadDefaultData()
                }
            })
        })
        // Same handling as a delete: after a mark-as-read succeeds, notify message_change and
        // reload.
        mViewModel?.getReadObservable()?.observe(viewLifecycleOwner, Observer<Resource<Boolean?>> { response ->
            parseResource(response, object : OnResourceParseCallback<Boolean?>() {
                override fun onSuccess(data: Boolean?) {
                    LiveDataBus.get().with("message_change")
                            .postValue(EaseEvent("message_change", EaseEvent.TYPE.MESSAGE))
                    conversationListLayout?.loadDefaultData()
                }
            })
        })
        // Server or ViewModel conversation data replaces the list contents through setData instead
        // of a reload.
        mViewModel?.conversationInfoObservable?.observe(viewLifecycleOwner, Observer{ response ->
            parseResource(response, object : OnResourceParseCallback<List<EaseConversationInfo?>?>(true) {
                override fun onSuccess(data: List<EaseConversationInfo?>?) {
                    conversationListLayout?.setData(data)
                }
            })
        })
        // Each key below is observed separately; EaseEvent keys go through loadList, which decides
        // whether to reload.
        val messageChange = ViewModelProvider(this)[MessageViewModel::class.java].messageChange
        messageChange.with("notify_change", EaseEvent::class.java)
                .observe(viewLifecycleOwner, Observer<EaseEvent?> { event -> loadList(event) })
        messageChange.with<EaseEvent>("message_change", EaseEvent::class.java)
                .observe(viewLifecycleOwner, Observer<EaseEvent?> { event -> loadList(event) })
        messageChange.with<EaseEvent>("group_change", EaseEvent::class.java)
                .observe(viewLifecycleOwner, Observer<EaseEvent?> { event -> loadList(event) })
        messageChange.with<EaseEvent>("chat_room_change", EaseEvent::class.java)
                .observe(viewLifecycleOwner, Observer<EaseEvent?> { event -> loadList(event) })
        messageChange.with("conversation_delete", EaseEvent::class.java)
                .observe(viewLifecycleOwner, Observer<EaseEvent?> { event -> loadList(event) })
        messageChange.with("conversation_read", EaseEvent::class.java)
                .observe(viewLifecycleOwner, Observer<EaseEvent?> { event -> loadList(event) })
        messageChange.with("contact_change", EaseEvent::class.java)
                .observe(viewLifecycleOwner, Observer<EaseEvent?> { event -> loadList(event) })
        messageChange.with("contact_add", EaseEvent::class.java)
                .observe(viewLifecycleOwner, Observer<EaseEvent?> { event -> loadList(event) })
        messageChange.with("contact_update", EaseEvent::class.java)
                .observe(viewLifecycleOwner, Observer<EaseEvent?> { event -> loadList(event) })
        // Boolean keys use refreshList, so only a true value triggers a reload.
        messageChange.with("message_call_save", Boolean::class.java)
                .observe(viewLifecycleOwner, Observer<Boolean?> { event -> refreshList(event) })
        messageChange.with("message_not_send", Boolean::class.java)
                .observe(viewLifecycleOwner, Observer<Boolean?> { event -> refreshList(event) })
    }

    /**
     * refresh conversation list
     * @param fresh
     */
    private fun refreshList(fresh: Boolean?) {
        // A null value is ignored, and a false value falls through without a reload.
        if (fresh == null) {
            return
        }
        if (fresh) {
            conversationListLayout?.loadDefaultData()
        }
    }

    /**
     * load conversation list
     *
     * @param change
     */
    private fun loadList(change: EaseEvent?) {
        // Null events are ignored, and events that match none of the checks below leave the list
        // as it is.
        if (change == null) {
            return
        }
        // Any one matching flag or type is enough; CHAT_ROOM is compared directly on the type
        // field, not through a helper.
        if (change.isMessageChange || change.isNotifyChange || change.isGroupLeave || change.isChatRoomLeave || change.isContactChange || change.type == EaseEvent.TYPE.CHAT_ROOM
                || change.isGroupChange
        ) {
            conversationListLayout.loadDefaultData()
        }
    }


    /**
     * click item of menu
     * @param item
     * @param position
     * @return
     */
    override fun onMenuItemClick(item: MenuItem, position: Int): Boolean {
        // Delete, pin and unpin are handled only for items whose info is an EMConversation; other
        // items and other menu ids go to super.
        val conversationInfo = conversationListLayout.getItem(position)
        val data = conversationInfo.getInfo()
        if (data is EMConversation) {
            when (item.itemId) {
                R.id.action_con_delete -> {
                    // Returns true right away and consumes the click; the actual delete waits for
                    // the dialog's confirm button.
                    showDeleteDialog(position, conversationInfo);
                    return true;
                }
                R.id.action_con_make_top -> {
                    conversationListLayout.makeConversationTop(position, conversationInfo)
                    return true
                }
                R.id.action_con_cancel_top -> {
                    conversationListLayout.cancelConversationTop(position, conversationInfo)
                    return true
                }
            }
        }
        return super.onMenuItemClick(item, position)
    }

    /**
     * super runs first, and then the item is opened only if its info is an EMConversation.
     */
    override fun onItemClick(view: View?, position: Int) {
        super.onItemClick(view, position)
        val conversationInfo = conversationListLayout.getItem(position)
        val data = conversationInfo.getInfo()
        if (data is EMConversation) {

            // Conversations that EaseSystemMsgManager treats as system conversations open
            // SystemMsgActivity; all others open ChatActivity with the conversation id and a chat
            // type taken from the conversation.
            if (EaseSystemMsgManager.getInstance().isSystemConversation(data)){
                SystemMsgActivity.actionStart(mContext)
            }else{
                ChatActivity.actionStart(mContext, data.conversationId(), EaseCommonUtils.getChatType(data))
            }
        }
    }

    private fun showDeleteDialog(position: Int, info:EaseConversationInfo) {
        // A new dialog is built on each call instead of reusing mBtnDialog.
        BtnDialog(mContext).showView("是否删除会话", object : BtnDialog.DialogEvent {
            override fun onStart() {
                // On confirm, removes the row from the layout first and then posts
                // conversation_delete so observers of that key are notified.
                conversationListLayout.deleteConversation(position, info)
                LiveDataBus.get().with("conversation_delete")
                        .postValue(EaseEvent("conversation_delete",
                                EaseEvent.TYPE.MESSAGE))
            }

            // Cancel leaves the conversation in place.
            override fun onCancel() {
            }

        })

    }

    private fun showAddDialog() {
        if (mAddDialog == null) {
            // The !! throws if mContext is null when the add menu is first opened.
            mAddDialog = AddDialog(mContext!!)
        }
        mAddDialog?.showView(object : AddDialog.DialogEvent {
            override fun onCreateGroup() {
                // Type 1 selects the group-creation branch in getUserRead.
                getUserRead(1)
            }

            override fun onAdd() {
                // Type 2, or any value other than 1, selects the add-friends branch.
                getUserRead(2)

            }

            override fun onSaoma() {
                val intent = Intent(getContext(), SecondActivity::class.java)
                startActivity(intent)
            }

            override fun onFind() {
                val intent = Intent(getContext(), FindGroupChatActivity::class.java)
                startActivity(intent)
            }

        })
    }

    /**
     * type 1创建群聊 2添加好友
     */
    fun getUserRead(type: Int) {
        // The request's result alone picks the path. For example, with type 2, onSuccess opens
        // AddFriendsActivity; with type 1, onError shows the group dialog text. The error message
        // passed in is not used.
        mHomeModel.getUserRead("1", object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {
                if (type == 1) {
                    GroupPrePickActivity.actionStart(mContext)
                } else {
                    val intent = Intent(getContext(), AddFriendsActivity::class.java)
                    startActivity(intent)
                }
            }

            override fun onError(message: String) {
                // The dialog text depends on type, and both texts lead to the same certification
                // button.
                if (type == 1) {
                    showDialog("根据社区规范和相关法规，群主必须实名认证并对群内信息负责")
                } else {
                    showDialog("根据社区规范和相关法规，若添加更多好友需需进行实名认证")
                }
            }

        })
    }

    fun showDialog(text: String) {
        if (mBtnDialog == null) {
            // The !! throws if mContext is null the first time this runs.
            mBtnDialog = BtnDialog(mContext!!)
        }
        // The right-button text is set again on every call; its return value is the dialog that is
        // then shown.
        val btnDialog = mBtnDialog?.setRightText("去认证")
        btnDialog?.showView(text, object : BtnDialog.DialogEvent {
            // Confirming opens CertificationActivity, and cancelling does nothing.
            override fun onStart() {
                val intent = Intent(getContext(), CertificationActivity::class.java)
                startActivity(intent)
            }

            override fun onCancel() {

            }

        })


    }
}
