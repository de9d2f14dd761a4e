/*
 * A user's home page: the profile in user and posts in list, where each post's infofiles holds
 * image entries as strings.
 */
package com.selretro.darenzhijia.bean

//用户主页
class HomePageBean {
    var user: UserBean? = null
    var list: List<ListBean>? = null

    class UserBean {
        var avatar: String? = null
        var nickname: String? = null
        var remarks: String? = null
        var province: String? = null
        var city: String? = null
    }

    class ListBean {
        var infofiles: List<String>? = null //朋友圈图片
    }
}
