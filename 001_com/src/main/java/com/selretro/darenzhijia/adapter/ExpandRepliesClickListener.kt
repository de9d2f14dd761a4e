/*
 * Expands a collapsed reply list when its counter is tapped: hides tvReplyNum and shows the
 * RecyclerView.
 */
package com.selretro.darenzhijia.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selretro.darenzhijia.bean.FriendsCircleBean

internal class ExpandRepliesClickListener(private val post: FriendsCircleBean.DataBean,
                                          private val tvReplyNum: TextView,
                                          private val mRecyclerView: RecyclerView
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The flag is stored on the bean, so later binds of this post keep the list expanded.
        post.isNO = true
        tvReplyNum.visibility = View.GONE
        mRecyclerView.visibility = View.VISIBLE
    }
}
