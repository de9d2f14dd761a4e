/*
 * Plays the video named by the "url" extra in a Jzvd player, with the "content" extra as its
 * title. Back is offered to the player first, and all players are released when the activity
 * pauses.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.manager.ActivityStackManager

/**
 * 视频播放
 */
class VideoActivity : BaseAppActivity() {

    override fun onBackPressed() {
        // When Jzvd.backPress returns true the player has consumed the back press, so the activity
        // stays open.
        if (Jzvd.backPress()) return
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Releasing here stops playback once the activity leaves the foreground.
        Jzvd.releaseAllVideos()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "查看"

        findViewById<JzvdStd>(R.id.VideoPlayer).setUp(intent.getStringExtra("url"), intent.getStringExtra("content"));

    }

    override fun initData() {

    }

    override fun initView(): Int {
        return R.layout.activity_video
    }
}
