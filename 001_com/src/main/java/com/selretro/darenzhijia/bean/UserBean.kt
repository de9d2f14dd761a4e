/*
 * A user's id, nickname and avatar, each nullable and null until set.
 */
package com.selretro.darenzhijia.bean

class UserBean {
    var id: String? = null
    var nickname: String? = null
    var avatar: String? = null
}
