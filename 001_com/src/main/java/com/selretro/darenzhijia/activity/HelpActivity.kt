/*
 * Collects feedback text plus an optional single image and submits them. Tapping ivImage requests
 * camera and storage permission, opens a one-image gallery picker, and uploads the picked file.
 * The upload then stores the returned URL in image and shows the picture in ivImage. Tapping
 * tvSubmit sends the text with whatever image holds at that moment, so the URL is included only if
 * an upload finished first. A successful submit shows the server message and closes the screen; a
 * failure keeps it open.
 */
package com.selretro.darenzhijia.activity

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.bean.FileBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import com.selretro.darenzhijia.utils.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureParameterStyle

class HelpActivity : BaseAppActivity() {

    val mHomeModel = HomeModel()
    /**
     * Holds the URL from the latest successful type-1 upload. It stays empty until then, and each
     * later upload overwrites it.
     */
    var image = ""

    override fun initView(): Int {
        return R.layout.activity_help
    }

    override fun initData() {
    }

    override fun bindEvent(savedInstanceState: Bundle?) {

        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {

            ActivityStackManager.getInstances().finish()
        }

        findViewById<TextView>(R.id.tvTitle).text = "帮助与反馈"

        findViewById<ImageView>(R.id.ivImage).setOnClickListener {

            // 1 is the only type passed from this screen, and getUploadFile only updates the image
            // for type 1.
            selectImg(1)
        }

        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {

            val content = findViewById<EditText>(R.id.etContent).text.toString()

            // TextUtils.isEmpty checks only for zero length, so text made of spaces still passes
            // and is submitted.
            if (TextUtils.isEmpty(content)) {
                EasyToast.DEFAULT.show("请在此处输入您的反馈内容?")
                return@setOnClickListener
            } else {
                // The mobile argument is always an empty string from this screen.
                getFeedback(content, "", image)
            }


        }
    }

    fun getFeedback(content: String, mobile: String, images: String) {

        showLoadingProgress("")
        mHomeModel.getFeedback(
            content,
            mobile,
            images,
            object : BaseCallback<BaseResponse<String>>() {
                override fun onSuccess(result: BaseResponse<String>) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(result.msg)

                    // The screen closes after the toast. On error it stays open, and the typed
                    // text and image are kept.
                    ActivityStackManager.getInstances().finish()
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })

    }


    /**
     * 选择图片
     */
    fun selectImg(type: Int) {

        val rxPermissions = getRxPermissions()
        // The RxPermissions request emits true only when both permissions are granted; otherwise
        // the else branch shows a toast and no picker opens.
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe { granted ->
                if (granted) {
                    // A new style object is built on each tap, using colorPrimary for text and
                    // color_3 for the backgrounds and nav bar.
                    val selectorStyle = PictureParameterStyle()
                    selectorStyle.pictureCompleteTextColor =
                        resources.getColor(R.color.colorPrimary)
                    selectorStyle.picturePreviewTextColor = resources.getColor(R.color.colorPrimary)
                    selectorStyle.pictureCompleteText = "确认"
                    selectorStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval_home
                    selectorStyle.pictureContainerBackgroundColor =
                        resources.getColor(R.color.color_3)
                    selectorStyle.picturePreviewBottomBgColor = resources.getColor(R.color.color_3)
                    selectorStyle.pictureBottomBgColor = resources.getColor(R.color.color_3)

                    selectorStyle.pictureNavBarColor = resources.getColor(R.color.color_3)
                    PictureSelector.create(this@HelpActivity)
                        .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .setPictureStyle(selectorStyle) //面板样式
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .theme(R.style.picture_default_style)
                        .maxSelectNum(1)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(3)// 选择模式
                        .isCamera(true)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .withAspectRatio(1, 1)// 裁剪比例
                        .isGif(false)// 是否显示gif图片
                        .previewVideo(true)// 是否可预览视频
                        .enablePreviewAudio(true) // 是否可播放音频
                        .videoQuality(0)// 视频录制质量 0 or 1
                        .recordVideoSecond(60)//录制视频秒数
                        .forResult(object : OnResultCallbackListener<LocalMedia?> {
                            override fun onResult(result: List<LocalMedia?>?) {

                                // On Android 10 and later androidQToPath is uploaded, and on
                                // earlier versions path is used. If the chosen field is null,
                                // nothing is uploaded and no message appears.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                                    result?.get(0)?.androidQToPath?.let {
                                        getUploadFile(
                                            it,
                                            System.currentTimeMillis().toString() + ".jpg",
                                            type
                                        )
                                    }

                                } else {
                                    result?.get(0)?.path?.let {
                                        getUploadFile(
                                            it,
                                            System.currentTimeMillis().toString() + ".jpg",
                                            type
                                        )
                                    }
                                }
                            }

                            // Cancelling the picker leaves image and the preview unchanged.
                            override fun onCancel() {}
                        })
                } else {
                    // 部分权限未被授予
                    EasyToast.DEFAULT.show("部分权限未开启，会影响功能正常使用")
                }
            }
    }

    /**
     * 上传图片
     */
    fun getUploadFile(filePath: String, fileName: String, type: Int) {

        // Both callbacks cancel this progress indicator, so it never stays on after a reply.
        showLoadingProgress("")
        mHomeModel.getUploadFile(filePath, fileName, object : BaseCallback<BaseResponse<FileBean>>() {
            override fun onSuccess(result: BaseResponse<FileBean>) {
                cancelLoadingProgress()
                // Any other type value still uploads the file but leaves image and the preview
                // untouched.
                if (type == 1) {

                    image = result.data?.fullurl.toString()

                    Glide.with(getMContext())
                        .load(result.data?.fullurl.toString())
                        .apply(RequestOptions().error(R.color.colorThemeLight).dontAnimate())
                        .into(findViewById<ImageView>(R.id.ivImage))
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                // After a failed upload, image keeps its previous value, so a later submit sends
                // the earlier URL or the initial empty string.
                EasyToast.DEFAULT.show(message)
            }
        })

    }
}
