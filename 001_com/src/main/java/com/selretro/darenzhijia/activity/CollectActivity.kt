/*
 * Lists the current user's collected items. bindEvent sets the title and attaches an empty
 * CollectAdapter to a vertical list. initData then calls getCollectionList, which fills the
 * adapter from the response, or leaves it as it was and shows a toast on error.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.adapter.CollectAdapter
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.bean.CollectionBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import kotlinx.android.synthetic.main.activity_collect.*

class CollectActivity : BaseAppActivity() {
    // Created in bindEvent; getCollectionList's success callback depends on it already being
    // assigned.
    private lateinit var mCollectAdapter: CollectAdapter
    val mHomeModel = HomeModel()

    override fun initView(): Int {
        return R.layout.activity_collect
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }
        tvTitle.text = "收藏"
        mCollectAdapter =
            CollectAdapter(getMContext(), ArrayList<CollectionBean.DataBean>(), R.layout.adapter_collect)
        mRecyclerView.layoutManager = LinearLayoutManager(getMContext())
        mRecyclerView.adapter = mCollectAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        // Zero change duration means refreshed rows appear without the cross-fade animation.
        mRecyclerView.itemAnimator?.changeDuration = 0
    }

    override fun initData() {
        getCollectionList()
    }

    fun getCollectionList() {
        showLoadingProgress("")
        mHomeModel.getCollectionList(object : BaseCallback<BaseResponse<CollectionBean?>>() {
            override fun onSuccess(result: BaseResponse<CollectionBean?>) {
                cancelLoadingProgress()
                // The list may be null if the response has no data; it is passed straight to
                // updateData.
                mCollectAdapter.updateData(result.data?.list)
            }

            override fun onError(message: String) {
                // Unlike the circle screen, an error does not clear the adapter, so any rows
                // already shown stay.
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
