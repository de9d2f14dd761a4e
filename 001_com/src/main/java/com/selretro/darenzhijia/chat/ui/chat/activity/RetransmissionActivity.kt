/*
 * Lists the messages of one chat conversation so the user can pick some and forward them. initData
 * loads the conversation whose id comes in the intent extra "id". It turns each text, image, video
 * or file message into a MessageBean and drops every other type. The forward button gathers the
 * ids of selected rows and opens SelectUserActivity with them under "list". initData needs
 * bindEvent to have run first, because the adapter it fills is created there.
 */
package com.selretro.darenzhijia.chat.ui.chat.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.activity.SelectUserActivity
import com.selretro.darenzhijia.adapter.RetransmissionAdapter
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.bean.MessageBean
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.manager.SharedPreferencesManager
import com.selretro.darenzhijia.tools.EasyToast
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage

import java.io.Serializable

class RetransmissionActivity : BaseAppActivity() {

    override fun initView(): Int = R.layout.activity_retransmission

    private lateinit var mRetransmissionAdapter: RetransmissionAdapter

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }

        findViewById<TextView>(R.id.tvTitle).text = "聊天记录"

        mRetransmissionAdapter = RetransmissionAdapter(mContext, mutableListOf(), R.layout.adapter_retransmission)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mRetransmissionAdapter
        findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false
        // Rebinding a changed row then shows no change animation.
        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration = 0

        //转发
        findViewById<LinearLayout>(R.id.tvRetransmission).setOnClickListener {
            // Only message ids are passed on, in list order; rows whose select is false are
            // skipped.
            val list = mRetransmissionAdapter.getResource().filter {
                it.select
            }.map {
                it.id
            }.toMutableList()

            if (list.size <= 0) {
                EasyToast.DEFAULT.show("请选择消息！")
            } else {
                // The cast picks the Serializable overload of putExtra; the list built by
                // toMutableList is an ArrayList, so the cast succeeds.
                startActivity(Intent(mContext, SelectUserActivity::class.java).putExtra("list", list as Serializable))
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }
        }
    }

    override fun initData() {
        try {
            val emConversation = EMClient.getInstance().chatManager().getConversation(intent.getStringExtra("id"))
            val list = mutableListOf<MessageBean>()
            (emConversation.allMessages).forEach {
                // Each message's sender is compared with the openId stored in preferences.
                val isMine = it.from == SharedPreferencesManager.loadString("openId", "")
                // The SDK types map to codes 0–3, and any other type maps to -1.
                val type = when (it.type) {
                    EMMessage.Type.TXT -> 0
                    EMMessage.Type.IMAGE -> 1
                    EMMessage.Type.VIDEO -> 2
                    EMMessage.Type.FILE -> 3
                    else -> -1
                }
                // Only codes 0–3 are kept, so -1 messages never reach the adapter.
                when (type) {
                    0, 1, 2, 3 -> {
                        // If from or msgId is null, the !! throws, which ends the loop in the
                        // catch before updateData runs, so no messages are shown.
                        list.add(MessageBean(it.from!!, isMine, type, it.msgId!!, false, it.body, it))
                    }
                }
            }
            mRetransmissionAdapter.updateData(list)
            // Jumps to the last row, at index size - 1, for example 4 for five messages.
            findViewById<RecyclerView>(R.id.mRecyclerView).scrollToPosition(mRetransmissionAdapter.getResource().size - 1)
        } catch (e: Exception) {
            // Any failure is only logged, and the list keeps the empty contents set in bindEvent.
            Log.e("RetransmissionActivity", e.toString())
        }
    }
}
