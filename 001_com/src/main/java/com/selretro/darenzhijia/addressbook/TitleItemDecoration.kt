/*
 * Keeps a strip of titleHeight above every row whose tag differs from the row before it, and
 * paints the tag on backgroundPaint in that strip. It compares neighbouring rows only, so it
 * expects the list sorted by tag, as IndexBar.setmSourceDatas leaves it; an unsorted list would
 * show a letter more than once.
 */
package com.selretro.darenzhijia.addressbook

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a title strip with the index letter above the first row of each letter.
 */
class TitleItemDecoration(context: Context, private val mDatas: List<FriendBean>?) :
    RecyclerView.ItemDecoration() {
    private val metrics = context.resources.displayMetrics
    private val titleHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, metrics).toInt()
    private val textPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, metrics)
    private val backgroundPaint = Paint().apply { color = Color.parseColor("#F4F5F7") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#888888")
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, metrics)
    }

    private fun startsGroup(position: Int): Boolean {
        val datas = mDatas ?: return false
        // Views without an adapter position, which getChildAdapterPosition reports as -1, get no
        // title.
        if (position < 0 || position >= datas.size) return false
        return position == 0 || datas[position].tag != datas[position - 1].tag
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.set(0, if (startsGroup(position)) titleHeight else 0, 0, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (!startsGroup(position)) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The strip fills the space getItemOffsets reserved, ending at the row's top margin.
            val bottom = (child.top - params.topMargin).toFloat()
            val top = bottom - titleHeight
            c.drawRect(left, top, right, bottom, backgroundPaint)
            val fm = textPaint.fontMetrics
            // Centres the text: the baseline sits half the strip height below top, less half of
            // fm.top plus fm.bottom.
            val baseline = top + (titleHeight - fm.bottom - fm.top) / 2
            // startsGroup returned true only for a non-null list and a position inside it.
            c.drawText(mDatas!![position].tag, left + textPadding, baseline, textPaint)
        }
    }
}
