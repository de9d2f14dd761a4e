/*
 * Shows a task grid, the user's score and bean totals, and entry points to group, search and bean
 * screens, backed by HomeModel network calls. Tapping an unfinished task loads a reward video ad
 * through getAd; a reward triggers getVideoList, which reloads the tasks and then calls
 * getUserIndex to refresh the totals. getSetting stores the exchange value in dou, which
 * showTalentDialog later passes to the bean exchange dialog, and a confirmed exchange runs
 * getBeanExchange and refreshes the totals again. isLoading, set through loadingView, keeps one ad
 * load in progress at a time.
 */
package com.selretro.darenzhijia.fragment

import android.util.Log
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.activity.FindGroupChatActivity
import com.selretro.darenzhijia.activity.InitiateGroupActivity
import com.selretro.darenzhijia.activity.SeachActivity
import com.selretro.darenzhijia.activity.TalentDouActivity
import com.selretro.darenzhijia.activity.VentureCapitalActivity
import com.selretro.darenzhijia.adapter.TaskAdapter
import com.selretro.darenzhijia.base.BaseAppFragment
import com.selretro.darenzhijia.base.MJBaseAdapter
import com.selretro.darenzhijia.bean.AdBean
import com.selretro.darenzhijia.bean.MyInfoBean
import com.selretro.darenzhijia.bean.SettingBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.dialog.AddDialog
import com.selretro.darenzhijia.dialog.TalentDouDialog
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.SharedPreferencesManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import com.zj.zjsdk.ad.ZjAdError
import com.zj.zjsdk.ad.ZjRewardVideoAd
import com.zj.zjsdk.ad.ZjRewardVideoAdListener
import kotlinx.android.synthetic.main.fragment_start_business.*

