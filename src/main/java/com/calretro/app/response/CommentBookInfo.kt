package com.calretro.app.response

/**
 * It has the same fields as CommentBookWhenBookBean, but the two types are not interchangeable.
 */
data class CommentBookInfo(
    val id: String,//书籍ID
    val name: String,//书名
    val cover: String,//封面图片
    val content: String,//书籍简介
)
