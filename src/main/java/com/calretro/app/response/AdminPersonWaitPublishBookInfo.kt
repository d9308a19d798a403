/*
 * Holds a book's id and name; checked is the only field that can change after construction.
 */
package com.calretro.app.response

data class AdminPersonWaitPublishBookInfo(
    val id: String,
    val name: String,
    var checked: Boolean
)
