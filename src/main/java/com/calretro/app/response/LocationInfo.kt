package com.calretro.app.response

//位置信息
data class LocationInfo(
    val select : String,
    val values : String,
    val list : List<BookLocationBean>
)
