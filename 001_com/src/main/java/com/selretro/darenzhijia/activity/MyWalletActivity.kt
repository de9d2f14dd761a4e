/*
 * Shows the wallet balance passed in the "money" intent extra, followed by a balance log list
 * loaded from HomeModel.getMoneyLog. bindEvent creates the adapter with an empty list before
 * initData starts the request, so the success callback always has an adapter to fill. Each icon
 * and its text label open the same pay, collection, recharge or withdraw screen.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.adapter.WalldetDetailsAdapter
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.bean.MoneyLogBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import com.selretro.darenzhijia.manager.ActivityStackManager
import kotlinx.android.synthetic.main.activity_my_wallet.*

class MyWalletActivity : BaseAppActivity() {
    // This is a lateinit property assigned in bindEvent. Reading it before then throws
    // UninitializedPropertyAccessException.
    private lateinit var mWalldetDetailsAdapter: WalldetDetailsAdapter
    val mHomeModel: HomeModel = HomeModel()

    override fun initView(): Int {
        return R.layout.activity_my_wallet
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }

        tvTitle.text = "我的钱包"

        mWalldetDetailsAdapter = WalldetDetailsAdapter(mContext, ArrayList(), R.layout.adapter_wallet_details)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mWalldetDetailsAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        // A zero change duration makes item updates redraw at once instead of cross-fading.
        mRecyclerView.itemAnimator?.changeDuration = 0

        // The icon and its label share a target so that either one can be tapped.
        ivPay.setOnClickListener {
            openActivity(QrCodePayActivity::class.java)
        }

        tvPay.setOnClickListener {
            openActivity(QrCodePayActivity::class.java)
        }

        ivCollection.setOnClickListener {
            openActivity(CollectionActivity::class.java)
        }

        tvCollection.setOnClickListener {
            openActivity(CollectionActivity::class.java)
        }

        tvRecharge.setOnClickListener {
            openActivity(RechargeActivity::class.java)
        }

        tvWithdraw.setOnClickListener {
            openActivity(WithdrawActivity::class.java)
        }


    }

    override fun initData() {
        // If the extra is absent, getStringExtra returns null and the balance text shows empty.
        tvMoney.text = intent.getStringExtra("money");
        getMoneyLog()
    }

    /**
     * 获取余额日志
     */
    fun getMoneyLog() {
        showLoadingProgress("")
        mHomeModel.getMoneyLog(object : BaseCallback<BaseResponse<List<MoneyLogBean>>>() {
            override fun onSuccess(result: BaseResponse<List<MoneyLogBean>>) {
                cancelLoadingProgress()
                // The server list replaces the adapter contents.
                mWalldetDetailsAdapter.updateData(result.data);
            }

            // On failure the list keeps its current contents, which is empty on first load, and
            // only a toast reports the message.
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

}
