// Stand-in for the IM UI kit (com.hyphenate.easeui): the conversation list screen. Its views are
// built in code: llRoot (a vertical LinearLayout) holding conversationListLayout. After the view is
// made: initView, then initListener; when the Activity is created: initData, which loads the list.
package com.hyphenate.easeui.modules.conversation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hyphenate.easeui.ui.base.EaseBaseFragment;

public class EaseConversationListFragment extends EaseBaseFragment {
    public LinearLayout llRoot;
    public EaseConversationListLayout conversationListLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        llRoot = new LinearLayout(context);
        llRoot.setId(EaseConversationListLayout.idOf(context, "llRoot"));
        llRoot.setOrientation(LinearLayout.VERTICAL);
        conversationListLayout = new EaseConversationListLayout(context);
        llRoot.addView(conversationListLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return llRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
        initListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initListener() {
        conversationListLayout.setOnItemClickListener(this::onItemClick);
        conversationListLayout.setOnMenuItemClickListener(this::onMenuItemClick);
    }

    protected void initData() {
        conversationListLayout.loadDefaultData();
    }

    /** A tap on a row; the subclass routes it. */
    public void onItemClick(View view, int position) {
    }

    /** A long-press menu choice on a row; the subclass handles it. */
    public boolean onMenuItemClick(MenuItem item, int position) {
        return false;
    }
}
