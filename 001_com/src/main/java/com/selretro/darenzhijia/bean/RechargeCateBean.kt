/*
 * Recharge amount options; each price is a string, not a number.
 */
package com.selretro.darenzhijia.bean

//充值金额选项
class RechargeCateBean {
    var list: List<DataBean>? = null

    class DataBean {
        var price: String? = null
    }
}
