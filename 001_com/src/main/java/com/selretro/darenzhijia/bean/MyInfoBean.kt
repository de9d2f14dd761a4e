/*
 * The signed-in user's profile under data, with balances, codes and the referrer in suggest. The
 * outer class and both nested classes implement Serializable, so the whole tree can be written
 * with Java serialization. SuggestBean needs this because DataBean holds one; otherwise writing
 * would fail whenever suggest is set.
 */
package com.selretro.darenzhijia.bean

import java.io.Serializable

//我的信息（用户主页）
class MyInfoBean : Serializable {
    var data: DataBean? = null

    class DataBean : Serializable {
        var id: String? = null
        var mobile: String? = null
        var nickname: String? = null
        var avatar: String? = null
        var username: String? = null
        var identity: String? = null
        var is_real: String? = null //"0" 未实名
        var is_bluev: String? = null //"0" 未申请蓝V
        /**
         * Amounts are strings, so arithmetic on them needs parsing first.
         */
        var money: String? = null
        var score: String? = null
        var bean: String? = null
        var day_bean: String? = null
        var exchange: String? = null
        var sign_day: String? = null
        var province: String? = null
        var pay_qrcode: String? = null //收款码
        var pay_qrcodes: String? = null //付款码
        var bar_code: String? = null
        var re_qrcode: String? = null //推荐码
        var suggest: SuggestBean? = null //推荐人
    }

    class SuggestBean : Serializable {
        var avatar: String? = null
        var nickname: String? = null
        var mobile: String? = null
    }
}
