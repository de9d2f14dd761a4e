/*
 * Reserves room after each row, below it for a vertical list and to its right otherwise, sized by
 * the theme's listDivider drawable, and draws that drawable into the room in onDraw. If the theme
 * has no such drawable, no room is kept and nothing is drawn.
 */
package com.selretro.darenzhijia.addressbook

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A line between the rows of a list (orientation as LinearLayoutManager's: 1 vertical,
 * 0 horizontal), drawn with the theme's list divider.
 */
class DividerItemDecoration(context: Context, private val orientation: Int) :
    RecyclerView.ItemDecoration() {
    private val divider: Drawable?

    init {
        // Read once here, at construction.
        val a = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
        divider = a.getDrawable(0)
        a.recycle()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider
        if (d == null) {
            outRect.set(0, 0, 0, 0)
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            // coerceAtLeast(1) gives at least one pixel to a drawable with no intrinsic size, such
            // as a ColorDrawable, whose intrinsic height is -1.
            outRect.set(0, 0, 0, d.intrinsicHeight.coerceAtLeast(1))
        } else {
            outRect.set(0, 0, d.intrinsicWidth.coerceAtLeast(1), 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The line starts just below the row's bottom margin and spans the list's width
                // inside its padding.
                val top = child.bottom + params.bottomMargin
                d.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight,
                    top + d.intrinsicHeight.coerceAtLeast(1))
            } else {
                val left = child.right + params.rightMargin
                d.setBounds(left, parent.paddingTop, left + d.intrinsicWidth.coerceAtLeast(1),
                    parent.height - parent.paddingBottom)
            }
            d.draw(c)
        }
    }
}
