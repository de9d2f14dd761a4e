/*
 * Loads the user's album list once when the screen starts and shows it through
 * PhoneAlbumYearAdapter, with a button that opens CircleFriendsActivity. initData calls
 * getUserAlbum, whose success callback fills the adapter that bindEvent creates, so bindEvent has
 * to run before the response arrives. When the adapter reports a click with an image URL,
 * showImageViewDialog displays it in an ImageViewDialog that is created on first use and reused
 * after that.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.adapter.PhoneAlbumYearAdapter
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.bean.UserAlbumBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.dialog.ImageViewDialog
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast

class PhoneAlbumActivity : BaseAppActivity() {
    val mHomeModel = HomeModel()
    private lateinit var mPhoneAlbumYearAdapter: PhoneAlbumYearAdapter
    private var mImageViewDialog: ImageViewDialog? = null


    override fun initView(): Int {
        return R.layout.activity_phone_album

    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }
        findViewById<TextView>(R.id.tvPyq).setOnClickListener {
            openActivity(CircleFriendsActivity::class.java)
        }
        mPhoneAlbumYearAdapter =
            PhoneAlbumYearAdapter(mContext, mutableListOf(), R.layout.adapter_phone_albuma_year)
        // The adapter reports the URL itself, so this screen keeps no copy of the album data to
        // work out which image was tapped.
        mPhoneAlbumYearAdapter.setOnItemBtnClickListener(
            object : PhoneAlbumYearAdapter.BtnClickListener {
                override fun onItemClick(view: View, position: Int, url: String) {
                    showImageViewDialog(url)
                }
            })

        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mPhoneAlbumYearAdapter
        findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration =
            0
    }

    override fun initData() {
        // There is no paging or refresh; the album is requested once per initData call.
        getUserAlbum()
    }

    //手机相册
    fun getUserAlbum() {
        showLoadingProgress("")
        mHomeModel.getUserAlbum(object : BaseCallback<BaseResponse<List<UserAlbumBean>>>() {
            override fun onSuccess(result: BaseResponse<List<UserAlbumBean>>) {
                cancelLoadingProgress()
                // The response list is passed to updateData.
                mPhoneAlbumYearAdapter.updateData(result.data)
            }

            override fun onError(message: String) {
                // On failure the list keeps what it held, which is empty on first load, and a
                // toast alone reports the error.
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * 查看原图
     */
    fun showImageViewDialog(url: String) {
        // Only one dialog is made per activity; later calls pass a new URL to the same instance.
        if (mImageViewDialog == null) {
            mImageViewDialog = ImageViewDialog(mContext)
        }
        mImageViewDialog?.showView(url)
    }
}
