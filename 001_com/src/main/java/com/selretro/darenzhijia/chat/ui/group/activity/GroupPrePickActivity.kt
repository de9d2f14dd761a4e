/*
 * Lets the user create a group from their friends. initData loads the friend list from the server
 * into a selectable adapter, with every row unselected. The create button collects the selected
 * rows, builds a name and a member list, and asks the server to create the group. On a returned
 * group id it posts an app event, opens that group's ChatActivity and closes itself; any failure
 * only shows a message.
 */
package com.selretro.darenzhijia.chat.ui.group.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.easeui.constants.EaseConstant
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.adapter.SelectUserAdapter
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.base.EventBean
import com.selretro.darenzhijia.bean.CreateGroupBean
import com.selretro.darenzhijia.bean.FriendsListBean
import com.selretro.darenzhijia.bean.SelectUserBean
import com.selretro.darenzhijia.chat.ui.chat.activity.ChatActivity
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import org.greenrobot.eventbus.EventBus

/**
 * Creating a group: pick friends, name the group, and the server creates it; its chat opens.
 */
class GroupPrePickActivity : BaseAppActivity() {

    /**
     * Its resource list is both the rows shown and the selection state that createGroup reads.
     */
    private lateinit var mSelectUserAdapter: SelectUserAdapter
    private val mHomeModel = HomeModel()

    override fun initView(): Int = R.layout.activity_group_pre_pick

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "发起群聊"

        mSelectUserAdapter = SelectUserAdapter(mContext, ArrayList(), R.layout.adapter_select_user)
        val recyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mSelectUserAdapter

        findViewById<TextView>(R.id.tvCreate).setOnClickListener { createGroup() }
    }

    override fun initData() {
        showLoadingProgress("")
        mHomeModel.getFriendsList("", object : BaseCallback<BaseResponse<FriendsListBean>>() {
            override fun onSuccess(result: BaseResponse<FriendsListBean>) {
                cancelLoadingProgress()
                // A missing list gives an empty picker. Each friend shows its remark when one is
                // set, else its nickname, and starts unselected.
                val list = (result.data?.list ?: listOf()).map {
                    SelectUserBean(it.id, it.avatar, if (TextUtils.isEmpty(it.remarks)) it.nickname else it.remarks, false)
                }
                mSelectUserAdapter.updateData(list)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Creates the group with the picked friends as members (ids joined by ","); without a name
     * given, the group is named after them.
     */
    private fun createGroup() {
        val picked = mSelectUserAdapter.resource.filter { it.select }
        if (picked.isEmpty()) {
            EasyToast.DEFAULT.show("请选择好友！")
            return
        }
        // After trimming, a name of only spaces counts as no name.
        var groupName = findViewById<EditText>(R.id.etGroupName).text.toString().trim()
        if (groupName.isEmpty()) {
            // Example: picking friends named A and B with no name typed gives the group name A、B.
            // A null name adds an empty piece.
            groupName = picked.joinToString("、") { it.name ?: "" }
        }
        // Example: ids 12 and 34 give members "12,34"; a null id leaves an empty slot between the
        // commas.
        val members = picked.joinToString(",") { it.id ?: "" }
        showLoadingProgress("")
        // The other arguments are fixed values; what each one means is set by HomeModel and the
        // server.
        mHomeModel.getCreateGroup(groupName, "", "1", "1", members, "0", "0", "200", "0",
            object : BaseCallback<BaseResponse<CreateGroupBean>>() {
                override fun onSuccess(result: BaseResponse<CreateGroupBean>) {
                    cancelLoadingProgress()
                    val groupId = result.data?.groupid
                    // A success reply without a group id is treated as a failure: the server's msg
                    // is shown and the screen stays open.
                    if (groupId.isNullOrEmpty()) {
                        EasyToast.DEFAULT.show(result.msg)
                        return
                    }
                    // MainActivity reloads the group list, so the new group has its name and avatar.
                    EventBus.getDefault().post(EventBean(90002, ""))
                    // The new group's chat opens by its server id with the group chat type, so
                    // ChatActivity shows the group entries.
                    ChatActivity.actionStart(mContext, groupId, EaseConstant.CHATTYPE_GROUP)
                    // finish closes only this screen, which leaves the new chat on top.
                    finish()
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

    companion object {
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, GroupPrePickActivity::class.java))
        }
    }
}
