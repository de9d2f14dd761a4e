/*
 * Lets the user edit their own profile: avatar, nickname and region. initData fills the views from
 * a MyInfoBean passed in the intent and loads area.json, which the region picker needs. Tapping
 * the avatar checks permissions, opens a single-image picker, uploads the chosen file and stores
 * the returned URL in image. Saving checks the fields, updates the chat account's nickname and
 * avatar, then the local profile cache, then the backend profile, and closes the screen. The
 * fields image, province, city and area carry these values between the callbacks and the save
 * request.
 */
package com.selretro.darenzhijia.activity

import android.Manifest
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.bean.FileBean
import com.selretro.darenzhijia.bean.MyInfoBean
import com.selretro.darenzhijia.chat.DemoHelper
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.dialog.QrCodeDialog
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.AppJsonFileReader
import com.selretro.darenzhijia.tools.EasyToast
import com.selretro.darenzhijia.tools.KeyboardHelper
import com.selretro.darenzhijia.utils.GlideEngine
import com.hyphenate.EMValueCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMUserInfo
import com.lljjcoder.citypickerview.model.JsonArea
import com.lljjcoder.citypickerview.widget.CityPicker
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureParameterStyle
import kotlinx.android.synthetic.main.activity_userinfo.*

class UserInfoActivity : BaseAppActivity() {
    // One model instance serves both the avatar upload and the profile save request.
    val mHomeModel = HomeModel()
    // Avatar URL sent on save; starts as the stored avatar and is replaced after each successful
    // upload. Saving is refused while it is empty.
    var image = ""
    // These three start empty and are assigned only in the region picker callback, so they stay
    // empty unless the user picks a region.
    var province = ""
    var city = ""
    var area = ""
    // Assigned only in initData, so initCityPicker must not run before initData or reading this
    // lateinit field throws.
    private lateinit var jsonArea: JsonArea
    // Created on first use and reused for later taps.
    private var mQrCodeDialog: QrCodeDialog? = null
    override fun initView(): Int {
        return R.layout.activity_userinfo
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }
        tvTitle.text = "个人信息"
        ivAvatar.setOnClickListener {
            selectImg(1)
        }
        etAddress.setOnClickListener {
            initCityPicker()
        }

