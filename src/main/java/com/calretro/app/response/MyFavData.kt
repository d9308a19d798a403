/*
 * Wraps a mutable list of MyFavBean entries and a more string.
 */
package com.calretro.app.response

data class MyFavData (
    val list:MutableList<MyFavBean>,
    val more:String
    )
