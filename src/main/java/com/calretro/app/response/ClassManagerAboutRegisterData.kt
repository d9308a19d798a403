/*
 * Register summary: two user lists, the count strings num1 and num2, and a percent string.
 */
package com.calretro.app.response

data class ClassManagerAboutRegisterData(
    val list1: List<ClassManagerAboutRegisterUserInfo>,
    val num1: String,
    val list2: List<ClassManagerAboutRegisterUserInfo>,
    val num2: String,
    val percent: String
)
