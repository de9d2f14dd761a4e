/*
 * Contacts page data: friends in list, group chats in group, and one customer-service contact in
 * kefu. The nested GroupBean is a separate class from the top-level GroupBean.
 */
package com.selretro.darenzhijia.bean

//好友、群聊与客服
class FriendsListBean {
    var list: List<DataBean>? = null
    var group: List<GroupBean>? = null
    var kefu: KefuBean? = null

    class DataBean {
        var id: String? = null
        var avatar: String? = null
        var nickname: String? = null
        var remarks: String? = null
    }

    class GroupBean {
        var groupid: String? = null
        var groupimage: String? = null
        var groupname: String? = null
        var is_bluev: String? = null //"1" 蓝V
    }
}
