package com.calretro.app.response

/**
 * This is the type of CommentBookWhenBookData.book and matches CommentBookInfo field for field.
 */
data class CommentBookWhenBookBean(
    val id: String,//书籍ID
    val name: String,//书名
    val cover: String,//封面图片
    val content: String,//书籍简介
)
