/*
 * A CountDownTimer that disables the TextView on each tick and writes the seconds left into it,
 * then re-enables it with a retry label when time runs out; start() must be called to run it.
 */
package com.selretro.darenzhijia.view

import android.os.CountDownTimer
import android.widget.TextView
import com.selretro.darenzhijia.R

/**
 * Countdown on the "get code" button: disabled while it runs, showing the seconds left.
 */
class TimeCount(millisInFuture: Long, countDownInterval: Long, private val textView: TextView) :
    CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        textView.isClickable = false
        textView.isEnabled = false
        // Rounds up, so 4001 ms left shows 5 and 1 ms still shows 1.
        textView.text = textView.context.getString(R.string.time_count_tick, (millisUntilFinished + 999) / 1000)
    }

    override fun onFinish() {
        textView.isClickable = true
        textView.isEnabled = true
        textView.text = textView.context.getString(R.string.time_count_again)
    }
}
