/*
 * A group chat with its member count and description, all kept as nullable strings.
 */
package com.selretro.darenzhijia.bean

//群聊
class GroupBean {
    var groupid: String? = null
    var groupimage: String? = null
    var groupname: String? = null
    var is_bluev: String? = null
    var user_count: String? = null
    var desc: String? = null
}
