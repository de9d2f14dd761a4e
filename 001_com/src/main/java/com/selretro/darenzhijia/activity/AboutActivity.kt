/*
 * Static about screen whose content comes entirely from its layout; bindEvent sets the title and
 * calls ActivityStackManager's finish() from the back arrow, and initData loads nothing.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.manager.ActivityStackManager

class AboutActivity : BaseAppActivity() {

    override fun initView(): Int = R.layout.activity_about

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }

        findViewById<TextView>(R.id.tvTitle).text="关于我们"
    }

    override fun initData() {

    }


}
