/*
 * Plays a video from the launching intent's url and content extras and lets the user save it to
 * the album. bindEvent sets up the Jzvd player, starts playback and wires the save button. Saving
 * runs AndroidDownloadManager on a new thread, and its listener copies the file into the album and
 * updates the button text. canSave is the flag shared by the button and the listener, and it
 * blocks a second save while one is running.
 */
package com.selretro.darenzhijia.dialog

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import cn.jzvd.Jzvd

import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppDialogActivity
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.tools.EasyToast
import com.selretro.darenzhijia.utils.AndroidDownloadManager
import com.selretro.darenzhijia.utils.AndroidDownloadManagerListener
import com.selretro.darenzhijia.utils.SaveUtils
import kotlinx.android.synthetic.main.activity_dialog_video.*

/**
 * 视频播放
 */
class VideoActivityDialog : BaseAppDialogActivity() {
    override fun initView(): Int {
        return R.layout.activity_dialog_video
    }

    override fun initData() {

    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    // True while a save may start. It is set false on tap and set back only in onFailed, so after
    // a success any further tap just shows the toast.
    var canSave = true
    override fun bindEvent(savedInstanceState: Bundle?) {
        VideoPlayer.setUp(intent.getStringExtra("url"), intent.getStringExtra("content"))
        VideoPlayer.backButton.visibility = View.VISIBLE
        VideoPlayer.backButton.setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }

        VideoPlayer.startButton.performClick()
        VideoPlayer.startVideo()
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            if (canSave) {
                downLoadVideo(intent.getStringExtra("url"))
                canSave = false
                val view = findViewById<TextView>(R.id.tvSave)
                view.text = "正在保存中..."
            } else {
                EasyToast.DEFAULT.show("请勿重复操作！")
            }
        }
    }

    override fun onBackPressed() {
        // Jzvd.backPress() returns true when the player consumed the back press, for instance when
        // leaving fullscreen, and then the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {

        super.onPause()
        // Called after super.onPause(), so the players are released whenever the activity leaves
        // the foreground.
        Jzvd.releaseAllVideos()
    }

    private fun downLoadVideo(url: String) {

        Thread {
            AndroidDownloadManager(this, url)
                .setListener(object : AndroidDownloadManagerListener {
                    override fun onPrepare() {
                        Log.d("downloadVideo", "onPrepare")
                    }

                    // If the album copy fails, onSuccess returns through onFailed(null), which
                    // resets canSave and the button so the user can retry; the text and toast
                    // below run only after a successful copy.
                    override fun onSuccess(path: String) {
                        // Success is shown once the downloaded file at path is in the album.
                        if (!SaveUtils.saveVideoToAlbum(this@VideoActivityDialog, path)) return onFailed(null)
                        val view = findViewById<TextView>(R.id.tvSave)
                        view.text = "保存成功"
                        Toast.makeText(this@VideoActivityDialog, "视频已保存到相册", Toast.LENGTH_SHORT)
                            .show()
                        Log.d("downloadVideo", "onSuccess >>>>$path")
                    }

                    override fun onFailed(throwable: Throwable?) {
                        val view = findViewById<TextView>(R.id.tvSave)
                        view.text = "保存失败"
                        canSave = true
                        Toast.makeText(
                            this@VideoActivityDialog,
                            "视频下载失败，请重新下载！",
                            Toast.LENGTH_SHORT
                        ).show()
                        Log.e("downloadVideo", "onFailed", throwable)
                    }
                }).download()
        }.start()
    }
}
