/*
 * A single balance entry, not a list: a memo, an amount as a string and a creation time.
 */
package com.selretro.darenzhijia.bean

//余额明细
class MoneyLogBean {
    var memo: String? = null
    var money: String? = null
    var createtime: String? = null
}
