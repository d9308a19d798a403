package com.calretro.app.response

//登录信息
data class LoginBean(
    val data: LoginUser
) : BaseResponse("", "", "")
