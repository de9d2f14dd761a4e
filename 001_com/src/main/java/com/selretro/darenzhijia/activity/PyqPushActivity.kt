/*
 * Lets the user write a text post, attach up to nine gallery images and optionally choose an
 * address, then publishes the post. The picker's LocalMedia list is reduced to the file paths in
 * images, and the grid adapter shows those paths. Submitting uploads the images one at a time
 * through getUploadFile, which gathers their returned URLs into imageUrl. The last successful
 * upload hands the joined URLs to getCircleAdd, or the post goes straight there when no image is
 * attached. The address, lng and lat fields stay empty until SelectAddressActivity returns a
 * result under code 1000.
 */
package com.selretro.darenzhijia.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Build
import android.text.TextUtils
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.adapter.NewsAlbumAdapter
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.bean.FileBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import com.selretro.darenzhijia.utils.GlideEngine
import com.selretro.darenzhijia.view.NoSlideGridView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureParameterStyle

class PyqPushActivity : BaseAppActivity() {

    /**
     * Assigned in bindEvent, so the delete callback, the picker result and the grid all rely on
     * bindEvent having run first.
     */
    private lateinit var mNewsAlbumAdapter: NewsAlbumAdapter
    val mHomeModel = HomeModel()
    /**
     * Local file paths in display and upload order; rebuilt from imagesLocalMedia on each pick and
     * trimmed by onDelete.
     */
    var images = ArrayList<String>()
    /**
     * Handed back to the picker as selectionData, so reopening it preselects what is already
     * attached.
     */
    private var imagesLocalMedia = ArrayList<LocalMedia>()
    private val requestCodeImage = 101
    /**
     * Accumulates "url," per uploaded image; for two uploads returning a and b it reads "a,b,"
     * before the trailing comma is cut.
     */
    var imageUrl: String = ""
    /**
     * address, lat and lng are sent as they stand, so a post made without picking an address
     * carries empty strings.
     */
    var address: String = ""
    var lat: String = ""
    var lng: String = ""
    //初始化页面
    override fun initView(): Int {
        return R.layout.activity_pyp_push
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "发布"
        mNewsAlbumAdapter = NewsAlbumAdapter(mContext, object : NewsAlbumAdapter.AdapterEvent {
            override fun onDelete(position: Int) {
                // Removes the path and the LocalMedia entry it came from, which is passed back to
                // the picker as the preselection (entries without a path have no image here).
                val path = images.removeAt(position)
                imagesLocalMedia.removeAll { it.androidQToPath == path || it.path == path }
                mNewsAlbumAdapter.update(images)
            }
        })
        findViewById<NoSlideGridView>(R.id.albumResult).adapter = mNewsAlbumAdapter
        findViewById<NoSlideGridView>(R.id.albumResult).onItemClickListener =
            AdapterView.OnItemClickListener { parent, _, position, _ ->
                if (position == parent.childCount - 1) {
                    if (images.size != 9) {
                        selectImg()
                    }
                }
            }
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            val etContent = findViewById<EditText>(R.id.etContent)
            val content = etContent.text.toString()
            // Text is required even when images are attached; nothing is uploaded until it is
            // present.
            if (TextUtils.isEmpty(content)) {
                EasyToast.DEFAULT.show("请输入文字")
            } else {
                if (images.size > 0) {
                    // Starting at index 0 also clears any URLs left over from an earlier, failed
                    // run.
                    getUploadFile(0)
                } else {
                    // With no images the post is sent with an empty file list.
                    getCircleAdd(content, "")
                }
            }
        }

