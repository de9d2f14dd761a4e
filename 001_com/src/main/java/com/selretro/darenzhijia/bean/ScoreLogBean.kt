/*
 * A score total and its entries, each with memo, score and creation time.
 */
package com.selretro.darenzhijia.bean

//积分明细
class ScoreLogBean {
    var score: String? = null
    var list: List<DataBean>? = null

    class DataBean {
        var memo: String? = null
        var score: String? = null
        var createtime: String? = null
    }
}
