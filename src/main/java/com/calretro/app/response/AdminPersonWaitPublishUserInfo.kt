/*
 * Holds a user's id, name, titles and a changeable checked flag; the generated equals compares the
 * title array by reference.
 */
package com.calretro.app.response

data class AdminPersonWaitPublishUserInfo(
    val id: String,
    val name: String,
    val title: Array<String>,
    var checked: Boolean
)
