/*
 * Lists the members of one group and lets the user add a member as group administrator. initData
 * reads the "groupId" extra and loads the group details through HomeModel, and the user list fills
 * the RecyclerView adapter. Tapping an item's button opens a reused confirmation dialog.
 * Confirming sends setGroupUser with type "4" for that member, and the screen closes on success.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.adapter.AddGroupManageAdapter
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.bean.GroupInfoBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.dialog.BtnDialog
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast

class AddGroupManageActivity : BaseAppActivity() {

    val mHomeModel = HomeModel()

    /**
     * lateinit: bindEvent assigns it, and any access before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAddGroupManageAdapter: AddGroupManageAdapter

    /**
     * Built on the first confirmation and reused afterwards; each call passes only a new text and
     * listener.
     */
    private var mBtnDialog: BtnDialog? = null

    override fun initView(): Int = R.layout.activity_add_group_mamage

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }

        findViewById<TextView>(R.id.tvTitle).text="添加群管理"

        mAddGroupManageAdapter = AddGroupManageAdapter(getMContext(), ArrayList(), R.layout.adapter_addl_group_manage).apply {
            this.setOnItemBtnClickListener(object :AddGroupManageAdapter.BtnClickListener{

                override fun onItemDelClick(view: View, position: Int) {
                    // A member without an id is passed on as an empty string.
                    showDialog("确定要添加管理员吗？",getItem(position).id?:"")
                }
            })
        }

        findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            this.layoutManager = LinearLayoutManager(getMContext())
            this.adapter = mAddGroupManageAdapter
            this.isNestedScrollingEnabled = false
            // A zero change duration removes the animation when a row is updated in place.
            this.itemAnimator?.changeDuration = 0
        }
    }

    override fun initData() {
        // showDialog's confirm handler reads the same extra again, so both requests target the
        // group this screen was opened with.
        val groupId = intent.getStringExtra("groupId")
        getDetGroup(groupId)
    }

    fun getDetGroup(groupId: String){
        mHomeModel.getDetGroup(groupId, object : BaseCallback<BaseResponse<GroupInfoBean>>() {

            override fun onSuccess(result: BaseResponse<GroupInfoBean>) {
                // Only the group's user list is shown; the adapter's rows are replaced with it.
                mAddGroupManageAdapter.updateData(result.data?.user)
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }


    fun showDialog(text: String, userId: String) {
        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(getMContext())
        }
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                // Confirming sends type "4" for the chosen member; cancelling does nothing.
                setGroupUser(intent.getStringExtra("groupId"), userId,"4")
            }

            override fun onCancel() {

            }
        })
    }


    fun setGroupUser(groupId: String,userId: String, type:String){
        // Both callbacks cancel the loading indicator before doing anything else. On success the
        // screen closes without reloading the list.
        showLoadingProgress("")
        mHomeModel.setGroupUser(groupId, userId,type,object : BaseCallback<BaseResponse<String>>() {

            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                ActivityStackManager.instances.finish()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }


}
