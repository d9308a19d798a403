package com.calretro.app.response

// 待缴费信息
data class WaitPayInfo(val data: List<WaitPayItemBean>):BaseResponse("","","")
