/*
 * Lets the user pick friends or group chats and forward messages to them. initData loads the full
 * list with an empty key and builds the two tabs. getFriendsList turns each response into two
 * lists, listf for friends and listg for groups. It then shows the one that iType selects.
 * Selecting a tab sets iType and swaps the adapter's data. The forward button sends every string
 * from the "list" extra to every selected row, with a flag taken from iType, and then closes
 * RetransmissionActivity and this screen.
 */
package com.selretro.darenzhijia.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.adapter.SelectUserAdapter
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.bean.FriendsListBean
import com.selretro.darenzhijia.bean.SelectUserBean
import com.selretro.darenzhijia.chat.common.manager.PushAndMessageHelper
import com.selretro.darenzhijia.chat.ui.chat.activity.RetransmissionActivity
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast

import kotlinx.android.synthetic.main.activity_select_user.*

import java.util.ArrayList

class SelectUserActivity : BaseAppActivity() {


    private lateinit var mSelectUserAdapter: SelectUserAdapter
    private val mHomeModel: HomeModel = HomeModel()

    /**
     * listf backs the friends tab and listg backs the groups tab; each fetch replaces both lists
     * whole, and the tab listener hands one of them to the adapter.
     */
    var listf: List<SelectUserBean> = ArrayList<SelectUserBean>()
    var listg: List<SelectUserBean> = ArrayList<SelectUserBean>()

    /**
     * 0 while the friends tab is active and 1 for the groups tab; it decides which list a fetch
     * displays and the last argument given to sendForwardMessage.
     */
    var iType: Int = 0
    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            ActivityStackManager.instances.finish()
        }

        tvTitle.text = "选择联系人"
        mSelectUserAdapter =
            SelectUserAdapter(mContext, ArrayList(), R.layout.adapter_select_user)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mSelectUserAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        // A zero change duration makes row updates redraw at once, without the default change
        // animation.
        mRecyclerView.itemAnimator?.changeDuration = 0

        tvSearch.setOnClickListener {
            // Trimming drops spaces and control characters; a blank query sends no request, but
            // the keyboard is still hidden.
            var s = query.text.toString().trim { it <= ' ' }
            if (!TextUtils.isEmpty(s)) {
                getFriendsList(s)
            }
            hideKeyboard()
        }

        // Returning true consumes the search action; any other IME action returns false, so the
        // default handling still runs.
        query.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                var s = query.text.toString().trim { it <= ' ' }
                if (!TextUtils.isEmpty(s)) {
                    getFriendsList(s)
                }
                hideKeyboard()
                true
            } else {
                false
            }
        }

        tvRetransmission.setOnClickListener {
            val list: MutableList<String> = intent.getSerializableExtra("list") as MutableList<String>
            val resource = mSelectUserAdapter.resource
            val selectedList: MutableList<SelectUserBean> = ArrayList()
            // Only rows whose select flag is set are collected from the adapter's current data.
            for (i in resource) {
                if (i.select) {
                    selectedList.add(i)
                }
            }
            if (selectedList.size <= 0) {
                EasyToast.DEFAULT.show("请选择好友！")
            } else {
                // Every string is sent to every selected target, so 2 targets and 3 strings make 6
                // calls; the flag is false on the friends tab and true on the groups tab.
                for (j in selectedList) {
                    for (i in list) {

                        if (iType == 0) {
                            PushAndMessageHelper.sendForwardMessage(j.id, i, false)
                        } else {
                            PushAndMessageHelper.sendForwardMessage(j.id, i, true)
                        }
                    }
                }
                // RetransmissionActivity is closed first, then this activity.
                ActivityStackManager.instances.finish(RetransmissionActivity::class.java)
                ActivityStackManager.instances.finish()
            }
        }
    }

    override fun initData() {
        // The empty key loads the unfiltered lists; until a tab is picked, the callback uses
        // iType's initial 0.
        getFriendsList("")
        mTabLayouts()
    }

    fun mTabLayouts() {

        // The tab order must match the positions in onTabSelected: 0 is friends and 1 is groups.
        val list: MutableList<String> = ArrayList<String>()
        list.add("好友")
        list.add("群聊")

        for (i in list) {
            mTabLayout.addTab(mTabLayout.newTab().setText(i))
        }

        // The first addTab selects tab 0 before this listener exists, so that selection never
        // reaches it; the initial value of iType covers it.
        mTabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Drops any custom view from the tab being left.
                tab?.customView = null
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val position = tab?.position
                // A null or unknown position leaves iType and the adapter unchanged.
                when (position) {
                    0 -> {
                        iType = 0
                        mSelectUserAdapter.updateData(listf)
                    }
                    1 -> {
                        iType = 1
                        mSelectUserAdapter.updateData(listg)
                    }
                }
            }
        })

        // The "type" extra picks the starting tab, 0 or 1. Any other index gives null, and the
        // default tab stays selected. The listener above sets iType for it.
        val tabAt = mTabLayout.getTabAt(intent.getIntExtra("type", 0))
        tabAt?.select()

    }

    fun getFriendsList(key: String) {
        // Both callback paths cancel this loading indicator.
        showLoadingProgress("")
        mHomeModel.getFriendsList(key, object :
            BaseCallback<BaseResponse<FriendsListBean>>() {
            override fun onSuccess(result: BaseResponse<FriendsListBean>) {
                cancelLoadingProgress()
                val list: MutableList<SelectUserBean> = ArrayList()
                // Each friend row shows its remark, or its nickname when the remark is empty, and
                // starts unselected.
                for (i in result?.data?.list!!) {
                    list.add(
                        SelectUserBean(
                            i.id,
                            i.avatar,
                            if (TextUtils.isEmpty(i.remarks)) i.nickname else i.remarks,
                            false
                        )
                    )
                }
                listf = list

                val groupList: MutableList<SelectUserBean> = ArrayList()
                // Groups map groupid, groupimage and groupname into the same bean, so one adapter
                // renders both tabs.
                for (j in result?.data?.group!!) {
                    groupList.add(SelectUserBean(j.groupid, j.groupimage, j.groupname, false))
                }
                listg = groupList
                // Only the visible tab's list is pushed; the other list waits until its tab is
                // selected.
                if (iType == 0) {
                    mSelectUserAdapter.updateData(listf)
                } else {
                    mSelectUserAdapter.updateData(listg)
                }

            }

            // On error the previous lists stay in place and only the message is shown.
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    //隐藏键盘
    fun hideKeyboard() {
        val imm: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm != null) {
            // Hiding is skipped when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN, and
            // it needs a focused view to supply the window token.
            if (window.attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                if (currentFocus != null) imm.hideSoftInputFromWindow(
                    currentFocus?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }
    }

    override fun initView(): Int {
        // The synthetic view properties such as query and mRecyclerView come from this layout.
        return R.layout.activity_select_user
    }
}
