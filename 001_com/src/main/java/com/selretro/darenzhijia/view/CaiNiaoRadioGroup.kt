/*
 * RadioGroup only tracks buttons that are its direct children. So addView walks any other
 * ViewGroup child and hooks every RadioButton inside it to nestedListener. When one of those
 * buttons is checked, the listener calls check with its id; the group then unchecks the previous
 * button and reports through its own OnCheckedChangeListener.
 */
package com.selretro.darenzhijia.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup

/**
 * A RadioGroup whose RadioButtons may also sit inside nested layouts (a bottom bar with badges).
 * Nested buttons stay exclusive with the others and report through the group's listener.
 */
class CaiNiaoRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RadioGroup(context, attrs) {
    private var changing = false

    private val nestedListener = CompoundButton.OnCheckedChangeListener { button, isChecked ->
        if (isChecked && !changing) {
            // check(button.id) can set the same button checked again, which calls this listener
            // once more; the flag stops that loop.
            changing = true
            check(button.id)
            changing = false
        }
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        if (child !is RadioButton && child is ViewGroup) {
            attachNested(child)
        }
    }

    private fun attachNested(group: ViewGroup) {
        for (i in 0 until group.childCount) {
            val view = group.getChildAt(i)
            if (view is RadioButton) {
                // check works by id, so a nested button without an id gets a generated one.
                if (view.id == View.NO_ID) view.id = View.generateViewId()
                // This replaces any listener the button had before, so nested buttons report only
                // through the group.
                view.setOnCheckedChangeListener(nestedListener)
                // A button already checked in the layout is pushed into the group now, because its
                // listener was attached too late to see that state.
                if (view.isChecked) nestedListener.onCheckedChanged(view, true)
            } else if (view is ViewGroup) {
                attachNested(view)
            }
        }
    }
}
