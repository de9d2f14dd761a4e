/*
 * Shows the administrators of one group, whose id arrives as the "groupId" intent extra, and lets
 * the user remove one or open a screen to add one. bindEvent wires the back button, the adapter
 * and the add button, and onResume fetches the list through HomeModel.getGroupManage and hands the
 * returned user list to the adapter. A row's delete button opens a confirmation dialog. Its
 * confirm action calls setGroupUser with type "1", and a successful call fetches the list again.
 * The adapter, dialog and model are each created once and shared by these calls.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.adapter.GroupManageAdapter
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.bean.GroupInfoBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.dialog.BtnDialog
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast

class GroupManageActivity : BaseAppActivity() {

    /**
     * Assigned in bindEvent with an empty list. As a lateinit property, reading it before that
     * assignment throws, and getGroupManage's callback relies on it being set.
     */
    private lateinit var mGroupManageAdapter: GroupManageAdapter

    val mHomeModel = HomeModel()


    /**
     * Built on the first confirmation and reused after that; each showView call supplies a fresh
     * callback holding that click's user id.
     */
    private var mBtnDialog: BtnDialog? = null

    override fun bindEvent(savedInstanceState: Bundle?) {
        /*** 回退*/
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }

        findViewById<TextView>(R.id.tvTitle).text = "群管理"

        mGroupManageAdapter =
            GroupManageAdapter(
                mContext,
                arrayListOf(),
                R.layout.adapter_group_manage
            )
        // Only the delete callback is overridden. Its position indexes the adapter's current list
        // to pick the user id shown to the dialog.
        mGroupManageAdapter.setOnItemBtnClickListener(object :
            GroupManageAdapter.BtnClickListener {
            override fun onItemDelClick(view: View, position: Int) {
                showDialog(
                    "确定要移除管理员吗？",
                    mGroupManageAdapter.getItem(position).id ?: ""
                )
            }
        })
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter =
            mGroupManageAdapter
        findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled =
            false
        // Change animations run in zero time, so rebinding rows after a reload shows no fade.
        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration =
            0

        // Passes this screen's groupId extra on to the add screen. The list is not refreshed here
        // but in onResume, which runs again when the user comes back.
        findViewById<TextView>(R.id.tvAdd).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("groupId", intent.getStringExtra("groupId"))
            openActivity(AddGroupManageActivity::class.java, bundle)
        }

    }

    /**
     * Fetching here instead of in the empty initData reloads the admin list each time the screen
     * returns to the foreground, including after adding an admin.
     */
    override fun onResume() {
        super.onResume()
        var groupId = intent.getStringExtra("groupId")
        getGroupManage(groupId)
    }

    override fun initData() {


    }
    /*** 查询群管理* */
    fun getGroupManage(groupId: String){
        mHomeModel.getGroupManage(
            groupId,
            object : BaseCallback<BaseResponse<GroupInfoBean>>() {
                override fun onSuccess(result: BaseResponse<GroupInfoBean>) {
                    // When result.data is null, the argument passed to updateData is null.
                    mGroupManageAdapter.updateData(result.data?.user)
                }
                override fun onError(message: String) {
                    EasyToast.DEFAULT.show(message)
                }
            })
    }


    /*** 设置群成员* */
    fun setGroupUser(groupId: String, userId: String, type: String) {
        // The spinner starts before the request and is cancelled in both callbacks, so it closes
        // whether the call succeeds or fails.
        showLoadingProgress("")
        mHomeModel.setGroupUser(
            groupId,
            userId,
            type,
            object : BaseCallback<BaseResponse<String>>() {
                override fun onSuccess(result: BaseResponse<String>) {
                    cancelLoadingProgress()
                    // Reloads the list so the removed admin disappears. No message is shown on
                    // success, unlike the failure path.
                    var groupId = intent.getStringExtra("groupId")
                    getGroupManage(groupId)
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

    /***
     * 展示弹窗
     * */
    fun showDialog(text: String, userId: String) {

        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(mContext)
        }

        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                var groupId = intent.getStringExtra("groupId")
                // "1" is the type this screen sends to setGroupUser; the members screen sends "2"
                // for its delete action.
                setGroupUser(groupId, userId, "1")

            }

            override fun onCancel() {

            }
        })
    }


    override fun initView(): Int {
        return R.layout.activity_group_manage
    }

}
