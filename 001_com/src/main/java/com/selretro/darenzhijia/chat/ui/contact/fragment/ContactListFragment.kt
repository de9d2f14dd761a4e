/*
 * Shows the contacts tab: two rows open the new-friends and group-chat screens, and a list shows
 * the friends held by the host activity's ContactsViewModel. bindEvent wires the views and starts
 * observing before initData asks for a server load, so the first result reaches the adapter. The
 * list is fetched again each time the tab is shown after being hidden.
 */
package com.selretro.darenzhijia.chat.ui.contact.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.activity.ChatHomeFActivity
import com.selretro.darenzhijia.activity.GroupChatListActivity
import com.selretro.darenzhijia.activity.NewFriendsActivity
import com.selretro.darenzhijia.adapter.FriendsAdapter
import com.selretro.darenzhijia.base.BaseAppFragment
import com.selretro.darenzhijia.base.MJBaseAdapter
import com.selretro.darenzhijia.chat.ui.contact.viewmodels.ContactsViewModel

/**
 * The contacts tab: new friends, group chats, and my friends; a friend opens its profile.
 */
class ContactListFragment : BaseAppFragment() {

    private lateinit var mFriendsAdapter: FriendsAdapter
    private lateinit var mViewModel: ContactsViewModel

    override fun initView(): Int = R.layout.fragment_contact_list

    override fun bindEvent() {
        val view = requireView()
        view.findViewById<View>(R.id.llNewFriends).setOnClickListener {
            openActivity(NewFriendsActivity::class.java)
        }
        view.findViewById<View>(R.id.llGroupChat).setOnClickListener {
            openActivity(GroupChatListActivity::class.java)
        }

        mFriendsAdapter = FriendsAdapter(mContext, ArrayList(), R.layout.adapter_friends)
        mFriendsAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val bundle = Bundle()
                // Only the friend's id is passed, under the key "id".
                bundle.putString("id", mFriendsAdapter.getItem(position).id)
                openActivity(ChatHomeFActivity::class.java, bundle)
            }
        })
        val recyclerView = view.findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mFriendsAdapter

        // The host's view model, which MainActivity also reloads after profile lookups.
        mViewModel = ViewModelProvider(requireActivity()).get(ContactsViewModel::class.java)
        // Observed with the view's lifecycle, so updates stop when the view is destroyed. Every
        // list loadContactList posts, whether from the server or the saved copy, replaces the
        // rows.
        mViewModel.getContactObservable().observe(viewLifecycleOwner) { list ->
            mFriendsAdapter.updateData(list)
        }
    }

    override fun initData() {
        // true asks for the server list; ContactsViewModel falls back to the saved list if the
        // request fails.
        mViewModel.loadContactList(true)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Tabs are hidden and shown again, so the list is reloaded each time the tab comes back.
        if (!hidden) {
            mViewModel.loadContactList(true)
        }
    }
}
