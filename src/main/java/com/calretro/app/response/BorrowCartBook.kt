/*
 * Holds one cart entry; only checked and bid can change after construction.
 */
package com.calretro.app.response

data class BorrowCartBook(
    val ware: String,
    val id: String,
    val name: String,
    val cover: String,
    val content: String,
    val price: String,
    val money: String,
    var checked: Boolean,
    var bid: String
)
