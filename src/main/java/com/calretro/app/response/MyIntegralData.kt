/*
 * Holds integral as a String, so any numeric parsing is left to callers.
 */
package com.calretro.app.response

data class MyIntegralData(
    val integral: String
)
