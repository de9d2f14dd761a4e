/*
 * Shows the outcome of real-name verification: the name and ID number passed in the launching
 * Intent are displayed, and the back arrow closes the screen.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.manager.ActivityStackManager

class CertificationFinishActivity : BaseAppActivity() {
    override fun initData() {
        // getStringExtra yields null for a missing "username" or "identity" extra, which leaves
        // that TextView empty.
        val username = intent.getStringExtra("username")
        val identity = intent.getStringExtra("identity")
        findViewById<TextView>(R.id.tvName).text = username
        findViewById<TextView>(R.id.tvCardId).text = identity
    }

    override fun initView(): Int = R.layout.activity_certification_finish

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "实名认证"
    }

}
