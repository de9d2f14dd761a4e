/*
 * Shows the user's team split into direct and indirect fans. getTeamList requests the counts from
 * HomeModel, and on success mTabLayouts builds both tabs with the counts in their labels, then
 * selects the tab given by the intent's "type" extra. The matching fragment is then shown through
 * toggleFragment. The tab listener is attached only after that initial selection, so the success
 * callback has to show the first fragment itself; later tab changes swap fragments through the
 * listener.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppChildActivity
import com.selretro.darenzhijia.bean.TeamListBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.fragment.DirectFansFragment
import com.selretro.darenzhijia.fragment.IndirectFansFragment
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import com.selretro.darenzhijia.manager.ActivityStackManager
import kotlinx.android.synthetic.main.activity_my_team.*

class MyTeamActivity : BaseAppChildActivity() {
    val mHomeModel: HomeModel = HomeModel()
    override fun initView(): Int {
        return R.layout.activity_my_team
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }

        tvTitle.text = "我的团队"
        tvRight.text = "查看我的推荐人"
        tvRight.visibility = View.VISIBLE
        tvRight.setOnClickListener {
            openActivity(ReferrerActivity::class.java)
        }

    }

    override fun initData() {
        getTeamList()
    }

    // Each call appends two more tabs and another listener, so the method is meant to run once per
    // successful load.
    fun mTabLayouts(one: String, two: String) {
        var mTabLayoutName = ArrayList<String>()

        // For example, a oneCount of "12" gives the label 直接粉丝12.
        mTabLayoutName.add("直接粉丝${one}")
        mTabLayoutName.add("间接粉丝${two}")

        for (s in mTabLayoutName) {
            mTabLayout.addTab(mTabLayout.newTab().setText(s))
        }

        // A "type" of 1 selects the indirect tab. A missing extra gives 0, and an out-of-range
        // value makes getTabAt return null, which leaves the first added tab selected.
        val tab = mTabLayout.getTabAt(intent.getIntExtra("type",0))
        tab?.select()


        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView = null
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab or any position other than 0 and 1 changes nothing.
                when (tab?.position) {
                    //直接粉丝
                    0 -> {
                        toggleFragment(DirectFansFragment::class.java)
                    }
                    //间接粉丝
                    1 -> {
                        toggleFragment(IndirectFansFragment::class.java)
                    }
                }
            }

        })

    }

    /**
     * 获取团队列表
     */
    fun getTeamList() {
        showLoadingProgress("")
        mHomeModel.getTeamList(object : BaseCallback<BaseResponse<TeamListBean>>() {
            override fun onSuccess(result: BaseResponse<TeamListBean>) {
                cancelLoadingProgress()
                // A missing count shows as "0" in the tab label.
                val one = result?.data?.oneCount ?: "0"
                val two = result?.data?.twoCount ?: "0"
                mTabLayouts(one,two);
                // Shows the fans of the tab selected above.
                toggleFragment(if (mTabLayout.selectedTabPosition == 1) IndirectFansFragment::class.java else DirectFansFragment::class.java)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    override fun getContentId(): Int {
       return R.id.frame
    }

}
