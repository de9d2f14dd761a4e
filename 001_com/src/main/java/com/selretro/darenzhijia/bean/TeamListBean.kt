/*
 * Team members in two tiers, direct in oneList and indirect in twoList, with oneCount and twoCount
 * held as strings. Both lists use DateBean.
 */
package com.selretro.darenzhijia.bean

//我的团队
class TeamListBean {
    var oneCount: String? = null
    var twoCount: String? = null
    var oneList: List<DateBean>? = null //直推
    var twoList: List<DateBean>? = null //间推

    class DateBean {
        var id: String? = null
        var avatar: String? = null
        var nickname: String? = null
        var mobile: String? = null
        var createtime: String? = null
        var is_real: String? = null //"0" 未实名
    }
}
