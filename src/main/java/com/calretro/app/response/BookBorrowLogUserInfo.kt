/*
 * Three immutable strings, name, avatar and remark; the generated equals compares all three.
 */
package com.calretro.app.response

data class BookBorrowLogUserInfo(val name: String, val avatar: String, val remark: String)
