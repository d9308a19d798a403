/*
 * Groups one user with their book list and a count kept as a string.
 */
package com.calretro.app.response

data class AdminPersonWaitPublishData(
    val user:AdminPersonWaitPublishUserInfo,
    val book:List<AdminPersonWaitPublishBookInfo>,
    val num:String
)
