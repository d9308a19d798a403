/*
 * Holds a book's id, name, avatar and content as strings.
 */
package com.calretro.app.response

data class MyFavBook (
    val id:String,
    val name:String,
    val avatar:String,
    val content:String
    )
