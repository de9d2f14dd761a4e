package com.selretro.darenzhijia.bean

//聊天对象的昵称与头像
data class ChatUserBean(val id: String?, val nickname: String?, val avatar: String?)