        findViewById<TextView>(R.id.tvAddress).setOnClickListener {
            // Request code 1000 must match the check in onActivityResult, which also expects
            // result code 1000.
            openActivity(SelectAddressActivity::class.java, 1000)
        }
    }

    override fun initData() {

    }

    /**
     * Uploads images[num] under a name built from the current time with a .jpg suffix. On success
     * it recurses with num + 1, so uploads run strictly one after another. After the last one it
     * posts the text with the collected URLs. An error at any index shows a toast and ends the
     * chain, and no post is made.
     */
    fun getUploadFile(num: Int) {
        showLoadingProgress("")
        mHomeModel.getUploadFile(images[num], "${System.currentTimeMillis()}.jpg", object : BaseCallback<BaseResponse<FileBean>>() {
            override fun onSuccess(result: BaseResponse<FileBean>) {
                cancelLoadingProgress()
                // Resetting at the first index keeps a retried submit from repeating URLs from the
                // previous attempt.
                if (num == 0) {
                    imageUrl = ""
                }
                imageUrl += "${result.data?.url},"

                val next = num + 1
                if (next < images.size) {
                    getUploadFile(next)
                } else {
                    val etContent = findViewById<EditText>(R.id.etContent)
                    val content = etContent.text.toString()
                    // imageUrl holds at least one "url," entry here, so dropping the last
                    // character removes only the trailing comma.
                    getCircleAdd(content, imageUrl.substring(0, imageUrl.length - 1))
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    //发布朋友圈
    fun getCircleAdd(describe: String, infofiles:String) {
        showLoadingProgress("")
        // Arguments go in the order text, comma-joined URLs, address, lng, lat, then the fixed
        // "1".
        mHomeModel.getCircleAdd(describe, infofiles,address, lng, lat, "1", object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // Result code 1000 tells the opening screen that a post was published before this
                // screen is closed.
                setResult(1000)
                ActivityStackManager.instances.finish()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    //选择图片
    fun selectImg() {
        // 注意这里要自己管理好储存卡权限
        getRxPermissions().request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe { granted: Boolean ->
                if (granted) {
                    // Styles the picker's buttons, counters and backgrounds with app colours
                    // before it opens.
                    val screenAdaptationSelectorStyle = PictureParameterStyle()
                    screenAdaptationSelectorStyle.pictureCompleteTextColor = resources.getColor(R.color.colorPrimary)
                    screenAdaptationSelectorStyle.picturePreviewTextColor = resources.getColor(R.color.colorPrimary)
                    screenAdaptationSelectorStyle.pictureCompleteText = "确认"

                    screenAdaptationSelectorStyle.pictureCheckNumBgStyle =
                        R.drawable.picture_num_oval_home
                    screenAdaptationSelectorStyle.pictureContainerBackgroundColor =
                        resources.getColor(R.color.color_3)
                    screenAdaptationSelectorStyle.picturePreviewBottomBgColor =
                        resources.getColor(R.color.color_3)
                    screenAdaptationSelectorStyle.pictureBottomBgColor =
                        resources.getColor(R.color.color_3)
                    screenAdaptationSelectorStyle.pictureNavBarColor =
                        resources.getColor(R.color.color_3)

                    // Opens only after both permissions are granted, showing images with camera
                    // capture and preselecting imagesLocalMedia.
                    PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .setPictureStyle(screenAdaptationSelectorStyle)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .theme(R.style.picture_default_style)
                        .maxSelectNum(9)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(3)// 选择模式
                        .isCamera(true)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .glideOverride(160, 160)//看到缩略图大小 加载速度快
                        .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .isGif(false)// 是否显示gif
                        .previewVideo(true)// 是否可预览视频
                        .enablePreviewAudio(true) // 是否可播放音频
                        .videoQuality(0)// 视频录制质量 0 or 1
                        .recordVideoSecond(60)//视频秒数
                        .selectionData(imagesLocalMedia)// 是否传入已选图片
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: List<LocalMedia>) {
                                // The picker returns the whole selection, so this replaces the
                                // earlier list rather than adding to it.
                                imagesLocalMedia = result as ArrayList<LocalMedia>
                                images.clear()
                                // From Android Q on, the androidQToPath copy is used, and below it
                                // the plain path. Entries with a null path are skipped, so images
                                // can end up shorter than imagesLocalMedia.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    for (item in imagesLocalMedia) {
                                        val androidQToPath = item.androidQToPath
                                        if (androidQToPath != null) {
                                            images.add(androidQToPath)
                                        }
                                    }
                                    mNewsAlbumAdapter.update(images)
                                } else {
                                    for (item in imagesLocalMedia) {
                                        val path = item.path
                                        if (path != null) {
                                            images.add(path)
                                        }
                                    }
                                    mNewsAlbumAdapter.update(images)
                                }
                            }

                            // Cancelling leaves the current selection and grid unchanged.
                            override fun onCancel() {}
                        })
                } else {
                    // A denied permission only shows a toast; the picker is not opened.
                    EasyToast.DEFAULT.show("部分权限未开启，会影响功能正常使用")
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must be 1000 and data present. Only then are the coordinates and address
        // stored for getCircleAdd and the address shown on screen.
        if (resultCode == 1000 && requestCode == 1000 && data != null) {
            lat = data.getStringExtra("lat")
            lng = data.getStringExtra("lng")
            address = data.getStringExtra("address")
            findViewById<TextView>(R.id.tvAddress).text = address
        }
    }
}
