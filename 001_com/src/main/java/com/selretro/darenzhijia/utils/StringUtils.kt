/*
 * Copies text to the system clipboard under the label "text" and confirms with a short toast, so
 * it must run on a thread with a Looper, normally the main one.
 */
package com.selretro.darenzhijia.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

object StringUtils {
    /**
     * Puts the text on the clipboard and says so.
     */
    @JvmStatic
    fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show()
    }
}
