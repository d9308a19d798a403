/*
 * Holds one book's details as strings alongside nested objects; author, authorContent and classs
 * are lists, while button, put and comment are single objects.
 */
package com.calretro.app.response

data class BookInfoData(
    val id: String,
    val name: String,
    val remark: String,
    val cover: String,
    val wareSelected: String,
    val button: BookDetailButtonBean,
    val price: String,
    val author: List<BookDetailAuthor>,
    val authorContent: List<BookDetailAuthorContent>,
    val put: BookPublishHouse,
    val classs: List<BookClassInfo>,
    val format: String,
    val content: String,
    val recommend: String,
    val comment: BookCommonList,
    val favorites: String,
    val cart: String
)
