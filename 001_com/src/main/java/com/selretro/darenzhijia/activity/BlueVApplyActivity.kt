/*
 * Screen for applying to a blue V group: it loads no data, only inflates its layout, sets the
 * header title and wires the back arrow to close.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.manager.ActivityStackManager

class BlueVApplyActivity : BaseAppActivity(){
    override fun initData() {
        
    }

    override fun initView(): Int  =R.layout.activity_blue_v_apply

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener{
            // The screen is closed through the shared ActivityStackManager rather than by calling
            // finish directly.
            ActivityStackManager.instances.finish()
        }
        findViewById<TextView>(R.id.tvTitle).text="申请蓝V群"
    }
}
