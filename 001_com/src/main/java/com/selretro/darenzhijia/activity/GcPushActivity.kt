/*
 * Builds a post from text, up to nine gallery images and an optional address. Picked images arrive
 * from the picker as LocalMedia entries and their file paths, which the grid adapter shows; the
 * last grid cell reopens the picker. On submit, images upload one at a time through HomeModel,
 * each success starting the next and adding its url to imageUrl. The last success sends the text,
 * the comma-joined urls, the address and the coordinates. The address and coordinates come back
 * from SelectAddressActivity through onActivityResult.
 */
package com.selretro.darenzhijia.activity

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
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

class GcPushActivity : BaseAppActivity() {
    /**
     * Assigned in bindEvent; the delete callback and the picker result both use it, so neither may
     * run before bindEvent.
     */
    private lateinit var mNewsAlbumAdapter : NewsAlbumAdapter
    val mHomeModel = HomeModel()
    /**
     * Paths shown in the grid and uploaded in this order; the whole list is rebuilt from each
     * picker result.
     */
    private var images = arrayListOf<String>()
    /**
     * Given back to the picker as its current selection, so images chosen earlier stay checked
     * when it reopens.
     */
    private var imagesLocalMedia = arrayListOf<LocalMedia>()
    private val requestCodeImage = 101
    /**
     * Holds upload urls, each followed by a comma; cleared when the upload at index 0 succeeds.
     */
    var imageUrl = ""
    /**
     * These three stay empty unless an address is picked, and are sent empty in that case.
     */
    var address = ""
    var lat = ""
    var lng = ""
    override fun initView(): Int {
        return R.layout.activity_pyp_push
    }

