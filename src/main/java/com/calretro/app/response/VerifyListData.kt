/*
 * Wraps a list of CategoryBean items as a response payload.
 */
package com.calretro.app.response

data class VerifyListData(
    val list: List<CategoryBean>
)
