/*
 * Shows a paged list of nearby users inside a pull-to-refresh layout and opens a chat screen for a
 * tapped entry. initData starts a refresh, whose listener resets pageNum to 1, while load-more
 * raises it by one; both call getNearby with the coordinates held in AppManager. getNearby asks
 * HomeModel for that page, then in its callbacks rebuilds or extends the shared list, stops the
 * matching animation and hands the whole list to the adapter. The adapter is lateinit and set in
 * bindEvent, so bindEvent must run before any response arrives.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.adapter.PeopleNearbyAdapter
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.base.MJBaseAdapter
import com.selretro.darenzhijia.bean.NearbyBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.manager.AppManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import com.selretro.darenzhijia.tools.refreshStyle
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

class PeopleNearbyActivity : BaseAppActivity() {

    val mHomeModel = HomeModel()
    private lateinit var mPeopleNearbyAdapter: PeopleNearbyAdapter
    /**
     * Page last requested: 1 after a refresh, raised before each load-more request and rolled back
     * by one when that request fails.
     */
    var pageNum = 1
    /**
     * All items loaded so far across pages; each successful response hands this whole list to the
     * adapter, not only the newest page.
     */
    var list: MutableList<NearbyBean.DataBean> = mutableListOf()

    override fun initView(): Int {
        return R.layout.activity_people_nearby
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "附近的人"
        mPeopleNearbyAdapter =
            PeopleNearbyAdapter(mContext, mutableListOf(), R.layout.adapter_people_nearby)
        mPeopleNearbyAdapter.onItemClickListener =
            object : MJBaseAdapter.MJItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    val bundle = Bundle()
                    bundle.putString("id", mPeopleNearbyAdapter.getItem(position).id)
                    openActivity(ChatHomeActivity::class.java, bundle)
                }
            }
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mPeopleNearbyAdapter
        findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false
        // A zero change duration makes changed rows redraw at once instead of cross-fading after
        // each update.
        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration =
            0

        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).refreshStyle(true, false)
        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :
            RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                super.onRefresh(refreshLayout)

                // A refresh always restarts from page 1, and onSuccess then clears list before
                // filling it.
                pageNum = 1
                getNearby(pageNum, AppManager.longitude, AppManager.latitude)
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                super.onLoadMore(refreshLayout)
                // For example, after pages 1 and 2 are shown, pageNum becomes 3 and page 3 is
                // requested; if that fails, onError sets it back to 2.
                pageNum += 1
                getNearby(pageNum, AppManager.longitude, AppManager.latitude)
            }
        })
    }

    override fun initData() {
        // Starting the refresh runs the listener's onRefresh, so the first page loads through the
        // same path as a pull-down refresh.
        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).startRefresh()
    }


    fun getNearby(page: Int, longitude: Double, latitude: Double) {
        // The progress dialog also shows for pull-to-refresh and load-more, and both callbacks
        // dismiss it.
        showLoadingProgress("")
        mHomeModel.getNearby(
            page.toString(),
            longitude.toString(),
            latitude.toString(),
            object : BaseCallback<BaseResponse<NearbyBean>>() {
                override fun onSuccess(result: BaseResponse<NearbyBean>) {
                    cancelLoadingProgress()
                    // Page 1 replaces the content; any other page appends to it.
                    if (page == 1) {
                        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).finishRefreshing()
                        if (list.isNotEmpty()) {
                            list.clear()
                        }
                        result.data?.apply {
                            if (list?.isNotEmpty() == true) {
                                for (bean: NearbyBean.DataBean in list!!) {
                                    this@PeopleNearbyActivity.list.add(bean)
                                }
                            }
                        }
                    } else {
                        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).finishLoadmore()
                        // A null data or list on a later page adds nothing, but updateData still
                        // runs with the existing items.
                        result.data?.list?.let { list.addAll(it) }
                    }
                    mPeopleNearbyAdapter.updateData(list)
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    // Ends the animation that asked; a failed load-more asks for its page again next time.
                    if (page == 1) {
                        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).finishRefreshing()
                    } else {
                        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).finishLoadmore()
                        pageNum = page - 1
                    }
                    EasyToast.DEFAULT.show(message)
                }
            })
    }
}
