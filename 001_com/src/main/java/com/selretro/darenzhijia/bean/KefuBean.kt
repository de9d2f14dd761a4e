/*
 * A customer-service contact; FriendsListBean carries one in its kefu field.
 */
package com.selretro.darenzhijia.bean

//客服
class KefuBean {
    var id: String? = null
    var nickname: String? = null
    var avatar: String? = null
}
