/*
 * Draws a column of index letters and turns touches into list scrolls. setmSourceDatas files each
 * FriendBean under PinyinIndex.of(city) and sorts the caller's list in place, so anything else
 * holding that list sees the new order. setNeedRealIndex chooses between the fixed letters and
 * only those in use. onDraw and onTouchEvent share itemHeight and the same centred layout, so the
 * letter drawn in a slot is the one a touch there selects.
 */
package com.selretro.darenzhijia.addressbook

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The letter strip beside an indexed list. It files the list's rows under their letters and
 * sorts them; touching a letter shows it in the hint view and scrolls the list to its first row.
 */
class IndexBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private var mIndexDatas: List<String> = ALL_INDEX
    private var mSourceDatas: MutableList<FriendBean>? = null
    private var mLayoutManager: LinearLayoutManager? = null
    private var mPressedShowTextView: TextView? = null
    /**
     * False by default, so the strip shows all 26 letters and "#".
     */
    private var isNeedRealIndex = false
    private var pressedIndex = -1

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
    }

    fun setmPressedShowTextView(textView: TextView?): IndexBar {
        mPressedShowTextView = textView
        return this
    }

    /** With true the strip shows only the letters that some row has. */
    fun setNeedRealIndex(needRealIndex: Boolean): IndexBar {
        isNeedRealIndex = needRealIndex
        initIndexDatas()
        return this
    }

    fun setmLayoutManager(layoutManager: LinearLayoutManager?): IndexBar {
        mLayoutManager = layoutManager
        return this
    }

    /** Files each row under its letter and sorts the list in place ("#" last). */
    fun setmSourceDatas(sourceDatas: MutableList<FriendBean>?): IndexBar {
        mSourceDatas = sourceDatas
        sourceDatas?.let { list ->
            list.forEach { it.tag = PinyinIndex.of(it.city) }
            // The first key sorts false before true, putting "#" rows last; rows with one letter
            // keep their earlier order, as sortWith is stable.
            list.sortWith(compareBy<FriendBean>({ it.tag == "#" }, { it.tag }))
        }
        initIndexDatas()
        return this
    }

    private fun initIndexDatas() {
        mIndexDatas = if (isNeedRealIndex) {
            // distinct keeps first appearance, which after the sort is alphabetical with "#" last;
            // with no data the strip is empty.
            mSourceDatas?.map { it.tag }?.distinct() ?: emptyList()
        } else {
            ALL_INDEX
        }
        requestLayout()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (mIndexDatas.isEmpty()) return
        val itemHeight = itemHeight()
        val top = (height - itemHeight * mIndexDatas.size) / 2
        val metrics = paint.fontMetrics
        for ((i, index) in mIndexDatas.withIndex()) {
            paint.color = if (i == pressedIndex) Color.parseColor("#1E88E5") else Color.parseColor("#666666")
            val baseline = top + itemHeight * i + (itemHeight - metrics.bottom - metrics.top) / 2
            canvas.drawText(index, width / 2f, baseline, paint)
        }
    }

    private fun itemHeight(): Float {
        if (mIndexDatas.isEmpty()) return 0f
        // Example: at 12sp and a density of 2 the text is 24px and the wish 38.4px; 27 letters in
        // a 540px view without padding get 20px each.
        val wanted = paint.textSize * 1.6f
        return minOf(wanted, (height - paddingTop - paddingBottom).toFloat() / mIndexDatas.size)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val itemHeight = itemHeight()
                if (itemHeight <= 0f) return true
                val top = (height - itemHeight * mIndexDatas.size) / 2
                // Touches above or below the column select the first or last letter; with top 0
                // and 20px slots, y = 65 gives slot 3, "D" in the full strip.
                val i = ((event.y - top) / itemHeight).toInt().coerceIn(0, mIndexDatas.size - 1)
                if (i != pressedIndex) {
                    pressedIndex = i
                    val index = mIndexDatas[i]
                    mPressedShowTextView?.visibility = VISIBLE
                    mPressedShowTextView?.text = index
                    val position = mSourceDatas?.indexOfFirst { it.tag == index } ?: -1
                    // A letter with no rows, possible in the full strip, shows its hint but does
                    // not scroll.
                    if (position >= 0) mLayoutManager?.scrollToPositionWithOffset(position, 0)
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                pressedIndex = -1
                mPressedShowTextView?.visibility = GONE
                invalidate()
            }
        }
        // Consuming every event keeps the MOVE and UP events coming to this view.
        return true
    }

    companion object {
        private val ALL_INDEX = ('A'..'Z').map { it.toString() } + "#"
    }
}
