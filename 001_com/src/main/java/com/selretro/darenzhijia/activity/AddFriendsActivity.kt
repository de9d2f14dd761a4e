/*
 * Runs a user search and friend requests through HomeModel. The search button passes a non-empty
 * key to getSearch, whose result replaces the adapter's rows, and a row's button passes that row's
 * id to getFriendsAdd. Both calls show the loading dialog first and dismiss it in either callback,
 * and errors are shown as toasts.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.adapter.AddFriendsAdapter
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.bean.AddFriendsBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast

/**
 * Searches users by key; the add button of a row sends that user a friend request.
 */
class AddFriendsActivity : BaseAppActivity() {

    /**
     * Built in bindEvent, which BaseAppActivity.onCreate runs before any click or callback can
     * reach it.
     */
    private lateinit var mAddFriendsAdapter: AddFriendsAdapter

    val mHomeModel: HomeModel = HomeModel()

    override fun initView(): Int {
        return R.layout.activity_add_friends
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "添加好友"

        findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            val key = findViewById<EditText>(R.id.etContent).text.toString()
            // Only an empty field is refused; a key made only of spaces is not empty and is
            // searched as it is.
            if (TextUtils.isEmpty(key)) {
                EasyToast.DEFAULT.show("请输入搜索内容！")
            } else {
                getSearch(key)
            }
        }

        mAddFriendsAdapter = AddFriendsAdapter(mContext, ArrayList(), R.layout.adapter_add_friends)
        mAddFriendsAdapter.setOnItemBtnClickListener(object : AddFriendsAdapter.BtnClickListener {
            override fun onItemClick(view: View, position: Int) {
                // A row with no id sends an empty string.
                getFriendsAdd(mAddFriendsAdapter.getItem(position).id ?: "")
            }
        })
        val mRecyclerView: RecyclerView = findViewById(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mAddFriendsAdapter
        // A zero change duration lets updated rows redraw at once, without the cross-fade of the
        // default animator.
        mRecyclerView.itemAnimator?.changeDuration = 0
    }

    /**
     * Nothing loads on open; the list stays empty until the first search.
     */
    override fun initData() {

    }

    fun getSearch(key: String) {
        showLoadingProgress("")
        mHomeModel.getSearch(key, object : BaseCallback<BaseResponse<AddFriendsBean>>() {
            override fun onSuccess(result: BaseResponse<AddFriendsBean>) {
                cancelLoadingProgress()
                // A missing data object or list clears the rows rather than keeping the last
                // results.
                mAddFriendsAdapter.updateData(result.data?.list ?: arrayListOf())
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun getFriendsAdd(friendId: String) {
        showLoadingProgress("")
        mHomeModel.getFriendsAdd(friendId, object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                // The server's message is shown; the search results are not reloaded.
                EasyToast.DEFAULT.show(result.msg)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
