/*
 * Extension functions that pass nullable dialogs to SafeDialogHandle for showing and dismissing,
 * and format any value through EasyFormatter.DEFAULT.
 */
package com.selretro.darenzhijia

import android.app.Dialog
import com.selretro.darenzhijia.safe.EasyFormatter
import com.selretro.darenzhijia.safe.SafeDialogHandle

/**
 * Dialog安全显示的扩展函数
 */
fun Dialog?.safeShow() {
    SafeDialogHandle.safeShowDialog(this)
}

/**
 * Dialog安全关闭的扩展函数
 */
fun Dialog?.safeDismiss() {
    SafeDialogHandle.safeDismissDialog(this)
}



fun Any?.easyFormat(): String = EasyFormatter.DEFAULT.format(this)
