/*
 * Groups three CategoryListBean values with a BookItemBean list and a more string.
 */
package com.calretro.app.response

data class FindBookData(
    val class00: CategoryListBean,
    val class01: CategoryListBean,
    val class02: CategoryListBean,
    val list: List<BookItemBean>,
    val more: String
)
