/*
 * Bundles the input date info, class01 and class02, the classs string and per-user book lists.
 */
package com.calretro.app.response

data class AdminPersonBreakData(val`input`:AdminBreakDateInfo, val `class01`: AdminPersonBreakClass, val `class02`: AdminPersonBreakClass, val `classs`: String, val list: List<AdminPersonBreakBookList>)
