/*
 * Shows the user's group chats in a list and opens a group conversation when a row is tapped.
 * bindEvent creates the adapter empty and wires it to the RecyclerView. initData fetches the
 * groups through HomeModel and replaces the adapter's data on success, so it relies on that
 * adapter already existing. A tap reads the tapped row's group id from the same adapter and starts
 * ChatActivity in group mode.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.easeui.constants.EaseConstant
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.adapter.GroupChatListAdapter
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.base.MJBaseAdapter
import com.selretro.darenzhijia.bean.GroupBean
import com.selretro.darenzhijia.chat.ui.chat.activity.ChatActivity
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast

class GroupChatListActivity : BaseAppActivity() {

   /**
    * Created in bindEvent. As a lateinit property, reading it before then throws.
    */
   lateinit var mGroupChatListAdapter: GroupChatListAdapter

  val mHomeModel: HomeModel = HomeModel()

    override fun initView(): Int {
        return R.layout.activity_group_chat_list
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }
        findViewById<TextView>(R.id.tvTitle).setText("群聊列表")
        // The list starts empty, and rows appear only after getGroupList succeeds.
        mGroupChatListAdapter=GroupChatListAdapter(mContext,ArrayList(),R.layout.adapter_group_chat_list)
        mGroupChatListAdapter.setOnItemClickListener(object :MJBaseAdapter.MJItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                // Opens the chat keyed by the tapped group's groupid, as a group conversation
                // rather than a one-to-one chat.
                ChatActivity.actionStart(mContext,mGroupChatListAdapter.getItem(position).groupid,EaseConstant.CHATTYPE_GROUP)
            }
        })
        findViewById<RecyclerView>(R.id.mRecyclerView).setLayoutManager(LinearLayoutManager(mContext))
        findViewById<RecyclerView>(R.id.mRecyclerView).setAdapter(mGroupChatListAdapter)
        findViewById<RecyclerView>(R.id.mRecyclerView).setNestedScrollingEnabled(false)
        // A zero change duration makes row updates appear at once, without the change animation.
        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration=0
    }

    override fun initData() {
        getGroupList()
    }

    fun getGroupList(){
        showLoadingProgress("")
        mHomeModel.getGroupList(object :BaseCallback<BaseResponse<List<GroupBean>>>(){
            override fun onSuccess(result: BaseResponse<List<GroupBean>>) {
                cancelLoadingProgress()
                // Replaces the whole list with the server's groups. On error the list keeps
                // whatever it showed before.
                mGroupChatListAdapter.updateData(result.data)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }
}
