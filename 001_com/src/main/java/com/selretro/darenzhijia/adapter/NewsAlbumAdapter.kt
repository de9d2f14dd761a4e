/*
 * Backs a grid of picked image paths. update replaces the paths and redraws, getCount appends one
 * add tile while there is room, and getView draws either an image with its delete mark or the add
 * tile. A delete tap only reports its position to the AdapterEvent receiver; the grid changes when
 * update is called again.
 */
package com.selretro.darenzhijia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.selretro.darenzhijia.R

/**
 * Grid of the images picked for a post, each with a delete mark, and an "add" tile as the last
 * cell while fewer than MAX_IMAGES are picked.
 */
class NewsAlbumAdapter(private val mContext: Context, private val event: AdapterEvent?) : BaseAdapter() {
    private val images = ArrayList<String>()

    interface AdapterEvent {
        fun onDelete(position: Int)
    }

    fun update(list: List<String>) {
        images.clear()
        images.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * With 3 paths the count is 4 and position 3 is the add tile; with 9 paths the count is 9 and
     * no tile shows.
     */
    override fun getCount(): Int = if (images.size < MAX_IMAGES) images.size + 1 else images.size

    /**
     * The add tile's position has no path and gives null.
     */
    override fun getItem(position: Int): Any? = images.getOrNull(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(mContext).inflate(R.layout.adapter_news_album, parent, false)
        val ivImage = view.findViewById<ImageView>(R.id.ivImage)!!
        val ivDelete = view.findViewById<ImageView>(R.id.ivDelete)!!
        if (position < images.size) {
            ivImage.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(mContext).load(images[position]).into(ivImage)
            ivDelete.visibility = View.VISIBLE
            ivDelete.setOnClickListener { event?.onDelete(position) }
        } else {
            // Clearing cancels any image load still bound to a recycled view, so it cannot
            // overwrite the add icon.
            Glide.with(mContext).clear(ivImage)
            ivImage.scaleType = ImageView.ScaleType.CENTER
            ivImage.setImageResource(R.drawable.ic_news_album_add)
            ivDelete.visibility = View.GONE
            ivDelete.setOnClickListener(null)
        }
        return view
    }

    companion object {
        private const val MAX_IMAGES = 9
    }
}
