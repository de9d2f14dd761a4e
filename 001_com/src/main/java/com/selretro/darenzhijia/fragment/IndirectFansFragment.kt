/*
 * Shows the second-level team members fetched through HomeModel in a list, and a tap on a member
 * first asks the server whether they are friends and then opens one of two chat screens. bindEvent
 * builds the adapter with an empty list and wires the click handler. initData then fills the list
 * through getTeamList. Both network calls show a loading indicator and dismiss it on success and
 * on error.
 */
package com.selretro.darenzhijia.fragment

import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.activity.ChatHomeActivity
import com.selretro.darenzhijia.activity.ChatHomeFActivity
import com.selretro.darenzhijia.adapter.DirecFansAdapter
import com.selretro.darenzhijia.base.BaseAppFragment
import com.selretro.darenzhijia.base.MJBaseAdapter
import com.selretro.darenzhijia.bean.TeamListBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import kotlinx.android.synthetic.main.fragment_indirect_fans.*

class IndirectFansFragment : BaseAppFragment() {
    // Assigned in bindEvent; getTeamList and the click handler both read it, so reading it before
    // bindEvent runs throws UninitializedPropertyAccessException.
    private lateinit var mDirecFansAdapter: DirecFansAdapter
    val mHomeModel = HomeModel()
    override fun bindEvent() {
        mDirecFansAdapter = DirecFansAdapter(
            mContext,
            mutableListOf(),
            R.layout.adapter_direc_fans
        )
        mDirecFansAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // A member with a null id is still sent, as an empty string, rather than being
                // skipped.
                getIsFriends(mDirecFansAdapter.getItem(position).id ?: "")
            }
        })

        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mDirecFansAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        // A change duration of zero stops the item-change crossfade when rows are updated.
        mRecyclerView.itemAnimator?.changeDuration = 0
    }

    override fun initData() {
       getTeamList( )
    }
    fun getTeamList(){
        showLoadingProgress("")
        mHomeModel.getTeamList(object : BaseCallback<BaseResponse<TeamListBean?>>() {
            override fun onSuccess(result: BaseResponse<TeamListBean?>) {
                cancelLoadingProgress()
                // Only twoList fills the list; when data is null, null is passed to updateData.
                mDirecFansAdapter.updateData(result.data?.twoList)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }
    private fun getIsFriends (userId: String) {
        showLoadingProgress("")
        mHomeModel.getIsFriends(userId, object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                // Only the exact string "1" counts as friends; for example "0", "true" or a null
                // data all lead to the regular chat screen.
                val isFriends = result.data  == "1"
                Log.e("获取参数", "${result.data}")
                Log.e("1获取参数",isFriends.toString())

                // Already friends open the friend chat screen, others the regular chat screen
                if (isFriends) {
                    val bundle = Bundle()
                    bundle.putString("id", userId)
                    openActivity(ChatHomeFActivity::class.java, bundle)
                } else {
                    val bundle = Bundle()
                    bundle.putString("id", userId)
                    openActivity(ChatHomeActivity::class.java,bundle)
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }
    // Supplies the layout that holds mRecyclerView, which bindEvent uses.
    override fun initView(): Int = R.layout.fragment_indirect_fans
}
