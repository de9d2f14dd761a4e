/*
 * Shows the current user's pending applications and lets them accept a friend request, or accept
 * or refuse a group join request, from buttons on each row. bindEvent builds the adapter with an
 * empty list and routes the row button callbacks to the request methods. initData then marks all
 * messages read through NewFriendsViewModel and loads the list from HomeModel. Each request shows
 * a loading progress, hides it in both callbacks and toasts the error message on failure. The
 * lateinit adapter must be set in bindEvent before any getApplyList callback runs, or the access
 * throws UninitializedPropertyAccessException.
 */
package com.selretro.darenzhijia.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.adapter.SystemMsgAdapter
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.base.EventBean
import com.selretro.darenzhijia.bean.RequestBean
import com.selretro.darenzhijia.chat.ui.message.viewmodels.NewFriendsViewModel
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast

import org.greenrobot.eventbus.EventBus

class SystemMsgActivity : BaseAppActivity() {

    /**
     * Assigned in bindEvent and read by the click listener and the getApplyList success callback.
     */
    private lateinit var mSystemMsgAdapter: SystemMsgAdapter

    /**
     * One model instance serves all three requests made by this screen.
     */
    val mHomeModel = HomeModel()

    override fun initView(): Int {
        return R.layout.activity_system_msg
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "系统消息"

        // Starts empty; rows appear only after getApplyList succeeds and calls updateData.
        mSystemMsgAdapter =
            SystemMsgAdapter(mContext, mutableListOf(), R.layout.adapter_system_msg);
        mSystemMsgAdapter.setOnItemBtnClickListener(object : SystemMsgAdapter.BtnClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Looks up the row at the tapped adapter position and falls back to empty strings
                // for missing fields, so no null reaches the request.
                getFriendsAdd(mSystemMsgAdapter.getItem(position).user_id ?: "", mSystemMsgAdapter.getItem(position).avatar ?: "", mSystemMsgAdapter.getItem(position).nickname ?: "")
            }

            override fun onItemGroupAddClick(view: View, position: Int) {
                // "1" accepts and "2" refuses the application of the tapped row.
                getAddGroupApply("1", mSystemMsgAdapter.getItem(position).id ?: "")
            }

            override fun onItemGroupRefuseClick(view: View, position: Int) {
                getAddGroupApply("2", mSystemMsgAdapter.getItem(position).id ?: "")
            }

        });
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mSystemMsgAdapter
        findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false
        // A zero change duration makes rows redraw at once when updateData replaces the list.
        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration =
            0;

    }

    override fun initData() {
        // Marks messages read before the list request starts.
        ViewModelProvider(this).get(NewFriendsViewModel::class.java).makeAllMsgRead()
        getApplyList()
    }

    fun getApplyList() {
        showLoadingProgress("")
        mHomeModel.getApplyList(object : BaseCallback<BaseResponse<RequestBean>>() {
            override fun onSuccess(result: BaseResponse<RequestBean>) {
                cancelLoadingProgress()
                // When either data or list is missing, null is handed straight to updateData.
                mSystemMsgAdapter.updateData(result.data?.list)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun getFriendsAdd(friendId: String, avatar: String, nickname: String) {
        showLoadingProgress("")
        mHomeModel.getFriendsAdd(friendId, object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                // Notifies EventBus subscribers with code 90002 and then reloads the list, so the
                // accepted row reflects the server's state.
                EventBus.getDefault().post(EventBean(90002, ""))
                getApplyList()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun getAddGroupApply(type: String, id: String) {
        showLoadingProgress("")
        mHomeModel.getAddGroupApply(type, id, object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                // On success only the server's message is shown.
                EasyToast.DEFAULT.show(result.msg);
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    companion object {
        /**
         * Starts the screen without extras, since nothing here reads the intent.
         */
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, SystemMsgActivity::class.java))
        }
    }
}
