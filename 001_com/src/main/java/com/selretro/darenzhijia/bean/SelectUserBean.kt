/*
 * Holds one user's id, avatar and name, plus a select flag.
 */
package com.selretro.darenzhijia.bean

class SelectUserBean(
    var id: String? = null,
    var avatar: String? = null,
    var name: String? = null,
    var select: Boolean = false
)
