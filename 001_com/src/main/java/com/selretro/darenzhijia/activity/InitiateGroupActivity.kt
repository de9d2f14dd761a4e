/*
 * Shows a scrollable, index-jumpable list for starting a group chat, built from the string array
 * resource R.array.provinces. bindEvent wraps each string in a FriendBean, then hands that one
 * list to the adapter, the title decoration and the IndexBar. Because the three share one list
 * reference, their item positions line up. The layout manager is created first, so it exists when
 * the IndexBar needs it.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.addressbook.DividerItemDecoration
import com.selretro.darenzhijia.addressbook.FriendAdapter
import com.selretro.darenzhijia.addressbook.FriendBean
import com.selretro.darenzhijia.addressbook.IndexBar
import com.selretro.darenzhijia.addressbook.TitleItemDecoration
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.manager.ActivityStackManager

/**
 * @Decription: 发起群聊
 */
class InitiateGroupActivity : BaseAppActivity() {
    private var mAdapter: FriendAdapter? = null
    private var mDatas: MutableList<FriendBean>? = null
    private var mDecoration: TitleItemDecoration? = null
    private var mManager: LinearLayoutManager? = null
    /**
     * Order matters here: mManager is set before the IndexBar receives it, and initDatas runs
     * before any consumer reads mDatas.
     */
    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.getInstances().finish()

        }

        // `also` keeps the manager in mManager so the IndexBar can scroll this same RecyclerView.
        findViewById<RecyclerView>(R.id.mRv).layoutManager =
            LinearLayoutManager(mContext).also { mManager = it }

        val datas = resources.getStringArray(R.array.provinces)
        initDatas(datas)

        findViewById<RecyclerView>(R.id.mRv).adapter =
            FriendAdapter( mContext, mDatas).also {
                mAdapter = it
            }
        mAdapter?.setOnItemBtnClickListener { }

        // Receives the same mDatas list as the adapter, so title positions match adapter
        // positions.
        findViewById<RecyclerView>(R.id.mRv).addItemDecoration(
            TitleItemDecoration(
                mContext,
                mDatas
            ).also {
                mDecoration = it
            })
        findViewById<RecyclerView>(R.id.mRv).addItemDecoration(
            DividerItemDecoration(
                mContext,
                LinearLayoutManager.VERTICAL
            )
        )
        // Each chained setter returns the bar, so the hint view, layout manager and source list
        // are all set in one expression.
        findViewById<IndexBar>(R.id.mIndexBar)
            .setmPressedShowTextView(findViewById(R.id.mTvSideBarHint))
            .setNeedRealIndex(true)
            .setmLayoutManager(mManager)
            .setmSourceDatas(mDatas)

    }

    /**
     * 整理数据
     */
    private fun initDatas(data: Array<String>) {
        // Builds a new list with one FriendBean per array entry, in array order. For example, a
        // three-string array gives beans at positions 0 to 2, each with city set. An empty array
        // gives an empty list.
        mDatas = ArrayList()
        var i = 0
        val len = data.size
        while (i < len) {
            val bean = FriendBean()
            bean.city = data[i]
            mDatas!!.add(bean)
            i++
        }
    }

    override fun initData() {

    }

    override fun initView(): Int {
        return R.layout.activity_initiate_group
    }
}
