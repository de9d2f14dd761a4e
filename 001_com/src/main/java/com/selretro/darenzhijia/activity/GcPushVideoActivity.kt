/*
 * Composes and publishes a video post: the user types text, picks or records one video, optionally
 * picks an address, and submits. Tapping the preview runs selectImg, which asks for camera and
 * storage permissions, opens a video-only picker and passes the chosen file to getUploadFile. That
 * upload stores the server's url in imageUrl and shows the returned full url as the preview. The
 * address screen is started with request code 1000, and its reply fills address, lat and lng in
 * onActivityResult. Submit checks the text, then imageUrl, and only then calls getDiscoberMakeAdd,
 * which sends all of this state to HomeModel.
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

class GcPushVideoActivity : BaseAppActivity() {

    /**
     * One network model serves both the video upload and the final post.
     */
    val mHomeModel: HomeModel = HomeModel()
    /**
     * Set only by a finished upload. Submit is refused while it is empty, so a post cannot be sent
     * before a video has been uploaded.
     */
    var imageUrl=""
    /**
     * The location fields stay empty strings until the address screen returns. They are sent as
     * they are, so a post without a chosen address goes out with empty values.
     */
    var address=""
    var lat=""
    var lng=""
    override fun initView(): Int {
        return R.layout.activity_pyp_push_video
    }

    override fun bindEvent(savedInstanceState: Bundle?) {

        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }


        findViewById<TextView>(R.id.tvTitle).setText("发布")

        // The checks run in order: empty text is reported first, and the missing-video message
        // shows only once text is present.
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {

            val msg=findViewById<EditText>(R.id.etContent).text.toString()
            if (TextUtils.isEmpty(msg)){
                EasyToast.DEFAULT.show("请输入文字")
            }else if (TextUtils.isEmpty(imageUrl)){
                EasyToast.DEFAULT.show("请上传视频")
            }else{
                getDiscoberMakeAdd(msg)
            }

        }


        findViewById<TextView>(R.id.tvAddress).setOnClickListener {
            // Request code 1000 is the one onActivityResult matches on.
            openActivity(SelectAddressActivity::class.java,1000)
        }
        findViewById<ImageView>(R.id.ivImage).setOnClickListener {
            selectImg()
        }
    }

    override fun initData() {

    }


    fun selectImg(){

        // The picker opens only when granted is true; otherwise a toast tells the user that some
        // permissions are off and nothing else happens.
        rxPermissions.request(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe { granted ->
            if (granted) {
                //照相
                //相机或者内存读写权限
                val mPictureParameterStyle = PictureParameterStyle()
                mPictureParameterStyle.pictureCompleteTextColor = resources.getColor(R.color.colorPrimary)
                mPictureParameterStyle.picturePreviewTextColor = resources.getColor(R.color.colorPrimary)
                mPictureParameterStyle.pictureCompleteText = "确认"
                mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval_home
                mPictureParameterStyle.pictureContainerBackgroundColor = resources.getColor(R.color.color_3)
                mPictureParameterStyle.picturePreviewBottomBgColor = resources.getColor(R.color.color_3)
                mPictureParameterStyle.pictureBottomBgColor = resources.getColor(R.color.color_3)
                mPictureParameterStyle.pictureNavBarColor = resources.getColor(R.color.color_3)
                // The picker is limited to videos, exactly one item in single-select mode, with a
                // camera entry so a video can also be recorded on the spot.
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofVideo())
                    .setPictureStyle(mPictureParameterStyle)
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.SINGLE)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .isCamera(true)
                    .previewImage(true)
                    .previewVideo(true)
                    .forResult(object : OnResultCallbackListener<LocalMedia?> {
                        override fun onResult(result: MutableList<LocalMedia?>?) {
                            // On Android 10 and later the first result's androidQToPath is
                            // uploaded, and on older versions its plain path. Either way the
                            // upload name is the current millisecond count followed by .mp4.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                result?.get(0)?.androidQToPath?.let { getUploadFile(it,"${System.currentTimeMillis()}.mp4") }
                            } else {
                                result?.get(0)?.path?.let { getUploadFile(it,"${System.currentTimeMillis()}.mp4") }
                            }
                        }

                        // Cancelling leaves imageUrl and the preview as they were.
                        override fun onCancel() {
                        }

                    })
            } else {
                EasyToast.DEFAULT.show("部分权限未开启，会影响功能正常使用")
            }
        }
    }

    fun getUploadFile(filePath: String, fileName: String) {
        // A loading dialog is shown here, and each callback dismisses it before acting.
        showLoadingProgress("")
        mHomeModel.getUploadFile(filePath, fileName, object : BaseCallback<BaseResponse<FileBean>>() {
            override fun onSuccess(result: BaseResponse<FileBean>) {
                cancelLoadingProgress()
                // url is what the post sends later. fullurl is used only to draw the preview, and
                // the upload placeholder image shows if it fails to load.
                imageUrl = result.data?.url.toString()
                Glide.with(mContext)
                    .load(result.data?.fullurl ?: "")
                    .apply(RequestOptions().error(R.mipmap.shangchuan).dontAnimate())
                    .into(findViewById<ImageView>(R.id.ivImage))
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }


    fun getDiscoberMakeAdd(describe: String) {
        showLoadingProgress("")
        // Sends the text, the uploaded video url, the address, longitude before latitude, and the
        // constant "2".
        mHomeModel.getDiscoberMakeAdd(describe,imageUrl,address,lng,lat,"2",object :BaseCallback<BaseResponse<String>>(){
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // Returns result code 1000 to the caller before the screen closes.
                setResult(1000)
                ActivityStackManager.instances.finish()
            }

            // On failure the screen stays open with all entered data kept, so the user can submit
            // again.
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a reply from the address screen that has result code 1000 and carries data is used.
        // Any other result leaves the location fields unchanged.
        if (resultCode==1000&&requestCode==1000&&data!=null){
            lat=data.getStringExtra("lat")
            lng=data.getStringExtra("lng")
            address=data.getStringExtra("address")
            findViewById<TextView>(R.id.tvAddress).setText(address)
        }
    }
}
