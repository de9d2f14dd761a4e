/*
 * Searches by keyword. Tapping tvSearch with a non-empty etContent calls HomeModel.getFriendsList,
 * and one response fills two lists at once: friends from data.list and groups from data.group.
 * Both RecyclerViews get their adapters in bindEvent, built over empty ArrayLists, so the lateinit
 * adapters exist before any search result arrives. Tapping a friend opens ChatHomeFActivity with
 * the friend's id in a Bundle under "id"; tapping a group opens ChatActivity through actionStart
 * with the group's groupid. A loading dialog covers the request and is cancelled on both success
 * and error.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.adapter.FriendsAdapter
import com.selretro.darenzhijia.adapter.SeachGroupListAdapter
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.base.MJBaseAdapter
import com.selretro.darenzhijia.bean.FriendsListBean
import com.selretro.darenzhijia.chat.ui.chat.activity.ChatActivity
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import kotlinx.android.synthetic.main.activity_seach.*

class SeachActivity : BaseAppActivity() {
    override fun initView(): Int {
        return R.layout.activity_seach
    }

    // Assigned in bindEvent; the search callback and the click listener both rely on that having
    // run first.
    private lateinit var mFriendsAdapter: FriendsAdapter

    val mHomeModel: HomeModel = HomeModel()

    private lateinit var mSeachGroupListAdapter: SeachGroupListAdapter

    override fun bindEvent(savedInstanceState: Bundle?) {
        //返回
        ivReturn.setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }

        tvTitle.text = "搜索"

        tvSearch.setOnClickListener {
            val content = etContent.text.toString()
            // An empty keyword shows a toast and sends no request, so the lists keep their
            // previous contents.
            if (TextUtils.isEmpty(content)) {
                EasyToast.DEFAULT.show("请输入搜索内容！")
            } else {
                getFriendsList(content)
            }
        }

        //列表
        mFriendsAdapter = FriendsAdapter(mContext, ArrayList(), R.layout.adapter_friends)
        mFriendsAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val bundle = Bundle()
                // A null id is replaced by an empty string, so the Bundle always carries the "id"
                // key.
                bundle.putString("id", mFriendsAdapter.getItem(position).id ?: "")
                openActivity(ChatHomeFActivity::class.java, bundle)
            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mFriendsAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        // A change-animation duration of zero makes item changes redraw without animation time;
        // mRvGroup below gets the same settings.
        mRecyclerView.itemAnimator?.changeDuration = 0


        mSeachGroupListAdapter =
            SeachGroupListAdapter(mContext, ArrayList(), R.layout.adapter_group_chat_list)
        mSeachGroupListAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The position is resolved against the group adapter's current data, which the
                // latest search replaced.
                ChatActivity.actionStart(mContext,
                    mSeachGroupListAdapter.getItem(position).groupid, 2)
            }
        })
        mRvGroup.layoutManager = LinearLayoutManager(mContext)
        mRvGroup.adapter = mSeachGroupListAdapter
        mRvGroup.isNestedScrollingEnabled = false
        mRvGroup.itemAnimator?.changeDuration = 0
    }

    fun getFriendsList(key: String) {
        showLoadingProgress("")
        mHomeModel.getFriendsList(key, object : BaseCallback<BaseResponse<FriendsListBean>>() {
            override fun onSuccess(result: BaseResponse<FriendsListBean>) {
                cancelLoadingProgress()
                // Each adapter receives its list from the same response, or null when data is
                // absent, so the friend and group lists always reflect the same keyword.
                mFriendsAdapter.updateData(result.data?.list)
                mSeachGroupListAdapter.updateData(result.data?.group)
            }

            override fun onError(message: String) {
                // The dialog is dismissed before the toast, and the lists keep their earlier
                // results on error.
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    override fun initData() {

    }
}
