/*
 * Lets the user pick one image, upload it, preview it and then submit the uploaded file's URL as a
 * profile change. A tap on ivImage runs selectImg, which asks for permissions and opens the
 * picker. The chosen path goes to getUploadFile, which uploads it through mHomeModel, keeps the
 * returned URL in image and shows it in ivImage with Glide. Tapping tvSubmit sends that URL
 * through getUserProfile, and success closes the screen with result code 1000. The image field is
 * the shared state: submit stays blocked until an upload has filled it.
 */
package com.selretro.darenzhijia.activity

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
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
import kotlinx.android.synthetic.main.activity_pyq_bg.*

class PyqBgActivity : BaseAppActivity() {

    // One model instance serves both the upload call and the profile update call.
    val mHomeModel = HomeModel()
    // Stays empty until a type 1 upload succeeds, and the submit button refuses to proceed while
    // it is empty.
    var image = ""

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { ActivityStackManager.instances.finish() }
        tvTitle.text = "设置背景图"
        ivImage.setOnClickListener {
            // Type 1 marks the upload as the background image; getUploadFile updates image and the
            // preview only for this value.
            selectImg(1)
        }
        tvSubmit.setOnClickListener {
            // isEmpty treats both null and "" as missing, so no profile request is sent before an
            // upload has succeeded.
            if (TextUtils.isEmpty(image)) {
                EasyToast.DEFAULT.show("请上传背景图片")
            } else {
                getUserProfile(image)
            }
        }
    }

    fun selectImg(type: Int) {
        // The RxPermissions request emits a single boolean, which is true only when both camera
        // and storage access are granted; otherwise the picker never opens.
        rxPermissions
            .request(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE
            ).subscribe { granted ->
                if (granted) {
                    //参数很多，根据需要添加
                    val mPictureParameterStyle = PictureParameterStyle()
                    // These style values only recolour and relabel the picker's screens and do not
                    // affect which file is returned.
                    mPictureParameterStyle.pictureCompleteTextColor =
                        resources.getColor(R.color.colorPrimary)
                    mPictureParameterStyle.picturePreviewTextColor =
                        resources.getColor(R.color.colorPrimary)
                    mPictureParameterStyle.pictureCompleteText = "确认"
                    mPictureParameterStyle.pictureCheckNumBgStyle =
                        R.drawable.picture_num_oval_home
                    mPictureParameterStyle.pictureContainerBackgroundColor =
                        resources.getColor(R.color.color_3)
                    mPictureParameterStyle.picturePreviewBottomBgColor =
                        resources.getColor(R.color.color_3)
                    mPictureParameterStyle.pictureBottomBgColor = resources.getColor(R.color.color_3)
                    mPictureParameterStyle.pictureNavBarColor = resources.getColor(R.color.color_3)
                    // With maxSelectNum and minSelectNum both 1, a completed pick carries one
                    // item, which onResult reads at index 0; openGallery is limited to images, so
                    // the video and audio options have nothing to act on.
                    PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .setPictureStyle(mPictureParameterStyle)//自定义相册主题
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .theme(R.style.picture_default_style) // 主题
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .imageSpanCount(4) // 每行显示个数
                        .selectionMode(3)
                        .isCamera(true)
                        .isZoomAnim(true)
                        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，配置参考Glide API
                        .withAspectRatio(1, 1)// 裁剪比例
                        .isGif(false)
                        .previewVideo(true)
                        .enablePreviewAudio(true) // 是否播放音频
                        .videoQuality(0) // 视频录制质量 0 or 1
                        .recordVideoSecond(60)// 录制视频秒数
                        .forResult(object : OnResultCallbackListener<LocalMedia?> {
                            override fun onResult(result: MutableList<LocalMedia?>?) {
                                // On Android Q and newer the picker's androidQToPath is used, and
                                // on older versions path is used; if the chosen one is null,
                                // nothing is uploaded and no message is shown.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    if (result?.get(0)?.androidQToPath != null) {
                                        // The upload name is built from the current millisecond
                                        // time plus ".jpg", so a clock value of 1234 gives
                                        // "1234.jpg".
                                        getUploadFile(
                                            result[0]?.androidQToPath!!,
                                            System.currentTimeMillis().toString() + ".jpg",
                                            type
                                        )
                                    }
                                } else {
                                    if (result?.get(0)?.path != null) {
                                        getUploadFile(
                                            result?.get(0)?.path!!,
                                            System.currentTimeMillis().toString() + ".jpg",
                                            type
                                        )
                                    }
                                }

                            }

                            // Cancelling leaves image and the preview as they were.
                            override fun onCancel() {}
                        })

                } else {
                    // Shown when either permission is refused, and the picker is not opened.
                    EasyToast.DEFAULT.show("部分权限未开启，会影响功能正常使用")
                }
            }
    }


    // The loading dialog opened here is closed in both callbacks, so success and failure each
    // dismiss it.
    fun getUploadFile(filePath: String, fileName: String, type: Int) {
        showLoadingProgress("")
        mHomeModel.getUploadFile(filePath, fileName, object : BaseCallback<BaseResponse<FileBean>>() {
            override fun onSuccess(result: BaseResponse<FileBean>) {
                cancelLoadingProgress()
                if (type == 1) {
                    // The URL is stored before the preview loads; if Glide fails to load it,
                    // ivImage shows the colorThemeLight colour instead.
                    image = result.data?.fullurl.toString()
                    Glide.with(mContext)
                        .load(result.data?.fullurl.toString())
                        .apply(
                            RequestOptions()
                                .error(R.color.colorThemeLight)
                                .dontAnimate()
                        )
                        .into(ivImage)
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)

            }
        })
    }

    // The new background is passed as the sixth argument, and every other profile argument is sent
    // as an empty string.
    fun getUserProfile(circle: String) {
        showLoadingProgress("正在修改")
        mHomeModel.getUserProfile(
            "",
            "",
            "",
            "",
            "",
            circle,
            "",
            "",
            "",
            object : BaseCallback<BaseResponse<String>>() {
                override fun onSuccess(result: BaseResponse<String>) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(result.msg)
                    // Result code 1000 is set before finish(), so it reaches the screen that
                    // started this one.
                    setResult(1000)
                    ActivityStackManager.instances.finish()
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)

                }
            })
    }

    override fun initView(): Int = R.layout.activity_pyq_bg

    // Nothing is loaded at start, so ivImage first shows whatever the layout defines.
    override fun initData() {

    }


}
