package com.selretro.darenzhijia.addressbook

/**
 * One row of the indexed list: a name (city) and the index letter it is filed under.
 */
class FriendBean {
    var city: String? = null

    /** "A".."Z", or "#" for a name that starts with no letter; IndexBar fills it in. */
    var tag: String = "#"
}
