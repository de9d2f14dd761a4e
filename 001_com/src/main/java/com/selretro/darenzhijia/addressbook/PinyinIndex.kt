package com.selretro.darenzhijia.addressbook

import java.nio.charset.Charset

/**
 * The index letter of a name: a Latin letter as it is, a common Chinese character by the first
 * letter of its pinyin (from its place in the GB2312 part of GBK, which is ordered by pinyin), else "#".
 */
internal object PinyinIndex {
    // First GB2312 code of each initial; the level-1 characters run from 0xB0A1 to 0xD7F9.
    private val starts = intArrayOf(
        0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
        0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
        0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1
    )
    private const val letters = "ABCDEFGHJKLMNOPQRSTWXYZ"
    private const val END = 0xD7F9

    fun of(name: String?): String {
        val c = name?.trim()?.firstOrNull() ?: return "#"
        if (c in 'a'..'z' || c in 'A'..'Z') return c.uppercaseChar().toString()
        val bytes = try {
            c.toString().toByteArray(Charset.forName("GBK"))
        } catch (e: Exception) {
            return "#"
        }
        if (bytes.size != 2) return "#"
        val code = ((bytes[0].toInt() and 0xFF) shl 8) or (bytes[1].toInt() and 0xFF)
        if (code < starts[0] || code > END) return "#"
        var i = starts.size - 1
        while (code < starts[i]) i--
        return letters[i].toString()
    }
}
