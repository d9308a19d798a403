/*
 * Pairs a name string with one detail record.
 */
package com.calretro.app.response

data class HomeConsoleManagerInfo(
    val name:String,
    val detail:HomeConsoleDetailInfo
)
