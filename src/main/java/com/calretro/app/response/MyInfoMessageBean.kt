/*
 * Immutable data holder with a single non-null String field, num, compared by value.
 */
package com.calretro.app.response

data class MyInfoMessageBean(
    val num:String
)
