/*
 * Pairs the comment page with the CommentBookInfo it belongs with.
 */
package com.calretro.app.response

data class CommentListData(val comment: CommentListBean, val book: CommentBookInfo)
