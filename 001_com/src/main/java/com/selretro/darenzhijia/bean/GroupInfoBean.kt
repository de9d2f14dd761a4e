package com.selretro.darenzhijia.bean

//群详情：成员与群信息
class GroupInfoBean {
    var user: List<UserBean>? = null
    var group: GroupBean? = null

    class UserBean {
        var id: String? = null
        var avatar: String? = null
        var nickname: String? = null
        var remarks: String? = null
        var taboo: String? = null //"0" 未禁言
    }

    class GroupBean {
        var groupimage: String? = null
        var name: String? = null
    }
}
