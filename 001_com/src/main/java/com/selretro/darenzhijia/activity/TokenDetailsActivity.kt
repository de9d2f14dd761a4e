/*
 * Shows a scrollable list of log entries for the screen titled by the text set in bindEvent.
 * bindEvent wires the back button and attaches an empty adapter to the RecyclerView. initData then
 * requests the log through HomeModel, and the callback either fills the adapter or shows the error
 * message as a toast. The loading indicator is cancelled on both outcomes, and the callback relies
 * on bindEvent having already created the lateinit adapter.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.adapter.VentureCapitalAdapter
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.bean.ScoreLogBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast

class TokenDetailsActivity:BaseAppActivity() {
    private lateinit var mVentureCapitalAdapter: VentureCapitalAdapter
    val mHomeModel: HomeModel = HomeModel()
    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.getInstances().finish();
        }
        findViewById<TextView>(R.id.tvTitle).text = "共享通证明细"


        // Starts with an empty list so the view can be attached before any data arrives.
        mVentureCapitalAdapter = VentureCapitalAdapter(mContext, mutableListOf(), R.layout.adapter_venture_capital)

        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mVentureCapitalAdapter
        findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false
        // A zero change duration makes updated rows redraw without the cross-fade animation.
        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration = 0

    }

    override fun initData() {
        getEcchangeLog()
    }

    fun getEcchangeLog(){
        showLoadingProgress("")
        mHomeModel.getEcchangeLog(object : BaseCallback<BaseResponse<ScoreLogBean>>() {
            override fun onSuccess(result: BaseResponse<ScoreLogBean>) {
                cancelLoadingProgress()
                // If data is missing, the safe call yields null, and that null is passed to
                // updateData as is.
                mVentureCapitalAdapter.updateData(result.data?.list)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    override fun initView(): Int {
        return R.layout.activity_token_detalis
    }
}
