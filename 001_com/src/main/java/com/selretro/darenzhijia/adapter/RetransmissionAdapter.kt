/*
 * Binds each MessageBean to a selectable chat-message row. isMine picks the own-side or other-side
 * container, and type picks one of four bubbles: text, image, video or file. The visible bubble is
 * filled from the Hyphenate message body, and the row's CheckBox writes its state straight back
 * into the bean's select flag. The selection therefore lives in the MessageBean objects of the
 * list given to the constructor.
 */
package com.selretro.darenzhijia.adapter

import android.content.Context
import android.text.Spannable
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout

import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.MJBaseAdapter
import com.selretro.darenzhijia.base.MJBaseViewHolder
import com.selretro.darenzhijia.bean.MessageBean
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMNormalFileMessageBody
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMVideoMessageBody
import com.hyphenate.easeui.utils.EaseDateUtils
import com.hyphenate.easeui.utils.EaseImageUtils
import com.hyphenate.easeui.utils.EaseSmileUtils
import com.hyphenate.easeui.utils.EaseUserUtils
import com.hyphenate.util.TextFormater

/**
 * resources is the backing list whose beans are read for display and mutated through select;
 * layout is the row layout id handed to MJBaseAdapter.
 */
class RetransmissionAdapter(context: Context, resources: MutableList<MessageBean>, layout: Int) : MJBaseAdapter<MessageBean>(context, resources, layout) {

