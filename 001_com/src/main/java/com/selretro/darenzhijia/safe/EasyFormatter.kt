/*
 * Turns any value into text. Null, numbers, booleans and chars print plainly. Text that starts
 * with a brace or bracket is parsed and printed again as indented JSON. Other objects are
 * serialised by Gson with null fields kept. If parsing or serialising throws, the plain text is
 * returned instead.
 */
package com.selretro.darenzhijia.safe

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser

/**
 * Formats any value as readable text: JSON text and objects are pretty-printed.
 */
class EasyFormatter {

    private val gson = GsonBuilder().setPrettyPrinting().serializeNulls().create()

    fun format(any: Any?): String {
        return when (any) {
            null -> "null"
            is CharSequence -> formatText(any.toString())
            is Number, is Boolean, is Char -> any.toString()
            else -> try {
                gson.toJson(any)
            } catch (e: Exception) {
                any.toString()
            }
        }
    }

    private fun formatText(text: String): String {
        val trimmed = text.trim()
        if (!trimmed.startsWith("{") && !trimmed.startsWith("[")) {
            return text
        }
        return try {
            gson.toJson(JsonParser.parseString(trimmed))
        } catch (e: Exception) {
            text
        }
    }

    companion object {
        @JvmField
        val DEFAULT = EasyFormatter()
    }
}
