/*
 * Immutable payload grouping three CategoryListBean values, per-user book entries, plain strings
 * and an AdminScanReturnBookDateInfo.
 */
package com.calretro.app.response

data class AdminScanReturnBookData(
    val class00: CategoryListBean,
    val class01: CategoryListBean,
    val class02: CategoryListBean,
    val classs: String,
    val list: List<AdminScanReturnUserBookInfo>,
    val num: String,
    val input: AdminScanReturnBookDateInfo,
)
