/*
 * Shows a chat information screen with a fixed title and a back button that closes it through the
 * activity stack.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.manager.ActivityStackManager

class GroupChatInfoActivity : BaseAppActivity() {
    override fun initView(): Int {
        return R.layout.activity_group_chat_info
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }
        findViewById<TextView>(R.id.tvTitle).setText("聊天信息")
    }

    /**
     * Nothing is loaded here; the screen's content comes from its layout alone.
     */
    override fun initData() {

    }
}
