/*
 * List of video tasks; each item's type string marks whether that task is done.
 */
package com.selretro.darenzhijia.bean

//看视频任务
class AdBean {
    var list: List<DataBean>? = null

    class DataBean {
        var type: String? = null //"0" 未完成
    }
}
