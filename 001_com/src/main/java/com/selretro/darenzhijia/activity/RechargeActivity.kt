/*
 * Lets the user pick a top-up amount from a grid loaded from the server and pay it by WeChat or
 * Alipay. initData loads the amount list, which fills the adapter and preselects the first price.
 * Item taps and the two check boxes then update the price and payType fields, which the buy button
 * passes to getRecharge. Alipay results come back through a listener callback, while WeChat
 * results come back as EventBus events to onEvent, so the screen registers in bindEvent and
 * unregisters in onDestroy. Each handled payment outcome shows a toast and closes the screen.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.adapter.RechargeAdapter
import com.selretro.darenzhijia.alipay.AliPayHelper
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.base.EventBean
import com.selretro.darenzhijia.base.MJBaseAdapter
import com.selretro.darenzhijia.bean.PayBean
import com.selretro.darenzhijia.bean.RechargeBean
import com.selretro.darenzhijia.bean.RechargeCateBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import com.selretro.darenzhijia.wxapi.PayConfig
import com.selretro.darenzhijia.wxapi.WxPayHelper
import kotlinx.android.synthetic.main.activity_recharge.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

//余额充值
class RechargeActivity : BaseAppActivity() {
    val mHomeModel: HomeModel = HomeModel()
    /**
     * Sent as the pay method. It starts as "wechat", so WeChat is used unless the Alipay box is
     * tapped.
     */
    var payType : String = "wechat"
    /**
     * Amount sent on buy. It stays empty until the list loads with at least one item or a tile is
     * tapped, and becomes "" when the chosen item has no price.
     */
    var price : String = ""
    private lateinit var mRechargeAdapter: RechargeAdapter
    /**
     * The helpers are built lazily, on the first payment of their kind.
     */
    private val mAliPayHelper: AliPayHelper by lazy {
        AliPayHelper()
    }
    private val mWxPayHelper: WxPayHelper by lazy {
        WxPayHelper(PayConfig.wxAppId)
    }
    override fun bindEvent(savedInstanceState: Bundle?) {
        // This must happen before any WeChat payment so that onEvent can receive the result. It is
        // undone in onDestroy.
        EventBus.getDefault().register(this@RechargeActivity);
        ivReturn.setOnClickListener { ActivityStackManager.getInstances().finish() }
        tvTitle.text = "余额充值"
        cbWx.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The two boxes are kept mutually exclusive by hand, and payType follows whichever
                // box was tapped last.
                cbAli.isChecked = false
                cbWx.isChecked = true
                payType = "wechat"
            }

        })
        cbAli.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cbAli.isChecked = true
                cbWx.isChecked = false
                payType = "alipay"
            }

        })
        tvBuy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reads the fields at tap time, so the order is placed for whatever amount and
                // method are selected at that moment.
                getRecharge(price,payType)
            }

        })

        mRechargeAdapter = RechargeAdapter(mContext, ArrayList(), R.layout.adapter_recharge)
        mRechargeAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, postion: Int) {
                // Marks the tapped tile as chosen, then copies its price into the field the buy
                // button reads.
                mRechargeAdapter.checkCategoryWithRefresh(postion)
                val item: RechargeCateBean.DataBean = mRechargeAdapter.getItem(postion)
                price = item.price ?: ""
            }
        })

        mRecyclerView.setLayoutManager(GridLayoutManager(mContext, 3))
        mRecyclerView.setAdapter(mRechargeAdapter)
        mRecyclerView.isNestedScrollingEnabled = false
        // Turns off the change animation so that tiles refreshed by a selection update without a
        // fade.
        mRecyclerView.itemAnimator?.changeDuration = 0

    }

    override fun initData() = getRechargeCateList()

    override fun initView(): Int = R.layout.activity_recharge

    fun getRechargeCateList(){
        showLoadingProgress("")
        mHomeModel.getRechargeCateList(object : BaseCallback<BaseResponse<RechargeCateBean>>() {
            override fun onError(msg: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(msg)
            }
            override fun onSuccess(result: BaseResponse<RechargeCateBean>) {
                cancelLoadingProgress()
                // A null data or list becomes an empty list. With items, the first price is
                // preselected so buying works without a tap; for example, prices 10, 50 and 100
                // give price "10".
                var list = result.data?.list ?: ArrayList()
                mRechargeAdapter.updateData(list)
                if(list.size>0){
                    price = list.get(0).price ?: ""
                }
            }

        })
    }

    /**
     * The parameters shadow the fields, so the branch below compares the method passed in. WeChat
     * orders need a wx payload, and if it is missing nothing further happens. Alipay orders pass
     * info, or an empty string when it is absent, to AliPay.
     */
    fun getRecharge(price: String, payType: String){
        mHomeModel.getRecharge(price,payType,object : BaseCallback<BaseResponse<RechargeBean>>() {
            override fun onError(msg: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(msg)
            }
            override fun onSuccess(result: BaseResponse<RechargeBean>) {
                cancelLoadingProgress()
                if(payType ==  "wechat"){
                    result.data?.wx?.let { WXPay(it) }
                }else{
                    val info = result.data?.info?:""
                    AliPay(info)
                }
            }

        })
    }

    /**
     * Each of the three outcomes hides the progress dialog, shows a toast and closes this screen.
     */
    fun AliPay(orderId: String) {
        mAliPayHelper.aliPay(orderId, mContext, object : AliPayHelper.PayListener {
            override fun onSuccess() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付成功")
                ActivityStackManager.getInstances().finish()
            }

            override fun onError() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付失败")
                ActivityStackManager.getInstances().finish()
            }

            override fun onCancel() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("用户已取消支付")
                ActivityStackManager.getInstances().finish()
            }
        })
    }

    /**
     * The outcome does not return here. It comes back later as an EventBus event handled by
     * onEvent.
     */
    fun WXPay(result: PayBean) {
        mWxPayHelper.wxPay(result)
    }


    @Subscribe
    fun onEvent(bean: EventBean) {
        // Only this event type and the position values "0", "-1" and "-2" are handled. Any other
        // event or value leaves the screen open.
        when (bean.eventType) {
            // WeChat pay result
            33 -> {
                when (bean.position) {
                    "0" -> {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付成功")
                        ActivityStackManager.getInstances().finish()
                    }

                    "-1" -> {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付失败")
                        ActivityStackManager.getInstances().finish()
                    }

                    "-2" -> {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("用户取消支付")
                        ActivityStackManager.getInstances().finish()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, the default EventBus would keep delivering events to a destroyed instance.
        EventBus.getDefault().unregister(this@RechargeActivity)

    }
}
