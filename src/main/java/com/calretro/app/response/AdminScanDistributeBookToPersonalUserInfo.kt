/*
 * Holds user id, name and title array; data-class equality compares the array by reference.
 */
package com.calretro.app.response

data class AdminScanDistributeBookToPersonalUserInfo(
    val id: String,
    val name: String,
    val title: Array<String>
)
