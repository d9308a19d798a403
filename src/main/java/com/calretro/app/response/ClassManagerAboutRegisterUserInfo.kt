/*
 * Per-user register entry holding name and parent strings.
 */
package com.calretro.app.response

data class ClassManagerAboutRegisterUserInfo(
    val name: String,
    val parent: String
)
