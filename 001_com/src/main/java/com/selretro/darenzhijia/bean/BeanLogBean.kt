/*
 * Bean ledger: a total in bean and dated entries, each with a memo and an amount, all as strings.
 */
package com.selretro.darenzhijia.bean

//达人豆明细
class BeanLogBean {
    var bean: String? = null
    var list: List<DataBean>? = null

    class DataBean {
        var memo: String? = null
        var bean: String? = null
        var createtime: String? = null
    }
}
