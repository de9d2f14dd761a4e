/*
 * Shows a value taken from the launching intent's "num" extra and links to the details and
 * certification screens. The certification screen chosen depends on the "is_real" extra, and no
 * network call is made.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.manager.ActivityStackManager

class TokenActivity : BaseAppActivity() {
    override fun initView(): Int {
        return R.layout.activity_token
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }
        findViewById<TextView>(R.id.tvDetails).setOnClickListener {
            openActivity(TokenDetailsActivity::class.java);
        }
        findViewById<TextView>(R.id.tvCertification).setOnClickListener {
            // Only an exact "0" opens CertificationActivity. Any other value, including a missing
            // extra, opens the finished screen.
            if (intent.getStringExtra("is_real") == "0") {
                openActivity(CertificationActivity::class.java);
            } else {
                val bundle = Bundle()
                // Forwards the caller's username and identity extras unchanged.
                bundle.putString("username", intent.getStringExtra("username"))
                bundle.putString("identity", intent.getStringExtra("identity"))
                openActivity(CertificationFinishActivity::class.java, bundle);
            }
        }
    }

    override fun initData() {
        // If the "num" extra is absent, the view's text is set to null and shows as empty.
        findViewById<TextView>(R.id.tvExchange).text = intent.getStringExtra("num");
    }
}
