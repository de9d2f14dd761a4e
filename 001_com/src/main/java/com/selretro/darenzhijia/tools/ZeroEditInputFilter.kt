package com.selretro.darenzhijia.tools

import android.text.InputFilter
import android.text.Spanned

/**
 * Money input: no leading zeros, one dot at most, and at most decimalDigits digits after it.
 * An edit that would break this is refused; deleting is always allowed.
 */
class ZeroEditInputFilter(decimalDigits: Int) : InputFilter {
    private val pattern = if (decimalDigits > 0) {
        Regex("(0|[1-9][0-9]*)(\\.[0-9]{0,$decimalDigits})?")
    } else {
        Regex("0|[1-9][0-9]*")
    }

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        if (start == end) return null
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        return if (pattern.matches(result)) null else ""
    }
}
