/*
 * Wraps the class list payload as data, giving BaseResponse three empty strings.
 */
package com.calretro.app.response

data class AdminSchoolManagerClassManagerInfo(
    val data: AdminSchoolManagerClassManagerListInfo,
) : BaseResponse("", "", "")
