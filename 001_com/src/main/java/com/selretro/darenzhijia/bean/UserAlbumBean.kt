/*
 * Groups album image paths by year, then by month within that year.
 */
package com.selretro.darenzhijia.bean

//用户相册的实体类
class UserAlbumBean {
    var year: String? = null //可见年
    var data //每月的数据
            : List<DataBean>? = null

    class DataBean {
        var month //月
                : String? = null
        var files //该月包含的图像
                : List<String>? = null
    }
}
