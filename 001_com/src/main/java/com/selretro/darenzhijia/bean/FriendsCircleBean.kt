/*
 * Moments feed: a cover image and a list of posts, each post carrying media entries, likes and
 * comments modelled by the nested classes. A post may also hold a native ad object that exists
 * only in memory.
 */
package com.selretro.darenzhijia.bean

import com.zj.zjsdk.ad.ZjNativeAd

//朋友圈
class FriendsCircleBean {
    var list: List<DataBean>? = null
    var friends_circle: String? = null //封面

    class DataBean {
        var id: String? = null
        var user_id: String? = null
        var avatar: String? = null
        var nickname: String? = null
        var describe: String? = null
        var scan_name: String? = null //位置
        var createtime: String? = null
        var filetype: String? = null //"2" 视频
        var infofiles: List<String>? = null
        var fabulous: List<FabulousBean>? = null
        var comme: List<CommeBean>? = null
        /**
         * Starts false, so a post's comments begin collapsed.
         */
        var isNO: Boolean = false //评论展开

        /**
         * The backing field is transient, so serializers that ignore transient fields skip the ad
         * object.
         */
        @Transient
        var ad: ZjNativeAd? = null

        class FabulousBean {
            var avatar: String? = null
        }

        class CommeBean {
            var id: String? = null
            var avatar: String? = null
            var nickname: String? = null
            var info: String? = null
            var createtime: String? = null
        }
    }
}
