package com.selretro.darenzhijia.utils

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser

object GsonUtils {

    private val gson = Gson()

    fun toJson(obj: Any?): String = gson.toJson(obj)

    /**
     * A JSON array to a list of clazz; "", blank text or "null" give an empty list.
     */
    fun <T> fromJsonList(json: String?, clazz: Class<T>): List<T>? {
        val list = ArrayList<T>()
        if (json.isNullOrBlank() || json.trim() == "null") {
            return list
        }
        val array: JsonArray = JsonParser.parseString(json).asJsonArray
        for (element in array) {
            list.add(gson.fromJson(element, clazz))
        }
        return list
    }
}
