/*
 * Lets the user write a text post, pick or record one video, upload it, optionally choose a
 * location, and then submit the post. Tapping the image runs selectImg, which asks for permissions
 * and opens the picker. The chosen file's path goes to getUploadFile, which stores the server url
 * in imageUrl and shows a preview. Tapping the address opens SelectAddressActivity, and
 * onActivityResult fills address, lat and lng. Submit checks for text and for a finished upload
 * before getCircleAdd sends the fields, marks the result and closes the screen.
 */
package com.selretro.darenzhijia.activity

import android.Manifest
import android.content.Intent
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
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureParameterStyle

import io.reactivex.functions.Consumer

class PyqPushVideoActivity : BaseAppActivity() {

    /**
     * The same HomeModel instance serves both the upload request and the post request.
     */
    val mHomeModel = HomeModel()

    /**
     * Holds the server url of the uploaded video, not a local path. It stays empty until an upload
     * succeeds, and submit is refused while it is empty. A later upload overwrites it.
     */
    var imageUrl = ""
    /**
     * These location fields are set only by onActivityResult. If the user never picks an address,
     * they are sent as empty strings.
     */
    var address = ""
    var lat = ""
    var lng = ""

    override fun initView(): Int {
        return R.layout.activity_pyp_push_video
    }

    override fun initData() {

    }

    /**
     * Wires the back, submit, address and image click handlers and sets the title text.
     */
    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "发布"
        // Validation runs in order: text first, then the uploaded video url. For example, with
        // text typed but no upload done, only the second toast shows and nothing is sent.
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            var content = findViewById<EditText>(R.id.etContent).text.toString()
            if (TextUtils.isEmpty(content)) {
                EasyToast.DEFAULT.show("请输入文字")
            } else if (TextUtils.isEmpty(imageUrl)) {
                EasyToast.DEFAULT.show("请上传视频")
            } else {
                getCircleAdd(content)
            }
        }
        findViewById<TextView>(R.id.tvAddress).setOnClickListener {
            // Request code 1000 must match the branch in onActivityResult, or the picked location
            // is never read.
            openActivity(
                SelectAddressActivity::class.java, 1000
            )
        }
        findViewById<ImageView>(R.id.ivImage).setOnClickListener {
            selectImg()
        }

    }

    fun selectImg() {
        // The picker opens only when the single combined grant result is true. Otherwise a toast
        // says some permissions are off.
        rxPermissions
            .request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .subscribe(object : Consumer<Boolean?> {
                @Throws(Exception::class)
                override fun accept(granted: Boolean?) {
                    if (granted!!) {
                        // Styles the picker's buttons, counter badge and backgrounds with app
                        // colours before it opens.
                        val mPictureSelectorStyle = PictureParameterStyle()
                        mPictureSelectorStyle.pictureCompleteTextColor =
                            resources.getColor(R.color.colorPrimary)
                        mPictureSelectorStyle.picturePreviewTextColor =
                            resources.getColor(R.color.colorPrimary)
                        mPictureSelectorStyle.pictureCompleteText = "确认"
                        mPictureSelectorStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval_home
                        mPictureSelectorStyle.pictureContainerBackgroundColor =
                            resources.getColor(R.color.color_3)
                        mPictureSelectorStyle.picturePreviewBottomBgColor =
                            resources.getColor(R.color.color_3)
                        mPictureSelectorStyle.pictureBottomBgColor =
                            resources.getColor(R.color.color_3)
                        mPictureSelectorStyle.pictureNavBarColor =
                            resources.getColor(R.color.color_3)

                        // Opens the gallery for videos only, with exactly one item, an in-picker
                        // camera and video preview. The choice is delivered to the callback below.
                        PictureSelector.create(this@PyqPushVideoActivity)
                            .openGallery(PictureMimeType.ofVideo())
                            .setPictureStyle(mPictureSelectorStyle)
                            .maxSelectNum(1)// 最大图片选择数量
                            .minSelectNum(1)// 最小选择数量
                            .imageSpanCount(4)// 每行显示个数
                            .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .isCamera(true)
                            .previewImage(true)
                            .previewVideo(true)
                            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                                override fun onResult(result: List<LocalMedia?>?) {
                                    // On Android Q and newer, the picker's androidQToPath is
                                    // uploaded; older versions use path. If the chosen path is
                                    // null, nothing is uploaded.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        result?.get(0)?.androidQToPath?.let {
                                            // The upload name is the current time in milliseconds
                                            // followed by .mp4, whatever the source file's name.
                                            getUploadFile(
                                                it, "${System.currentTimeMillis()}.mp4"
                                            )
                                        }
                                    } else {
                                        result?.get(0)?.path?.let {
                                            getUploadFile(
                                                it, "${System.currentTimeMillis()}.mp4"
                                            )
                                        }
                                    }
                                }

                                // Cancelling leaves imageUrl and the preview unchanged.
                                override fun onCancel() {

                                }
                            })
                    } else {
                        EasyToast.DEFAULT.show("部分权限未开启，会影响功能正常使用")
                    }
                }
            })
    }

    /**
     * Shows a loading dialog and uploads the file. Both callbacks dismiss the dialog, and a
     * failure only shows the message, keeping any earlier imageUrl.
     */
    fun getUploadFile(filePath: String, fileName: String) {
        showLoadingProgress("")
        mHomeModel.getUploadFile(filePath, fileName, object : BaseCallback<BaseResponse<FileBean?>>() {
            override fun onSuccess(result: BaseResponse<FileBean?>) {
                cancelLoadingProgress()
                // The short url is kept for the post, while the preview below loads fullurl.
                imageUrl = result.data?.url.toString()
                // A missing fullurl becomes an empty string, so the error image is displayed in
                // the image view.
                Glide.with(mContext).load(result.data?.fullurl ?: "")
                    .apply(RequestOptions().error(R.mipmap.shangchuan).dontAnimate())
                    .into(findViewById<ImageView>(R.id.ivImage))
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })

    }

    /**
     * Sends the post text, video url, address, longitude and latitude, in that order, with the
     * fixed type "2".
     */
    fun getCircleAdd(describe: String) {
        showLoadingProgress("")
        mHomeModel.getCircleAdd(
            describe,
            imageUrl,
            address,
            lng,
            lat,
            "2",
            object : BaseCallback<BaseResponse<String?>>() {
                override fun onSuccess(result: BaseResponse<String?>) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(result.msg)
                    // Result code 1000 tells the opening screen that a post was added, and then
                    // this screen is closed.
                    setResult(1000)
                    ActivityStackManager.instances.finish()
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }

            })
    }

    /**
     * Only result code 1000 for request code 1000 is handled. Any other result leaves the earlier
     * location untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1000) {
            when (requestCode) {
                1000 -> {
                    data?.run {
                        // Copies the picked coordinates and address text and shows the address on
                        // the same view used to open the picker.
                        lat = getStringExtra("lat")
                        lng = getStringExtra("lng")
                        address = getStringExtra("address")
                        findViewById<TextView>(R.id.tvAddress).text = address
                    }
                }

            }
        }
    }
}
