/*
 * Holds the group id returned when a group is created.
 */
package com.selretro.darenzhijia.bean

//创建群的Response
class CreateGroupBean {
    var groupid: String? = null //群id
}
