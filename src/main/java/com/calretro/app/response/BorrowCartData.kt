/*
 * Groups cart entries under one ware bean, with a replaceable list and its own checked flag.
 */
package com.calretro.app.response

import java.util.ArrayList

data class BorrowCartData(
    val ware: BorrowCartWareBean,
    var list: ArrayList<BorrowCartBook>,
    var checked: Boolean
)
