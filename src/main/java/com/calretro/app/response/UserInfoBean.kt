package com.calretro.app.response

/**
 * The signed-in user on the my page; remark is the class line under the name.
 */
data class UserInfoBean(val avatar: String, val name: String, val remark: String)
