/*
 * Shows the user's bean balance and a log of bean entries, loaded from HomeModel in a single
 * request. bindEvent sets the title and attaches an empty adapter that reuses the
 * adapter_venture_capital row layout. initData then calls getBeanLog once. On success it writes
 * the balance into tvBean and passes the list to the adapter. On failure it hides the progress and
 * toasts the message.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.adapter.TalenDouAdapter
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.bean.BeanLogBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast

class TalentDouActivity : BaseAppActivity() {

    private lateinit var mTalenDouAdapter: TalenDouAdapter
    val mHomeModel = HomeModel()

    override fun initView(): Int {
        return R.layout.activity_talent_dou
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "达人豆"
        // Created before initData triggers the request, since the success callback reads this
        // lateinit field.
        mTalenDouAdapter = TalenDouAdapter(mContext, mutableListOf(), R.layout.adapter_venture_capital);
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mTalenDouAdapter
        findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false
        // Disables change fades so rows swap instantly when the list is replaced.
        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration = 0;

    }

    override fun initData() {
        getBeanLog();
    }

    fun getBeanLog() {
        showLoadingProgress("")
        mHomeModel.getBeanLog(object : BaseCallback<BaseResponse<BeanLogBean>>() {
            override fun onSuccess(result: BaseResponse<BeanLogBean>) {
                cancelLoadingProgress();
                // Shows "0" when either data or bean is missing.
                findViewById<TextView>(R.id.tvBean).text = result.data?.bean ?: "0";
                // A missing list is passed through as null.
                mTalenDouAdapter.updateData(result.data?.list)
            }

            override fun onError(message: String) {
                cancelLoadingProgress();
                EasyToast.DEFAULT.show(message);
            }
        })
    }
}
