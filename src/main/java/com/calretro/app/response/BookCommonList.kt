/*
 * Pairs a list of BookCommonDetail with num, which is passed separately; nothing here ties num to
 * list.size.
 */
package com.calretro.app.response

data class BookCommonList(val list: List<BookCommonDetail>, val num: String)
