/*
 * One student entry in the roster list; every field, index included, is a String.
 */
package com.calretro.app.response

data class ClassManagerAboutStudentUserInfo(
    val id: String,
    val index: String,
    val name: String,
    val avatar: String,
    val phone: String,//手机号
    val borrowing: String,
)
