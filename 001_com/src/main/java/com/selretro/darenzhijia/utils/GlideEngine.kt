/*
 * Feeds PictureSelector's image requests to Glide, with one method for each kind of view the
 * picker uses: full previews, folder covers, GIFs and grid thumbnails. A preview that may be very
 * tall is loaded as a Bitmap first. showBitmap can then measure it and choose between the plain
 * ImageView and the SubsamplingScaleImageView, hiding the other. When a callback is given, it
 * brackets that load with onShowLoading and onHideLoading. The engine is shared through
 * createGlideEngine, which builds one instance the first time it is asked.
 */
package com.selretro.darenzhijia.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector's image loader, backed by Glide.
 */
class GlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadImage(
        context: Context, url: String, imageView: ImageView,
        longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?
    ) {
        // Loading is shown before the request starts, and both the ready path and the failed path
        // hide it again, so the indicator does not stay up once Glide answers.
        callback?.onShowLoading()
        Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                callback?.onHideLoading()
                showBitmap(resource, imageView, longImageView)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                callback?.onHideLoading()
            }

            // There is nothing to release here: the bitmap is handed straight to the views and
            // this target keeps no reference to it.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    override fun loadImage(
        context: Context, url: String, imageView: ImageView,
        longImageView: SubsamplingScaleImageView?
    ) {
        // The four-argument form has no loading indicator; it reuses the full path with a null
        // callback.
        loadImage(context, url, imageView, longImageView, null)
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // Folder covers are requested at 180x180 and then scaled by 0.5, so about 90x90 pixels are
        // decoded for each cover.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop()
            .sizeMultiplier(0.5f).into(imageView)
    }

    override fun loadAsGifImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).asGif().load(url).into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        // Grid thumbnails are decoded at 200x200 and cropped to fill the cell.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }

    // A long picture goes to the zoomable view, any other to the plain one.
    private fun showBitmap(bitmap: Bitmap, imageView: ImageView, longImageView: SubsamplingScaleImageView?) {
        // Without a zoomable view, every bitmap counts as short, so a tall picture still goes to
        // the plain ImageView.
        val isLong = longImageView != null && MediaUtils.isLongImg(bitmap.width, bitmap.height)
        longImageView?.visibility = if (isLong) View.VISIBLE else View.GONE
        imageView.visibility = if (isLong) View.GONE else View.VISIBLE
        if (isLong) {
            longImageView!!.setQuickScaleEnabled(true)
            longImageView.setZoomEnabled(true)
            longImageView.setDoubleTapZoomDuration(100)
            longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
            longImageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER)
            // The image starts from an explicit state of scale 0, centre (0,0) and orientation 0,
            // not from whatever state the view held before.
            longImageView.setImage(ImageSource.cachedBitmap(bitmap), ImageViewState(0f, PointF(0f, 0f), 0))
        } else {
            imageView.setImageBitmap(bitmap)
        }
    }

    companion object {
        private var instance: GlideEngine? = null

        @JvmStatic
        fun createGlideEngine(): GlideEngine {
            if (instance == null) {
                synchronized(GlideEngine::class.java) {
                    // The null check is repeated inside the lock, so two threads that arrive
                    // together still create only one engine.
                    if (instance == null) instance = GlideEngine()
                }
            }
            return instance!!
        }
    }
}