class StartBusinessFragment : BaseAppFragment() {
    // Creates mTaskAdapter here, so this must run before any getVideoList success callback touches
    // the lateinit adapter.
    override fun bindEvent() {
        ivAdd.setOnClickListener {
            showAddDialog()
        }
        ivSeach.setOnClickListener {
            openActivity(SeachActivity::class.java)
        }
        mTaskAdapter = TaskAdapter(mContext, arrayListOf(), R.layout.adapter_task)
        mTaskAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val item = mTaskAdapter.getItem(position)
                // Only type "0" starts an ad; every other type just shows a toast.
                if (item.type == "0") {
                    getAd()
                } else {
                    EasyToast.DEFAULT.show("任务已完成")
                }
            }

        })
        // Four tasks per row; nested scrolling is off so the grid scrolls with its parent.
        mRecyclerView.layoutManager = GridLayoutManager(mContext, 4)
        mRecyclerView.adapter = mTaskAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        // A zero change duration stops updateData refreshes from cross-fading the cells.
        mRecyclerView.itemAnimator?.changeDuration = 0
        llVentureCapital.setOnClickListener {
            openActivity(VentureCapitalActivity::class.java)
        }
        llTalentDou.setOnClickListener {
            openActivity(TalentDouActivity::class.java)
        }
    }

    override fun initView(): Int = R.layout.fragment_start_business
    // The three requests run independently; getVideoList also calls getUserIndex on success, so
    // the totals are fetched twice on first load.
    override fun initData() {
        getUserIndex()
        getVideoList()
        getSetting()
    }
    val mHomeModel = HomeModel()
    private var mTalentDouDialog: TalentDouDialog? = null
    // Exchange value from getSetting; stays "0" until that request succeeds or if its field is
    // null.
    private var dou = "0"
    // Reuses one dialog instance across taps.
    fun showTalentDialog(num: String) {
        if (mTalentDouDialog == null) {
            mTalentDouDialog = TalentDouDialog(mContext)
        }
        // A null price from the dialog is sent to getBeanExchange as an empty string.
        mTalentDouDialog?.showView(num,dou,object : TalentDouDialog.DialogEvent {
            override fun onPayType(price: String?) {
                getBeanExchange(price ?: "")
            }
        })
    }

    // Missing fields fall back to "0.00" for score and "0" for the other counts.
    fun getUserIndex() {
        mHomeModel.getUserIndex(object : BaseCallback<BaseResponse<MyInfoBean>>() {
            override fun onSuccess(result: BaseResponse<MyInfoBean>) {
                tvScore.text = result.data?.data?.score ?: "0.00"
                tvBean.text = result.data?.data?.bean ?: "0"
                tvBeanDay.text = result.data?.data?.day_bean ?: "0"
                tvSignDay.text = result.data?.data?.sign_day ?: "0"
                // The listener is replaced on each success so the dialog always opens with the
                // most recent bean count.
                llTalent.setOnClickListener {
                    showTalentDialog(result.data?.data?.bean ?: "0")
                }
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }
    fun getBeanExchange(bean: String){
        showLoadingProgress("")
        mHomeModel.getBeanExchange(bean, object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // Reloads the totals so the exchanged beans show at once.
                getUserIndex()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    private var mAddDialog: AddDialog? = null

    // Like showTalentDialog, builds the dialog once and reuses it; onAdd and onSaoma do nothing.
    fun showAddDialog() {
        if (mAddDialog == null) {
            mAddDialog = AddDialog(mContext)
        }
        mAddDialog?.showView(object : AddDialog.DialogEvent {
            override fun onCreateGroup() {
                openActivity(InitiateGroupActivity::class.java)
            }

            override fun onAdd() {
            }

            override fun onFind() {
                openActivity(FindGroupChatActivity::class.java)
            }

            override fun onSaoma() {
            }

        })
    }

    // True from the start of an ad load until it fails or the ad is shown.
    private var isLoading = false

    internal var zjRewardVideoAd: ZjRewardVideoAd? = null
    fun getAd() {
        // Blocks a second tap from starting another ad load. The flag is cleared only by
        // onZjAdError, onZjAdShow or onZjAdShowError, through loadingView(false).
        if (isLoading) {
            return
        }
        // Sets isLoading and shows the progress indicator before the load starts.
        loadingView(true)

        zjRewardVideoAd = ZjRewardVideoAd(mContext, "J3565983675", object : ZjRewardVideoAdListener {
            override fun onZjAdError(zjAdError: ZjAdError) {
                loadingView(false)
                Log.d("ZjRewardVideoAd", "onZjAdError...code = " + zjAdError.errorCode + " & msg = " + zjAdError.errorMsg)
            }

            override fun onZjAdClose() {
                Log.d("ZjRewardVideoAd", "onZjAdClose")
            }

            override fun onZjAdReward(tradeId: String) {
                Log.d("ZjRewardVideoAd", "onZjAdReward")
                // refresh the task list a little later so the reward is reflected
                uiHandler.postDelayed({
                    getVideoList()
                },2000)
            }


            override fun onZjAdVideoComplete() {
                Log.d("ZjRewardVideoAd", "onZjAdVideoComplete")
            }

            override fun onZjAdClick() {
                Log.d("ZjRewardVideoAd", "onZjAdClick")
            }

            override fun onZjAdShow() {
                loadingView(false)
                Log.d("ZjRewardVideoAd", "onZjAdShow")
            }

            override fun onZjAdShowError(zjAdError: ZjAdError) {
                loadingView(false)
            }

            override fun onZjAdVideoCached() {
                Log.d("ZjRewardVideoAd", "onZjAdVideoCached")
                // The ad is shown as soon as its video is cached, with no further tap from the
                // user.
                zjRewardVideoAd!!.showAD()
            }

            override fun onZjAdLoaded(id: String) {
                Log.d("ZjRewardVideoAd", "onZjAdLoaded")
            }

            override fun onZjAdTradeId(tradeId: String, extra: String, verified: Boolean) {
                Log.d("ZjRewardVideoAd", "onZjAdTradeId")
            }
        })
        // The stored openId, or an empty string if none is saved, is passed to the ad as the user
        // id.
        zjRewardVideoAd!!.setUserId(SharedPreferencesManager.loadString("openId", ""))
        zjRewardVideoAd!!.loadAd()
    }

    // The single place that keeps isLoading and the progress indicator in step.
    internal fun loadingView(visibility: Boolean) {
        this.isLoading = visibility
        if (visibility)
            showLoadingProgress("")
        else
            cancelLoadingProgress()
    }
    private lateinit var mTaskAdapter: TaskAdapter

    // Chain: task list, then user totals via getUserIndex; a failure toasts and skips the totals
    // refresh.
    fun getVideoList() {
        mHomeModel.getVideoList(object : BaseCallback<BaseResponse<AdBean>>() {
            override fun onSuccess(result: BaseResponse<AdBean>) {
                // A null list is passed straight to updateData.
                mTaskAdapter.updateData(result.data?.list)
                getUserIndex()
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    // Errors leave dou at its previous value.
    fun getSetting() {
        mHomeModel.getSiteList(object : BaseCallback<BaseResponse<SettingBean>>() {
            override fun onSuccess(result: BaseResponse<SettingBean>) {
                dou = result.data?.exchange_bean?:"0"
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
