/*
 * Pairs an unreturned book with a free-text note and its sign/buy action state.
 */
package com.calretro.app.response

data class BorrowUnReturnBookListBean(
    val note: String,//": "账号:...,姓名:...",
    val book: BorrowUnReturnBookBean,
    val action: BorrowUnReturnActionBean
)
