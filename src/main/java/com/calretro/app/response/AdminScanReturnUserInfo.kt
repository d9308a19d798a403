/*
 * Identifies a user by id and name strings only.
 */
package com.calretro.app.response

data class AdminScanReturnUserInfo(
    val id: String,
    val name: String,
)
