/*
 * Nearby users, each with a location and a distance. The distance is a string, so it must be
 * parsed before sorting by it.
 */
package com.selretro.darenzhijia.bean

//附近的人
class NearbyBean {
    var list: List<DataBean>? = null

    class DataBean {
        var id: String? = null
        var avatar: String? = null
        var nickname: String? = null
        var province: String? = null
        var city: String? = null
        var distance: String? = null
    }
}
