package com.selretro.darenzhijia.bean

//文件上传完后返回的URL地址实体类
class FileBean {
    //相对地址
    val url: String? = null

    //文件返回的地址
    val fullurl: String? = null
}
