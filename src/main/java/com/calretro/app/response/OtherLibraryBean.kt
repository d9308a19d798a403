/*
 * Response type that extends BaseResponse and carries an OtherLibraryData as its data payload.
 */
package com.calretro.app.response

data class OtherLibraryBean(
    val data: OtherLibraryData
) : BaseResponse("", "", "")
