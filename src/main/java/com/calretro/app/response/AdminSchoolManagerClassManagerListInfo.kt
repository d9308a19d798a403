/*
 * Holds the rows as a list of AdminSchoolManagerClassManagerItemInfo.
 */
package com.calretro.app.response

data class AdminSchoolManagerClassManagerListInfo(
    val list: List<AdminSchoolManagerClassManagerItemInfo>,
)
