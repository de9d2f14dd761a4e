/*
 * Shows pending friend requests in a list and lets the user accept one. bindEvent wires the back
 * and add-friend buttons and creates the adapter with an empty list. initData then loads requests
 * through HomeModel and hands the response list to the adapter. Tapping an item's button sends
 * that row's user_id to getFriendsAdd, and a successful accept reloads the whole list so the rows
 * match the server again. Each request opens a loading progress, which both of its callbacks
 * cancel.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.adapter.NewFriendsAdapter
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.bean.RequestBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import kotlinx.android.synthetic.main.activity_new_friends.*

class NewFriendsActivity : BaseAppActivity() {
    // Assigned in bindEvent, but getRequestList and the click listener both read it. It must
    // therefore be set before initData's load, or the lateinit access throws.
    private lateinit var mNewFriendsAdapter: NewFriendsAdapter

    override fun initView(): Int = R.layout.activity_new_friends
    val mHomeModel = HomeModel()

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { ActivityStackManager.instances.finish() }

        tvFriend.setOnClickListener { openActivity(AddFriendsActivity::class.java) }

        mNewFriendsAdapter = NewFriendsAdapter(mContext, ArrayList(), R.layout.adapter_new_friends)
        mNewFriendsAdapter.setOnItemBtnClickListener(object : NewFriendsAdapter.BtnClickListener {
            override fun onItemClick(view: View, position: Int) {
                // A missing item or a null user_id becomes an empty id, and that empty id is still
                // sent to getFriendsAdd.
                val friendId = mNewFriendsAdapter.getItem(position)?.user_id ?: ""
                getFriendsAdd(friendId)
            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mNewFriendsAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        // A zero change duration makes rows changed by updateData redraw without a change
        // animation.
        mRecyclerView.itemAnimator?.changeDuration = 0
    }

    override fun initData() {
        getRequestList()
    }

    fun getRequestList() {
        showLoadingProgress("")
        mHomeModel.getRequestList(object : BaseCallback<BaseResponse<RequestBean>>() {
            override fun onSuccess(result: BaseResponse<RequestBean>) {
                cancelLoadingProgress()
                // result.data or its list may be null, and the value is passed to the adapter as
                // it is.
                mNewFriendsAdapter.updateData(result.data?.list)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun getFriendsAdd(friendId: String) {
        showLoadingProgress("")
        mHomeModel.getFriendsAdd(
            friendId,
            object : BaseCallback<BaseResponse<String>>() {
                override fun onSuccess(result: BaseResponse<String>) {
                    cancelLoadingProgress()
                    // Reloading after an accept refreshes the list. It opens a new loading
                    // progress right after this one is cancelled.
                    getRequestList()
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }


}
