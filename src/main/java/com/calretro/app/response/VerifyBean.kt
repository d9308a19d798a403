package com.calretro.app.response

/**
 * The base fields are fixed as empty strings here; the category list sits in data.
 */
data class VerifyBean(val data: VerifyListData) : BaseResponse("", "", "")
