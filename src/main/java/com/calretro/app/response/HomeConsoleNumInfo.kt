/*
 * Keeps the unclaimed and unissued values as strings, not numbers.
 */
package com.calretro.app.response

data class HomeConsoleNumInfo(
    val unclaimed:String,
    val unissued:String
)
