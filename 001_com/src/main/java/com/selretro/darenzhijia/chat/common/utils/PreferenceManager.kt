/*
 * Keeps the chat layer's few settings in one private preferences file, exposed as properties that
 * read and write it. init must run before any property is used. Until then preferences is null, so
 * getters return their defaults (true, "", "") and setters silently do nothing. Writes go through
 * apply, which returns before the value reaches disk.
 */
package com.selretro.darenzhijia.chat.common.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The chat layer's own settings, kept in one preferences file apart from the app's.
 */
object PreferenceManager {
    private const val FILE_NAME = "chat_setting"
    private const val KEY_FIRST_INSTALL = "first_install"
    private const val KEY_CURRENT_USER_NICK = "current_user_nick"
    private const val KEY_CURRENT_USER_AVATAR = "current_user_avatar"

    /**
     * Null until init runs; every accessor null-checks it, so a call made before init falls back
     * to the defaults.
     */
    private var preferences: SharedPreferences? = null

    fun init(context: Context) {
        preferences = context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * True until the conversations have once been fetched from the server.
     */
    var isFirstInstall: Boolean
        get() = preferences?.getBoolean(KEY_FIRST_INSTALL, true) ?: true
        set(value) {
            preferences?.edit()?.putBoolean(KEY_FIRST_INSTALL, value)?.apply()
        }

    var currentUserNick: String
        get() = preferences?.getString(KEY_CURRENT_USER_NICK, "") ?: ""
        set(value) {
            preferences?.edit()?.putString(KEY_CURRENT_USER_NICK, value)?.apply()
        }

    var currentUserAvatar: String
        get() = preferences?.getString(KEY_CURRENT_USER_AVATAR, "") ?: ""
        set(value) {
            preferences?.edit()?.putString(KEY_CURRENT_USER_AVATAR, value)?.apply()
        }
}
