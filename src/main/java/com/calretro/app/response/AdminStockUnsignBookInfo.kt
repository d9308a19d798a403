/*
 * Holds one book row of the unsigned-stock list; only sign is mutable.
 */
package com.calretro.app.response

data class AdminStockUnsignBookInfo(
    val id:String,
    val bookName:String,
    val num:String,
    var sign:Boolean//签没签
)
