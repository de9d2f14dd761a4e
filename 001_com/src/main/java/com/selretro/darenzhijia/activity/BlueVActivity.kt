/*
 * Collects a blue-V group application: name, phone, ID number, address and three images (ID card
 * front and back, and business licence). Tapping an image tile asks for camera and storage
 * permission, opens a single-image picker and uploads the chosen file at once. The upload's url is
 * kept in imageZ, imageF or imageY, and its fullurl is shown in the tile. The type code 1, 2 or 3
 * travels from the click through selectImg to getUploadFile to pick the field and view. Submit
 * checks every field in order and sends the application. On success it closes this screen and
 * opens BlueVApplyActivity.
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
import kotlinx.android.synthetic.main.activity_bule_v.*

/**
 * 申请/创建蓝V群
 */
class BlueVActivity : BaseAppActivity() {

    val mHomeModel: HomeModel = HomeModel()

    // Each of these stays empty until its upload succeeds, and submit refuses to send while any of
    // them is empty.
    var imageZ: String = "" // 正面
    var imageF: String = "" // 反面
    var imageY: String = "" // 营业执照

    override fun initView(): Int = R.layout.activity_bule_v

    override fun initData() {
    }

    override fun bindEvent(savedInstanceState: Bundle?) {

        ivReturn.setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }

        tvTitle.text = "申请/创建蓝V群"

        // Type 1 is the ID front (imageZ, rvSFz), 2 the ID back (imageF, rvSFf) and 3 the licence
        // (imageY, rvYyzz).
        rvSFz.setOnClickListener {
            selectImg(1)
        }

        rvSFf.setOnClickListener {
            selectImg(2)
        }

        rvYyzz.setOnClickListener {
            selectImg(3)
        }

        // Checks run in a fixed order and stop at the first empty field with its own toast. The
        // toasts show that etCode is the ID number field and etCompany the home-address field.
        tvSubmit.setOnClickListener {
            val name: String = etName.text.toString()
            val phone: String = etPhone.text.toString()
            val code: String = etCode.text.toString()
            val company: String = etCompany.text.toString()
            if (TextUtils.isEmpty(name)) {
                EasyToast.DEFAULT.show("请输入姓名")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(phone)) {
                EasyToast.DEFAULT.show("请输入手机号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(code)) {
                EasyToast.DEFAULT.show("请输入身份证号码")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(company)) {
                EasyToast.DEFAULT.show("请输入家庭住址")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(imageZ)) {
                EasyToast.DEFAULT.show("请上传身份证正面")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(imageF)) {
                EasyToast.DEFAULT.show("请上传身份证反面")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(imageY)) {
                EasyToast.DEFAULT.show("请上传营业执照")
                return@setOnClickListener
            }

            // Front and back are joined into one comma-separated value; for example imageZ "a.jpg"
            // and imageF "b.jpg" send "a.jpg,b.jpg". The licence is sent on its own.
            getApplyBluev(name, phone, code, company, "$imageZ,$imageF", imageY)
        }
    }

