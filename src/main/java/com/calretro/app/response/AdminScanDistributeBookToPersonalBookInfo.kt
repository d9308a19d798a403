/*
 * Holds one book row whose selected string can be reassigned after creation.
 */
package com.calretro.app.response

data class AdminScanDistributeBookToPersonalBookInfo(
    val bookID: String,
    val bookName: String,
    val id: String,
    var selected: String
)
