/*
 * Wraps the list of cart groups in a reference that cannot be reassigned.
 */
package com.calretro.app.response

import java.util.ArrayList

data class BorrowCartDataBean(
    val list: ArrayList<BorrowCartData>
)