    private var mItemClickListener: BtnClickListener? = null

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        this.mItemClickListener = listener
    }

    interface BtnClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * Fills one row from t; position is not used by this method.
     */
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: MessageBean, position: Int) {
        // Opting the holder out of reuse keeps the CheckBox, and the listener that closes over t,
        // tied to one bean. With reuse, assigning isChecked at bind time could fire the previous
        // bean's listener and overwrite that bean's select flag.
        holder.setIsRecyclable(false)

        // When isMine is true, the rlMy block and its plain ids are used. Otherwise the rlNoMy
        // block and the _l-suffixed ids are used. Both branches hide the other container
        // explicitly.
        if (t.isMine) {

            holder.setVisible(R.id.rlMy, true)
            holder.setVisible(R.id.rlNoMy, false)

            val checkBox = holder.getView<CheckBox>(R.id.tv_box)

            // The saved state is restored before this row's listener is attached, so the restore
            // itself is not reported back into t.select.
            checkBox.isChecked = t.select

            checkBox.setOnCheckedChangeListener { _, isChecked ->
                t.select = isChecked
            }

            // The avatar is looked up by the sender id t.from.
            EaseUserUtils.setUserAvatar(mContext, t.from, holder.getView<ImageView>(R.id.iv_userhead))

            // Codes 0 to 3 each show exactly one bubble and hide the other three. Any other value
            // matches no branch, so the bubble views are left as they were.
            when (t.type) {
                //文字
                0 -> {
                    holder.setVisible(R.id.bubble, true).setVisible(R.id.bubbleImg, false)
                        .setVisible(R.id.bubbleVideo, false).setVisible(R.id.bubbleFile, false)
                    // Text rows read t.body, not t.message. It must be an EMTextMessageBody, or
                    // the cast throws ClassCastException.
                    val txtBody = t.body as EMTextMessageBody
                    // The Spannable is built from the message text and set as the content, so any
                    // spans survive into the TextView.
                    val span: Spannable = EaseSmileUtils.getSmiledText(mContext, txtBody.message)
                    holder.setText(R.id.tv_chatcontent, span)
                }
                //图片
                1 -> {
                    holder.setVisible(R.id.bubble, false).setVisible(R.id.bubbleImg, true)
                        .setVisible(R.id.bubbleVideo, false).setVisible(R.id.bubbleFile, false)
                    // The whole EMMessage is passed, and showImage works out what to draw from it.
                    EaseImageUtils.showImage(mContext, holder.getView(R.id.image), t.message)
                }
                //视频
                2 -> {
                    holder.setVisible(R.id.bubble, false).setVisible(R.id.bubbleImg, false)
                        .setVisible(R.id.bubbleVideo, true).setVisible(R.id.bubbleFile, false)

                    // showVideoThumb draws the thumbnail and returns its display size.
                    val size = EaseImageUtils.showVideoThumb(
                        mContext,
                        holder.getView(R.id.chatting_content_iv),
                        t.message
                    )

                    // The returned size is copied onto the bubbleVideo container so the bubble
                    // matches the thumbnail. For example, a 240 by 135 result gives a 240 by 135
                    // container. The view must be a RelativeLayout for this cast.
                    val parms =
                        (holder.getView(R.id.bubbleVideo) as RelativeLayout).layoutParams
                    parms.width = size.width
                    parms.height = size.height
                    // t.message must be non-null and carry an EMVideoMessageBody. A null message
                    // or another body type makes this cast throw.
                    val videoBody = t.message?.body as EMVideoMessageBody
                    // A zero or negative duration skips the length text, leaving
                    // chatting_length_iv unchanged.
                    if (videoBody.duration > 0) {
                        val length = EaseDateUtils.toTime(videoBody.duration)
                        holder.setText(R.id.chatting_length_iv, length)
                    }

                    // Received videos show a size only when the file length is greater than zero.
                    // Sent videos always show it, even when the length is 0.
                    if (t.message!!.direct() == EMMessage.Direct.RECEIVE) {
                        if (videoBody.videoFileLength > 0) {
                            val size = TextFormater.getDataSize(videoBody.videoFileLength)
                            holder.setText(R.id.chatting_size_iv, size)
                        }
                    } else {
                        val size = TextFormater.getDataSize(videoBody.videoFileLength)
                        holder.setText(R.id.chatting_size_iv, size)
                    }
                }
                //文件
                3 -> {
                    holder.setVisible(R.id.bubble, false).setVisible(R.id.bubbleImg, false)
                        .setVisible(R.id.bubbleVideo, false).setVisible(R.id.bubbleFile, true)
                    // As with video, t.message must be non-null and carry an
                    // EMNormalFileMessageBody, or the cast throws.
                    val fileMessageBody = t.message?.body as EMNormalFileMessageBody
                    holder.setText(R.id.tv_file_name, fileMessageBody.fileName)
                    // The byte count is formatted by TextFormater before display.
                    val size = TextFormater.getDataSize(fileMessageBody.fileSize)
                    holder.setText(R.id.tv_file_size, size)
                }
            }
        } else {
            // The other-side branch mirrors the own-side one on the _l ids. A change to either
            // branch needs the same change in the other.
            holder.setVisible(R.id.rlMy, false)
            holder.setVisible(R.id.rlNoMy, true)

            EaseUserUtils.setUserAvatar(mContext, t.from, holder.getView<ImageView>(R.id.iv_userhead_l))


            // Same restore-then-listen order as the own-side CheckBox, with the same reason.
            val checkBox = holder.getView<CheckBox>(R.id.tv_box_l)

            checkBox.isChecked = t.select

            checkBox.setOnCheckedChangeListener { _, isChecked ->
                t.select = isChecked
            }

            when (t.type) {
                //文字
                0 -> {
                    holder.setVisible(R.id.bubble_l, true).setVisible(R.id.bubbleImg_l, false)
                        .setVisible(R.id.bubbleVideo_l, false).setVisible(R.id.bubbleFile_l, false)
                    // As on the own side, t.body must be an EMTextMessageBody.
                    val txtBody = t.body as EMTextMessageBody
                    val span: Spannable = EaseSmileUtils.getSmiledText(mContext, txtBody.message)
                    holder.setText(R.id.tv_chatcontent_l, span)
                }
                //图片
                1 -> {
                    holder.setVisible(R.id.bubble_l, false).setVisible(R.id.bubbleImg_l, true)
                        .setVisible(R.id.bubbleVideo_l, false).setVisible(R.id.bubbleFile_l, false)
                    EaseImageUtils.showImage(mContext, holder.getView(R.id.image_l), t.message)
                }
                //视频
                2 -> {
                    holder.setVisible(R.id.bubble_l, false).setVisible(R.id.bubbleImg_l, false)
                        .setVisible(R.id.bubbleVideo_l, true).setVisible(R.id.bubbleFile_l, false)

                    val size = EaseImageUtils.showVideoThumb(
                        mContext,
                        holder.getView(R.id.chatting_content_iv_l),
                        t.message
                    )

                    // The thumbnail size is applied to bubbleVideo_l, which must also be a
                    // RelativeLayout.
                    val parms =
                        (holder.getView(R.id.bubbleVideo_l) as RelativeLayout).layoutParams
                    parms.width = size.width
                    parms.height = size.height
                    val videoBody = t.message?.body as EMVideoMessageBody
                    if (videoBody.duration > 0) {
                        val length = EaseDateUtils.toTime(videoBody.duration)
                        holder.setText(R.id.chatting_length_iv_l, length)
                    }

                    // Same size rule as the own side: received videos need a positive length,
                    // while sent videos always show one.
                    if (t.message!!.direct() == EMMessage.Direct.RECEIVE) {
                        if (videoBody.videoFileLength > 0) {
                            val size = TextFormater.getDataSize(videoBody.videoFileLength)
                            holder.setText(R.id.chatting_size_iv_l, size)
                        }
                    } else {
                        val size = TextFormater.getDataSize(videoBody.videoFileLength)
                        holder.setText(R.id.chatting_size_iv_l, size)
                    }
                }
                //文件
                3 -> {
                    holder.setVisible(R.id.bubble_l, false).setVisible(R.id.bubbleImg_l, false)
                        .setVisible(R.id.bubbleVideo_l, false).setVisible(R.id.bubbleFile_l, true)
                    // t.message must be non-null with an EMNormalFileMessageBody here too.
                    val fileMessageBody = t.message?.body as EMNormalFileMessageBody
                    holder.setText(R.id.tv_file_name_l, fileMessageBody.fileName)
                    val size = TextFormater.getDataSize(fileMessageBody.fileSize)
                    holder.setText(R.id.tv_file_size_l, size)
                }
            }
        }
    }
}