    override fun initData() {

    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { ActivityStackManager.instances.finish() }
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "发布"
        mNewsAlbumAdapter = NewsAlbumAdapter(mContext, object : NewsAlbumAdapter.AdapterEvent {
            override fun onDelete(position: Int) {
                // Removing the path and the media it came from keeps the picker's selection in
                // step, so a deleted image is not re-checked next time.
                val path = images.removeAt(position)
                // Both path fields are checked because which one filled images depends on the SDK
                // level.
                imagesLocalMedia.removeAll { it.androidQToPath == path || it.path == path }
                mNewsAlbumAdapter.update(images)
            }
        })
        findViewById<NoSlideGridView>(R.id.albumResult).adapter = mNewsAlbumAdapter
        findViewById<NoSlideGridView>(R.id.albumResult).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>,
                childView: View,
                position: Int,
                id: Long
            ) {
                // The last child is treated as the add cell; once nine images are held, the click
                // does nothing.
                if (position == parent.childCount - 1 && images.size != 9)
                    selectImg()
            }
        }

        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            val content = findViewById<EditText>(R.id.etContent).text.toString()
            if (TextUtils.isEmpty(content)) {
                EasyToast.DEFAULT.show("请输入文字")
                return@setOnClickListener
            }
            // With images, the upload chain ends by posting; without them, the post goes out with
            // an empty file string.
            if (images.size > 0) {
                getUploadFile(0)
            } else {
                getDiscoberMakeAdd(content, "")
            }
        }
        findViewById<TextView>(R.id.tvAddress).setOnClickListener {
            openActivity(SelectAddressActivity::class.java, 1000)
        }
    }

    /**
     * Uploads images[num], then calls itself with num + 1, so num must be below images.size. Each
     * file is named with the current milliseconds plus ".jpg". An error stops the chain and
     * nothing is posted; submitting again starts at 0, which clears imageUrl. Example: two uploads
     * returning a and b leave imageUrl as "a,b," and the post receives "a,b".
     */
    fun getUploadFile(num: Int) {
        showLoadingProgress("")
        val file = images[num]
        this.mHomeModel.getUploadFile(file, System.currentTimeMillis().toString() + ".jpg", object : BaseCallback<BaseResponse<FileBean>>() {
            override fun onSuccess(result: BaseResponse<FileBean>) {
                cancelLoadingProgress()
                if (num == 0) {
                    imageUrl = ""
                }
                imageUrl += result.data?.url.toString()+ ","
                if (num + 1 < images.size) {
                    getUploadFile(num + 1)
                } else {
                    // The text is read again here, so edits made while uploading are what gets
                    // posted.
                    val content = findViewById<EditText>(R.id.etContent).text.toString()
                    // Drops the trailing comma; at least one url was appended before this point,
                    // so the string is never empty.
                    getDiscoberMakeAdd(content, imageUrl.substring(0, imageUrl.length - 1))
                }
            }
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun getDiscoberMakeAdd(describe: String, infofiles: String) {
        showLoadingProgress("")
        // The text, file string, address, longitude and latitude are passed in that order, along
        // with a fixed "1".
        this.mHomeModel.getDiscoberMakeAdd(describe,infofiles,address,lng,lat,"1", object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // Result code 1000 tells the opening screen that a post was made, before this
                // screen closes.
                setResult(1000)
                ActivityStackManager.instances.finish()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }


    /******************************************* 图片选择操作 ******************************************/
    /**
     * 选择图片
     */
    fun selectImg() {
        // The block receives true only when both permissions are granted; a refusal shows a toast
        // and no picker opens.
        getRxPermissions().request(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe {
            if (it) {
                //构建参数。UI样式
                val selectorStyle = PictureParameterStyle()
                selectorStyle.pictureCompleteTextColor = resources.getColor(R.color.colorPrimary)
                selectorStyle.picturePreviewTextColor = resources.getColor(R.color.colorPrimary)
                selectorStyle.pictureCompleteText = "确认"
                selectorStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval_home
                selectorStyle.pictureContainerBackgroundColor = resources.getColor(R.color.color_3)
                selectorStyle.picturePreviewBottomBgColor = resources.getColor(R.color.color_3)
                selectorStyle.pictureBottomBgColor = resources.getColor(R.color.color_3)
                selectorStyle.pictureNavBarColor = resources.getColor(R.color.color_3)
                // The picker allows at most nine images, matching the limit in the grid click
                // check, and starts from imagesLocalMedia as the current selection.
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .setPictureStyle(selectorStyle)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(9)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(3)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .glideOverride(160, 160)
                    .withAspectRatio(1, 1)
                    .isGif(false)
                    .previewVideo(true)//视频预览
                    .enablePreviewAudio(true)//音频预览
                    .videoQuality(0)
                    .recordVideoSecond(60)
                    .selectionData(imagesLocalMedia)//当前已选中的图片 可无
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        /**
                         * 处理已选择的图片
                         */
                        override fun onResult(result: List<LocalMedia>) {
                            // The picker's list replaces the earlier selection entirely; it is
                            // cast to ArrayList so it can be passed back as selectionData.
                            imagesLocalMedia = result as ArrayList<LocalMedia>//收集本地媒体文件
                            images.clear()
                            // Android Q and later use androidQToPath, and older versions use path.
                            // Entries whose chosen path is null are skipped, so images can be
                            // shorter than imagesLocalMedia.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                for (localMedia in imagesLocalMedia) {
                                    localMedia.androidQToPath?.let { images.add(it) }//添加本地路径
                                }
                                mNewsAlbumAdapter.update(images)
                            } else {
                                for (localMedia in imagesLocalMedia) {
                                    localMedia.path?.let { images.add(it) }//添加本地路径
                                }
                                mNewsAlbumAdapter.update(images)
                            }

                        }
                        override fun onCancel() {

                        }
                    })
            } else {
                EasyToast.DEFAULT.show("部分权限未开启，会影响功能正常使用")
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the address request started from tvAddress, answered with result 1000, is handled.
        // The three extras are asserted non-null, so a missing one throws.
        if (resultCode == 1000 && requestCode == 1000) {
            if (data != null) {
                lat = data.getStringExtra("lat")!!
                lng = data.getStringExtra("lng")!!
                address = data.getStringExtra("address")!!
                val tvAddress = findViewById<TextView>(R.id.tvAddress)
                tvAddress.text = address
            }
        }
    }
}
