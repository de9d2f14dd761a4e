/*
 * Shows the user's score balance and its log list, and lets them withdraw the score. getScoreLog
 * (run from initData) fetches both through HomeModel, fills tvScore and the adapter, and wires
 * tvWithdraw to the payment dialog with the score just loaded. When the dialog reports an amount,
 * getScoreEchange submits it and, on success, calls getScoreLog again, so the balance, list and
 * withdraw handler are refreshed together. Each request shows the loading indicator and hides it
 * on both success and error.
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
import com.selretro.darenzhijia.dialog.VentureCapitalDialog
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast

/**
 * 创业金
 */
class VentureCapitalActivity : BaseAppActivity() {

    /**
     * Created on first use in showPayDialog and reused for later withdraw taps.
     */
    private var mVentureCapitalDialog: VentureCapitalDialog? = null
    val mHomeModel = HomeModel()
    private lateinit var mVentureCapitalAdapter: VentureCapitalAdapter

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "创业金"

        // The adapter starts with an empty list. Because it is lateinit, it must be assigned here
        // before the success callback in getScoreLog calls updateData, or that call throws.
        mVentureCapitalAdapter = VentureCapitalAdapter(mContext, ArrayList(), R.layout.adapter_venture_capital)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mVentureCapitalAdapter
        findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false
        //解决在每一次刷新时图片闪烁的问题（原因：默认刷新的时候会有闪烁的动画）
        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration = 0
    }

    override fun initData() {
        getScoreLog()
    }

    override fun initView(): Int {
        return R.layout.activity_venturecapital
    }

    //支付提现弹窗
    fun showPayDialog(num: String) {
        if (mVentureCapitalDialog == null) {
            mVentureCapitalDialog = VentureCapitalDialog(mContext)
        }
        mVentureCapitalDialog?.showView(num, object : VentureCapitalDialog.DialogEvent {
            override fun onPayType(price: String?) {
                // A null price is submitted as an empty string.
                getScoreEchange(price ?: "")
            }
        })
    }

    //积分
    fun getScoreLog() {
        showLoadingProgress("")
        mHomeModel.getScoreLog(object : BaseCallback<BaseResponse<ScoreLogBean>>() {
            override fun onSuccess(result: BaseResponse<ScoreLogBean>) {
                cancelLoadingProgress()
                // A missing data body shows "0.00" rather than leaving the previous text.
                findViewById<TextView>(R.id.tvScore).text = result.data?.score ?: "0.00"
                mVentureCapitalAdapter.updateData(result.data?.list)
                // The listener is reattached on every successful load, so it captures the latest
                // score; after a withdrawal reloads the log, the dialog opens with the new
                // balance.
                findViewById<TextView>(R.id.tvWithdraw).setOnClickListener {
                    showPayDialog(result.data?.score ?: "0.00")
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    //积分提现
    fun getScoreEchange(score: String) {
        showLoadingProgress("")
        mHomeModel.getScoreEchange(score, object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // Reloading refreshes the balance and list after the exchange and rebinds the
                // withdraw button.
                getScoreLog()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
