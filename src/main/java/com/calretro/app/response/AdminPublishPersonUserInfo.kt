/*
 * User entry with id, name and title; only checked can change after construction.
 */
package com.calretro.app.response

data class AdminPublishPersonUserInfo(
    val id: String,
    val name: String,
    val title: String,
    var checked: Boolean
)
