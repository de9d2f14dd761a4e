/*
 * Shows the team members from the oneList of HomeModel.getTeamList. Tapping a member asks the
 * server about that user, then opens one of two chat activities. bindEvent creates the adapter
 * with an empty list and sets up the RecyclerView. initData then starts the fetch, whose success
 * callback replaces the adapter's data, so bindEvent must run first. Both requests show the
 * loading progress and cancel it in their success and error callbacks.
 */
package com.selretro.darenzhijia.fragment

import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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

class DirectFansFragment : BaseAppFragment() {

    /**
     * Shared by both requests in this fragment.
     */
    val mHomeModel = HomeModel()

    /**
     * Assigned in bindEvent. The getTeamList callback and the item click listener read it, so both
     * depend on bindEvent having run.
     */
    private lateinit var mDirecFansAdapter: DirecFansAdapter

    override fun initView(): Int {
        return R.layout.frgament_direct_fans
    }

    override fun bindEvent() {
        mDirecFansAdapter = DirecFansAdapter(
            getMContext(), mutableListOf<TeamListBean.DateBean>(), R.layout.adapter_direc_fans
        )
        mDirecFansAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // A null id is replaced with an empty string, and the request is still sent.
                getIsFriends(mDirecFansAdapter.getItem(position).id ?: "")
            }
        })
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(getMContext())
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter =
            mDirecFansAdapter
        // Nested scrolling is turned off for the list.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled =
            false
        // A change duration of zero makes item change animations finish at once when the data is
        // updated.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration =
            0
    }


    override fun initData() {
        getTeamList()
    }


    fun getTeamList() {
        // The loading progress is cleared in both callbacks, so a failed request does not leave it
        // on screen.
        showLoadingProgress("")
        mHomeModel.getTeamList(object : BaseCallback<BaseResponse<TeamListBean>>() {
            override fun onSuccess(result: BaseResponse<TeamListBean>) {
                cancelLoadingProgress()
                // Replaces the whole list with oneList, and passes null through unchanged when
                // data or oneList is missing.
                mDirecFansAdapter.updateData(result.data?.oneList)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }


    private fun getIsFriends(useId: String) {
        showLoadingProgress("")
        mHomeModel.getIsFriends(useId, object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                // Only the exact string "1" takes the first branch. A null response, "0" or any
                // other value opens ChatHomeActivity instead.
                val isFriends = result.data == "1"
                Log.e("获取参数", "${result.data}")
                Log.e("1获取参数", isFriends.toString())

                if (isFriends) {
                    // Both branches pass the same "id" extra and differ only in the target
                    // activity.
                    val bundle = Bundle()
                    bundle.putString("id", useId)
                    openActivity(ChatHomeFActivity::class.java, bundle)
                } else {
                    val bundle = Bundle()
                    bundle.putString("id", useId)
                    openActivity(ChatHomeActivity::class.java, bundle)
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }


}
