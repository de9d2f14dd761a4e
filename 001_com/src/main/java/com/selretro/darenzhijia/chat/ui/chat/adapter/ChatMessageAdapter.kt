/*
 * Binds each IM message to one row layout that holds both a received part and a sent part, showing
 * one and hiding the other by the message's direction. Text has its emoji codes turned into
 * images. Image, video and file messages show a fixed label, and any other type shows an empty
 * bubble.
 */
package com.selretro.darenzhijia.chat.ui.chat.adapter

import android.content.Context
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMNormalFileMessageBody
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.utils.EaseSmileUtils
import com.hyphenate.easeui.utils.EaseUserUtils
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.MJBaseAdapter
import com.selretro.darenzhijia.base.MJBaseViewHolder

/**
 * Rows of one conversation: received messages on the left under the sender's name, sent ones on
 * the right.
 */
class ChatMessageAdapter(context: Context, resources: MutableList<EMMessage>, layout: Int) :
    MJBaseAdapter<EMMessage>(context, resources, layout) {

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: EMMessage, position: Int) {
        val content = when (t.type) {
            EMMessage.Type.TXT -> EaseSmileUtils.getSmiledText(mContext, (t.body as EMTextMessageBody).message)
            EMMessage.Type.IMAGE -> "[图片]"
            EMMessage.Type.VIDEO -> "[视频]"
            EMMessage.Type.FILE -> "[文件] " + (t.body as EMNormalFileMessageBody).fileName
            else -> ""
        }
        val receive = t.direct() == EMMessage.Direct.RECEIVE
        holder.setVisible(R.id.llOther, receive)
        holder.setVisible(R.id.tvMineContent, !receive)
        if (receive) {
            // The sender's nickname comes from the user info lookup; without one, the raw sender
            // id is shown.
            val user = EaseUserUtils.getUserInfo(t.from)
            holder.setText(R.id.tvFrom, user?.nickname ?: t.from)
            holder.setText(R.id.tvOtherContent, content)
        } else {
            holder.setText(R.id.tvMineContent, content)
        }
    }
}
