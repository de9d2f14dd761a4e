/*
 * User search results; every field is nullable and starts as null.
 */
package com.selretro.darenzhijia.bean

//搜索用户结果
class AddFriendsBean {
    var list: List<DataBean>? = null

    class DataBean {
        var id: String? = null
        var avatar: String? = null
        var nickname: String? = null
    }
}
