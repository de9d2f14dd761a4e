/*
 * Shows a list of message rows backed by MessageAdapter and routes taps to other screens. The base
 * class loads the layout that initView returns. bindEvent sets up the RecyclerView and the click
 * handlers for the add icon and the search bar. initData sets up pull-to-refresh and fills the
 * adapter. initData calls mMessageAdapter, which only bindEvent assigns, so bindEvent must run
 * first.
 */
package com.selretro.darenzhijia.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.activity.FindGroupChatActivity
import com.selretro.darenzhijia.activity.GroupRoomActivity
import com.selretro.darenzhijia.activity.InitiateGroupActivity
import com.selretro.darenzhijia.activity.SeachActivity
import com.selretro.darenzhijia.adapter.MessageAdapter
import com.selretro.darenzhijia.base.BaseAppFragment
import com.selretro.darenzhijia.base.MJBaseAdapter
import com.selretro.darenzhijia.dialog.AddDialog
import com.selretro.darenzhijia.tools.refreshStyle
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

class MessageFragment_backup: BaseAppFragment() {
    /**
     * Built on the first tap of the add icon and reused after that, so every later tap shows the
     * same dialog instance.
     */
    private var mAddDialog: AddDialog? = null
    /**
     * Reading this before bindEvent assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var mMessageAdapter:MessageAdapter
    override fun bindEvent() {
        mMessageAdapter = MessageAdapter(mContext, ArrayList(), R.layout.adapter_message)
        mMessageAdapter.setOnItemClickListener(object :MJBaseAdapter.MJItemClickListener{
            // The position is ignored, so every row opens the same GroupRoomActivity.
            override fun onItemClick(view: View, position: Int) {
                openActivity(GroupRoomActivity::class.java)
            }
        })
        // Each statement looks the view up again by id, and requireView throws
        // IllegalStateException if the fragment has no view at that moment.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager= LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter=mMessageAdapter
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled=false
        // A change duration of zero makes updated rows redraw at once, without the default change
        // animation.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration = 0

        requireView().findViewById<ImageView>(R.id.ivAdd).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                showAddDialog()
            }
        })
        requireView().findViewById<LinearLayout>(R.id.llSeach).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                openActivity(SeachActivity::class.java)
            }
        })
    }
    override fun initData() {
        refreshStyle(requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout),true,false)
        // Both callbacks end their indicator straight away, so pulling only resets the layout and
        // loads nothing.
        requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :RefreshListenerAdapter(){
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                refreshLayout?.finishRefreshing()

            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                refreshLayout?.finishLoadmore()
            }
        })
        // Starts the refresh animation, which onRefresh above ends.
        requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).startRefresh()

        // Placeholder entries to fill the list
        var list = ArrayList<String>()
        list.add("")
        list.add("")
        list.add("")
        list.add("")
        // Each of the four items is an empty string.
        mMessageAdapter.updateData(list)

    }

    fun showAddDialog() {
        if (mAddDialog == null) mAddDialog = AddDialog(mContext)
        mAddDialog?.showView(object : AddDialog.DialogEvent {
            override fun onAdd() {
            }

            override fun onCreateGroup() {
                openActivity(InitiateGroupActivity::class.java)
            }

            override fun onFind() {
                openActivity(FindGroupChatActivity::class.java)
            }

            override fun onSaoma() {

            }

        })
    }

    /**
     * Every id looked up in this class, such as mRecyclerView, refreshLayout, ivAdd and llSeach,
     * must exist in this layout.
     */
    override fun initView(): Int {
        return R.layout.fragment_message
    }


}
