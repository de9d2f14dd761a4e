/*
 * Discover-page entries, each with an image, a title and a target in jumpurl.
 */
package com.selretro.darenzhijia.bean

//发现页入口
class JumpBean {
    var list: List<DataBean>? = null

    class DataBean {
        var image: String? = null
        var title: String? = null
        var jumpurl: String? = null
    }
}
