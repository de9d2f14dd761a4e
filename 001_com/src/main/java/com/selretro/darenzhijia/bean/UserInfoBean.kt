/*
 * Sign-in result: userinfo holds the user's id, token and profile fields, all nullable strings.
 */
package com.selretro.darenzhijia.bean

//登录返回的用户信息
class UserInfoBean {
    var userinfo: UserinfoBean? = null

    class UserinfoBean {
        var id: String? = null
        var token: String? = null
        var username: String? = null
        var nickname: String? = null
        var mobile: String? = null
        var avatar: String? = null
    }
}
