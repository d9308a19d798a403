/*
 * Holds three string fields; as a data class it gets value-based equals, hashCode and copy.
 */
package com.calretro.app.response

data class AdminPersonBreakUserInfo(
    val id:String,
    val name:String,
    val title:String
)
