/*
 * Builds a discovery screen with three fixed entries and a four-column grid of links. The grid is
 * filled by HomeModel.getJumpList, and tapping a link opens WebActivity with that link's url and
 * title. The square entry does not navigate directly: showCPAd loads an interstitial ad, shows it
 * once loaded, and opens the target activity only when the ad is closed. isLoading is shared
 * between showCPAd and loadingView, and it blocks a second ad load while one is pending. The flag
 * is cleared when the ad loads or fails, and a failure opens nothing.
 */
package com.selretro.darenzhijia.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.activity.CircleFriendsActivity
import com.selretro.darenzhijia.activity.PeopleNearbyActivity
import com.selretro.darenzhijia.activity.SquareActivity
import com.selretro.darenzhijia.activity.WebActivity
import com.selretro.darenzhijia.adapter.RecreationAdapter
import com.selretro.darenzhijia.base.BaseAppFragment
import com.selretro.darenzhijia.base.MJBaseAdapter
import com.selretro.darenzhijia.bean.JumpBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import com.zj.zjsdk.ad.ZjAdError
import com.zj.zjsdk.ad.ZjInterstitialAd
import com.zj.zjsdk.ad.ZjInterstitialAdListener

class FindFragment : BaseAppFragment() {
    /**
     * Assigned in bindEvent. The getJumpList callback and the grid click listener use it, so
     * bindEvent must run before initData.
     */
    private lateinit var mRecreationAdapter: RecreationAdapter
    /**
     * True from the start of an ad load until onZjAdLoaded or onZjAdError. It is only written
     * through loadingView.
     */
    private var isLoading: Boolean = false
    /**
     * Kept in a field so onZjAdLoaded can call showAd on the same instance. Each showCPAd call
     * replaces it.
     */
    private var zjInterstitialAd: ZjInterstitialAd? = null

    val mHomeModel = HomeModel()

    override fun initView(): Int {
        return R.layout.fragment_find
    }

    override fun bindEvent() {
        // The first and third entries open their activities at once. Only the square entry goes
        // through an ad.
        requireView().findViewById<LinearLayout>(R.id.llPyq).setOnClickListener {
            openActivity(CircleFriendsActivity::class.java)
        }
        requireView().findViewById<LinearLayout>(R.id.llSquare).setOnClickListener {
            // Type 2 selects SquareActivity in onZjAdClosed.
            showCPAd(2)
        }
        requireView().findViewById<LinearLayout>(R.id.llPeopleNearby).setOnClickListener {
            openActivity(PeopleNearbyActivity::class.java)
        }

        mRecreationAdapter = RecreationAdapter(
            getMContext(), mutableListOf<JumpBean.DataBean>(), R.layout.adapter_recreation
        )
        mRecreationAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Reads the tapped item to get the url and title extras expected by WebActivity.
                val bundle = Bundle()
                bundle.putString("url",mRecreationAdapter.getItem(position).jumpurl)
                bundle.putString("title",mRecreationAdapter.getItem(position).title)
                openActivity(WebActivity::class.java,bundle)
            }
        })
        // Uses a span count of 4, so the links are laid out in rows of four.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = GridLayoutManager(getMContext(),4)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter =
            mRecreationAdapter
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled =
            false
        // A change duration of zero keeps refreshed grid cells from playing the change animation.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration =
            0
    }


    override fun initData() {
        getJumpList()
    }



    fun getJumpList() {
        // Unlike the other requests, no loading progress is shown here. On error a toast appears
        // and the grid keeps its previous contents.
        mHomeModel.getJumpList(object : BaseCallback<BaseResponse<JumpBean>>() {
            override fun onSuccess(result: BaseResponse<JumpBean>) {
                // A missing data or list is passed to updateData as null.
                mRecreationAdapter.updateData(result.data?.list)
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun showCPAd(type: Int) {
        // Ignores taps while an earlier ad is still loading, so only one load runs at a time.
        if (isLoading) return
        loadingView(true)
        zjInterstitialAd = ZjInterstitialAd(
            getMContext(), "ZJ_INTERSTITIAL_AD_ID", object : ZjInterstitialAdListener {
                override fun onZjAdLoaded() {
                    loadingView(false)
                    Log.d("ZjInterstitialAd", "onZjAdLoaded")
                    // The ad is shown as soon as it loads. The isLoading flag is already cleared
                    // at this point.
                    zjInterstitialAd?.showAd()
                }

                override fun onZjAdShow() {
                    Log.d("ZjInterstitialAd", "onZjAdShow")
                }

                override fun onZjAdClicked() {
                    Log.d("ZjInterstitialAd", "onZjAdClicked")
                }

                override fun onZjAdError(adError: ZjAdError) {
                    // Clears the flag so the user can tap again. No activity is opened on error.
                    loadingView(false)
                    Log.d("ZjInterstitialAd", "onZjAdError")
                }

                override fun onZjAdClosed() {
                    Log.d("ZjInterstitialAd", "onZjAdClosed")
                    // Navigation happens only after the ad is dismissed. A type other than 1 or 2
                    // opens nothing. For example, showCPAd(2) opens SquareActivity.
                    when (type) {
                        1 -> openActivity(CircleFriendsActivity::class.java)
                        2 -> openActivity(SquareActivity::class.java)
                    }
                }
            })
        // Volume is set before loadAd, so it is in place before any load callback can fire.
        zjInterstitialAd?.setVolumeOn(true)
        zjInterstitialAd?.loadAd()
    }

    private fun loadingView(isShow: Boolean) {
        // The flag is updated before the progress changes, so it matches what is shown on screen.
        isLoading = isShow
        if (isShow) {
            showLoadingProgress("")
        } else {
            cancelLoadingProgress()
        }
    }
}
