/*
 * Runs a group search and join requests through HomeModel. A non-empty key goes to getSearchGroup,
 * whose list replaces the adapter's rows. A row's button first runs getUserRead; only its success
 * leads to getAddgroupCode with the row's group id and a fixed request text, while any error opens
 * the certification dialog instead. A sent request shows the server's message and posts an
 * EventBean on the default EventBus.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.adapter.FindGroupAdapter
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.base.EventBean
import com.selretro.darenzhijia.bean.GroupBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.dialog.BtnDialog
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import org.greenrobot.eventbus.EventBus

/**
 * Searches groups by key; a row's button asks to join that group once the real-name check passes.
 */
class FindGroupChatActivity : BaseAppActivity() {

    private lateinit var mFindGroupAdapter: FindGroupAdapter

    val mHomeModel: HomeModel = HomeModel()

    /**
     * Created on first use and reused for every later prompt.
     */
    private var mBtnDialog: BtnDialog? = null

    override fun initView(): Int {
        return R.layout.activity_find_group_chat
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "查找群聊"

        findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            val key = findViewById<EditText>(R.id.etContent).text.toString()
            // Only an empty field is refused; a key made only of spaces is searched as it is.
            if (TextUtils.isEmpty(key)) {
                EasyToast.DEFAULT.show("请输入搜索内容！")
            } else {
                getSearchGroup(key)
            }
        }

        mFindGroupAdapter = FindGroupAdapter(mContext, ArrayList(), R.layout.adapter_find_group)
        mFindGroupAdapter.setOnItemBtnClickListener(object : FindGroupAdapter.BtnClickListener {
            override fun onItemClick(view: View, position: Int) {
                // A row with no group id sends an empty string.
                getUserRead(mFindGroupAdapter.getItem(position).groupid ?: "")
            }
        })
        val mRecyclerView: RecyclerView = findViewById(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mFindGroupAdapter
        mRecyclerView.itemAnimator?.changeDuration = 0
    }

    override fun initData() {

    }

    fun getSearchGroup(key: String) {
        showLoadingProgress("")
        mHomeModel.getSearchGroup(key, object : BaseCallback<BaseResponse<List<GroupBean>>>() {
            override fun onSuccess(result: BaseResponse<List<GroupBean>>) {
                cancelLoadingProgress()
                // Here data is the list itself; a null data clears the rows.
                mFindGroupAdapter.updateData(result.data ?: arrayListOf())
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Joining a group needs real-name certification, as on the group QR screen.
     */
    fun getUserRead(groupId: String) {
        // The check shows no loading dialog; the one in getAddgroupCode appears only after the
        // check succeeds, and groupId is carried in the closure.
        mHomeModel.getUserRead("2", object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {
                getAddgroupCode(groupId, "请求加入群聊！")
            }

            override fun onError(message: String) {
                // Every error, whatever its message, leads to this dialog; the message itself is
                // not shown.
                showDialog("根据社区规范和相关法规，加入群聊需进行实名认证")
            }
        })
    }

    fun showDialog(text: String) {
        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(mContext)
        }
        mBtnDialog?.setRightText("去认证")?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                // The dialog's onStart opens CertificationActivity; onCancel does nothing.
                openActivity(CertificationActivity::class.java)
            }

            override fun onCancel() {

            }
        })
    }

    fun getAddgroupCode(groupId: String, content: String) {
        showLoadingProgress("")
        // The loading dialog covers only this request and is dismissed in both callbacks.
        mHomeModel.getAddgroupCode(groupId, content, object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // Posted only on success, as EventBean(90002, ""); every subscriber registered on
                // the default bus for EventBean receives it.
                EventBus.getDefault().post(EventBean(90002, ""))
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
