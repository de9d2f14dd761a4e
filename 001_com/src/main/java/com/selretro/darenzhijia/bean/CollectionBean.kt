/*
 * Saved items; each entry keeps its content, its source and a creation time as strings.
 */
package com.selretro.darenzhijia.bean

//收藏
class CollectionBean {
    var list: List<DataBean>? = null

    class DataBean {
        var content: String? = null
        var source: String? = null
        var createtime: String? = null
    }
}
