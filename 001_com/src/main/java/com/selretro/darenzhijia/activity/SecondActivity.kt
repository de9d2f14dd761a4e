/*
 * Scans QR codes, either live from the camera or from an image picked in the gallery, and opens a
 * different screen depending on the JSON the code contains. initData asks for camera and storage
 * permissions and, when granted, initCapture embeds a CaptureFragment that reports to
 * analyzeCallback. The album button starts an image picker whose result comes back to
 * onActivityResult, which decodes the file with its own callback using the same routing. A "user"
 * result goes through getIsFriends, which asks HomeModel and opens one of two chat screens based
 * on the reply.
 */
package com.selretro.darenzhijia.activity

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.bean.SecondBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import com.selretro.darenzhijia.utils.ImageUtil
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils
import io.reactivex.functions.Consumer

class SecondActivity : BaseAppActivity() {
    /**
     * Stays null until initCapture runs, and initCapture is only called after the permission
     * request succeeds.
     */
    private var captureFragment: CaptureFragment? = null
    /**
     * Links the picker launched in bindEvent to the check in onActivityResult; results with any
     * other request code are ignored there.
     */
    val REQUEST_IMAGE = 112
    /**
     * Used only by getIsFriends to ask the server about the friend relation.
     */
    val mHomeModel: HomeModel = HomeModel()


    override fun bindEvent(savedInstanceState: Bundle?) {

        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { ActivityStackManager.instances.finish(this@SecondActivity) }
        findViewById<TextView>(R.id.tvAlbum).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intentFromGallery = Intent()
                intentFromGallery.action = Intent.ACTION_PICK
                intentFromGallery.type = "image/*"
                startActivityForResult(intentFromGallery, REQUEST_IMAGE)
            }

        })
    }

    override fun initData() {
        // Both permissions are requested together, and the scanner starts only when granted is
        // true; otherwise a toast is shown and no fragment is added to the container.
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe(object : Consumer<Boolean> {
                override fun accept(granted: Boolean) {
                    if (granted) {
                        initCapture()
                    } else {
                        EasyToast.DEFAULT.show("部分权限未开启，会影响功能正常使用")
                    }
                }

            })
    }


    override fun initView(): Int {
        return R.layout.activity_second
    }

    private fun initCapture() {
        captureFragment = CaptureFragment()
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera)
        // The callback is set before the commit so that the first decoded code already reaches
        // analyzeCallback.
        captureFragment?.setAnalyzeCallback(analyzeCallback)
        try {
            // commitAllowingStateLoss lets the transaction go through even if state was already
            // saved, and the catch logs any failure instead of ending the activity.
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fl_my_container, captureFragment!!)
                .commitAllowingStateLoss()
        } catch (e: Exception) {
            Log.e("扫码错误", e.toString())
        }
    }

    /**
     * 二维码解析回调函数
     */
    private var analyzeCallback: CodeUtils.AnalyzeCallback = object : CodeUtils.AnalyzeCallback {
        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
            // Only results containing the text "type" are parsed as JSON. Any other scan result,
            // or one that is not JSON, is ignored and the scanner stays open.
            if (result.contains("type")) {
                val bean = try { Gson().fromJson(result, SecondBean::class.java) } catch (e: JsonSyntaxException) { return }
                // Routes on bean.type, for example {"type":"group","groupid":"9"} opens the group
                // info screen with groupid "9" and closes the scanner. A type matching no branch
                // does nothing.
                when (bean.type) {
                    "user" -> {
                        // This screen is not closed here; getIsFriends handles navigation once the
                        // server answers.
                        getIsFriends(bean.user_id ?: "")
                    }
                    "group" -> {
                        val bundle = Bundle()
                        bundle.putString("groupid", bean.groupid ?: "")
                        openActivity(GroupQrCodeInfoActivity::class.java, bundle)
                        ActivityStackManager.instances.finish(this@SecondActivity)
                    }
                    "1" -> {
                        val bundle = Bundle()
                        // re_code is passed under the key "code". In this camera path the scanner
                        // stays open after opening the collection or pay screen.
                        bundle.putString("code", bean.re_code)
                        bundle.putString("verifycode", bean.verifycode)
                        openActivity(CollectionQrCodeActivity::class.java, bundle)
                    }
                    "2" -> {
                        val bundle = Bundle()
                        bundle.putString("code", bean.re_code)
                        openActivity(PayQrCodeActivity::class.java, bundle)
                    }
                }
            }


        }

        // A code that cannot be decoded shows a toast and closes the scanner.
        override fun onAnalyzeFailed() {
            EasyToast.DEFAULT.show("解析二维码失败")
            ActivityStackManager.instances.finish(this@SecondActivity)
        }
    }

    private fun getIsFriends(userId: String) {
        mHomeModel.getIsFriends(userId, object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {
                // finish is called with no argument before the next screen is opened.
                ActivityStackManager.instances.finish()
                // Only the exact string "1" counts as a friend, so data "0" or null opens
                // ChatHomeActivity instead of ChatHomeFActivity.
                var isFriends: Boolean = result.data == "1"
                Log.e("获取参数", "${result.data}")
                Log.e("1获取参数", "$isFriends")
                if (isFriends) {
                    var bundle = Bundle()
                    bundle.putString("id", userId)
                    openActivity(ChatHomeFActivity::class.java, bundle)
                } else {
                    var bundle = Bundle()
                    bundle.putString("id", userId)
                    openActivity(ChatHomeActivity::class.java, bundle)
                }
            }

            // On an error only the message is shown, and this screen stays open.
            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_IMAGE) {
            // A null result Intent leads to no action at all.
            if (data != null) {
                val uri = data.data
                try {
                    // The picked Uri is turned into a file path by ImageUtil and decoded from that
                    // file; exceptions thrown during this call are caught below and shown as a
                    // failure toast.
                    CodeUtils.analyzeBitmap(ImageUtil.getImageAbsolutePath(this, uri), object : CodeUtils.AnalyzeCallback {
                        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
                            // Same routing as the camera callback, except that the "1" and "2"
                            // branches here also close this activity.
                            if (result.contains("type")) {
                                val bean = Gson().fromJson(result, SecondBean::class.java)
                                when (bean.type) {
                                    "user" -> {
                                        getIsFriends(bean.user_id ?: "")
                                    }
                                    "group" -> {
                                        val bundle = Bundle()
                                        bundle.putString("groupid", bean.groupid ?: "")
                                        openActivity(GroupQrCodeInfoActivity::class.java, bundle)
                                        ActivityStackManager.instances.finish(this@SecondActivity)
                                    }
                                    "1" -> {
                                        val bundle = Bundle()
                                        bundle.putString("code", bean.re_code)
                                        bundle.putString("verifycode", bean.verifycode)
                                        openActivity(CollectionQrCodeActivity::class.java, bundle)
                                        ActivityStackManager.instances.finish(this@SecondActivity)
                                    }
                                    "2" -> {
                                        val bundle = Bundle()
                                        bundle.putString("code", bean.re_code)
                                        openActivity(PayQrCodeActivity::class.java, bundle)
                                        ActivityStackManager.instances.finish(this@SecondActivity)
                                    }
                                }
                            }

                        }

                        override fun onAnalyzeFailed() {
                            // Failure here uses a plain Toast and closes the screen, like the
                            // camera failure path.
                            Toast.makeText(this@SecondActivity, "解析二维码失败", Toast.LENGTH_LONG).show()
                            ActivityStackManager.instances.finish(this@SecondActivity)

                        }
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                    EasyToast.DEFAULT.show("解析二维码失败")
                }
            }
        }
    }

}
