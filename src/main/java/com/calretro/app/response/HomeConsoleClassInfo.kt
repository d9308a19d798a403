/*
 * Pairs an id with a name, both kept as strings.
 */
package com.calretro.app.response

data class HomeConsoleClassInfo(
    val id:String,
    val name:String
)
