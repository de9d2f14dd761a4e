/*
 * Lists a group's members for the group id read from the "groupId" intent extra, and lets the user
 * remove a member or change a member's mute state. initData loads the members once through
 * HomeModel.getDetGroup and passes the returned user list to the adapter. Each row has two
 * buttons, and both open one shared confirmation dialog. An int type chosen by the button decides
 * the action on confirm: 0 calls getTaboo, and any other value calls setGroupUser with type "2".
 * Both actions show a loading spinner, and on success they toast the server's message and reload
 * the member list.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.adapter.GroupMembersAdapter
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.bean.GroupInfoBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.dialog.BtnDialog
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast

/***
 * 管理群成员（群成员列表）
 * */
class GroupMembersActivity : BaseAppActivity() {

    /**
     * Assigned in bindEvent. As a lateinit property, reading it earlier throws, so getDetGroup's
     * callback depends on bindEvent having run.
     */
    private lateinit var mGroupMembersAdapter: GroupMembersAdapter

    val mHomeModel = HomeModel()


    /**
     * Created on the first confirmation and reused for every later one.
     */
    private var mBtnDialog: BtnDialog? = null

    override fun bindEvent(savedInstanceState: Bundle?) {
        /*** 回退*/
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }

        findViewById<TextView>(R.id.tvTitle).text = "管理群成员"

        mGroupMembersAdapter =
            GroupMembersAdapter(
                mContext,
                arrayListOf(),
                R.layout.adapter_group_members
            )
        mGroupMembersAdapter.setOnItemBtnClickListener(object :
            GroupMembersAdapter.BtnClickListener {
            // Delete passes dialog type 1, which on confirm leads to setGroupUser.
            override fun onItemDelClick(view: View, position: Int) {
                showDialog(
                    "确定要删除该用户吗？",
                    mGroupMembersAdapter.getItem(position).id ?: "",1
                )
            }

            // The mute toggle uses dialog type 0; type is the row's taboo value ("0" = not muted).
            override fun onItemCancelClick(view: View, position: Int, type: String) {
                // The prompt follows the row's type: "0" asks to mute, and any other value asks to
                // lift the mute.
                showDialog(
                    if (type == "0") "确定要禁言该用户吗？" else "确定要解除禁言该用户吗？",
                    mGroupMembersAdapter.getItem(position).id ?: "",0
                )
            }
        })
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter =
            mGroupMembersAdapter
        findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled =
            false
        // Zero-length change animations let reloaded rows redraw without a fade.
        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration =
            0

    }

    override fun initData() {
        // Members load once at setup. After that the list is refreshed only after a successful
        // delete or mute change, not on resume as on the admin screen.
        var groupId = intent.getStringExtra("groupId")
        getDetGroup(groupId)
    }

    /*** 查询群详情（群成员）* */
    fun getDetGroup(groupId: String) {
        mHomeModel.getDetGroup(
            groupId,
            object : BaseCallback<BaseResponse<GroupInfoBean>>() {
                override fun onSuccess(result: BaseResponse<GroupInfoBean>) {
                    // A null result.data passes null to updateData.
                    mGroupMembersAdapter.updateData(result.data?.user)
                }

                override fun onError(message: String) {
                    // A failed load shows the error message.
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

    /***
     * 展示弹窗
     * */
    fun showDialog(text: String, userId: String,type:Int) {

        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(mContext)
        }

        // A new DialogEvent is attached on every call, so confirming acts on the userId and type
        // of the latest click.
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                // getTaboo receives only the group and user ids and no mute or unmute flag, so
                // both prompts reach the same call.
                if (type == 0) { // 解除禁言
                    var groupId = intent.getStringExtra("groupId")
                    getTaboo(groupId, userId)
                } else {// 删除群成员
                    var groupId = intent.getStringExtra("groupId")
                    // "2" is the setGroupUser type for removing a member; the admin screen sends
                    // "1" to the same model call.
                    setGroupUser(groupId, userId, "2")
                }
            }

            override fun onCancel() {

            }
        })
    }

    /*** 删除群成员或者移除管理员* */
    fun setGroupUser(groupId: String, userId: String, type: String) {
        // The spinner is cancelled in both callbacks, so a failed request does not leave it
        // showing.
        showLoadingProgress("")
        mHomeModel.setGroupUser(
            groupId,
            userId,
            type,
            object : BaseCallback<BaseResponse<String>>() {
                override fun onSuccess(result: BaseResponse<String>) {
                    cancelLoadingProgress()
                    // Shows the server's msg, then reloads so the removed member drops out of the
                    // list.
                    EasyToast.DEFAULT.show(result.msg)
                    var groupId = intent.getStringExtra("groupId")
                    getDetGroup(groupId)
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

    /*** 设置群成员禁言状态* */
    fun getTaboo(groupId: String, userId: String) {
        // Follows the same spinner, toast and reload steps as setGroupUser, so the row's type, and
        // with it the next prompt, comes from the reloaded data.
        showLoadingProgress("")
        mHomeModel.getTaboo(
            groupId,
            userId,
            object : BaseCallback<BaseResponse<String>>() {
                override fun onSuccess(result: BaseResponse<String>) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(result.msg)
                    var groupId = intent.getStringExtra("groupId")
                    getDetGroup(groupId)
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })

    }


    override fun initView(): Int {
        return R.layout.activity_group_members
    }

}