    /**
     * 申请蓝V群
     */
    fun getApplyBluev(
        username: String,
        mobile: String,
        identity: String,
        company: String,
        identityImages: String,
        businessImage: String
    ) {
        showLoadingProgress("")
        mHomeModel.getApplyBluev(
            username,
            mobile,
            identity,
            company,
            identityImages,
            businessImage,
            object : BaseCallback<BaseResponse<String>>() {
                override fun onSuccess(result: BaseResponse<String>) {
                    cancelLoadingProgress()
                    // The form is finished through ActivityStackManager before BlueVApplyActivity
                    // is opened.
                    ActivityStackManager.getInstances().finish()
                    openActivity(BlueVApplyActivity::class.java)
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

    /**
     * 图库选择图片
     */
    fun selectImg(type: Int) {
        // RxPermissions' request emits one boolean, which is true only when both permissions are
        // granted.
        getRxPermissions().request(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
            .subscribe {
                if (it) {
                    //对于生成的图片样式进行处理
                    val mPictureParameterStyle = PictureParameterStyle().apply {
                        pictureCompleteTextColor = resources.getColor(R.color.colorPrimary)
                        picturePreviewTextColor = resources.getColor(R.color.colorPrimary)
                        pictureCompleteText = "确认"
                        pictureCheckNumBgStyle = R.drawable.picture_num_oval_home
                        pictureContainerBackgroundColor = resources.getColor(R.color.color_3)
                        picturePreviewBottomBgColor = resources.getColor(R.color.color_3)
                        pictureBottomBgColor = resources.getColor(R.color.color_3)
                        pictureNavBarColor = resources.getColor(R.color.color_3)
                    }

                    // Only images are offered, and exactly one must be picked (max and min are
                    // both 1). The camera tile is shown and GIFs are excluded.
                    PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .setPictureStyle(mPictureParameterStyle)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .theme(R.style.picture_default_style)
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .imageSpanCount(4)
                        .selectionMode(3)
                        .isCamera(true)
                        .isZoomAnim(true)
                        .glideOverride(160, 160)
                        .withAspectRatio(1, 1)
                        .isGif(false)
                        .previewVideo(true)
                        .enablePreviewAudio(true)
                        .videoQuality(0)
                        .recordVideoSecond(60)
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: List<LocalMedia>?) {
                                // From Android Q on, androidQToPath is used instead of path. If
                                // the chosen path is null, nothing is uploaded and the tile keeps
                                // its previous image.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    val path = result?.get(0)?.androidQToPath
                                    if (path != null) {
                                        getUploadFile(
                                            path,
                                            System.currentTimeMillis().toString() + ".jpg",
                                            type
                                        )
                                    }
                                } else {
                                    val path = result?.get(0)?.path
                                    if (path != null) {
                                        getUploadFile(
                                            path,
                                            System.currentTimeMillis().toString() + ".jpg",
                                            type
                                        )
                                    }
                                }
                            }

                            // Cancelling leaves any earlier upload for this type in place.
                            override fun onCancel() {
                            }

                        })
                } else {
                    // When either permission is denied, the picker is not opened.
                    EasyToast.DEFAULT.show("部分权限未开启，会影响功能正常使用")
                }
            }
    }

    /**
     * 上传图片
     */
    fun getUploadFile(filePath: String, fileName: String, type: Int) {
        showLoadingProgress("")
        mHomeModel.getUploadFile(filePath, fileName, object : BaseCallback<BaseResponse<FileBean>>() {
            override fun onSuccess(result: BaseResponse<FileBean>) {
                cancelLoadingProgress()
                // A type outside 1..3 updates nothing, though the progress dialog is still
                // cancelled.
                when (type) {
                    1 -> {
                        // The url is kept for submission while fullurl is only displayed. If
                        // loading fails, Glide shows colorThemeLight in the tile.
                        imageZ = result.data?.url.toString()
                        Glide.with(mContext)
                            .load(result.data?.fullurl.toString())
                            .apply(RequestOptions().error(R.color.colorThemeLight).dontAnimate())
                            .into(rvSFz)
                    }
                    2 -> {
                        imageF = result.data?.url.toString()
                        Glide.with(mContext)
                            .load(result.data?.fullurl.toString())
                            .apply(RequestOptions().error(R.color.colorThemeLight).dontAnimate())
                            .into(rvSFf)
                    }
                    3 -> {
                        imageY = result.data?.url.toString()
                        Glide.with(mContext)
                            .load(result.data?.fullurl.toString())
                            .apply(RequestOptions().error(R.color.colorThemeLight).dontAnimate())
                            .into(rvYyzz)
                    }
                }
            }

            // On failure the stored field keeps its previous value, so an earlier successful
            // upload still counts at submit.
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
