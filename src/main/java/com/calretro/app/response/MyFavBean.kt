/*
 * Pairs a date with a User and a MyFavBook.
 */
package com.calretro.app.response

data class MyFavBean (
    val date:String,
    val user:User,
    val book:MyFavBook
    )
