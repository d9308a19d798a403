/*
 * Wraps one SchoolInfoBean as data in a BaseResponse built from three empty strings.
 */
package com.calretro.app.response

data class SchoolInfo(val data: SchoolInfoBean):BaseResponse("","","") {
}
