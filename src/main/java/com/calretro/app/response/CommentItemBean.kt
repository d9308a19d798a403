/*
 * Holds one comment: its id, date, text, good info and author User.
 */
package com.calretro.app.response

data class CommentItemBean(val id: String, val date: String, val content: String, val good: CommentGood, val user: User)
