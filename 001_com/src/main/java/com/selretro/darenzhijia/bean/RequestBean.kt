/*
 * Friend and group requests; type tells the two kinds apart, and status holds the request's state,
 * both as strings.
 */
package com.selretro.darenzhijia.bean

//好友与群申请
class RequestBean {
    var list: List<DataBean>? = null

    class DataBean {
        var id: String? = null
        var user_id: String? = null
        var avatar: String? = null
        var nickname: String? = null
        var status: String? = null
        var type: String? = null //"1" 好友申请
    }
}
