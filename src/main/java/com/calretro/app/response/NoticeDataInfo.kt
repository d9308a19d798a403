/*
 * Pairs a list of NoticeItemInfo entries with a separate String field named more.
 */
package com.calretro.app.response

data class NoticeDataInfo(
    val list: List<NoticeItemInfo>,
    val more: String
)
