/*
 * Acts as a group room screen whose shown behavior is navigation only. The back icon finishes the
 * current activity through ActivityStackManager. The more icon opens GroupChatInfoActivity via
 * openActivity.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.widget.ImageView
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.manager.ActivityStackManager

class GroupRoomActivity : BaseAppActivity() {

    override fun initView(): Int {
        return R.layout.activity_group_room
    }

    override fun initData() {
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }

        findViewById<ImageView>(R.id.ivMore).setOnClickListener {
            openActivity(GroupChatInfoActivity::class.java)
        }

    }
}
