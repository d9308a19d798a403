/*
 * Enumerates page modes, each mapped to the string held in type.
 */
package com.calretro.app.response

enum class VerifyPageType(val type: String) {
    REGISTER("register"),
    ADD("add"),
    EDIT("edit"),
    EDIT_MEMBERS("editNumbers")
}
