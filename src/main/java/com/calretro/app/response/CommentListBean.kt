/*
 * One page of comments as CommentItemBean entries, plus a more string.
 */
package com.calretro.app.response

data class CommentListBean(val list: List<CommentItemBean>, val more: String)
