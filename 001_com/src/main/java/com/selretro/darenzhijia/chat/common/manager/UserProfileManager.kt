/*
 * Writes the signed-in user's avatar and nickname straight into PreferenceManager.
 */
package com.selretro.darenzhijia.chat.common.manager

import com.selretro.darenzhijia.chat.common.utils.PreferenceManager

/**
 * Keeps the signed-in user's own nickname and avatar.
 */
class UserProfileManager {

    /**
     * Returns true in every case, so the result never signals failure.
     */
    fun updateUserAvatar(avatarUrl: String): Boolean {
        PreferenceManager.currentUserAvatar = avatarUrl
        return true
    }

    fun updateCurrentUserNickName(nickname: String): Boolean {
        PreferenceManager.currentUserNick = nickname
        return true
    }
}
