/*
 * A picture viewer with a save action. showView stores the URL, re-enables saving, resets the
 * label and loads the picture with Glide; a tap on the picture closes the dialog. The save tap
 * runs downLoadImage on a new thread through AndroidDownloadManager, and canSave blocks further
 * taps until a failure. On success, SaveUtils copies the file into the album, and if that copy
 * returns false the failure path runs instead.
 */
package com.selretro.darenzhijia.dialog

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.Toast

import com.bumptech.glide.Glide
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BasicDialog
import com.selretro.darenzhijia.tools.EasyToast
import com.selretro.darenzhijia.utils.AndroidDownloadManager
import com.selretro.darenzhijia.utils.AndroidDownloadManagerListener
import com.selretro.darenzhijia.utils.SaveUtils
import kotlinx.android.synthetic.main.dialog_imageview.*

class ImageViewDialog(context: Context) : BasicDialog(context) {
    // Set by showView; the save action downloads this URL.
    var urlImg = ""
    // True while a save may start. It turns false on tap, back to true on failure and for each
    // picture that showView shows.
    var canSave = true
    override fun getView(): Int {
        return R.layout.dialog_imageview
    }

    override fun reader(context: Context?, view: View?) {
        setCancelable(false)
        mZoomImageView.setOnClickListener {
            dismiss()
        }

        tvSave.setOnClickListener {
            // canSave turns false before any result arrives, so a second tap during the download
            // only gets the toast.
            if (canSave) {
                context?.let {
                    downLoadImage(it, urlImg)
                }
                canSave = false
                tvSave.text = "正在保存中..."
            } else {
                EasyToast.DEFAULT.show("请勿重复操作！")
            }
        }
    }

    fun showView(url: String) {
        if (!isShowing) {
            urlImg = url
            // Each newly shown picture can be saved again, even if an earlier one was saved.
            canSave = true
            tvSave.text = "保存图片"
            Glide.with(mZoomImageView).load(url).into(mZoomImageView)
            show()
        }
    }

    // The whole download runs on a new thread. The listener reports either the saved file path or
    // a throwable.
    private fun downLoadImage(mContent: Context, path: String) {
        Thread(object : Runnable {
            override fun run() {
                AndroidDownloadManager(mContent, path).setListener(object : AndroidDownloadManagerListener {
                    override fun onPrepare() {
                        Log.d("downloadVideo", "onPrepare")
                    }

                    override fun onSuccess(path: String) {
                        // Success is shown once the file is in the album.
                        if (!SaveUtils.saveImgFileToAlbum(mContent, path)) return onFailed(null)
                        tvSave.text = "保存成功"
                        Toast.makeText(mContent, "图片已保存到相册", Toast.LENGTH_SHORT).show()
                        Log.d("downloadVideo", "onSuccess >>>>$path")
                    }

                    // Re-enables saving so the user can retry. The throwable is null when the
                    // album copy failed rather than the download.
                    override fun onFailed(throwable: Throwable?) {
                        tvSave.text = "保存失败"
                        canSave = true
                        Toast.makeText(mContent, "图片下载失败，请重新下载！", Toast.LENGTH_SHORT).show()
                        Log.e("downloadVideo", "onFailed", throwable)
                    }

                }).download()
            }
        }).start()
    }
}
