/*
 * Holds a type and the ids that a scanned code may carry, all nullable strings.
 */
package com.selretro.darenzhijia.bean

//扫码内容
class SecondBean {
    var type: String? = null
    var user_id: String? = null
    var groupid: String? = null
    var re_code: String? = null
    var verifycode: String? = null
}
