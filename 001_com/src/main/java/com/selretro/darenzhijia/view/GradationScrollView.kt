/*
 * Overrides onScrollChanged to pass each new and old offset to the single listener set by
 * setScrollViewListener, after NestedScrollView has handled the scroll; setting null stops the
 * reports.
 */
package com.selretro.darenzhijia.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * A NestedScrollView that tells a listener each scroll offset (for a title bar that fades in).
 */
class GradationScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NestedScrollView(context, attrs) {
    private var scrollViewListener: ScrollViewListener? = null

    interface ScrollViewListener {
        fun onScrollChanged(scrollView: GradationScrollView?, x: Int, y: Int, oldx: Int, oldy: Int)
    }

    fun setScrollViewListener(scrollViewListener: ScrollViewListener?) {
        this.scrollViewListener = scrollViewListener
    }

    override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
        super.onScrollChanged(x, y, oldx, oldy)
        // y is the vertical offset in pixels, 0 at the top, which a caller can map to a title
        // bar's alpha.
        scrollViewListener?.onScrollChanged(this, x, y, oldx, oldy)
    }
}