        // Checks run in a fixed order (avatar, nickname, region), and only the first failure is
        // shown as a toast.
        tvSave.setOnClickListener {
            val name = etName.text.toString()
            val address = etAddress.text.toString()
            if (TextUtils.isEmpty(image)) {
                EasyToast.DEFAULT.show("请上传头像")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(name)) {
                EasyToast.DEFAULT.show("请输入昵称")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(address)) {
                EasyToast.DEFAULT.show("请选择地区")
                return@setOnClickListener
            }
            getUserProfile(name, image, province, city, area)
        }
    }

    override fun initData() {
        val json = AppJsonFileReader.getJson(this, "area.json")
        jsonArea = Gson().fromJson(json, JsonArea::class.java)
        // The intent must carry a MyInfoBean under "data". Otherwise this non-null cast throws and
        // the screen cannot start.
        val data = intent.getSerializableExtra("data") as MyInfoBean

        // A missing avatar becomes an empty string, so the save check fails until an upload sets
        // image.
        image = data.data?.avatar ?: ""
        Glide.with(mContext)
            .load(image).apply(
                RequestOptions().error(R.color.colorThemeLight).dontAnimate()
            )
            .into(ivAvatar)

        etName.setText(data.data?.nickname ?: "")
        tvCode.text = data.data?.id ?: ""
        // The field shows only the stored province. Because it is non-empty, the address check
        // passes even though province, city and area are still empty.
        etAddress.setText(data.data?.province ?: "")

        ivQrcode.setOnClickListener {
            showPayDialog(data)
        }
    }

    // Reuses the cached dialog and passes the same profile bean to it each time. The callback it
    // registers does nothing.
    fun showPayDialog(data: MyInfoBean) {
        if (mQrCodeDialog == null) {
            mQrCodeDialog = QrCodeDialog(mContext)
        }
        mQrCodeDialog?.apply {
            showView(data, object : QrCodeDialog.DialogEvent {
                override fun onPayType(type: String, price: String) {

                }
            })
        }
    }

    // Makes two requests in sequence: the chat account update runs first, and the backend request
    // is sent only from its success callback.
    fun getUserProfile(
        nickname: String,
        avatar: String,
        province: String,
        city: String,
        area: String
    ) {
        showLoadingProgress("正在修改")
        val emUserInfo = EMUserInfo()
        emUserInfo.avatarUrl = avatar
        emUserInfo.nickname = nickname
        EMClient.getInstance().userInfoManager()
            .updateOwnInfo(emUserInfo, object : EMValueCallBack<String> {
                override fun onSuccess(value: String?) {
                    // The local profile cache is updated only after the chat server accepts the
                    // change, before the backend call is made.
                    DemoHelper.getInstance().userProfileManager.updateUserAvatar(avatar)
                    DemoHelper.getInstance().userProfileManager.updateCurrentUserNickName(nickname)
                    // The four arguments after area are passed as empty strings.
                    mHomeModel.getUserProfile(
                        nickname,
                        avatar,
                        province,
                        city,
                        area,
                        "",
                        "",
                        "",
                        "",
                        object : BaseCallback<BaseResponse<String?>>() {
                            override fun onSuccess(result: BaseResponse<String?>) {
                                cancelLoadingProgress()
                                EasyToast.DEFAULT.show(result.msg)
                                // The screen closes only after both the chat update and the
                                // backend update succeed. On any error it stays open with the
                                // entered values.
                                ActivityStackManager.getInstances().finish()
                            }

                            override fun onError(message: String) {
                                cancelLoadingProgress()
                                EasyToast.DEFAULT.show(message)
                            }
                        })
                }

                // If the chat update fails, the backend and the local cache are left unchanged.
                override fun onError(error: Int, errorMsg: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(errorMsg)
                }
            })
    }

    private fun initCityPicker() {
        // Hides the keyboard opened by the name field before the picker pops up.
        KeyboardHelper.hideKeyboard(etName)
        // The picker starts on a preset province, city and district. Only the province wheel wraps
        // around, and the wheels are filled from the parsed area.json list.
        val pickerView: CityPicker = CityPicker.Builder(this)
            .textSize(20)
            .titleTextColor("#333333")
            .backgroundPop(-0x60999999)
            .province("山东省")
            .city("济南市")
            .district("市中区")
            .textColor(Color.parseColor("#333333"))
            .provinceCyclic(true)
            .cityCyclic(false)
            .districtCyclic(false)
            .visibleItemsCount(5)
            .itemPadding(10)
            .confirTextColor("#333333")
            .build(jsonArea.dataList)

        pickerView.show()
        pickerView.setOnCityItemClickListener(object : CityPicker.OnCityItemClickListener {
            override fun onSelected(vararg citySelected: String) {
                // The three selected names are joined with no separator, so 山东省, 济南市 and 市中区
                // display as 山东省济南市市中区, and each part is also stored separately for the save
                // request.
                etAddress.setText(citySelected[0] + citySelected[1] + citySelected[2])
                province = citySelected[0]
                city = citySelected[1]
                area = citySelected[2]
            }

            override fun onCancel() {}
        })
    }

    // The type value is passed through to getUploadFile. Only 1 (avatar) changes anything after
    // the upload.
    fun selectImg(type: Int) {
        rxPermissions.request(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe { granted ->
            if (granted) {
                // Styles the picker's buttons and backgrounds with app colours. The confirm label
                // is set here.
                val pictureParameterStyle = PictureParameterStyle()
                pictureParameterStyle.pictureCompleteTextColor = resources.getColor(R.color.colorPrimary)
                pictureParameterStyle.picturePreviewTextColor = resources.getColor(R.color.colorPrimary)
                pictureParameterStyle.pictureCompleteText = "确认"
                pictureParameterStyle.pictureCheckNumBgStyle =
                    R.drawable.picture_num_oval_home
                pictureParameterStyle.pictureContainerBackgroundColor = resources.getColor(R.color.color_3)
                pictureParameterStyle.picturePreviewBottomBgColor = resources.getColor(R.color.color_3)
                pictureParameterStyle.pictureBottomBgColor = resources.getColor(R.color.color_3)
                pictureParameterStyle.pictureNavBarColor = resources.getColor(R.color.color_3)
                // Exactly one image must be picked (min and max are both 1), and the camera is
                // offered alongside the gallery.
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .setPictureStyle(pictureParameterStyle)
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
                    .forResult(object : OnResultCallbackListener<LocalMedia?> {
                        override fun onResult(result: MutableList<LocalMedia?>?) {
                            // On Android Q and later the picker's androidQToPath is used; older
                            // versions use the plain path. If the chosen entry has no path,
                            // nothing is uploaded.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                result?.get(0)?.androidQToPath?.let {
                                    // The upload name is the current epoch milliseconds plus
                                    // ".jpg", so names differ between uploads made in different
                                    // milliseconds.
                                    getUploadFile(it, System.currentTimeMillis().toString() + ".jpg", type)
                                }
                            } else {
                                result?.get(0)?.path?.let {
                                    getUploadFile(it, System.currentTimeMillis().toString() + ".jpg", type)
                                }
                            }
                        }

                        override fun onCancel() {}
                    })
            } else {
                EasyToast.DEFAULT.show("部分权限未开启，会影响功能正常使用")
            }
        }
    }

    // Shows a loading dialog until the model reports back, and both callbacks close it.
    fun getUploadFile(filePath: String, fileName: String, type: Int) {
        showLoadingProgress("")
        mHomeModel.getUploadFile(filePath, fileName, object : BaseCallback<BaseResponse<FileBean?>>() {
            override fun onSuccess(result: BaseResponse<FileBean?>) {
                cancelLoadingProgress()
                // For type 1 the returned full URL becomes the avatar used on save and is shown in
                // the avatar view immediately.
                if (type == 1) {
                    image = result.data?.fullurl.toString()
                    Glide.with(mContext)
                        .load(result.data?.fullurl.toString()).apply(
                            RequestOptions().error(R.color.colorThemeLight).dontAnimate()
                        )
                        .into(ivAvatar)
                }
            }

            // A failed upload leaves image as it was, so the previous avatar is still the one
            // saved.
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
